/*
 * Shows the app's version, read from the package manager, under a toolbar whose up arrow closes
 * the screen.
 */
package crazy.pradeep.multismssender.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import crazy.pradeep.multismssender.R;

/**
 * The About row of the settings: the app's name and version.
 */
public final class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar is non-null only because the toolbar was set as the action bar just
        // before; moving these calls earlier would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about);
        // Stays empty when the package lookup fails, so the version text is still set, just
        // without a number.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tvAboutVersion)).setText(getString(R.string.about_version, version));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
