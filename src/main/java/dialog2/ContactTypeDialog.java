/*
 * Offers a non-cancelable, full-width choice between the phone book and importing contacts, plus a
 * close button. onCreate inflates the layout, then setupWindow styles the window and wires the
 * buttons. Each choice dismisses the dialog before notifying OnContactTypeListener; when the
 * listener is null, a choice only closes the dialog.
 */
package dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.UiUtils;

import crazy.pradeep.multismssender.R;

import kotlin.jvm.internal.Intrinsics;

public final class ContactTypeDialog extends Dialog implements View.OnClickListener {


    /**
     * May be null; each use checks it before calling.
     */
    private final OnContactTypeListener listener;

    public ContactTypeDialog(Context context, OnContactTypeListener listener) {
        super(context);
        Intrinsics.checkNotNull(context);
        this.listener = listener;
    }

    private final void setupWindow() {
        Window window = this.getWindow();
        // When getWindow returns null, the whole setup is skipped, including setupButtons, so no
        // button would respond to clicks.
        if (window != null) {
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            window.setBackgroundDrawable(new ColorDrawable(UiUtils.getColorCompat(context, android.R.color.transparent)));
            this.setCancelable(false);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Enter and exit animations come from the DialogAnimation style.
            layoutParams.windowAnimations = R.style.DialogAnimation;
            window.setAttributes(layoutParams);
            this.setupButtons();
        }
    }

    /**
     * One local is reused for the three lookups; each id must exist in dialog_choose_contact_type
     * or setOnClickListener throws a NullPointerException.
     */
    private final void setupButtons() {
        View button = this.findViewById(R.id.btnPhoneBookDialog);
        button.setOnClickListener(this);
        button = this.findViewById(R.id.btnImportContactsDailog);
        button.setOnClickListener(this);
        button = this.findViewById(R.id.btnCloseChooseDialog);
        button.setOnClickListener(this);
    }

    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        switch (v.getId()) {
            case R.id.btnCloseChooseDialog:
                this.dismiss();
                break;
            // Dismissing before the callback means a listener that opens another screen or dialog
            // does so with this one already closing.
            case R.id.btnImportContactsDailog:
                this.dismiss();
                OnContactTypeListener importCallback = this.listener;
                if (importCallback != null) {
                    importCallback.onImportContactsSelected();
                }
                break;
            case R.id.btnPhoneBookDialog:
                this.dismiss();
                OnContactTypeListener phoneBookCallback = this.listener;
                if (phoneBookCallback != null) {
                    phoneBookCallback.onPhoneBookSelected();
                }
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_choose_contact_type);
        this.setupWindow();
    }

    public interface OnContactTypeListener {
        void onPhoneBookSelected();

        void onImportContactsSelected();
    }
}
