/*
 * Applies the loaded properties to the activity's preference screen, reading the fields the
 * activity fills in: custom items, DRM items or the basic field map, then any extended items.
 * Exactly one of the three first groups is applied, with custom items checked before DRM items,
 * and extended items are always added last.
 */
package com.tf.thinkdroid.common.activity;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.util.ArrayList;

/**
 * Updates the preference screen with the loaded properties.
 */
final class UpdatePreferencesRunnable implements Runnable {
	/**
	 * The activity whose fields are read and whose preference screen is changed; no copy of its
	 * state is made.
	 */
	final FilePropertiesActivity activity;
	
	UpdatePreferencesRunnable(final FilePropertiesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
				ArrayList properties;
				PreferenceScreen screen;
				Preference pref;
				PropertyItem item;	
				
				screen = activity.getPreferenceScreen();
				
				// A null group map means the activity was destroyed; the screen is left untouched.
				if(activity.propertyGroups == null)
					return;

				// for custom properties.
				if(activity.customProperties != null && activity.hasCustomProperties) {
					// Custom properties replace every preference from the xml resource. DRM
					// properties are appended after them instead.
					screen.removeAll();
					
					properties = (ArrayList) activity.propertyGroups.get("basic");
					
					for(int i = 0; i < activity.customProperties.size(); i++) {
						item = (PropertyItem) activity.customProperties.get(i);
						
						pref = new Preference(activity.self);
						pref.setTitle(item.text);
						// Values are cast to String, so a non-string value here throws
						// ClassCastException.
						pref.setSummary((String) item.value);
						screen.addPreference(pref);
					}
				}
				else if(activity.customProperties != null && activity.hasDrmProperties) {
					
					properties = (ArrayList) activity.propertyGroups.get("basic");
					
					for(int i = 0; i < activity.customProperties.size(); i++) {
						item = (PropertyItem) activity.customProperties.get(i);
						pref = new Preference(activity.self);
						pref.setTitle(item.text);
						pref.setSummary((String) item.value);
						screen.addPreference(pref);
					}
				} else {
					// for default value
					if(activity.basicValues.get(FilePropertiesActivity.FIELD_TITLE) != null) {
						pref = activity.findPreference("pref_title");
						pref.setSummary((CharSequence) activity.basicValues.get(FilePropertiesActivity.FIELD_TITLE));
					}
									
					// Neither loadFileProperties nor loadPropertiesFromIntent puts FIELD_FILETYPE,
					// so this summary changes only if something else stores a file type.
					if(activity.basicValues.get(FilePropertiesActivity.FIELD_FILETYPE) != null) {
						pref = activity.findPreference("pref_filetype");
						pref.setSummary((CharSequence) activity.basicValues.get(FilePropertiesActivity.FIELD_FILETYPE));
					}
									
					if(activity.basicValues.get(FilePropertiesActivity.FIELD_LOCATION) != null) {
						pref = activity.findPreference("pref_location");
						pref.setSummary((CharSequence) activity.basicValues.get(FilePropertiesActivity.FIELD_LOCATION));
					}
									
					if(activity.basicValues.get(FilePropertiesActivity.FIELD_SIZE) != null) {
						pref = activity.findPreference("pref_size");
						pref.setSummary((CharSequence) activity.basicValues.get(FilePropertiesActivity.FIELD_SIZE));
							
					}
									
					if(activity.basicValues.get(FilePropertiesActivity.FIELD_LASTMODIFIED) != null) {
						pref = activity.findPreference("pref_lastmodified");
						pref.setSummary((CharSequence) activity.basicValues.get(FilePropertiesActivity.FIELD_LASTMODIFIED));

					}
									
					if(activity.basicValues.get(FilePropertiesActivity.FIELD_AUTHOR) != null) {
						pref = activity.findPreference("pref_author");
						pref.setSummary((CharSequence) activity.basicValues.get(FilePropertiesActivity.FIELD_AUTHOR));

					}
										
					if(activity.basicValues.get(FilePropertiesActivity.FIELD_LASTMAN) != null) {
						pref = activity.findPreference("pref_lastmodifiedby");
						pref.setSummary((CharSequence) activity.basicValues.get(FilePropertiesActivity.FIELD_LASTMAN));

					}
				}
									
						
				// for extended properties.
				if(activity.extendedProperties != null && activity.propertyGroups != null) {
					properties = (ArrayList) activity.propertyGroups.get("extended");
					
					for(int i = 0; i < activity.extendedProperties.size(); i++) {
						item = (PropertyItem) activity.extendedProperties.get(i);
						
						pref = new Preference(activity.self);
						pref.setTitle(item.text);
						// Uses the same String cast as the custom items, so a non-string value
						// throws ClassCastException here too.
						pref.setSummary((String) item.value);
						screen.addPreference(pref);
					}
				}
			}
}
