/*
 * Builds the app's settings screen. It loads stored preferences into switches and labels, writes
 * them back when the user taps, and opens the related feature screens. The remote database flag
 * decides whether the FAQ entry is shown. onCreate inflates the layout and calls bindViews.
 * bindViews looks up the views, stores them in fields, registers the activity as click listener
 * and then calls refreshSettings, which reads those fields. onResume attaches the FAQ listener
 * only when the network is available, and onPause and onDestroy detach it, guarded by
 * isListenerAttached.
 */
package crazy.pradeep.multismssender.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import app.sms.BaseSmsActivity;

import crazy.pradeep.multismssender.R;
import crazy.pradeep.multismssender.activity.AboutActivity;
import crazy.pradeep.multismssender.activity.SplashActivity;
import crazy.pradeep.multismssender.backup_restore.BackupRestoreActivity;
import crazy.pradeep.multismssender.notification.NotificationActivity;
import crazy.pradeep.multismssender.personalize.PersonalizeActivity;
import crazy.pradeep.multismssender.signature.SignaturesActivity;
import crazy.pradeep.multismssender.templates.TemplateListActivity;

import ui.delay.DelayTimeDialog;


import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import consent.ConsentHelper;
import consent.ConsentManager;

import app.util.AppUtils;
import app.util.PrefsHelper;
import app.util.UiUtils;

/**
 * Handles every row and switch click in one onClick that switches on the view id. Rows and
 * switches that share a setting write the same preference key, so either path leaves the stored
 * value and the switch in agreement.
 */
public final class SettingActivity extends BaseSmsActivity implements View.OnClickListener {

    public static final Companion Companion = new Companion(null);

    /**
     * Label of the system-groups row; its text flips between "Show System Groups" and "Hide System
     * Groups" to follow the stored pref_system_group flag.
     */
    private TextView tvShowGroup;
    /**
     * Subheading of the delay row; shows the stored delay as "N seconds", or the hint string when
     * no delay is stored.
     */
    private TextView tvDelayMsgSubHeading;

    /**
     * Switches bound in bindViews; each mirrors one stored preference and stays null until
     * bindViews runs.
     */
    private SwitchMaterial switchSaveHistory, switchSaveInbox, switchShowGroup, switchStatusSignature,
            switchStatusPersonalize, switchShowMobileNumber, switchTabSwipe;
    /**
     * Subheading of the tab-swipe row; its text is derived from switchTabSwipe's checked state by
     * refreshTabSwipeLabel.
     */
    private TextView tabSwipeSubHeading;

    /**
     * Assigned only in onResume when the network is available, and read in onPause and onDestroy
     * to detach faqListener.
     */
    private DatabaseReference databaseReference;
    /**
     * True only between attaching faqListener in onResume and removing it in onPause or onDestroy;
     * it keeps removal from running on a null reference or running twice.
     */
    private boolean isListenerAttached;

