/*
 * Edits one signature text in a dialog: onCreate prefills the field when an existing signature was
 * given, and Save validates the trimmed text, writes it into that signature or a new one, stamps
 * the current time, saves through the loader and runs onSaved before closing. Cancel closes
 * without saving.
 */
package u8;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import app.signature.SignatureInfo;
import app.signature.SignatureLoader;
import app.util.AppUtils;
import crazy.pradeep.multismssender.R;

/**
 * Adds a signature (signature null) or edits one. Save stores it through the loader, then runs
 * onSaved.
 */
public final class SignatureEditDialog extends Dialog implements View.OnClickListener {
    private final SignatureLoader signatureLoader;
    private final SignatureInfo signature;
    private final Runnable onSaved;
    private EditText edSignature;

    public SignatureEditDialog(Activity activity, SignatureLoader signatureLoader, SignatureInfo signature, Runnable onSaved) {
        super(activity);
        this.signatureLoader = signatureLoader;
        this.signature = signature;
        this.onSaved = onSaved;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_signature);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        edSignature = findViewById(R.id.edSignature);
        if (signature != null) {
            edSignature.setText(signature.getText());
            // Puts the cursor after the prefilled text, so typing continues at the end.
            edSignature.setSelection(edSignature.length());
        }
        findViewById(R.id.btnCancelSignature).setOnClickListener(this);
        findViewById(R.id.btnSaveSignature).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSaveSignature) {
            String text = edSignature.getText().toString().trim();
            // Empty or all-space text shows an error and returns before dismiss, leaving the
            // dialog open for another try.
            if (text.isEmpty()) {
                AppUtils.INSTANCE.showErrorToast(getContext(), "Signature required");
                return;
            }
            // An existing signature is changed in place, so the caller's object holds the new text
            // even before onSaved runs.
            SignatureInfo info = signature != null ? signature : new SignatureInfo();
            info.setText(text);
            // The timestamp is refreshed on every save, edits included.
            info.setTimestamp(System.currentTimeMillis());
            signatureLoader.saveSignature(info);
            // Runs after saveSignature returns and before the dialog closes.
            onSaved.run();
        }
        dismiss();
    }
}
