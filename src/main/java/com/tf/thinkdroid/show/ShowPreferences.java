/*
 * A settings screen for the slide show, built from the show_pref XML and then adjusted by the
 * launching intent: the set-default option is disabled outside an EDIT action, the status bar
 * option depends on the notify option, and the auto-save interval list is filled from
 * AutoSaveValues. When the SDKMode extra is true, the edit category is removed. The static helpers
 * read and write the default SharedPreferences under keys taken from string resources, so the
 * screen and the rest of the app share the same stored values.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.WindowManager;
import com.tf.thinkdroid.common.preference.AutoSaveValues;

public class ShowPreferences extends PreferenceActivity {
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		boolean sdkMode = false;
        
		Intent intent = getIntent();
        // Defaults to false when the extra is absent; when true, the whole edit category is
        // removed further down.
        sdkMode = intent.getBooleanExtra("SDKMode", false);
        intent.getIntExtra("remaindDays", 1);
        
		// The preferences must be inflated before any findPreference lookup below, or every lookup
		// returns null.
		addPreferencesFromResource(R.xml.show_pref);
		//setup Preference group
		final String action = getIntent().getAction();
		// Only an EDIT action counts; any other action, including a null one, leaves editFlag
		// false.
		boolean editFlag = "android.intent.action.EDIT".equals(action);
		//disable default option
		if (!editFlag) {
			Context context = this.getApplicationContext();
			final PreferenceCategory generalCategory = (PreferenceCategory) findPreference(context.getText(R.string.edit_category));
			if(generalCategory != null) {
				Preference defaultPref = generalCategory.findPreference(context.getText(R.string.set_default_key));
				if(defaultPref != null) {
					// editFlag is always false inside this branch, so the set-default preference
					// is disabled.
					defaultPref.setEnabled(editFlag);
				}
			}
		}
		//disable default option

		//status bar option depends on notify option
		final Context context = this.getApplicationContext();
		PreferenceCategory showCategory = (PreferenceCategory) findPreference(context.getText(R.string.show_category));
		if(showCategory != null) {
			Preference statusPref = showCategory.findPreference(context.getText(R.string.status_bar_key));
			if(statusPref != null) {
				// With this dependency, the status bar preference is disabled while the notify
				// preference is off.
				statusPref.setDependency(showCategory.findPreference(context.getText(R.string.notify_time_key)).getKey());
			}
		}
		//status bar option depends on notify option
		

		//save manually check preference
		PreferenceCategory editCategory = (PreferenceCategory) findPreference(context.getText(R.string.edit_category));
		if (editCategory != null) {
			boolean flag = false;
			Preference savePref = editCategory.findPreference(context.getText(R.string.save_manually_key));
			Preference saveSpinner = null;
			if (savePref != null) {
				// The checkbox shows the stored value, or false when nothing has been stored.
				flag = getBooleanPref(context, R.string.save_manually_key, false);
				((CheckBoxPreference)savePref).setChecked(flag);
			}
				
			saveSpinner = editCategory.findPreference(context.getText(R.string.spinner_key));
			if (saveSpinner != null) {
				// This is the stored interval string, or AutoSaveValues.getDefault() when none has
				// been saved.
				String value = getSavedListValue(context);
				ListPreference list = (ListPreference)saveSpinner;
				final ListPreference preference = list;
				list.setEntries(AutoSaveValues.getEntries(context));
				list.setEntryValues(AutoSaveValues.INTERVALS);
				list.setValue(value);
				list.setSummary(AutoSaveValues.getSummary(context, value));
				// The listener stores the value itself through saveListValue and updates the
				// summary, then returns true so the list also accepts the change.
				list.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preferenes, Object newValue) {
						
						String value = newValue.toString();
						preference.setSummary(AutoSaveValues.getSummary(context, value));
						preference.setValue(value);
						saveListValue(context, value);
						return true;
					}					
				});
			}
			
			editCategory = (PreferenceCategory) findPreference(context
					.getText(R.string.edit_category));
			editCategory.addPreference(saveSpinner);
		}
		//save manually check preference
		
		//remove edit options when embedded in sdk
		if (sdkMode == true) {
			PreferenceCategory category = (PreferenceCategory) findPreference(context.getText(R.string.edit_category));
			// This drops the checkbox and the interval list configured above along with the rest
			// of the category.
			getPreferenceScreen().removePreference(category);
		}
		//remove edit options when embedded in sdk
		
        // add ui guidline according to SDK version
        if (Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT) {
            // The version check is strictly greater, so API level 11 itself skips this block; the
            // up button enabled here is handled in onOptionsItemSelected.
            if (getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
                getActionBar().setDisplayShowTitleEnabled(true);
            }
        }
        // add ui guidline according to SDK version
                
        getListView().setSelector(R.drawable.pref_item_background_selector);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}
	
    /**
     * Reads the auto-save interval string under spinner_key, the same key saveListValue writes.
     */
    public static String getSavedListValue(Context context) {
    	String defValue = AutoSaveValues.getDefault();
        SharedPreferences preferences	= PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(context.getString(R.string.spinner_key), defValue);
    }

    public static void saveListValue(Context context, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.spinner_key);
        
        SharedPreferences.Editor edit	= preferences.edit();
        edit.putString(key, value);
        // commit writes synchronously and its boolean result is ignored.
        edit.commit();
    }

	/**
	 * Both preference helpers resolve the key from a string resource id and use the default
	 * SharedPreferences, matching what the preference screen itself stores.
	 */
	private static Boolean getBooleanPref(Context context, int prefId, boolean defVal) {
		String preKey = context.getString(prefId);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings.getBoolean(preKey, defVal);
	}
	
	private static void putBooleanPref(Context context, int prefId, boolean value) {
		String preKey = context.getString(prefId);
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(preKey, value);
		editor.commit();
	}

	/**
	 * The timer value is stored as a string: "5" gives 5, a missing value gives 1, and an
	 * unparsable one such as "abc" falls back to 1.
	 */
	public static int getStoredIntValue(Context context){
		//value setting
		String defValue = "1";
		int numVal = 0;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.timer_value_key);
        String savedValue = preferences.getString(key, defValue);
		try { 
			numVal = Integer.parseInt(savedValue); 
		} catch(NumberFormatException e){ 
			numVal = Integer.parseInt(defValue);
		}
		
		return numVal;
	}
	
	public static void setAlternateFlag(Context context, boolean flag) {
		// This writes vibrate_key, the same key isVibrateEnabled reads.
		putBooleanPref(context, R.string.vibrate_key, flag);
	}
	
	public static Boolean isPreviewEnabled(Context context){
		// Reads set_default_key, the preference that onCreate disables outside an EDIT action.
		return getBooleanPref(context, R.string.set_default_key, false);
	}
	
	/**
	 * Stores true for the autosave option; sdkMode is not used.
	 * @param context
	 * @param sdkMode
	 */
	public static void enableDefaultOption(Context context, boolean sdkMode){
		putBooleanPref(context, R.string.autosave_key,true);
	}
		
	/** Whether ink annotations are drawn on the slides. */
	public static Boolean getShowInkAnnotations(Context context) {
		return getBooleanPref(context, R.string.show_pref_show_ink_annotations, true);
	}

	public static Boolean isSoundEnabled(Context context){
		// Reads sound_key, while setSoundOption writes sound_option, the key that isTitleEnabled
		// reads.
		return getBooleanPref(context, R.string.sound_key,false);
	}

	public static void setSoundOption(Context context, boolean flag) {
		putBooleanPref(context, R.string.sound_option,flag);
	}
	
	public static Boolean isVibrateEnabled(Context context){
		return getBooleanPref(context, R.string.vibrate_key,true);
	}

	public static Boolean isAnimationEnabled(Context context) {
		// Reads autosave_key, the key that enableDefaultOption sets to true, with true as the
		// default.
		return getBooleanPref(context, R.string.autosave_key,true);
	}
	
	public static Boolean isCheckedFlag(Context context) {
		// This is the same key as the save-manually checkbox that onCreate fills.
		return getBooleanPref(context, R.string.save_manually_key,false);
	}
	
	public static Boolean isNotifyEnabled(Context context) {
		// This is the key the status bar preference depends on in onCreate.
		return getBooleanPref(context, R.string.notify_time_key,true);
	}
	
	public static Boolean isStatusBarEnabled(Context context){
		return getBooleanPref(context, R.string.status_bar_key,true);
	}
	
	public static Boolean isWakeLockEnabled(Context context){
		return getBooleanPref(context, R.string.wake_lock_key,true);
	}
	
	public static Boolean isTitleEnabled(Context context){
		return getBooleanPref(context, R.string.sound_option,false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// find out which button was pressed.
		if (itemId == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

}
