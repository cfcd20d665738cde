/*
 * Splash screen that, on first launch only, switches the save-history preference on, then after a
 * delay checks READ_CONTACTS and READ_PHONE_STATE in turn and opens Home once both checks pass.
 * The chain goes checkContactsPermission, then proceedIfPermissionsGranted; a false check stops it
 * until onRequestPermissionsResult or onActivityResult calls proceedIfPermissionsGranted again,
 * and a final denial shows a settings dialog instead. Every delayed step is posted to one
 * main-thread handler that onDestroy clears.
 */
package crazy.pradeep.multismssender.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import crazy.pradeep.multismssender.R;

import app.util.DialogHelper;
import app.util.PermissionHelper;
import app.util.PrefsHelper;

public final class SplashActivity extends AppCompatActivity {
    // Holds the pending steps, so leaving or recreating the screen drops them.
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Contacts is checked before phone state, and a false result from either stops the chain here,
     * so Home is scheduled only when both checks pass in the same call, 1500 ms later.
     */
    private final void proceedIfPermissionsGranted() {
        PermissionHelper permissionHelper = PermissionHelper.instance;
        if (permissionHelper.checkAndRequestPermission(this, "android.permission.READ_CONTACTS", permissionHelper.getCode101())) {
            if (permissionHelper.checkAndRequestPermission(this, "android.permission.READ_PHONE_STATE", permissionHelper.getCode103())) {
                handler.postDelayed(() -> openHome(this), 1500);
            }
        }
    }

    private static void openHome(SplashActivity splashActivity) {
        Intent intent = new Intent(splashActivity, Home.class);
        // Calling finish() after the start takes the splash off the back stack, so Back from Home
        // does not show it again.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        splashActivity.startActivity(intent);
        splashActivity.finish();
    }

    /**
     * First step after the 2000 ms start delay; it repeats the contacts check that
     * proceedIfPermissionsGranted also makes.
     */
    private static void checkContactsPermission(SplashActivity splashActivity) {
        PermissionHelper permissionHelper = PermissionHelper.instance;
        if (permissionHelper.checkAndRequestPermission(splashActivity, "android.permission.READ_CONTACTS", permissionHelper.getCode101())) {
            splashActivity.proceedIfPermissionsGranted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 978 re-run the chain; results with any other code are
        // ignored here.
        if (requestCode == 978) {
            proceedIfPermissionsGranted();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        PrefsHelper preferences = PrefsHelper.INSTANCE;
        // The marker key makes the default apply once: the first launch turns history saving on,
        // and later launches leave the stored choice alone.
        if (!preferences.getBoolean(this, "saveHistoryFirstTime")) {
            preferences.setBoolean(this, getString(R.string.prefs_key_save_history), true);
            preferences.setBoolean(this, "saveHistoryFirstTime", true);
        }
        // When both permissions are already granted, Home opens about 3500 ms after launch (2000
        // here plus 1500 in proceedIfPermissionsGranted).
        handler.postDelayed(() -> checkContactsPermission(this), 2000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so a destroyed splash never runs a
        // permission check or starts Home.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override // ActivityCompat.OnRequestPermissionsResultCallback
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionHelper permissionHelper = PermissionHelper.instance;
        // Only the first entry is examined, and an empty array skips handling altogether, so
        // nothing proceeds and no dialog appears.
        if (requestCode == permissionHelper.getCode101() && !(permissions.length == 0)) {
            // A denial that still allows a rationale re-runs the chain instead of showing the
            // message.
            if ("android.permission.READ_CONTACTS".equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_CONTACTS")) {
                proceedIfPermissionsGranted();
            } else {
                DialogHelper.instance.showSettingsDialog(this, getString(R.string.msg_denied_read_contact_permission));
            }
        }
        // Same rule for phone state, with its own denial message.
        if (requestCode == permissionHelper.getCode103() && !(permissions.length == 0)) {
            if ("android.permission.READ_PHONE_STATE".equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_PHONE_STATE")) {
                proceedIfPermissionsGranted();
            } else {
                DialogHelper.instance.showSettingsDialog(this, getString(R.string.msg_denied_set_sim_permission));
            }
        }
    }
}
