/*
 * Shows the FAQ page bundled in the app's assets in a WebView, under a toolbar whose up arrow
 * closes the screen.
 */
package crazy.pradeep.multismssender.settings;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import crazy.pradeep.multismssender.R;

/**
 * The FAQ row of the settings: the FAQ page in a WebView.
 */
public final class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Valid only after setSupportActionBar, which makes getSupportActionBar return the
        // toolbar's action bar instead of null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.faq);
        ((WebView) findViewById(R.id.webView)).loadUrl("file:///android_asset/faq.html");
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
