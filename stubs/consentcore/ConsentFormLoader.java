// Stand-in for the consent SDK's form loader (Google's User Messaging Platform, not served here): there
// is no form to load, so a load reports that error and the privacy options close at once.
package consentcore;

import android.app.Activity;

import consent.ConsentForm;
import consent.ConsentHelper;
import consent.FormError;

public final class ConsentFormLoader {
    ConsentFormLoader() {
    }

    public void load(ConsentHelper.ConsentFormLoadListener successListener,
            ConsentHelper.OnConsentFormErrorListener failureListener) {
        failureListener.onConsentFormError(new FormError(1, "No consent form is available."));
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
