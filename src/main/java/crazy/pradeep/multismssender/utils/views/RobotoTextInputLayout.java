/*
 * A Material TextInputLayout that sets the typeface for its hint and helper texts to
 * FontProvider's regular face at construction.
 */
package crazy.pradeep.multismssender.utils.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import app.util.FontProvider;

public final class RobotoTextInputLayout extends TextInputLayout {


    public RobotoTextInputLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyFont();
    }

    /**
     * Unlike the sibling views, the context is not null-checked before the face is fetched.
     */
    private final void applyFont() {
        FontProvider fontProvider = FontProvider.instance;
        setTypeface(fontProvider.getRegularTypeface(getContext()));
    }

}
