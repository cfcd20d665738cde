/*
 * Keeps at most one blocking progress dialog in a static field. showProgress always tears down the
 * previous dialog through dismissProgress before building and showing a new one, and
 * dismissProgress clears the field so the next call starts fresh.
 */
package app.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressHelper {
    public static final ProgressHelper instance = new ProgressHelper();
    private static ProgressDialog progressDialog;

    private ProgressHelper() {
    }

    /**
     * Clears the field whether or not the dialog is still showing, so a dialog closed elsewhere
     * or never shown is not reused. Exceptions from dismiss are printed, not rethrown.
     */
    public final void dismissProgress() {
        try {
            if (progressDialog != null) {
                Dialog dialog = progressDialog;
                Intrinsics.checkNotNull(dialog);
                progressDialog = null;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showProgress(Context context, String title, String msg) {
        Intrinsics.checkNotNullParameter(title, "title");
        // Runs before the null-context check, so a null context still closes the current dialog
        // but shows nothing.
        dismissProgress();
        try {
            if (context != null) {
                if (progressDialog == null) {
                    // The new dialog is made non-cancelable, so the back button or an outside
                    // touch does not close it; it stays up until dismissProgress.
                    progressDialog = new ProgressDialog(context);
                    // An empty title leaves the dialog without one.
                    if (title.length() > 0) {
                        Dialog titledDialog = progressDialog;
                        Intrinsics.checkNotNull(titledDialog);
                        titledDialog.setTitle(title);
                    }

                    ProgressDialog progress = progressDialog;
                    Intrinsics.checkNotNull(progress);
                    progress.setMessage(msg);

                    Dialog dialog = progressDialog;
                    Intrinsics.checkNotNull(dialog);
                    dialog.setCancelable(false);
                }

                Dialog shownDialog = progressDialog;
                Intrinsics.checkNotNull(shownDialog);
                shownDialog.show();
            }
        } catch (Exception e) {
            AppUtils.INSTANCE.recordException(e);
            AppUtils.INSTANCE.logCrashlyticsMessage("progress bar null error");
        }
    }
}
