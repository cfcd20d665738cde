/*
 * Edits one template's text in a dialog that fills the screen width. onCreate prefills the field
 * from an existing template; Save trims the text, refuses it when empty, writes it as the name of
 * that template or a new one, stamps the time, saves through the DAO and runs onSaved. Cancel, and
 * Save once the save has gone through, close the dialog.
 */
package x8;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import app.template.TemplateDao;
import app.template.TemplateModel;
import app.util.AppUtils;
import crazy.pradeep.multismssender.R;

/**
 * Adds a template (template null) or edits one. Save stores it through the DAO, then runs onSaved.
 */
public final class TemplateEditDialog extends Dialog implements View.OnClickListener {
    private final TemplateDao templateDao;
    private final TemplateModel template;
    private final Runnable onSaved;
    private EditText edTemplate;

    public TemplateEditDialog(Activity activity, TemplateDao templateDao, TemplateModel template, Runnable onSaved) {
        super(activity);
        this.templateDao = templateDao;
        this.template = template;
        this.onSaved = onSaved;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_template);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        edTemplate = findViewById(R.id.edTemplate);
        if (template != null) {
            edTemplate.setText(template.getName());
            // Cursor after the prefilled text.
            edTemplate.setSelection(edTemplate.length());
        }
        findViewById(R.id.btnCancelTemplate).setOnClickListener(this);
        findViewById(R.id.btnSaveTemplate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSaveTemplate) {
            String text = edTemplate.getText().toString().trim();
            // Returns before dismiss, so the dialog stays open with the error toast; text of only
            // spaces counts as empty after trim.
            if (text.isEmpty()) {
                AppUtils.INSTANCE.showErrorToast(getContext(), "Template required");
                return;
            }
            // Editing mutates the passed template in place; only a null template yields a new
            // model.
            TemplateModel model = template != null ? template : new TemplateModel();
            model.setName(text);
            // Every save refreshes the timestamp, edits as well as adds.
            model.setTimestamp(System.currentTimeMillis());
            templateDao.saveTemplate(model);
            // Runs only after a successful save, not on Cancel or on empty text.
            onSaved.run();
        }
        dismiss();
    }
}