    // Shows or hides the FAQ entry according to the remote database flag
    private ValueEventListener faqListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The child key comes from a string resource, and its value is cast to Boolean, so a
            // missing child yields null. The view update is posted to the main looper so it runs
            // on the UI thread.
            Intrinsics.checkNotNullParameter(dataSnapshot, "dataSnapshot");
            final Boolean isFaqVisible = (Boolean) dataSnapshot
                    .child(getString(R.string.firebase_app_util_db_col_visible_faq))
                    .getValue();
            new Handler(Looper.getMainLooper()).post(() -> updateFaqVisibility(isFaqVisible, SettingActivity.this));
        }

        // A null flag leaves the FAQ view as the layout defined it: true shows it and false
        // removes it from layout (GONE). Any exception while finding or updating the view is
        // printed and reported through AppUtils instead of escaping.
        private static final void updateFaqVisibility(Boolean isFaqVisible, SettingActivity settingActivity) {
            Intrinsics.checkNotNullParameter(settingActivity, "this$0");

            if (isFaqVisible != null) {
                try {
                    View faqView = settingActivity.findViewById(R.id.tv_faq);
                    faqView.setVisibility(
                            isFaqVisible.booleanValue() ? View.VISIBLE : View.GONE
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.INSTANCE.recordException(e);
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A cancelled read is only logged, so the FAQ entry keeps whatever visibility it
            // already had.
            Intrinsics.checkNotNullParameter(databaseError, "databaseError");
            Log.e("TAG", "onCancelled: " + databaseError.getMessage());
        }
    };


    /**
     * Called from the delay dialog's save callback; reloading every setting is what makes the
     * delay subheading show the newly saved value.
     */
    public static final void onDelayDialogConfirmed(SettingActivity activity) {
        activity.refreshSettings();
    }

    private final void openSignatures() {
        startActivity(new Intent(this, SignaturesActivity.class));
    }

    /**
     * Opens the consent privacy-options form for the activity; a non-null form error is only
     * logged and nothing else on the screen changes.
     */
    private static final void showPrivacyForm(SettingActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");

        ConsentHelper.showPrivacyOptionsForm(activity, (formError) -> {
            if (formError != null) {
                Log.e("TAG", "init: " + formError.getMessage());
            }
        });
    }

    /**
     * Copies each stored preference into its switch or label. setChecked does not invoke the click
     * listeners registered in bindViews, so refreshing never writes the preferences back. Every
     * field access throws UninitializedPropertyAccessException if bindViews has not assigned it
     * yet, so this must run after bindViews.
     */
    private final void refreshSettings() {

        // A null field means bindViews has not run; the Intrinsics call throws
        // UninitializedPropertyAccessException naming the field, so execution never continues with
        // null.
        TextView tvShowGroupView = this.tvShowGroup;
        if (tvShowGroupView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvShowGroup");
            tvShowGroupView = null;
        }
        PrefsHelper prefsHelper = PrefsHelper.INSTANCE;
        // The label names the action the row performs: when pref_system_group is true, groups are
        // shown and the row offers to hide them.
        tvShowGroupView.setText(
                prefsHelper.getBoolean(this, "pref_system_group")
                        ? "Hide System Groups" : "Show System Groups"
        );
        SwitchCompat showGroupSwitch = this.switchShowGroup;
        if (showGroupSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchShowGroup");
            showGroupSwitch = null;
        }
        showGroupSwitch.setChecked(
                prefsHelper.getBoolean(this, "pref_system_group")
        );
        SwitchCompat saveHistorySwitch = this.switchSaveHistory;
        if (saveHistorySwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchSaveHistory");
            saveHistorySwitch = null;
        }
        saveHistorySwitch.setChecked(
                prefsHelper.getBoolean(this, "pref_save_history")
        );

        SwitchCompat signatureSwitch = this.switchStatusSignature;
        if (signatureSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchStatusSignature");
            signatureSwitch = null;
        }
        signatureSwitch.setChecked(
                prefsHelper.getBoolean(this, "prefs_show_signature_status")
        );

        SwitchCompat personalizeSwitch = this.switchStatusPersonalize;
        if (personalizeSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchStatusPersonalize");
            personalizeSwitch = null;
        }
        personalizeSwitch.setChecked(prefsHelper.isPersonalizeStatusEnable(this));


        // The delay is stored as a string; an empty value means no delay is set.
        String delayTime = prefsHelper.getDelayTime(this);
        Intrinsics.checkNotNull(delayTime);

        // Example: a stored "5" shows "5 seconds"; an empty string shows the set_time_in_seconds
        // hint instead.
        if (delayTime.length() > 0) {
            String text = delayTime + " seconds";

            TextView textView = this.tvDelayMsgSubHeading;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvDelayMsgSubHeading");
                textView = null;
            }
            textView.setText(text);
        } else {
            TextView textView = this.tvDelayMsgSubHeading;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvDelayMsgSubHeading");
                textView = null;
            }
            textView.setText(getString(R.string.set_time_in_seconds));
        }

        // The save-inbox flag is kept as the string "true" or "false", not a boolean.
        String saveInbox = prefsHelper.getSaveInbox(this);
        Intrinsics.checkNotNull(saveInbox);

        // An empty value means the setting was never written, so it defaults to "true", is stored,
        // and is read again so the switch reflects the stored value.
        if (saveInbox.length() == 0) {
            prefsHelper.setSaveInbox(this, "true");
            saveInbox = prefsHelper.getSaveInbox(this);
        }

        SwitchCompat saveInboxSwitch = this.switchSaveInbox;
        if (saveInboxSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchSaveInbox");
            saveInboxSwitch = null;
        }
        // Only the exact string "true" checks the switch; any other stored text leaves it off.
        saveInboxSwitch.setChecked(Intrinsics.areEqual(saveInbox, "true"));

        SwitchCompat showMobileSwitch = this.switchShowMobileNumber;
        if (showMobileSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchShowMobileNumber");
            showMobileSwitch = null;
        }
        showMobileSwitch.setChecked(
                prefsHelper.getBoolean(this, "prefs_show_show_mobile_number")
        );

        // Same first-run default as save-inbox: an empty tab-swipe value is stored as "true"
        // before the switch is set.
        String storedTabSwipe = prefsHelper.getHomeTabSwipeManage(this);
        Intrinsics.checkNotNull(storedTabSwipe);
        if (storedTabSwipe.length() == 0) {
            prefsHelper.setHomeTabSwipeManage(this, "true");
        }

        // Read again after the possible default write so a first run sees "true" rather than the
        // empty string.
        String tabSwipe = prefsHelper.getHomeTabSwipeManage(this);
        SwitchCompat tabSwipeSwitch = this.switchTabSwipe;
        if (tabSwipeSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchTabSwipe");
            tabSwipeSwitch = null;
        }
        tabSwipeSwitch.setChecked(
                "true".equals(tabSwipe)
        );

        // Runs last because the label is derived from the switch state set just above, not from
        // the stored preference.
        refreshTabSwipeLabel();
    }

    /**
     * Derives the tab-swipe subheading from the switch's current checked state: checked gives
     * "Disable tab swipe", unchecked gives "Enable tab swipe". It is called both after a refresh
     * and after a tap so the text follows the switch.
     */
    private final void refreshTabSwipeLabel() {
        TextView textView = this.tabSwipeSubHeading;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tabSwipeSubHeading");
            textView = null;
        }
        SwitchCompat tabSwipeSwitch = this.switchTabSwipe;
        if (tabSwipeSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchTabSwipe");
            tabSwipeSwitch = null;
        }
        textView.setText(tabSwipeSwitch.isChecked() ? "Disable tab swipe" : "Enable tab swipe");
    }

    /**
     * Shows the delay input dialog; its save callback goes through onDelayDialogConfirmed so the
     * subheading is reloaded after each save.
     */
    private final void showDelayDialog() {
        DelayTimeDialog dialog = new DelayTimeDialog(this, new DelayTimeDialog.DelayTimeListener() {
            @Override
            public void onDelayTimeSaved() {
                SettingActivity.onDelayDialogConfirmed(SettingActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * Must run after setContentView, since every lookup uses the inflated layout. Each switch gets
     * the activity as click listener as well as its row. Tapping a row flips the switch in code,
     * while tapping the switch flips it before onClick runs, so the onClick cases for the switches
     * only store the new state.
     */
    private final void bindViews() {
        // The consent status read here decides below whether the privacy row is shown.
        ConsentManager consentInformation = ConsentHelper.getConsentManager(this);
        Intrinsics.checkNotNullExpressionValue(consentInformation, "getConsentInformation(this)");
        RelativeLayout lyAboutUs = findViewById(R.id.ly_about_us);
        TextView tvShare = findViewById(R.id.tv_share);
        RelativeLayout lySaveHistory = findViewById(R.id.ly_save_history);
        RelativeLayout lyShowGroup = findViewById(R.id.ly_show_group);
        View saveHistoryView = findViewById(R.id.switch_save_history);
        Intrinsics.checkNotNullExpressionValue(saveHistoryView, "findViewById(R.id.switch_save_history)");
        this.switchSaveHistory = (SwitchMaterial) saveHistoryView;
        RelativeLayout lyVoiceMsg = findViewById(R.id.ly_voice_msg);
        View showGroupView = findViewById(R.id.switch_show_group);
        Intrinsics.checkNotNullExpressionValue(showGroupView, "findViewById(R.id.switch_show_group)");
        this.switchShowGroup = (SwitchMaterial) showGroupView;
        View statusSignatureView = findViewById(R.id.switchStatusSignature);
        Intrinsics.checkNotNullExpressionValue(statusSignatureView, "findViewById(R.id.switchStatusSignature)");
        this.switchStatusSignature = (SwitchMaterial) statusSignatureView;
        View statusPersonalizeView = findViewById(R.id.switchStatusPersonalize);
        Intrinsics.checkNotNullExpressionValue(statusPersonalizeView, "findViewById(R.id.switchStatusPersonalize)");
        this.switchStatusPersonalize = (SwitchMaterial) statusPersonalizeView;
        View showMobileNumberView = findViewById(R.id.switchShowMobileNumber);
        Intrinsics.checkNotNullExpressionValue(showMobileNumberView, "findViewById(R.id.switchShowMobileNumber)");
        this.switchShowMobileNumber = (SwitchMaterial) showMobileNumberView;
        View showGroupTextView = findViewById(R.id.show_group);
        Intrinsics.checkNotNullExpressionValue(showGroupTextView, "findViewById(R.id.show_group)");
        this.tvShowGroup = (TextView) showGroupTextView;
        TextView tvMoreApp = findViewById(R.id.tv_more_app);

        findViewById(R.id.tv_show_intro).setOnClickListener(this);
        findViewById(R.id.lyManageSignature).setOnClickListener(this);
        findViewById(R.id.lyShowSignature).setOnClickListener(this);
        findViewById(R.id.lyDelayMessage).setOnClickListener(this);
        findViewById(R.id.lyPersonalizeMessage).setOnClickListener(this);
        findViewById(R.id.lyPersonalizeShowStatus).setOnClickListener(this);
        findViewById(R.id.lySaveInbox).setOnClickListener(this);
        findViewById(R.id.lyManageNotification).setOnClickListener(this);
        findViewById(R.id.lyBackup).setOnClickListener(this);
        findViewById(R.id.tv_faq).setOnClickListener(this);
        findViewById(R.id.lyManageTemplate).setOnClickListener(this);
        findViewById(R.id.btnDelayClear).setOnClickListener(this);
        View delayMsgSubHeadingView = findViewById(R.id.tvDelayMsgSubHeading);
        Intrinsics.checkNotNullExpressionValue(delayMsgSubHeadingView, "findViewById(R.id.tvDelayMsgSubHeading)");
        this.tvDelayMsgSubHeading = (TextView) delayMsgSubHeadingView;

        View saveInboxView = findViewById(R.id.switchSaveInbox);
        Intrinsics.checkNotNullExpressionValue(saveInboxView, "findViewById(R.id.switchSaveInbox)");
        this.switchSaveInbox = (SwitchMaterial) saveInboxView;
        View tabSwipeView = findViewById(R.id.switch_tab_swipe);
        Intrinsics.checkNotNullExpressionValue(tabSwipeView, "findViewById(R.id.switch_tab_swipe)");
        this.switchTabSwipe = (SwitchMaterial) tabSwipeView;
        View tabSwipeSubHeadingView = findViewById(R.id.tvTabSwipeSubHeading);
        Intrinsics.checkNotNullExpressionValue(tabSwipeSubHeadingView, "findViewById(R.id.tvTabSwipeSubHeading)");
        this.tabSwipeSubHeading = (TextView) tabSwipeSubHeadingView;

        TextView tvShowMobileSubHeading = findViewById(R.id.tvShowMobileSubHeading);
        // The subheading text is an HTML-formatted string resource, converted to styled text by
        // UiUtils before display.
        String htmlText = getString(R.string.mobile_number_will_be_shown_to_selected_recipient_list);
        tvShowMobileSubHeading.setText(UiUtils.fromHtmlString(htmlText));

        // The privacy row is visible only when consent status is REQUIRED and the network is
        // available; any other status, or being offline, keeps it GONE.
        boolean isOnline = AppUtils.INSTANCE.isNetworkAvailable(this);
        RelativeLayout lyPrivacy = findViewById(R.id.lyPrivacy);
        int visibility = View.GONE;
        if (consentInformation.getConsentStatus() == ConsentManager.ConsentStatus.REQUIRED && isOnline) {
            visibility = View.VISIBLE;
        }
        lyPrivacy.setVisibility(visibility);

        lyAboutUs.setOnClickListener(this);
        lyShowGroup.setOnClickListener(this);
        lyVoiceMsg.setOnClickListener(this);

        tvShare.setOnClickListener(this);
        lySaveHistory.setOnClickListener(this);

        SwitchMaterial saveHistorySwitch = this.switchSaveHistory;
        if (saveHistorySwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchSaveHistory");
            saveHistorySwitch = null;
        }
        saveHistorySwitch.setOnClickListener(this);

        SwitchMaterial showGroupSwitch = this.switchShowGroup;
        if (showGroupSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchShowGroup");
            showGroupSwitch = null;
        }
        showGroupSwitch.setOnClickListener(this);

        SwitchMaterial signatureSwitch = this.switchStatusSignature;
        if (signatureSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchStatusSignature");
            signatureSwitch = null;
        }
        signatureSwitch.setOnClickListener(this);

        SwitchMaterial saveInboxSwitch = this.switchSaveInbox;
        if (saveInboxSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchSaveInbox");
            saveInboxSwitch = null;
        }
        saveInboxSwitch.setOnClickListener(this);
        SwitchMaterial personalizeSwitch = this.switchStatusPersonalize;
        if (personalizeSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchStatusPersonalize");
            personalizeSwitch = null;
        }
        personalizeSwitch.setOnClickListener(this);

        tvMoreApp.setOnClickListener(this);

        SwitchMaterial showMobileSwitch = this.switchShowMobileNumber;
        if (showMobileSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchShowMobileNumber");
            showMobileSwitch = null;
        }
        showMobileSwitch.setOnClickListener(this);

        SwitchMaterial tabSwipeSwitch = this.switchTabSwipe;
        if (tabSwipeSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchTabSwipe");
            tabSwipeSwitch = null;
        }
        tabSwipeSwitch.setOnClickListener(this);

        // Must come after every field above is assigned, otherwise refreshSettings' checks throw
        // on the first unbound switch.
        refreshSettings();

        // The privacy row uses its own lambda rather than onClick, so it has no case in the id
        // switch below.
        lyPrivacy.setOnClickListener((view) -> {
            showPrivacyForm(this, view);
        });
    }

    /**
     * Row cases flip their switch with setChecked and then store the new state. Switch cases only
     * store, because the switch has already toggled itself when the click arrives. Each case
     * returns right after its work.
     */
    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");

        switch (view.getId()) {
            // Stores an empty delay, which refreshSettings then shows as the hint text.
            case R.id.btnDelayClear: {
                PrefsHelper.INSTANCE.setDelayTime(this, "");
                refreshSettings();
                return;
            }
            case R.id.lyDelayMessage: {
                showDelayDialog();
                return;
            }
            case R.id.lyBackup: {
                startActivity(new Intent(this, BackupRestoreActivity.class));
                return;
            }
            case R.id.lyPersonalizeMessage: {
                startActivity(new Intent(this, PersonalizeActivity.class));
                return;
            }
            // Flipping the switch in code does not trigger its own click listener, so the
            // preference is written here.
            case R.id.lySaveInbox: {
                SwitchCompat toggle = this.switchSaveInbox;
                if (toggle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchSaveInbox");
                    toggle = null;
                }
                toggle.setChecked(
                        !this.switchSaveInbox.isChecked()
                );

                PrefsHelper prefsHelper = PrefsHelper.INSTANCE;
                // Builds the stored text from the boolean: appending true after "" gives "true",
                // the exact string refreshSettings compares against.
                StringBuilder sb = new StringBuilder();
                sb.append("");

                SwitchMaterial switchMaterial = this.switchSaveInbox;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchSaveInbox");
                    switchMaterial = null;
                }
                prefsHelper.setSaveInbox(
                        this,
                        sb.append(switchMaterial.isChecked()).toString()
                );
                return;
            }
            // The personalize flag is stored through its own PrefsHelper setter and read back by
            // isPersonalizeStatusEnable in refreshSettings.
            case R.id.lyPersonalizeShowStatus: {
                SwitchCompat toggle = this.switchStatusPersonalize;
                if (toggle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchStatusPersonalize");
                    toggle = null;
                }
                toggle.setChecked(
                        !this.switchStatusPersonalize.isChecked()
                );

                PrefsHelper prefsHelper = PrefsHelper.INSTANCE;

                SwitchMaterial switchMaterial = this.switchStatusPersonalize;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchStatusPersonalize");
                    switchMaterial = null;
                }
                prefsHelper.setPersonalizeStatusEnable(this, switchMaterial.isChecked());
                return;
            }
            // Stores under "prefs_show_signature_status", the key refreshSettings reads for this
            // switch.
            case R.id.lyShowSignature: {
                SwitchCompat toggle = this.switchStatusSignature;
                if (toggle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchStatusSignature");
                    toggle = null;
                }
                toggle.setChecked(
                        !this.switchStatusSignature.isChecked()
                );

                PrefsHelper prefsHelper = PrefsHelper.INSTANCE;
                SwitchMaterial switchMaterial = this.switchStatusSignature;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchStatusSignature");
                    switchMaterial = null;
                }
                prefsHelper.setBoolean(this, "prefs_show_signature_status", switchMaterial.isChecked());
                return;
            }
            case R.id.lyManageTemplate: {
                Intent intent = new Intent(this, TemplateListActivity.class);
                // Opens the template list with an empty "from" extra.
                intent.putExtra("from", "");
                startActivity(intent);
                return;
            }
            case R.id.lyManageNotification: {
                startActivity(new Intent(this, NotificationActivity.class));
                return;
            }
            case R.id.lyManageSignature: {
                openSignatures();
                return;
            }
            case R.id.ly_about_us: {
                startActivity(new Intent(this, AboutActivity.class));
                return;
            }
            case R.id.tv_more_app: {
                // Any exception from opening the developer page is printed and reported rather
                // than ending the activity.
                try {
                    AppUtils.INSTANCE.openDeveloperPage(this);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.INSTANCE.recordException(e);
                    return;
                }
            }
            case R.id.tv_share: {
                AppUtils.INSTANCE.shareApp(this);
                return;
            }
            case R.id.tv_faq: {
                startActivity(new Intent(this, WebViewActivity.class));
                return;
            }
            // Resets the intro-shown flag so SplashActivity leads to the intro again. This screen
            // then finishes instead of staying on the back stack under it.
            case R.id.tv_show_intro: {
                PrefsHelper.INSTANCE.setIntroDisplayed(this, false);
                Intent introIntent = new Intent(this, SplashActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the existing activities of the task,
                // so the splash screen starts as the only one in it.
                introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(introIntent);
                finish();
                return;
            }
            // Row tap: toggles the history switch in code and stores the result under
            // "pref_save_history".
            case R.id.ly_save_history: {
                SwitchCompat toggle = this.switchSaveHistory;
                if (toggle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchSaveHistory");
                    toggle = null;
                }
                toggle.setChecked(
                        !this.switchSaveHistory.isChecked()
                );

                PrefsHelper prefsHelper = PrefsHelper.INSTANCE;

                SwitchMaterial switchMaterial = this.switchSaveHistory;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchSaveHistory");
                    switchMaterial = null;
                }
                prefsHelper.setBoolean(this, "pref_save_history", switchMaterial.isChecked());
                return;
            }
            case R.id.ly_show_group: {
                SwitchCompat toggle = this.switchShowGroup;
                if (toggle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchShowGroup");
                    toggle = null;
                }
                toggle.setChecked(
                        !this.switchShowGroup.isChecked()
                );

                PrefsHelper prefsHelper = PrefsHelper.INSTANCE;

                SwitchMaterial switchMaterial = this.switchShowGroup;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchShowGroup");
                    switchMaterial = null;
                }
                // The label is chosen by reading the key back after the write: true gives "Hide
                // System Groups", false gives "Show System Groups".
                prefsHelper.setBoolean(this, "pref_system_group", switchMaterial.isChecked());

                TextView textView = this.tvShowGroup;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvShowGroup");
                    textView = null;
                }

                if (prefsHelper.getBoolean(this, "pref_system_group")) {
                    textView.setText("Hide System Groups");
                    return;
                }
                textView.setText("Show System Groups");
                return;
            }
            // The switch has already changed state on a direct tap, so only the string form of
            // that state is stored.
            case R.id.switchSaveInbox: {
                PrefsHelper prefsHelper = PrefsHelper.INSTANCE;
                StringBuilder sb = new StringBuilder();
                sb.append("");

                SwitchMaterial switchMaterial = this.switchSaveInbox;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchSaveInbox");
                    switchMaterial = null;
                }
                prefsHelper.setSaveInbox(
                        this,
                        sb.append(switchMaterial.isChecked()).toString()
                );
                return;
            }
            case R.id.switchStatusPersonalize: {
                PrefsHelper prefsHelper = PrefsHelper.INSTANCE;
                SwitchMaterial switchMaterial = this.switchStatusPersonalize;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchStatusPersonalize");
                    switchMaterial = null;
                }
                prefsHelper.setPersonalizeStatusEnable(this, switchMaterial.isChecked());
                return;
            }
            case R.id.switchStatusSignature: {
                PrefsHelper prefsHelper = PrefsHelper.INSTANCE;
                SwitchMaterial switchMaterial = this.switchStatusSignature;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchStatusSignature");
                    switchMaterial = null;
                }
                prefsHelper.setBoolean(this, "prefs_show_signature_status", switchMaterial.isChecked());
                return;
            }
            case R.id.switch_save_history: {
                PrefsHelper prefsHelper = PrefsHelper.INSTANCE;

                SwitchMaterial switchMaterial = this.switchSaveHistory;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchSaveHistory");
                    switchMaterial = null;
                }
                prefsHelper.setBoolean(this, "pref_save_history", switchMaterial.isChecked());
                return;
            }
            // Same as the row case for system groups but without the flip, because the tapped
            // switch already toggled itself.
            case R.id.switch_show_group: {
                PrefsHelper prefsHelper = PrefsHelper.INSTANCE;

                SwitchMaterial switchMaterial = this.switchShowGroup;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchShowGroup");
                    switchMaterial = null;
                }
                prefsHelper.setBoolean(this, "pref_system_group", switchMaterial.isChecked());

                TextView textView = this.tvShowGroup;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvShowGroup");
                    textView = null;
                }

                if (prefsHelper.getBoolean(this, "pref_system_group")) {
                    textView.setText("Hide System Groups");
                    return;
                }
                textView.setText("Show System Groups");
                return;
            }
            // Tab swipe is handled only through the switch; the state is stored as "true" or
            // "false" and then the subheading is updated to match.
            case R.id.switch_tab_swipe: {
                SwitchMaterial switchMaterial = this.switchTabSwipe;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchTabSwipe");
                    switchMaterial = null;
                }
                String value = switchMaterial.isChecked() ? "true" : "false";
                PrefsHelper.INSTANCE.setHomeTabSwipeManage(this, value);
                refreshTabSwipeLabel();
                return;
            }
            // Stores the show-mobile-number state under the same key refreshSettings reads for
            // this switch.
            case R.id.switchShowMobileNumber: {
                PrefsHelper prefsHelper = PrefsHelper.INSTANCE;

                SwitchMaterial switchMaterial = this.switchShowMobileNumber;
                if (switchMaterial == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("switchShowMobileNumber");
                    switchMaterial = null;
                }
                prefsHelper.setBoolean(this, "prefs_show_show_mobile_number", switchMaterial.isChecked());
                return;
            }
            // Ids without a case fall here and do nothing.
            default: {
                return;
            }
        }
    }

    /**
     * Order matters: the layout must be set before the toolbar lookup and before bindViews looks
     * up views.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_setting_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow, whose clicks arrive as android.R.id.home in
            // onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Settings");
        }

        bindViews();
    }

    @Override
    protected void onDestroy() {
        // The flag is usually already false here because onPause detached the listener; it only
        // matters if onPause left it attached.
        if (isListenerAttached) {
            com.google.firebase.database.Query query = this.databaseReference;
            Intrinsics.checkNotNull(query);
            query.removeEventListener(this.faqListener);
            isListenerAttached = false;
        }
        super.onDestroy();
    }

    /**
     * The up arrow finishes this screen, returning to whatever activity is below it on the back
     * stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");

        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        // Detaches the FAQ listener so remote changes do not reach a paused screen. Resetting the
        // flag lets onResume attach a fresh listener next time.
        if (isListenerAttached) {
            com.google.firebase.database.Query query = this.databaseReference;
            Intrinsics.checkNotNull(query);
            query.removeEventListener(this.faqListener);
            isListenerAttached = false;
        }
        super.onPause();
    }

    /**
     * Each resume fetches the reference and attaches faqListener again, but only when the network
     * is available. When offline no listener is attached, and the FAQ entry keeps its layout
     * visibility. Exceptions are printed and reported instead of escaping.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (AppUtils.INSTANCE.isNetworkAvailable(this)) {
                DatabaseReference reference = FirebaseDatabase.getInstance().getReference()
                        .child(getString(R.string.firebase_app_util_db));
                this.databaseReference = reference;
                // The flag is set before the listener is added; onPause and onDestroy rely on it,
                // together with a non-null databaseReference, to remove the listener.
                this.isListenerAttached = true;
                Intrinsics.checkNotNull(reference);
                reference.addValueEventListener(this.faqListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.INSTANCE.recordException(e);
        }
    }

    /**
     * Returns false for every call, overriding the base activity's hook for this screen.
     */
    @Override
    public boolean isDefaultSmsCheckEnabled() {
        return false;
    }

    /**
     * Has no members besides its constructors; the public one takes the marker argument and
     * delegates to the private no-argument constructor, and the static field above creates it with
     * null.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
