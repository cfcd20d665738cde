// Stand-in for the consent SDK's ConsentForm (Google's User Messaging Platform, not served here).
package consent;

import android.app.Activity;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** The error is null when the form closed normally. */
        void onConsentFormDismissed(FormError formError);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}
