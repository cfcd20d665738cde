/*
 * Builds an AlertDialog whose message is rendered from HTML and whose two buttons each report
 * their answer to the callback. The button texts can be changed through the chained setters before
 * show is called.
 */
package dialog2;

import android.app.AlertDialog;
import android.content.Context;

import app.callback.BooleanCallback;
import app.util.UiUtils;

/**
 * Asks to confirm an action; the callback gets true for the positive button, false for the other.
 */
public final class ConfirmDialog {
    private final Context context;
    private final BooleanCallback callback;
    private final String message;
    /**
     * Defaults to a delete confirmation; callers asking anything else set their own text with
     * setPositive.
     */
    private String positive = "Delete";
    private String negative = "Cancel";

    public ConfirmDialog(Context context, BooleanCallback callback, String message) {
        this.context = context;
        this.callback = callback;
        this.message = message;
    }

    public ConfirmDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public ConfirmDialog setNegative(String negative) {
        this.negative = negative;
        return this;
    }

    public void show() {
        // The dialog is not cancelable, so back presses and outside taps cannot close it without a
        // button answer.
        new AlertDialog.Builder(context)
                .setMessage(UiUtils.fromHtmlString(message))
                .setCancelable(false)
                .setPositiveButton(positive, (dialog, which) -> callback.onResult(true))
                .setNegativeButton(negative, (dialog, which) -> callback.onResult(false))
                .show();
    }
}
