package dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.AppUtils;
import app.util.PrefsHelper;
import app.util.UiUtils;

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
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(UiUtils.getColorCompat(getContext(), android.R.color.transparent)));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        findViewById(R.id.btnRateNow).setOnClickListener(this);
        findViewById(R.id.btnRateLater).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PrefsHelper.INSTANCE.setString(activity, "isRated", "rated");
        dismiss();
        if (v.getId() == R.id.btnRateNow) {
            try {
                AppUtils.INSTANCE.openAppStorePage(activity);
            } catch (Exception e) {
                AppUtils.INSTANCE.recordException(e);
            }
        }
    }
}
