package consent;

import android.app.Activity;
import android.content.Context;

import consentcore.ConsentComponents;
import consentcore.ConsentFormLoader;
import consentcore.ConsentPreconditions;
import consentcore.ShowFormListener;

/**
 * Static entry points for the consent flow.
 */
public abstract class ConsentHelper {

    /** Listener that's called when a consent form is loaded. */
    public interface ConsentFormLoadListener {
        void onConsentFormLoad(ConsentForm consentForm);
    }

    /** Listener that receives a form error. */
    public interface OnConsentFormErrorListener {
        void onConsentFormError(FormError formError);
    }

    /**
     * Loads a consent form and shows it once loaded.
     *
     * <p>If {@link ConsentManager#canRequestConsent()} is already true, no form is loaded and the
     * listener is called with null. A load failure is passed to the listener as well.
     *
     * @param activity any valid activity
     * @param onConsentFormDismissedListener listener that receives the result of the form
     */
    public static void loadAndShowConsentForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        // The manager and the loader both come from ConsentComponents for this activity.
        if (ConsentComponents.from(activity).getConsentManager().canRequestConsent()) {
            // Consent can already be requested, so nothing is loaded and the listener gets null at
            // once.
            onConsentFormDismissedListener.onConsentFormDismissed(null);
        } else {
            ConsentFormLoader formLoader = ConsentComponents.from(activity).getFormLoader();
            // Runs only on the loading path, after the loader is fetched and before load starts.
            // The early-return path skips it.
            ConsentPreconditions.check();
            // On success ShowFormListener shows the form and forwards its result. A load error
            // goes straight to the same listener, so it receives null, a form result or a load
            // error.
            formLoader.load(
                    new ShowFormListener(activity, onConsentFormDismissedListener),
                    onConsentFormDismissedListener::onConsentFormDismissed);
        }
    }

    /**
     * Shows the form that allows users to change the consent options that they configured
     * previously.
     *
     * @param activity any valid activity
     * @param onConsentFormDismissedListener listener that receives the result of the form
     */
    public static void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        // Unlike loadAndShowConsentForm, this does not check canRequestConsent first.
        ConsentComponents.from(activity).getFormLoader().showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }

    /**
     * Returns the {@link ConsentManager} to be used throughout the consent flow.
     *
     * @param context any valid context
     * @return The consent manager.
     */
    public static ConsentManager getConsentManager(Context context) {
        return ConsentComponents.from(context).getConsentManager();
    }
}
