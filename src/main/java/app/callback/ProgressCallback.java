package app.callback;

public interface ProgressCallback {
    /**
     * Carries only whether the progress is to be shown, not the view that changed.
     */
    void onProgress(boolean show);
}
