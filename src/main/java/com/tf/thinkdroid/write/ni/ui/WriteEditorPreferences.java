/*
 * Builds the Write editor settings screen in code. A display category holds three checkbox
 * options. Outside SDK mode a save category adds backup, auto-save and an auto-save interval list.
 * The interval list mirrors an integer idle time in seconds kept in the default SharedPreferences.
 * Picking an interval writes that value and rebuilds the whole screen by calling initialize again.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.tf.thinkdroid.common.preference.AutoSaveValues;

public class WriteEditorPreferences extends WriteViewerPreferences {
	
	/**
	 * Preference key for showing the shape tooltip.
	 */
	public static final String SHOW_SHAPE_TOOLTIP = "write_pref_key_show_shape_tooltip";
	
	private static final String KEY_AUTOSAVE_INTERVAL = "write_autosave_interval";
	
	/**
	 * Sets key, title and summary and returns the same preference so calls can be chained.
	 */
	protected static Preference initPreference(Preference preference, String name, String optName, String optDesc) {
		preference.setKey(name);
		preference.setTitle(optName);
		preference.setSummary(optDesc);
		return preference;
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected void initialize() {
		PreferenceScreen pref = getPreferenceManager().createPreferenceScreen(this);
		Resources res = getResources();
		Intent intent = getIntent();
		
		// SDK mode defaults to false when the intent lacks the extra; in SDK mode the save
		// category is not built.
		boolean isSDKMode = intent.getBooleanExtra("SDKMode", false);
		getIntent().getIntExtra("remaindDays", 1);
		
		boolean show_shape_tooltip;
		boolean show_comment;
		
		PreferenceCategory category = new PreferenceCategory(this);
		category.setTitle(res.getString(2131165340));
		pref.addPreference(category);
		
		addPreference(category, "write_pref_key_show_all_marks", 
				res.getString(2131166904), res.getString(2131166913), 
				true, true, false);
		
		//Shape tooltip
		show_shape_tooltip = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(SHOW_SHAPE_TOOLTIP, true);	
		// The stored tooltip value, true when never set, is passed as the last argument so the box
		// reflects it.
		addPreference(category, SHOW_SHAPE_TOOLTIP,
			res.getString(2131165504) , 
			res.getString(2131165505), 
			true, true, show_shape_tooltip);
		
		//Review comments
		show_comment = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("write_pref_key_show_comment", true);	
		addPreference(category, "write_pref_key_show_comment",
			res.getString(2131165307) , 
			res.getString(2131165306), 
			true, true, show_comment);	
			  
		if(!isSDKMode){
			category = new PreferenceCategory(this);
			category.setTitle(res.getString(2131165401));
			pref.addPreference(category);
			
			addPreference(category, "write_pref_key_create_backup", 
					res.getString(2131165403), res.getString(2131165529), 
					true, true, false);
	
			CheckBoxPreference cb = new CheckBoxPreference(this);
			cb.setKey("write_pref_key_auto_save");
			cb.setTitle(res.getString(2131165586));
			cb.setSummary(res.getString(2131165587));
			cb.setEnabled(true);
			cb.setDefaultValue(false);
			category.addPreference(cb);
			
			ListPreference autoSaveListPref = new ListPreference(this);
			autoSaveListPref.setKey(KEY_AUTOSAVE_INTERVAL);
			autoSaveListPref.setTitle(2131165588);
			autoSaveListPref.setEntries(AutoSaveValues.getEntries(this));
			autoSaveListPref.setEntryValues(AutoSaveValues.INTERVALS);
			autoSaveListPref.setDialogTitle(2131165590);
			autoSaveListPref.setNegativeButtonText(2131165394);
			
			Context context = getApplicationContext();
			SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
			// The stored value is in seconds and integer division turns it into minutes. 600 gives
			// 10 and index 3, and 90 gives 1 and index 0. When the key is missing, 5 / 60 is 0,
			// which selects index 7. Values that match no case fall back to index 2.
			int idleValue = pre.getInt("write_pref_key_idle_time_auto_save", 5) / 60;
			int index;
			switch(idleValue) {
			case 1: index = 0; break;
			case 2: index = 1; break;
			case 5: index = 2; break;
			case 10: index = 3; break;
			case 20: index = 4; break;
			case 30: index = 5; break;
			case 60: index = 6; break;
			case 0: index = 7; break;
			default: index = 2;
			}
			
			// The index maps into AutoSaveValues.INTERVALS, so that array needs at least eight
			// entries.
			String value = AutoSaveValues.INTERVALS[index];
			autoSaveListPref.setValue(value);
			autoSaveListPref.setSummary(AutoSaveValues.getSummary(this, value));
			autoSaveListPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(final Preference preference, Object newValue) {
					// The chosen entry value is mapped to minutes; a value matching none of the
					// strings keeps the initial 5.
					String value = newValue.toString();
					
					autoSaveListPref.setSummary(AutoSaveValues.getSummary(getApplicationContext(), value));
					autoSaveListPref.setValue(value);
					int idleValue = 5;
					Context context = getApplicationContext();
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
					if(value.equals("autosave_1min")){
						idleValue = 1;
					}else if(value.equals("autosave_2min")){
						idleValue = 2;
					}else if(value.equals("autosave_5min")){
						idleValue = 5;
					}else if(value.equals("autosave_10min")){
						idleValue = 10;
					}else if(value.equals("autosave_20min")){
						idleValue = 20;
					}else if(value.equals("autosave_30min")){
						idleValue = 30;
					}else if(value.equals("autosave_60min")){
						idleValue = 60;
					}else if(value.equals("autosave_none")){
						idleValue = 0;
					}
					
					// Stored in seconds, so "autosave_10min" is written as 600 and "autosave_none"
					// as 0; commit writes synchronously before the screen is rebuilt.
					editor.putInt("write_pref_key_idle_time_auto_save", idleValue * 60);
					editor.commit();
					// Rebuilding re-reads the stored seconds, so the list selection and summary
					// come from what was just saved.
					initialize();
					return true;
				}
			});
			
			category.addPreference(autoSaveListPref);		
		}
		
		setPreferenceScreen(pref);
		getActionBar().setDisplayShowHomeEnabled(false);
	}
}
