/*
 * Shows a member's current name and number in two editable fields and, when Save is tapped, passes
 * the trimmed values to the listener; both buttons close the dialog. The constructor only stores
 * its arguments and onCreate fills the fields from them, so the listener hears nothing until a
 * button is tapped.
 */
package dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import crazy.pradeep.multismssender.R;

/**
 * Edits a group member's name and number; Save hands both to the listener.
 */
public final class EditMemberDialog extends Dialog implements View.OnClickListener {

    public interface Listener {
        void onMemberEdited(String name, String phone);
    }

    private final Listener listener;
    private final String name;
    private final String mobile;
    private EditText nameEdit;
    private EditText mobileEdit;

    public EditMemberDialog(Activity activity, Listener listener, String name, String mobile) {
        super(activity);
        this.listener = listener;
        this.name = name;
        this.mobile = mobile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_member);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        nameEdit = findViewById(R.id.edMemberName);
        mobileEdit = findViewById(R.id.edMemberMobile);
        nameEdit.setText(name);
        mobileEdit.setText(mobile);
        findViewById(R.id.btnCancelEditMember).setOnClickListener(this);
        findViewById(R.id.btnSaveEditMember).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSaveEditMember) {
            // Trimming means a value of only spaces reaches the listener as an empty string; no
            // check here rejects empty input.
            listener.onMemberEdited(nameEdit.getText().toString().trim(), mobileEdit.getText().toString().trim());
        }
        // Runs for both buttons, and on Save only after the listener has returned.
        dismiss();
    }
}
