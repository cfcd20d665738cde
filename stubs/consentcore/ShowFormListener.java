// Stand-in for the consent SDK's internals (Google's User Messaging Platform, not served here): shows a
// loaded form and passes its result on.
package consentcore;

import android.app.Activity;

import consent.ConsentForm;
import consent.ConsentHelper;

public final class ShowFormListener implements ConsentHelper.ConsentFormLoadListener {
    private final Activity activity;
    private final ConsentForm.OnConsentFormDismissedListener listener;

    public ShowFormListener(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onConsentFormLoad(ConsentForm consentForm) {
        consentForm.show(activity, listener);
    }
}
