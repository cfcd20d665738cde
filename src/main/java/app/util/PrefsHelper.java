/*
 * Stores and reads app settings in the application's default SharedPreferences. The per-setting
 * getters and setters funnel through getString/setString or getBoolean/setBoolean, which read
 * through getPrefs and write through getEditor, so all keys share one preference file. Missing
 * strings read as "" and missing booleans as false, and several getters turn "" into a default of
 * their own. Every write uses commit, so it has finished before the setter returns.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class PrefsHelper {
    public static final PrefsHelper INSTANCE = new PrefsHelper();

    /**
     * Key names handed to callers through getWarnKey and getTillSentMsgKey; nothing in this class
     * reads or writes them itself.
     */
    private static String warnKey = "key_warn_160";
    private static String tillSentMsgKey = "key_till_sent_msg";

    private PrefsHelper() {}

    /**
     * A fresh Editor on each call; its changes apply only on its own commit, so setBoolean and
     * setString each commit exactly one key.
     */
    private final SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        Intrinsics.checkNotNullExpressionValue(editor, "getSharedPrefes(context).edit()");
        return editor;
    }

    /**
     * Reads the raw text stored by setHomeTabSwipeManage under the same key, or "" when it is
     * unset.
     */
    public final String getHomeTabSwipeManage(Context context) {
        return getString(context,"key_home_tab_swipe_manage");
    }

    private final SharedPreferences getPrefs(Context context) {
        return getDefaultPrefs(context);
    }

    /**
     * The sign and personalize flags are plain booleans written by the matching setters, and they
     * default to false.
     */
    public final boolean isSignEnabled(Context context) {
        return getBoolean(context,"sign_enable");
    }

    public final String getWarnKey() {
        return warnKey;
    }

    public final String getTillSentMsgKey() {
        return tillSentMsgKey;
    }

    /**
     * A boolean setting that was never written reads as false.
     */
    public final boolean getBoolean(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    /**
     * An unset value reads as "", which becomes "false"; checkNotNull throws if getString ever
     * returns null.
     */
    public final String getShowSimClickDialog(Context context) {
        String value = getString(context,"show_sim_click_dialog");
        Intrinsics.checkNotNull(value);
        if (value.length() == 0) {
            value = "false";
        }
        return  value;
    }


    public final SharedPreferences getDefaultPrefs(Context context) {
        // Uses the application context, so the same preferences file is reached whichever Context
        // a caller passes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        Intrinsics.checkNotNullExpressionValue(prefs, "getDefaultSharedPreferen\u2026ntext.applicationContext)");
        return prefs;
    }

    public final String getDefaultSubId(Context context) {
        String value = getString(context,"default_sub_id");
        Intrinsics.checkNotNull(value);
        // An unset sub id becomes "-1".
        if (value.length() == 0) {
            value = "-1";
        }
        return  value;
    }

    public final String getDefaultSimIndex(Context context) {
        String value = getString(context,"default_sim_index");
        Intrinsics.checkNotNull(value);
        // An unset index becomes "0".
        if (value.length() == 0) {
            value = "0";
        }
        return  value;
    }


    /**
     * getSaveInbox and getDelayTime return the raw stored text, or "" when it is unset, with no
     * default of their own.
     */
    public final String getSaveInbox(Context context) {
        return getString(context,"saveInbox");
    }

    public final String getDelayTime(Context context) {
        return getString(context,"delayTime");
    }

    public final boolean isHeadNotificationEnable(Context context) {
        return getBoolean(context,"head_notification_enable");
    }

    public final boolean isIntroDisplayed(Context context) {
        return getBoolean(context,"intro_displayed");
    }

    public final boolean isNotificationEnable(Context context) {
        // setNotificationEnable stores this as text. An unset value means enabled; otherwise
        // Boolean.valueOf gives true only for "true", in any letter case.
        String enable = getString(context,"notification_enable");
        Intrinsics.checkNotNull(enable);
        return enable.length() == 0 ? true : Boolean.valueOf(enable).booleanValue();
    }

    public final boolean isPersonalizeDateEnable(Context context) {
        return getBoolean(context,"personalize_date_enable");
    }

    public final boolean isPersonalizeDatetimeEnable(Context context) {
        return getBoolean(context,"personalize_datetime_enable");
    }

    public final boolean isPersonalizeEnable(Context context) {
        return getBoolean(context,"personalize_enable");
    }

    public final boolean isPersonalizeFirstnameEnable(Context context) {
        return getBoolean(context,"personalize_firstname_enable");
    }

    public final boolean isPersonalizeFullNameEnable(Context context) {
        return getBoolean(context,"personalize_full_name_enable");
    }

    public final boolean isPersonalizeLastnameEnable(Context context) {
        return getBoolean(context,"personalize_lastname_enable");
    }

    public final boolean isPersonalizeStatusEnable(Context context) {
        return getBoolean(context,"personalize_status_enable");
    }

    public final void setHomeTabSwipeManage(Context context, String homeTabSwipeManage) {
        setString(context,"key_home_tab_swipe_manage", homeTabSwipeManage);
    }

    /**
     * The "" default means an absent key and a stored empty string look the same to every caller.
     */
    public final String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public final void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        // commit writes synchronously and reports success, but the result is dropped here.
        editor.commit();
    }

    public final void setFeatureAppNews(Context context, boolean value) {
        // Switches on the check in canCallAppNewsApi; while the flag is false, that method returns
        // false.
        setBoolean(context,"feature_app_news",value);
    }

    public final void setAppNewsTime(Context context, long value) {
        // Saved as decimal text so that canCallAppNewsApi can read it back with Long.parseLong.
        setString(context,"key_app_news_time",String.valueOf(value));
    }


    public final void setDelayTime(Context context, String delayTime) {
        setString(context,"delayTime",delayTime);
    }

    public final void setDefaultSimIndex(Context context, String defaultSIMIndex) {
        // Logs the new value at verbose level before storing it as text.
        Log.v("TAG", "setDefaultSIMIndex " + defaultSIMIndex);
        setString(context,"default_sim_index", defaultSIMIndex);
    }

    public final void setHeadNotificationEnable(Context context, boolean headNotificationEnable) {
        setBoolean(context,"head_notification_enable", headNotificationEnable);
    }

    public final void setIntroDisplayed(Context context, boolean introDisplayed) {
        setBoolean(context,"intro_displayed", introDisplayed);
    }

    public final void setNotificationEnable(Context context, boolean notificationEnable) {
        // Stored as "true" or "false" text, which isNotificationEnable reads back; an unset value
        // reads as enabled there.
        setString(context,"notification_enable", String.valueOf(notificationEnable));

    }

    public final void setPersonalizeDateEnable(Context context, boolean personalizeDateEnable) {
        setBoolean(context,"personalize_date_enable", personalizeDateEnable);
    }

    public final void setPersonalizeDatetimeEnable(Context context, boolean personalizeDatetimeEnable) {
        setBoolean(context,"personalize_datetime_enable", personalizeDatetimeEnable);
    }

    public final void setPersonalizeEnable(Context context, boolean personalizeEnable) {
        setBoolean(context,"personalize_enable", personalizeEnable);
    }

    public final void setPersonalizeFirstnameEnable(Context context, boolean personalizeFirstnameEnable) {
        setBoolean(context,"personalize_firstname_enable", personalizeFirstnameEnable);
    }

    public final void setPersonalizeFullNameEnable(Context context, boolean personalizeFullNameEnable) {
        setBoolean(context,"personalize_full_name_enable", personalizeFullNameEnable);
    }

    public final void setPersonalizeLastnameEnable(Context context, boolean personalizeLastnameEnable) {
        setBoolean(context,"personalize_lastname_enable", personalizeLastnameEnable);
    }

    public final void setPersonalizeStatusEnable(Context context, boolean personalizeStatusEnable) {
        setBoolean(context,"personalize_status_enable", personalizeStatusEnable);
    }


    /**
     * Per SharedPreferences.Editor.putString, a null value removes the key, which then reads back
     * as "".
     */
    public final void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        editor.commit();
    }

    public final void setSaveInbox(Context context, String saveInbox) {
        setString(context,"saveInbox",saveInbox);
    }

    /**
     * Returns the text stored by setLastBackupDate, without parsing it.
     */
    public final String getLastBackupDate(Context context) {
        return getString(context,"last_backup_date");
    }

    /**
     * Returns the id itself once setAppNewsItem has stored it, and "" before that, so a non-empty
     * result marks the item as recorded.
     */
    public final String getAppNewsItem(Context context, String appNewsItemId) {
        return getString(context,appNewsItemId);
    }

    public final void setAppNewsItem(Context context, String appNewsItemId) {
        // The id is both the key and the value.
        setString(context,appNewsItemId, appNewsItemId);
    }

    public final void setLastBackupDate(Context context, String lastBackupDate) {
        setString(context,"last_backup_date", lastBackupDate);
    }



    public final void setDefaultSubId(Context context, String defaultSubId) {
        // Logs the id, then stores it as text; getDefaultSubId maps "" back to "-1".
        Log.v("TAG", "setSelectSubId " + defaultSubId);
        setString(context,"default_sub_id", defaultSubId);
    }


    public final void setShowSimClickDialog(Context context, String show) {
        setString(context,"show_sim_click_dialog",show);
    }

    public final void setSignEnable(Context context, boolean signFlag) {
        setBoolean(context,"sign_enable",signFlag);
    }


    /**
     * Writes the length under sKey + "_size" and each element under sKey + "_" + index, all in one
     * commit. For example, key "f" with {true, false} gives f_size=2, f_0=true and f_1=false.
     * Returns whether the commit succeeded.
     */
    public final boolean saveBooleanArray(Context context, boolean[] sArray, String sKey) {
        int length = sArray.length;
        SharedPreferences.Editor mArrayEditor = getPrefs(context).edit();
        mArrayEditor.putInt(sKey + "_size", length);
        for (int m = 0; m < length; ++m) {
            mArrayEditor.putBoolean(sKey + "_" + m, sArray[m]);
        }
        return mArrayEditor.commit();
    }

    /**
     * Returns false when the feature_app_news flag is off, and true otherwise; the stored
     * timestamp is only parsed and logged.
     */
    public final boolean canCallAppNewsApi(Context context){
        boolean featureEnabled = getBoolean(context,"feature_app_news");
        if(!featureEnabled){
            Log.e("TAG", "canMakeAPICallToAppNewsDB: false");
            return false;
        }
        String spTimeStamp = getString(context,"key_app_news_time");
        // An unset time returns true before any parsing; a stored value that is not a decimal long
        // makes parseLong throw NumberFormatException.
        if(spTimeStamp == null || spTimeStamp.length() == 0) return true;
        long millis = Long.parseLong(spTimeStamp);
        long currentTimeMillis = System.currentTimeMillis();
        Log.e("TAG", "canMakeAPICallToAppNewsDB: "+millis+" = "+currentTimeMillis+" = "+(currentTimeMillis - millis));
        return true;
    }

}
