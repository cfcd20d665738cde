/*
 * Shows an app news item as a title and an HTML body in a WebView inside a non-cancelable,
 * full-width dialog. The close button does not dismiss directly: it opens an ActionDialog with the
 * clicked view, and only that dialog's callback stores the news time and item id through
 * PrefsHelper and then dismisses this one.
 */
package dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import app.callback.ViewCallback;

import app.util.PrefsHelper;
import app.util.UiUtils;

import crazy.pradeep.multismssender.R;

import kotlin.jvm.internal.Intrinsics;

import dialog.ActionDialog;

public final class NewsDialog extends Dialog implements View.OnClickListener {
    /**
     * The constructor casts the context to this type, so it must be an Activity or construction
     * throws a ClassCastException.
     */
    private final Activity activity;
    private final String message;
    private final String title;
    private final String id;

    public NewsDialog(Context context, String title, String message, String id) {
        super(context);
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNull(context);
        this.title = title;
        this.message = message;
        this.id = id;
        this.activity =(Activity) context;
    }

    private final void setupViews() {
        Window window = getWindow();
        // Without a window the styling is skipped, but the title, body and close button below are
        // still set up.
        if (window != null) {
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            window.setBackgroundDrawable(new ColorDrawable(UiUtils.getColorCompat(context, android.R.color.transparent)));
            this.setCancelable(false);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        TextView textView = findViewById(R.id.tvAppNewsTitle);
        textView.setText(this.title);
        WebView webView = findViewById(R.id.webViewAppNews);
        // The message is rendered as HTML, not shown as plain text.
        webView.loadData(this.message, "text/html", "charset=UTF-8\"");
        this.setupCloseButton();
    }

    private final void setupCloseButton() {
        View closeButton = findViewById(R.id.btnCloseAppNewsDialog);
        closeButton.setOnClickListener(this);
    }

    /**
     * Read inside the ActionDialog callback to store which news item was closed.
     */
    public final String getId() {
        return this.id;
    }

    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // Written on every click, before the view id is checked.
        PrefsHelper.INSTANCE.setString(this.activity, "isRated", "rated");
        if (v.getId() == R.id.btnCloseAppNewsDialog) {
            ActionDialog actionDialog = new ActionDialog(this.activity, new ViewCallback() {
                public void onView(View view) {
                    // The time and the id are stored together before dismissing, both taken when
                    // the ActionDialog callback runs.
                    PrefsHelper.INSTANCE.setAppNewsTime(activity, System.currentTimeMillis());
                    PrefsHelper.INSTANCE.setAppNewsItem(activity, NewsDialog.this.getId());
                    NewsDialog.this.dismiss();
                }
            });
            actionDialog.show(v);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_app_news);
        this.setupViews();
    }
}
