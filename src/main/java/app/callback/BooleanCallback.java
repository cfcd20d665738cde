package app.callback;

public interface BooleanCallback {
    /**
     * The answer of a dialog: a Boolean for yes or no, or the item that was picked.
     */
    void onResult(Object result);
}
