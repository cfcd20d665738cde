package dialog;

import android.app.Activity;
import android.view.View;

import app.callback.ViewCallback;

/**
 * The press effect of an action button: the tapped view shrinks and springs back, then the action
 * runs with that view.
 */
public final class ActionDialog {
    private final ViewCallback callback;

    public ActionDialog(Activity activity, ViewCallback callback) {
        this.callback = callback;
    }

    public void show(final View anchor) {
        anchor.animate().scaleX(0.85F).scaleY(0.85F).setDuration(100L).withEndAction(() ->
                anchor.animate().scaleX(1F).scaleY(1F).setDuration(100L).withEndAction(() ->
                        callback.onView(anchor)));
    }
}
