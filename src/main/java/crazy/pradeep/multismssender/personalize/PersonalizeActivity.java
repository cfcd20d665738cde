/*
 * Shows and edits the settings for personalizing outgoing messages: a master switch plus
 * checkboxes for first name, last name, full name, current date and current date-time, each
 * mirrored to its own PrefsHelper flag. onCreate inflates the layout and calls initViews, which
 * binds the views, starts the bottom banner ad, restores every control from PrefsHelper in
 * initSettings, and only then wires the click listeners. Each user change is written straight back
 * to PrefsHelper, so the preferences, not the view fields, hold the lasting state. Full name is
 * kept exclusive of first and last name, while the two date options are independent of everything
 * else.
 */
package crazy.pradeep.multismssender.personalize;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.switchmaterial.SwitchMaterial;

import crazy.pradeep.multismssender.R;

import app.sms.BaseSmsActivity;

import kotlin.jvm.internal.Intrinsics;

import app.util.AdRequestFactory;
import app.util.PrefsHelper;
import app.util.UiUtils;

/**
 * An activity built on BaseSmsActivity that also acts as the single OnClickListener for all five
 * checkboxes and their five surrounding rows; onClick tells them apart by view id. The view fields
 * stay null until initViews assigns them. Every read goes through a null check that calls
 * Intrinsics.throwUninitializedPropertyAccessException, which throws
 * UninitializedPropertyAccessException rather than returning, so the null assignment written after
 * each such call is never reached.
 */
public final class PersonalizeActivity extends BaseSmsActivity implements View.OnClickListener {
    /**
     * Bottom banner; only the listener installed in loadAdView makes it visible.
     */
    private AdView adView;
    /**
     * Master switch; its checked state decides whether the overlay covers the options, and
     * changing it clears the three name options.
     */
    private SwitchMaterial switchEnable;
    private LinearLayout lySignEnable;
    private TextView titlePersonalize;
    /**
     * Each option has a CheckBox and a RelativeLayout row around it, and both are registered with
     * this activity. The row path flips the box by hand, while the box path relies on the box
     * having already toggled itself.
     */
    private CheckBox cbFirstName;
    private RelativeLayout lyFirstName;
    private CheckBox cbLastName;
    private RelativeLayout lyLastName;
    private CheckBox cbCurrentDate;
    private RelativeLayout lyCurrentDate;
    private CheckBox cbCurrentDateTime;
    private RelativeLayout lyCurrentDateTime;
    private RelativeLayout lyFullName;
    private CheckBox cbFullName;

    /**
     * Must run after setContentView. Each findViewById result goes through
     * checkNotNullExpressionValue, which throws a NullPointerException naming the id when the
     * layout lacks that id, and each cast throws ClassCastException when the id belongs to a view
     * of another type. Order matters here: adView is assigned before loadAdView reads it, and
     * every field is assigned before initSettings and setClickListeners dereference them.
     */
    private void initViews() {
        View findViewById = findViewById(R.id.adViewBottomSignature);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.adViewBottomSignature)");
        this.adView = (AdView) findViewById;

        // Called as soon as adView is set and before the remaining views are bound; if it ran
        // before adView was assigned, its null check would throw.
        loadAdView();

