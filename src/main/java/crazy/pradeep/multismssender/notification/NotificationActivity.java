/*
 * Settings screen with two switches, one for showing SMS notifications and one for heads-up
 * notifications, each backed by a PrefsHelper flag. initViews loads both flags into the switches
 * and routes clicks on the switches and on their surrounding rows to onClick, which writes the new
 * state back. The bottom banner ad is requested at setup and shown only once it loads.
 */
package crazy.pradeep.multismssender.notification;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.sms.BaseSmsActivity;

import app.util.AdRequestFactory;
import app.util.PrefsHelper;

import crazy.pradeep.multismssender.R;

// Notification settings screen
public final class NotificationActivity extends BaseSmsActivity implements View.OnClickListener {
    private AdView adView;
    private SwitchMaterial headsUpSwitch;
    private SwitchMaterial showNotificationSwitch;

    private void initViews() {
        adView = findViewById(R.id.adViewBottomSignature);
        setupAdView();
        showNotificationSwitch = findViewById(R.id.switchShowNotification);
        headsUpSwitch = findViewById(R.id.switchHeadsUp);
        // Both switches start from the stored preferences, so the screen shows the current
        // settings before any tap.
        headsUpSwitch.setChecked(PrefsHelper.INSTANCE.isHeadNotificationEnable(this));
        showNotificationSwitch.setChecked(PrefsHelper.INSTANCE.isNotificationEnable(this));
        // The switches and their row layouts share one listener; onClick tells them apart by view
        // id.
        headsUpSwitch.setOnClickListener(this);
        showNotificationSwitch.setOnClickListener(this);
        findViewById(R.id.lyHeadsUpNotification).setOnClickListener(this);
        findViewById(R.id.lyShowNotification).setOnClickListener(this);
    }

    private void setupAdView() {
        adView.loadAd(AdRequestFactory.createAdRequest());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // This is the only place the banner is made visible, and it runs only after an ad
                // arrives.
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the row does not flip the switch by itself, so the code flips it here and
            // then saves the new value. For example, a checked switch becomes unchecked and false
            // is stored.
            case R.id.lyHeadsUpNotification:
                headsUpSwitch.setChecked(!headsUpSwitch.isChecked());
                PrefsHelper.INSTANCE.setHeadNotificationEnable(this, headsUpSwitch.isChecked());
                return;
            case R.id.lyShowNotification:
                showNotificationSwitch.setChecked(!showNotificationSwitch.isChecked());
                PrefsHelper.INSTANCE.setNotificationEnable(this, showNotificationSwitch.isChecked());
                return;
            // A tap on the switch has already flipped it, so only its current state needs saving.
            case R.id.switchHeadsUp:
                PrefsHelper.INSTANCE.setHeadNotificationEnable(this, headsUpSwitch.isChecked());
                return;
            case R.id.switchShowNotification:
                PrefsHelper.INSTANCE.setNotificationEnable(this, showNotificationSwitch.isChecked());
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setActivityTitle(getString(R.string.notifications), true);
        initViews();
    }

    @Override
    public boolean isDefaultSmsCheckEnabled() {
        return false;
    }
}
