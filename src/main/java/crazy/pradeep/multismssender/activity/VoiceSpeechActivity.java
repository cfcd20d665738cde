/*
 * Runs a voice-dictation screen: a floating button toggles speech recognition, each recognized
 * phrase is appended to an editable field, and stopping returns that text to the caller as the
 * "message" extra of an OK result. The speechRecognizer field is the shared state: null means idle
 * and non-null means listening, and onClick, onPause and the result callback all read or reset it.
 * Listening needs RECORD_AUDIO; once it is granted in the prompt, onRequestPermissionsResult calls
 * onClick again to start. A text watcher switches the help and hint texts as the field fills or
 * empties, and a bottom ad view is shown once an ad loads.
 */
package crazy.pradeep.multismssender.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import crazy.pradeep.multismssender.R;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import speech.SpeechRecognizerHelper;

import app.util.AdRequestFactory;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.PermissionHelper;
import app.util.UiUtils;

/**
 * Implements OnClickListener so the single button routes its taps to onClick.
 */
public final class VoiceSpeechActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvHelpText;
    private TextView tvHint;
    /**
     * Null while idle and set while listening; onClick uses it to choose between starting and
     * finishing, so the stop paths in onClick and onPause also clear it.
     */
    private SpeechRecognizerHelper speechRecognizer;
    private AdView adView;
    private FloatingActionButton fabStartStop;
    /**
     * An editable field holding the text dictated so far; the user may change it between phrases,
     * and its content is what gets returned.
     */
    private EditText resultTv;

    /**
     * Must run after setContentView because it looks up views in that layout. It loads the ad,
     * wires the button to onClick, fills the help and hint texts from HTML string resources and
     * attaches the watcher.
     */
    private final void initViews() {
        adView = findViewById(R.id.adViewBottom);
        loadAds();
        View findViewById = findViewById(R.id.fab_start_stop);
        // checkNotNullExpressionValue throws if the lookup returned null, so a layout without this
        // id fails here rather than at first use.
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.fab_start_stop)");
        fabStartStop = (FloatingActionButton) findViewById;
        View findViewById2 = findViewById(R.id.tv_result);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.tv_result)");
        resultTv = (EditText) findViewById2;
        View findViewById3 = findViewById(R.id.tv_help_text);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.tv_help_text)");
        tvHelpText = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.tv_hint);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.tv_hint)");
        tvHint = (TextView) findViewById4;
        FloatingActionButton floatingActionButton = fabStartStop;
        TextView textView = null;
        if (floatingActionButton == null) {
            // throwUninitializedPropertyAccessException throws, so the null assignment after it is
            // never reached; the same guard recurs for each field read below.
            Intrinsics.throwUninitializedPropertyAccessException("fabStartStop");
            floatingActionButton = null;
        }
        floatingActionButton.setOnClickListener(this);
        String string = getString(R.string.voice_speech_msg_one);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.voice_speech_msg_one)");
        TextView textView2 = tvHelpText;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvHelpText");
            textView2 = null;
        }
        textView2.setText(UiUtils.fromHtmlString(string));
        String string2 = getString(R.string.voice_speech_msg_two);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.voice_speech_msg_two)");
        TextView textView3 = tvHint;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvHint");
            textView3 = null;
        }
        textView3.setText(UiUtils.fromHtmlString(string2));
        EditText editText = resultTv;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("resultTv");
        } else {
            textView = editText;
        }
        // resultTv is read through a TextView-typed local, which is enough to attach the watcher.
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only checks its argument; the before hook below does the same and nothing more.
                Intrinsics.checkNotNullParameter(s, "s");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkNotNullParameter(s, "s");
            }

            // Any text shows the done message and reveals the hint. Empty text hides the hint but
            // leaves the help text as it was.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkNotNullParameter(s, "s");
                View hintView = null;
                if (s.toString().length() > 0) {
                    String doneMessage = VoiceSpeechActivity.this.getString(R.string.voice_done_message);
                    Intrinsics.checkNotNullExpressionValue(doneMessage, "getString(R.string.voice_done_message)");
                    TextView helpText = tvHelpText;
                    if (helpText == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvHelpText");
                        helpText = null;
                    }
                    helpText.setText(UiUtils.fromHtmlString(doneMessage));
                    TextView hint = tvHint;
                    if (hint == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvHint");
                    } else {
                        hintView = hint;
                    }
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    TextView hint = tvHint;
                    if (hint == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvHint");
                    } else {
                        hintView = hint;
                    }
                    hintView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each ad listener makes the view visible only after an ad has loaded; getAdView lets the
     * anonymous listener reach the field.
     */
    private final void loadAds() {
        AdView adView2 = adView;
        // checkNotNull throws if the layout has no adViewBottom view.
        Intrinsics.checkNotNull(adView2);
        adView2.loadAd(AdRequestFactory.createAdRequest());
        AdView adView3 = adView;
        Intrinsics.checkNotNull(adView3);
        adView3.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                View view = VoiceSpeechActivity.this.getAdView();
                Intrinsics.checkNotNull(view);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Replaces the field with a new helper whose callback handles each batch of results. onClick
     * calls it to begin, and the callback calls it again after stopping the current helper.
     */
    private final void createRecognizer() {
        speechRecognizer = new SpeechRecognizerHelper(this, new SpeechRecognizerHelper.ResultCallback() {
            @Override
            public void onResults(ArrayList<String> list) {
                // A null or empty list changes nothing here; from a non-empty list only the first
                // entry is used.
                if (list != null && list.size() > 0) {
                    SpeechRecognizerHelper recognizer = speechRecognizer;
                    Intrinsics.checkNotNull(recognizer);
                    // The old helper is stopped before createRecognizer overwrites the field, so
                    // afterwards speechRecognizer refers to the new one.
                    recognizer.stop();
                    // Start listening again for the next phrase
                    createRecognizer();
                    StringBuilder builder = new StringBuilder();
                    EditText text = resultTv;
                    EditText text1 = null;
                    if (text == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("resultTv");
                        text = null;
                    }
                    // Appends a space and the first result to the current text: "hello" with
                    // ["world", "word"] gives "hello world", while an empty field gives " world"
                    // with a leading space.
                    String message = builder.append(text.getText()).append(' ').append(list.get(0))
                            .toString();
                    TextView view = resultTv;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("resultTv");
                        view = null;
                    }
                    view.setText(message);
                    EditText text2 = resultTv;
                    if (text2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("resultTv");
                        text2 = null;
                    }
                    EditText text3 = resultTv;
                    if (text3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("resultTv");
                    } else {
                        text1 = text3;
                    }
                    // Puts the cursor at the end of the new text, index 11 for "hello world", so
                    // it follows the appended words.
                    text2.setSelection(text1.getText().toString().length());
                }
            }
        });
    }

    /**
     * Toggles between start and finish. When checkAndRequestPermission returns false, nothing else
     * happens here; 111 is the request code that onRequestPermissionsResult matches.
     */
    @Override
    public void onClick(View view) {
        // The view is only null-checked and never otherwise used, which lets
        // onRequestPermissionsResult pass tvHelpText.
        Intrinsics.checkNotNullParameter(view, "v");
        if (PermissionHelper.instance.checkAndRequestPermission(this, Manifest.permission.RECORD_AUDIO, 111)) {
            TextView textView = null;
            // Start branch: it creates the helper, switches the button to the stop icon with the
            // tamato tint, clears the help text and returns early.
            if (speechRecognizer == null) {
                createRecognizer();
                FloatingActionButton floatingActionButton = fabStartStop;
                if (floatingActionButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fabStartStop");
                    floatingActionButton = null;
                }
                floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(UiUtils.getColorCompat(this, R.color.tamato)));
                FloatingActionButton floatingActionButton2 = fabStartStop;
                if (floatingActionButton2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("fabStartStop");
                    floatingActionButton2 = null;
                }
                floatingActionButton2.setImageResource(R.drawable.voice_record_stop);
                TextView textView2 = tvHelpText;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvHelpText");
                } else {
                    textView = textView2;
                }
                textView.setText("");
                AppUtils.INSTANCE.showSuccessToast(this, "Speak your message");
                return;
            }
            // Stop branch, reached only when a helper exists. The helper is stopped and cleared,
            // and the button goes back to the start icon with the green tint before the result is
            // sent.
            SpeechRecognizerHelper recognizer = speechRecognizer;
            Intrinsics.checkNotNull(recognizer);
            recognizer.stop();
            speechRecognizer = null;
            FloatingActionButton floatingActionButton3 = fabStartStop;
            if (floatingActionButton3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fabStartStop");
                floatingActionButton3 = null;
            }
            floatingActionButton3.setImageResource(R.drawable.voice_record_start);
            FloatingActionButton floatingActionButton4 = fabStartStop;
            if (floatingActionButton4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("fabStartStop");
                floatingActionButton4 = null;
            }
            floatingActionButton4.setBackgroundTintList(ColorStateList.valueOf(UiUtils.getColorCompat(this, R.color.green)));
            if (speechRecognizer != null) {
                SpeechRecognizerHelper recognizer2 = speechRecognizer;
                Intrinsics.checkNotNull(recognizer2);
                recognizer2.stop();
                speechRecognizer = null;
            }
            // The field's text, which may be empty, goes back as the "message" extra with
            // RESULT_OK, and finish closes the screen.
            Intent intent = new Intent();
            EditText editText = resultTv;
            if (editText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("resultTv");
            } else {
                textView = editText;
            }
            intent.putExtra("message", textView.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_voice_speech);
        Toolbar findViewById = findViewById(R.id.toolbar);
        // The toolbar stays hidden but is still set as the support action bar.
        findViewById.setVisibility(View.GONE);
        setSupportActionBar(findViewById);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window fills the screen.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        // The window draws no background of its own.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs last because it looks up views in the layout set above.
        initViews();
    }

    @Override
    protected void onPause() {
        // Stops and clears any running helper so listening does not go on past onPause. It then
        // resets the help text and button to their idle look, so the next tap starts afresh.
        if (speechRecognizer != null) {
            SpeechRecognizerHelper recognizer = speechRecognizer;
            Intrinsics.checkNotNull(recognizer);
            recognizer.stop();
            speechRecognizer = null;
        }
        // The idle help text here is voice_speech_msg_three, not the msg_one text shown at start.
        String string = getString(R.string.voice_speech_msg_three);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.voice_speech_msg_three)");
        TextView textView = tvHelpText;
        FloatingActionButton floatingActionButton = null;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvHelpText");
            textView = null;
        }
        textView.setText(UiUtils.fromHtmlString(string));
        FloatingActionButton floatingActionButton2 = fabStartStop;
        if (floatingActionButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fabStartStop");
            floatingActionButton2 = null;
        }
        floatingActionButton2.setImageResource(R.drawable.voice_record_start);
        FloatingActionButton floatingActionButton3 = fabStartStop;
        if (floatingActionButton3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fabStartStop");
        } else {
            floatingActionButton = floatingActionButton3;
        }
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(UiUtils.getColorCompat(this, R.color.green)));
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean noPermissions = true;
        // Only code 111, the one onClick uses, is handled; other codes stop after super.
        if (!(requestCode == 111)) {
            return;
        }
        // An empty permissions array leaves noPermissions true, and nothing happens.
        if (permissions.length != 0) {
            noPermissions = false;
        }
        if (!noPermissions) {
            // Only the first entry is checked. On a grant, onClick runs again with tvHelpText as
            // its view; the permission check now passes, so listening starts without another tap.
            if (Intrinsics.areEqual(permissions[0], Manifest.permission.RECORD_AUDIO) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TextView textView = tvHelpText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvHelpText");
                    textView = null;
                }
                onClick(textView);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                DialogHelper.instance.showSettingsDialog(this, "You denied Record Audio permission, To use this Voice-To-Text functionality you must allow permission from setting.");
            }
        }
    }

    /**
     * Gives the ad listener, an inner class, access to the field.
     */
    public final AdView getAdView() {
        return adView;
    }
}
