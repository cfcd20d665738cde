/*
 * Callback that passes a single View to its receiver.
 */
package app.callback;

import android.view.View;

public interface ViewCallback {
    void onView(View view);
}
