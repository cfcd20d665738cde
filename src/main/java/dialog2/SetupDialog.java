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

/**
 * Tells the user to choose the sending SIM with the SIM icon of the toolbar. Home shows it until
 * the SIM has been chosen there once.
 */
public final class SetupDialog extends Dialog implements View.OnClickListener {

    public SetupDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setup);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(UiUtils.getColorCompat(getContext(), android.R.color.transparent)));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        findViewById(R.id.btnCloseSetupDialog).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
