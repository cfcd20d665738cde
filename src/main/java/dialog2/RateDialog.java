/*
 * Shows a two-button prompt: whichever button is tapped, the answer is written to preferences
 * first and the dialog closes, and only the rate button then tries to open the store page.
 */
package dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.AppUtils;
import app.util.PrefsHelper;

import crazy.pradeep.multismssender.R;

/**
 * Asks for a rating after a fully successful send. "Rate" opens the app's store page; either answer
 * stores "isRated", so the question is not asked again.
 */
public final class RateDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;

    public RateDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btnRateNow).setOnClickListener(this);
        findViewById(R.id.btnRateLater).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Written before dismiss and before the store call, so the flag is kept even when opening
        // the store page throws.
        PrefsHelper.INSTANCE.setString(activity, "isRated", "rated");
        dismiss();
        if (v.getId() == R.id.btnRateNow) {
            // A failure to open the store page is recorded and swallowed; the dialog is already
            // closed by then.
            try {
                AppUtils.INSTANCE.openAppStorePage(activity);
            } catch (Exception e) {
                AppUtils.INSTANCE.recordException(e);
            }
        }
    }
}
