package consent;

import android.app.Activity;

/** Gives access to the consent status and to consent info updates. */
public interface ConsentManager {

    /** An enum that represents the consent status for the current user. */
    enum ConsentStatus {
        /** The consent status is unknown. */
        UNKNOWN,

        /** Consent is not required. */
        NOT_REQUIRED,

        /** Consent is required. */
        REQUIRED
    }

    /**
     * Receives the error when requestConsentInfoUpdate fails.
     */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /**
     * Takes no arguments; read the result afterwards through getConsentStatus and
     * canRequestConsent.
     */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /**
     * Returns nothing; the outcome arrives through the success or failure listener.
     */
    void requestConsentInfoUpdate(
            Activity activity,
            ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener successListener,
            OnConsentInfoUpdateFailureListener failureListener
    );

    /** Returns the consent status. */
    ConsentStatus getConsentStatus();

    /**
     * When true, {@link ConsentHelper#loadAndShowConsentForm} reports a dismissal without loading
     * a form.
     */
    boolean canRequestConsent();
}
