/*
 * Shows the calc settings screen, built in code in onCreate rather than from a resource, and
 * offers static getters and setters over the default shared preferences under calc.* keys. The
 * getters' fallback values are what callers see before the user has saved anything; for the
 * checkboxes with explicit defaults they agree with those defaults (keyBar false,
 * show.object.information true, makeBackup false). Intent extras decide whether the backup and
 * autosave section appears and whether its backup box is enabled.
 */
package com.tf.thinkdroid.calc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.Window;

import com.tf.thinkdroid.common.preference.AutoSaveValues;
import com.tf.thinkdroid.common.preference.TFCheckBoxPreference;
import com.tf.thinkdroid.common.preference.TFListPreference;

public class CalcPreferences extends PreferenceActivity {
    /**
     * Sets key, title and summary on the given preference and returns that same object, so
     * creating and configuring a preference fit in one expression.
     */
    private static Preference configurePreference(Preference preference, String key, String title, String summary) {
        preference.setKey(key);
        preference.setTitle(title);
        preference.setSummary(summary);
        return preference;
    }

    public static void setCommentPolicy(Context context, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("calc.comment_policy", value);
        // commit() writes synchronously before returning, and its success flag is not checked.
        editor.commit();
    }

    public static void setDetectShapes(Context context, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("calc.detect.shapes", value);
        editor.commit();
    }

    public static boolean isShowHiddenSheets(Context context) {
        return getBooleanPref(context, "calc.showHiddenSheets", false);
    }

    /**
     * Shared by the static getters and onCreate; the default applies only when the key has never
     * been stored.
     */
    private static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static boolean isKeyBarEnabled(Context context) {
        return getBooleanPref(context, "calc.keyBar", false);
    }

    public static boolean isMakeBackup(Context context) {
        return getBooleanPref(context, "calc.makeBackup", false);
    }

    public static boolean isSesameSave(Context context) {
        return getBooleanPref(context, "calc.sesame_save", false);
    }

    public static boolean isShowObjectInformation(Context context) {
        return getBooleanPref(context, "calc.show.object.information", true);
    }

    public static boolean isDetectShapes(Context context) {
        return getBooleanPref(context, "calc.detect.shapes", false);
    }

    public static String getAutosaveInterval(Context context) {
        // Falls back to the literal autosave_5min, whereas the screen's list uses
        // AutoSaveValues.getDefault() as its default.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("calc.autosave.interval", "autosave_5min");
    }

    public static String getCommentPolicy(Context context) {
        // The policy is stored as a string; "2" is returned when no policy has been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("calc.comment_policy", "2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        
        // Missing extras give a shown, enabled backup section, because BackupEnable defaults to
        // true and SDKMode to false.
        boolean backupEnable       = intent.getBooleanExtra("BackupEnable", true);
        boolean isSDKMode          = intent.getBooleanExtra("SDKMode", false);
        int remindDays             = intent.getIntExtra("remaindDays", 1);
        Resources res = getResources();
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(res.getString(2131165340));
        root.addPreference(category);
        // This box gets no default value, so until the user changes it isShowHiddenSheets falls
        // back to false.
        root.addPreference(configurePreference(new TFCheckBoxPreference(this), "calc.showHiddenSheets", res.getString(2131166622), res.getString(2131166639)));
        Preference newPreference = configurePreference(new TFCheckBoxPreference(this), "calc.keyBar", res.getString(2131166623), res.getString(2131166640));
        newPreference.setDefaultValue(Boolean.valueOf(false));
        root.addPreference(newPreference);
        newPreference = configurePreference(new TFCheckBoxPreference(this), "calc.show.object.information", res.getString(2131166643), res.getString(2131166644));
        newPreference.setDefaultValue(Boolean.valueOf(true));
        root.addPreference(newPreference);
        
        // SDK mode omits the whole backup and autosave category, and with it the action bar setup
        // below.
        if (!isSDKMode) {
            category = new PreferenceCategory(this);
            category.setTitle(res.getString(2131165401));
            root.addPreference(category);
            newPreference = configurePreference(new TFCheckBoxPreference(this), "calc.makeBackup", res.getString(2131165403), res.getString(2131165529));
            newPreference.setDefaultValue(Boolean.valueOf(false));
            // The box is added even when disabled, so its stored value stays visible but cannot be
            // changed from here.
            newPreference.setEnabled(backupEnable);
            root.addPreference(newPreference);
            
            // The comparison is strict, so API level 11 itself is excluded and only level 12 or
            // higher reaches the action bar calls; getActionBar() is checked for null first.
            boolean v11 = 11 < Build.VERSION.SDK_INT;
            if (v11 && getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setDisplayShowTitleEnabled(true);
            }
            
            Preference autosavePreference = configurePreference(new TFCheckBoxPreference(this), "calc.sesame_save", res.getString(2131165586), res.getString(2131165587));
            // The default is the currently stored value (false if unset), so a screen shown before
            // anything is saved shows the box unchecked.
            autosavePreference.setDefaultValue(Boolean.valueOf(getBooleanPref(this, "calc.sesame_save", false)));
            root.addPreference(autosavePreference);
            String defaultIntervalString = AutoSaveValues.getDefault();
            ListPreference scheduleAutoSaveInterval = new TFListPreference(this);
            scheduleAutoSaveInterval.setKey("calc.autosave.interval");
            scheduleAutoSaveInterval.setEntries(AutoSaveValues.getEntries(this));
            scheduleAutoSaveInterval.setEntryValues(AutoSaveValues.INTERVALS);
            scheduleAutoSaveInterval.setDefaultValue(defaultIntervalString);
            scheduleAutoSaveInterval.setNegativeButtonText(2131165394);
            scheduleAutoSaveInterval.setTitle(2131165588);
            scheduleAutoSaveInterval.setDialogTitle(2131165590);
            scheduleAutoSaveInterval.setNegativeButtonText(2131165394);
            // The summary comes from the stored interval, or from the default when none is stored,
            // so it matches the value the list will show.
            String savedValue = PreferenceManager.getDefaultSharedPreferences(this).getString("calc.autosave.interval", defaultIntervalString);
            String currentSummary = AutoSaveValues.getSummary(this, savedValue);
            scheduleAutoSaveInterval.setSummary(currentSummary);
            scheduleAutoSaveInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public final boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Only a TFListPreference is handled; any other preference is accepted without
                    // touching its summary.
                    if (preference instanceof TFListPreference) {
                        TFListPreference listPreference = (TFListPreference) preference;
                        String value = newValue.toString();
                        // The summary is set by hand rather than bound to the value, so it must be
                        // updated here; returning true lets the framework accept and save the new
                        // value.
                        listPreference.setSummary(AutoSaveValues.getSummary(CalcPreferences.this, value));
                        listPreference.setValue(value);
                    }
                    return true;
                }
            });
            root.addPreference(scheduleAutoSaveInterval);
        }
        
        setPreferenceScreen(root);
        getListView().setSelector(2130837514);
        Window settingWindow = getWindow();
        settingWindow.addFlags(1024);
        settingWindow.clearFlags(256);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
        // The action bar's up arrow closes the screen and reports the item as handled; other items
        // go to the superclass.
        case android.R.id.home:
            finish();
            break;
        default:
            retVal = super.onOptionsItemSelected(item);
            break;
        }
        return retVal;
    }
}