        View findViewById2 = findViewById(R.id.lySignEnable);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.lySignEnable)");
        this.lySignEnable = (LinearLayout) findViewById2;

        View findViewById3 = findViewById(R.id.titlePersonalize);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.titlePersonalize)");
        this.titlePersonalize = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.switchPersonalize);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.switchPersonalize)");
        this.switchEnable = (SwitchMaterial) findViewById4;
        View findViewById5 = findViewById(R.id.cbFname);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(R.id.cbFname)");
        this.cbFirstName = (CheckBox) findViewById5;
        View findViewById6 = findViewById(R.id.lyFirstName);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(R.id.lyFirstName)");
        this.lyFirstName = (RelativeLayout) findViewById6;
        View findViewById7 = findViewById(R.id.cbLastName);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(R.id.cbLastName)");
        this.cbLastName = (CheckBox) findViewById7;
        View findViewById8 = findViewById(R.id.lyLastName);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(R.id.lyLastName)");
        this.lyLastName = (RelativeLayout) findViewById8;
        View findViewById9 = findViewById(R.id.cbCurrentDate);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(R.id.cbCurrentDate)");
        this.cbCurrentDate = (CheckBox) findViewById9;
        View findViewById10 = findViewById(R.id.lyCurrentDate);
        Intrinsics.checkNotNullExpressionValue(findViewById10, "findViewById(R.id.lyCurrentDate)");
        this.lyCurrentDate = (RelativeLayout) findViewById10;
        View findViewById11 = findViewById(R.id.cbCurrentDateTime);
        Intrinsics.checkNotNullExpressionValue(findViewById11, "findViewById(R.id.cbCurrentDateTime)");
        this.cbCurrentDateTime = (CheckBox) findViewById11;
        View findViewById12 = findViewById(R.id.lyCurrentDateTime);
        Intrinsics.checkNotNullExpressionValue(findViewById12, "findViewById(R.id.lyCurrentDateTime)");
        this.lyCurrentDateTime = (RelativeLayout) findViewById12;
        View findViewById13 = findViewById(R.id.lyFullName);
        Intrinsics.checkNotNullExpressionValue(findViewById13, "findViewById(R.id.lyFullName)");
        this.lyFullName = (RelativeLayout) findViewById13;
        View findViewById14 = findViewById(R.id.cbFullName);
        Intrinsics.checkNotNullExpressionValue(findViewById14, "findViewById(R.id.cbFullName)");
        this.cbFullName = (CheckBox) findViewById14;
        // Saved values are restored before any click listener is attached, and initSettings itself
        // attaches the switch listener only after restoring the switch, so start-up never writes
        // back to the preferences.
        initSettings();
        setClickListeners();
    }

    /**
     * Requests an ad built by AdRequestFactory, then installs a listener that reveals the banner
     * when the SDK reports a successful load. If no ad arrives, onAdLoaded is never called and the
     * banner keeps whatever visibility the layout gave it.
     */
    private void loadAdView() {
        AdView adView = this.adView;
        if (adView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adViewBottomSignature");
            adView = null;
        }
        adView.loadAd(AdRequestFactory.createAdRequest());

        AdView adView2 = this.adView;
        if (adView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adViewBottomSignature");
            adView2 = null;
        }
        adView2.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // the banner stays hidden until an ad has arrived
                AdView adView3 = PersonalizeActivity.this.adView;
                if (adView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adViewBottomSignature");
                    adView3 = null;
                }
                adView3.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Copies the six saved flags into the switch and the checkboxes, sets the overlay from the
     * restored switch, then attaches the switch listener and fills three subheadings. The switch
     * is restored with setChecked before its OnCheckedChangeListener exists. If those steps were
     * reversed, opening the screen with a saved flag that differs from the layout's initial switch
     * state would fire onEnableSwitchChanged and wipe the first, last and full name flags.
     */
    private void initSettings() {
        SwitchMaterial switchMaterial = this.switchEnable;
        SwitchMaterial enableSwitch = null;
        if (switchMaterial == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchEnable");
            switchMaterial = null;
        }
        switchMaterial.setChecked(PrefsHelper.INSTANCE.isPersonalizeEnable(this));
        // lyOverlay is looked up here and again in onEnableSwitchChanged instead of being kept in
        // a field. Example: a saved enable flag of false leaves the switch unchecked, so the
        // overlay becomes VISIBLE over the options.
        View view = findViewById(R.id.lyOverlay);
        SwitchMaterial switchMaterial2 = this.switchEnable;
        if (switchMaterial2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchEnable");
            switchMaterial2 = null;
        }
        // The overlay is shown only while personalization is off.
        view.setVisibility(switchMaterial2.isChecked() ? View.GONE : View.VISIBLE);
        // Each checkbox is set from its own flag alone; nothing here enforces the full-name versus
        // first/last exclusivity, so the screen shows whatever combination the preferences hold.
        CheckBox checkBox2 = this.cbFirstName;
        if (checkBox2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkBoxFirstName");
            checkBox2 = null;
        }
        checkBox2.setChecked(PrefsHelper.INSTANCE.isPersonalizeFirstnameEnable(this));
        CheckBox checkBox3 = this.cbLastName;
        if (checkBox3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbLastName");
            checkBox3 = null;
        }
        checkBox3.setChecked(PrefsHelper.INSTANCE.isPersonalizeLastnameEnable(this));
        CheckBox checkBox4 = this.cbCurrentDate;
        if (checkBox4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDate");
            checkBox4 = null;
        }
        checkBox4.setChecked(PrefsHelper.INSTANCE.isPersonalizeDateEnable(this));
        CheckBox checkBox5 = this.cbCurrentDateTime;
        if (checkBox5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDateTime");
            checkBox5 = null;
        }
        checkBox5.setChecked(PrefsHelper.INSTANCE.isPersonalizeDatetimeEnable(this));
        CheckBox checkBox6 = this.cbFullName;
        if (checkBox6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
            checkBox6 = null;
        }
        checkBox6.setChecked(PrefsHelper.INSTANCE.isPersonalizeFullNameEnable(this));
        // Third read of switchEnable. The non-null value lands in enableSwitch, which was declared
        // null up front so that it is assigned only on the branch that does not throw.
        SwitchMaterial switchMaterial3 = this.switchEnable;
        if (switchMaterial3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("switchEnable");
        } else {
            enableSwitch = switchMaterial3;
        }
        // The activity is passed explicitly so the static handler can reach the instance fields.
        // The listener fires for user toggles and also for any later programmatic setChecked on
        // the switch.
        enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> PersonalizeActivity.onEnableSwitchChanged(this, buttonView, isChecked));
        // The three name subheadings take their text from string resources run through
        // UiUtils.fromHtmlString instead of being set from the raw string.
        TextView textView = findViewById(R.id.tvFNameSubHeading);
        textView.setText(UiUtils.fromHtmlString(getString(R.string.type_fn_to_replace_with_recipient_first_name)));

        TextView textView2 = findViewById(R.id.tvLastNameSubHeading);
        textView2.setText(UiUtils.fromHtmlString(getString(R.string.type_ln_to_replace_with_recipient_last_name)));

        TextView textView3 = findViewById(R.id.tvFullNameSubHeading);
        textView3.setText(UiUtils.fromHtmlString(getString(R.string.type_fln_to_replace_with_full_name)));
    }

    /**
     * Static handler that takes the activity as a parameter; checkNotNullParameter throws if it is
     * null. It persists the new enable flag, shows the overlay when personalization turns off and
     * hides it when it turns on, then clears the three name options in both PrefsHelper and the
     * checkboxes. The clearing happens in both directions, so switching on also starts with first,
     * last and full name off. The date and date-time flags and boxes are left alone, so they
     * survive a toggle.
     */
    private static final void onEnableSwitchChanged(PersonalizeActivity activity, CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        PrefsHelper.INSTANCE.setPersonalizeEnable(activity, isChecked);
        activity.findViewById(R.id.lyOverlay).setVisibility(isChecked ? View.GONE : View.VISIBLE);
        // The flags are cleared in PrefsHelper first and the boxes are unchecked afterwards.
        // setChecked on a CheckBox does not invoke its OnClickListener, so onClick is not
        // re-entered and the flags stay false.
        activity.setFullNameSign(false);
        activity.setFirstNameSign(false);
        activity.setLastNameSign(false);
        CheckBox checkBox = activity.cbFirstName;
        CheckBox checkBox2 = null;
        if (checkBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkBoxFirstName");
            checkBox = null;
        }
        checkBox.setChecked(false);
        CheckBox checkBox3 = activity.cbLastName;
        if (checkBox3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbLastName");
            checkBox3 = null;
        }
        checkBox3.setChecked(false);
        CheckBox checkBox4 = activity.cbFullName;
        if (checkBox4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
        } else {
            checkBox2 = checkBox4;
        }
        checkBox2.setChecked(false);
    }

    /**
     * Each of these three helpers writes one name flag to PrefsHelper and does not touch the
     * matching checkbox. Callers that change a flag must update the box themselves, as onClick and
     * onEnableSwitchChanged do.
     */
    private void setFirstNameSign(boolean enabled) {
        PrefsHelper.INSTANCE.setPersonalizeFirstnameEnable(this, enabled);
    }

    private void setFullNameSign(boolean enabled) {
        PrefsHelper.INSTANCE.setPersonalizeFullNameEnable(this, enabled);
    }

    private void setLastNameSign(boolean enabled) {
        PrefsHelper.INSTANCE.setPersonalizeLastnameEnable(this, enabled);
    }

    /**
     * Registers this activity for ten views, a checkbox and its row for each of the five options.
     * onClick dispatches on the view id, so a view registered here whose id has no case there
     * falls through to the default branch and does nothing.
     */
    private void setClickListeners() {
        CheckBox checkBox = this.cbFirstName;
        RelativeLayout relativeLayout = null;
        if (checkBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("checkBoxFirstName");
            checkBox = null;
        }
        checkBox.setOnClickListener(this);
        RelativeLayout relativeLayout2 = this.lyFirstName;
        if (relativeLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lyFirstName");
            relativeLayout2 = null;
        }
        relativeLayout2.setOnClickListener(this);
        CheckBox checkBox2 = this.cbLastName;
        if (checkBox2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbLastName");
            checkBox2 = null;
        }
        checkBox2.setOnClickListener(this);
        RelativeLayout relativeLayout3 = this.lyLastName;
        if (relativeLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lyLastName");
            relativeLayout3 = null;
        }
        relativeLayout3.setOnClickListener(this);
        CheckBox checkBox3 = this.cbCurrentDate;
        if (checkBox3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDate");
            checkBox3 = null;
        }
        checkBox3.setOnClickListener(this);
        RelativeLayout relativeLayout4 = this.lyCurrentDate;
        if (relativeLayout4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lyCurrentDate");
            relativeLayout4 = null;
        }
        relativeLayout4.setOnClickListener(this);
        CheckBox checkBox4 = this.cbCurrentDateTime;
        if (checkBox4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDateTime");
            checkBox4 = null;
        }
        checkBox4.setOnClickListener(this);
        RelativeLayout relativeLayout5 = this.lyCurrentDateTime;
        if (relativeLayout5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lyCurrentDateTime");
            relativeLayout5 = null;
        }
        relativeLayout5.setOnClickListener(this);
        CheckBox checkBox5 = this.cbFullName;
        if (checkBox5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
            checkBox5 = null;
        }
        checkBox5.setOnClickListener(this);
        RelativeLayout relativeLayout6 = this.lyFullName;
        if (relativeLayout6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lyFullName");
        } else {
            relativeLayout = relativeLayout6;
        }
        relativeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        switch (v.getId()) {
            // Date and date-time only sync their own flag and never touch any other option, so
            // both can be checked at the same time, with or without names.
            case R.id.cbCurrentDate:
                CheckBox checkBox = this.cbCurrentDate;
                CheckBox checkBox2 = null;
                if (checkBox == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDate");
                    checkBox = null;
                }
                CheckBox checkBox3 = this.cbCurrentDate;
                if (checkBox3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDate");
                    checkBox3 = null;
                }
                // The box toggled on the click itself, so the state read and re-applied here is
                // already the new one, and that is the value saved on the next step.
                checkBox.setChecked(checkBox3.isChecked());
                CheckBox checkBox4 = this.cbCurrentDate;
                if (checkBox4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDate");
                } else {
                    checkBox2 = checkBox4;
                }
                PrefsHelper.INSTANCE.setPersonalizeDateEnable(this, checkBox2.isChecked());
                return;
            case R.id.cbCurrentDateTime:
                CheckBox checkBox5 = this.cbCurrentDateTime;
                CheckBox checkBox6 = null;
                if (checkBox5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDateTime");
                    checkBox5 = null;
                }
                CheckBox checkBox7 = this.cbCurrentDateTime;
                if (checkBox7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDateTime");
                    checkBox7 = null;
                }
                checkBox5.setChecked(checkBox7.isChecked());
                CheckBox checkBox8 = this.cbCurrentDateTime;
                if (checkBox8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDateTime");
                } else {
                    checkBox6 = checkBox8;
                }
                PrefsHelper.INSTANCE.setPersonalizeDatetimeEnable(this, checkBox6.isChecked());
                return;
            // Any click on the first-name box clears full name, even when it unchecks first name;
            // last name is left as it was. Example: full on, first off, last off; tap the
            // first-name box: first becomes on with its flag true, full goes off with its flag
            // false, and last stays off.
            case R.id.cbFname:
                CheckBox checkBox9 = this.cbFirstName;
                CheckBox checkBox10 = null;
                if (checkBox9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkBoxFirstName");
                    checkBox9 = null;
                }
                CheckBox checkBox11 = this.cbFirstName;
                if (checkBox11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkBoxFirstName");
                    checkBox11 = null;
                }
                checkBox9.setChecked(checkBox11.isChecked());
                CheckBox checkBox12 = this.cbFirstName;
                if (checkBox12 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkBoxFirstName");
                    checkBox12 = null;
                }
                setFirstNameSign(checkBox12.isChecked());
                CheckBox checkBox13 = this.cbFullName;
                if (checkBox13 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
                } else {
                    checkBox10 = checkBox13;
                }
                checkBox10.setChecked(false);
                setFullNameSign(false);
                return;
            // Full name clears both first and last name, in PrefsHelper and in their boxes,
            // whichever way full name itself moved. Example: first and last on, tap full name:
            // full on, first off, last off; tapping full name again leaves all three off.
            case R.id.cbFullName:
                CheckBox checkBox14 = this.cbFullName;
                CheckBox checkBox15 = null;
                if (checkBox14 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
                    checkBox14 = null;
                }
                CheckBox checkBox16 = this.cbFullName;
                if (checkBox16 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
                    checkBox16 = null;
                }
                checkBox14.setChecked(checkBox16.isChecked());
                CheckBox checkBox17 = this.cbFullName;
                if (checkBox17 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
                    checkBox17 = null;
                }
                setFullNameSign(checkBox17.isChecked());
                setFirstNameSign(false);
                setLastNameSign(false);
                CheckBox checkBox18 = this.cbLastName;
                if (checkBox18 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbLastName");
                    checkBox18 = null;
                }
                checkBox18.setChecked(false);
                CheckBox checkBox19 = this.cbFirstName;
                if (checkBox19 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkBoxFirstName");
                } else {
                    checkBox15 = checkBox19;
                }
                checkBox15.setChecked(false);
                return;
            // Mirrors the first-name case: stores the new last-name state and clears full name,
            // leaving first name untouched.
            case R.id.cbLastName:
                CheckBox checkBox20 = this.cbLastName;
                CheckBox checkBox21 = null;
                if (checkBox20 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbLastName");
                    checkBox20 = null;
                }
                CheckBox checkBox22 = this.cbLastName;
                if (checkBox22 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbLastName");
                    checkBox22 = null;
                }
                checkBox20.setChecked(checkBox22.isChecked());
                CheckBox checkBox23 = this.cbLastName;
                if (checkBox23 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbLastName");
                    checkBox23 = null;
                }
                setLastNameSign(checkBox23.isChecked());
                CheckBox checkBox24 = this.cbFullName;
                if (checkBox24 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
                } else {
                    checkBox21 = checkBox24;
                }
                checkBox21.setChecked(false);
                setFullNameSign(false);
                return;
            // Row tap for the date option: the box is inverted here and then saved, so a checked
            // box becomes unchecked and its flag becomes false.
            case R.id.lyCurrentDate:
                CheckBox checkBox25 = this.cbCurrentDate;
                CheckBox checkBox26 = null;
                if (checkBox25 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDate");
                    checkBox25 = null;
                }
                CheckBox checkBox27 = this.cbCurrentDate;
                if (checkBox27 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDate");
                    checkBox27 = null;
                }
                checkBox25.setChecked(!checkBox27.isChecked());
                CheckBox checkBox28 = this.cbCurrentDate;
                if (checkBox28 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDate");
                } else {
                    checkBox26 = checkBox28;
                }
                PrefsHelper.INSTANCE.setPersonalizeDateEnable(this, checkBox26.isChecked());
                return;
            // Same as the date row, applied to the date-time box and its own flag.
            case R.id.lyCurrentDateTime:
                CheckBox checkBox29 = this.cbCurrentDateTime;
                CheckBox checkBox30 = null;
                if (checkBox29 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDateTime");
                    checkBox29 = null;
                }
                CheckBox checkBox31 = this.cbCurrentDateTime;
                if (checkBox31 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDateTime");
                    checkBox31 = null;
                }
                checkBox29.setChecked(!checkBox31.isChecked());
                CheckBox checkBox32 = this.cbCurrentDateTime;
                if (checkBox32 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbCurrentDateTime");
                } else {
                    checkBox30 = checkBox32;
                }
                PrefsHelper.INSTANCE.setPersonalizeDatetimeEnable(this, checkBox30.isChecked());
                return;
            // Same outcome as a tap on the first-name box, except that the toggle is done by hand
            // through the negation before the flag is stored and full name is cleared.
            case R.id.lyFirstName:
                CheckBox checkBox33 = this.cbFirstName;
                CheckBox checkBox34 = null;
                if (checkBox33 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkBoxFirstName");
                    checkBox33 = null;
                }
                CheckBox checkBox35 = this.cbFirstName;
                if (checkBox35 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkBoxFirstName");
                    checkBox35 = null;
                }
                checkBox33.setChecked(!checkBox35.isChecked());
                CheckBox checkBox36 = this.cbFirstName;
                if (checkBox36 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkBoxFirstName");
                    checkBox36 = null;
                }
                setFirstNameSign(checkBox36.isChecked());
                CheckBox checkBox37 = this.cbFullName;
                if (checkBox37 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
                } else {
                    checkBox34 = checkBox37;
                }
                checkBox34.setChecked(false);
                setFullNameSign(false);
                return;
            // Row version of the full-name case: after the inversion, the full-name flag takes the
            // new box state, and first and last name are cleared whichever way full name went.
            case R.id.lyFullName:
                CheckBox checkBox38 = this.cbFullName;
                CheckBox checkBox39 = null;
                if (checkBox38 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
                    checkBox38 = null;
                }
                CheckBox checkBox40 = this.cbFullName;
                if (checkBox40 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
                    checkBox40 = null;
                }
                checkBox38.setChecked(!checkBox40.isChecked());
                CheckBox checkBox41 = this.cbFullName;
                if (checkBox41 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
                    checkBox41 = null;
                }
                setFullNameSign(checkBox41.isChecked());
                setFirstNameSign(false);
                setLastNameSign(false);
                CheckBox checkBox42 = this.cbLastName;
                if (checkBox42 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbLastName");
                    checkBox42 = null;
                }
                checkBox42.setChecked(false);
                CheckBox checkBox43 = this.cbFirstName;
                if (checkBox43 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkBoxFirstName");
                } else {
                    checkBox39 = checkBox43;
                }
                checkBox39.setChecked(false);
                return;
            // Row version of the last-name case: inverts the box, stores the result, and clears
            // full name in both the flag and the box.
            case R.id.lyLastName:
                CheckBox checkBox44 = this.cbLastName;
                CheckBox checkBox45 = null;
                if (checkBox44 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbLastName");
                    checkBox44 = null;
                }
                CheckBox checkBox46 = this.cbLastName;
                if (checkBox46 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbLastName");
                    checkBox46 = null;
                }
                checkBox44.setChecked(!checkBox46.isChecked());
                CheckBox checkBox47 = this.cbLastName;
                if (checkBox47 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbLastName");
                    checkBox47 = null;
                }
                setLastNameSign(checkBox47.isChecked());
                CheckBox checkBox48 = this.cbFullName;
                if (checkBox48 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cbFullName");
                } else {
                    checkBox45 = checkBox48;
                }
                checkBox45.setChecked(false);
                setFullNameSign(false);
                return;
            // Any id without a case, including a view registered later without a matching branch,
            // is ignored.
            default:
                return;
        }
    }

    /**
     * Answers false to BaseSmsActivity's isDefaultSmsCheckEnabled query for this screen; what
     * follows from that answer is decided in the base class.
     */
    @Override
    public boolean isDefaultSmsCheckEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_personalize);
        setSupportActionBar(findViewById(R.id.toolbar));
        setActivityTitle(getString(R.string.personalize), true);
        initViews();
    }
}
