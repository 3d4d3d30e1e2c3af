/*
 * Builds the editor's settings screen in code: a View category with toggles for marks, smart zoom
 * and picture placeholders, then the inherited dictionary entry, then an Others category with
 * backup and, on large screens, scrolling tools. Home in the action bar closes the screen.
 */
package com.tf.thinkdroid.write.editor.ui;

import android.content.res.Resources;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.write.viewer.ui.WriteViewerPreferences;

public class WriteEditorPreferences extends WriteViewerPreferences implements Fragile {

	/**
	 * initialization
	 */
	@Override
	protected void initialize() {

		// The screen is built detached and only attached by setPreferenceScreen at the end, so
		// every category and entry must be added before that call.
		PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(this);
		Resources r = getResources();

		// View
		PreferenceCategory viewCategory = new PreferenceCategory(this);
		viewCategory.setTitle(r.getString(R.string.view));
		// Each category is put on the screen before it receives entries, as Android preference
		// groups must be attached to their manager before children are added.
		preferenceScreen.addPreference(viewCategory);

		// mark all
		addPreference(
				viewCategory,
				"write_pref_key_show_all_marks",
				r.getString(R.string.write_show_all_marks),
				r.getString(R.string.write_msg_show_all_marks), 
				true, true, false);
			
		// smart zoom
		addPreference(viewCategory, "write_pref_key_show_smart_zoom",
				getString(R.string.write_show_smart_zoom), getString(R.string.write_msg_show_smart_zoom),
				true, true, false);
			
		// show the picture placeholder
		addPreference(
				viewCategory,
				"write_pref_key_show_picture_placeholders",
				r.getString(R.string.write_show_picture_placeholders),
				r.getString(R.string.write_msg_show_picture_placeholders),
				true, true, false);
		
		// Placed between the two categories, so the dictionary setting appears after the View
		// toggles and before Others.
		addDictionaryPreference(preferenceScreen, r);		

		// others
		PreferenceCategory otherCategory = new PreferenceCategory(this);
		otherCategory.setTitle(r.getString(R.string.others));
		preferenceScreen.addPreference(otherCategory);

		// create backup
		addPreference(
				otherCategory,
				"write_pref_key_create_backup",
				r.getString(R.string.create_backup_copy),
				r.getString(R.string.msg_create_backup_copy),
				true, true, false);
		
		// The scrolling-tools toggle only exists on large screens; elsewhere its key is never
		// offered here.
		if(AndroidUtils.isLargeScreen(this)){
			// show scrolling buttons
			addPreference(otherCategory,"write_pref_key_show_scrolling_tools",
					r.getString(R.string.write_show_scrolling_icons),
					r.getString(R.string.write_msg_show_scrolling_icons),
					true, true, false);
		}
		
		setPreferenceScreen(preferenceScreen);
	}
	
	/**
	 * on option item selected 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Home closes the screen and reports the item handled; every other item goes to the
		// inherited handler.
		if(item.getItemId() == android.R.id.home){
			finish();
			result = true;
		}else{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
