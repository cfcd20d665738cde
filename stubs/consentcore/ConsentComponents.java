// Stand-in for the consent SDK's internals (Google's User Messaging Platform, not served here): no
// consent is required here, so ads may be requested and no form is ever shown.
package consentcore;

import android.app.Activity;
import android.content.Context;

import consent.ConsentManager;
import consent.ConsentRequestParameters;

public final class ConsentComponents {
    private static final ConsentComponents INSTANCE = new ConsentComponents();

    private final ConsentManager consentManager = new ConsentManager() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                OnConsentInfoUpdateSuccessListener successListener,
                OnConsentInfoUpdateFailureListener failureListener) {
            successListener.onConsentInfoUpdateSuccess();
        }

        @Override
        public ConsentStatus getConsentStatus() {
            return ConsentStatus.NOT_REQUIRED;
        }

        @Override
        public boolean canRequestConsent() {
            return true;
        }
    };
    private final ConsentFormLoader formLoader = new ConsentFormLoader();

    private ConsentComponents() {
    }

    public static ConsentComponents from(Context context) {
        return INSTANCE;
    }

    public ConsentManager getConsentManager() {
        return consentManager;
    }

    public ConsentFormLoader getFormLoader() {
        return formLoader;
    }
}
