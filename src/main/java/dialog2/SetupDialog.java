package dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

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
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btnCloseSetupDialog).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
