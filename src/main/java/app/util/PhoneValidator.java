/*
 * Checks phone number text and shows an error message on a Material TextInputLayout.
 */
package app.util;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneValidator {
    public static final PhoneValidator INSTANCE = new PhoneValidator();

    private PhoneValidator() {
    }

    public final boolean isValidPhone(String phone) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        // Only digits and '+' are allowed, in any position and any number of times, with a length
        // of 6 to 14 inclusive: "+91234567" passes, while "12345" and "12-3456" fail.
        return Pattern.matches("[0-9+]+",phone) && phone.length() >= 6
                && phone.length() <= 14;
    }

    public final void showError(TextInputLayout layout, String message) {
        Intrinsics.checkNotNullParameter(layout, "layout");
        layout.setErrorEnabled(true);
        layout.setError(message);
    }
}
