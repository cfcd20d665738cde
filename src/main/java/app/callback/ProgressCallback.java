package app.callback;

public interface BooleanCallback2 {
    /**
     * Carries only the checked state, not the view that changed.
     */
    void onChecked(boolean z);
}
