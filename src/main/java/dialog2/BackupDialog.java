/*
 * Shows a non-cancelable, full-width dialog with a message and three buttons: close, share file
 * and save to device. onCreate inflates the layout, then setupWindow styles the window and calls
 * setupButtons, so the views exist before they are looked up. Save and share are reported through
 * OnBackupActionListener as true or false; only close dismisses the dialog itself.
 */
package dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.UiUtils;

import crazy.pradeep.multismssender.R;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class BackupDialog extends Dialog implements View.OnClickListener {
    private final OnBackupActionListener listener;
    private final String message;

    public BackupDialog(Context context, OnBackupActionListener listener, String message) {
        super(context);
        // A null listener, message or context fails construction at once, with the given name in
        // the exception message.
        Intrinsics.checkNotNullParameter(listener, "onBackupDialogListener");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNull(context);
        this.listener = listener;
        this.message = message;
    }

    private final void setupWindow() {
        Window dialogWindow = this.getWindow();
        // A dialog without a window fails here with a NullPointerException before any styling is
        // applied.
        Objects.requireNonNull(dialogWindow);
        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // A transparent window background lets the layout's own background show instead of the
        // default dialog background.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(UiUtils.getColorCompat(context, android.R.color.transparent)));
        Window window = this.getWindow();
        // Not cancelable, so back presses and outside touches do not close it; the close button is
        // the dialog's own way out.
        this.setCancelable(false);
        Intrinsics.checkNotNull(window);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        this.setupButtons();
    }

    private final void setupButtons() {
        TextView messageView = this.findViewById(R.id.tvDialogMessageBackup);
        messageView.setText(this.message);
        View closeBtn = this.findViewById(R.id.btnCloseDialog);
        closeBtn.setOnClickListener(this);
        View sendBtn = this.findViewById(R.id.btnShareFile);
        sendBtn.setOnClickListener(this);
        View saveBtn = this.findViewById(R.id.btnSaveToDevice);
        saveBtn.setOnClickListener(this);
    }

    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // Save and share leave the dialog open, so the listener decides whether to dismiss it. Any
        // other view id is ignored.
        switch (v.getId()) {
            case R.id.btnCloseDialog:
                this.dismiss();
                break;
            case R.id.btnSaveToDevice:
                this.listener.onAction(true);
                break;
            case R.id.btnShareFile:
                this.listener.onAction(false);
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_backup_success);
        this.setupWindow();
    }

    public interface OnBackupActionListener {
        // true to save to the device, false to share the file
        void onAction(boolean saveToDevice);
    }
}
