/*
 * Builds the manager's preference screen in code and stores it in the TFManagerPrefs
 * shared-preferences file. When the screen closes, it reports through its result whether the
 * show-hidden-files setting changed. The value read at creation is compared with the one
 * ManagerPrefs gives at finish, so the caller learns of a change without reading the preferences
 * itself.
 */
package com.tf.thinkdroid.manager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.R;

/**
 * The manager's preferences (ManagerPrefs): confirm deletion, show hidden files and what the back
 * key does. The result says whether showing hidden files changed, so the lists can reload.
 */
public class ManagerPreferenceActivity extends PreferenceActivity {
	private boolean showHiddenFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before any preference is built, so the keys below are stored in
		// TFManagerPrefs rather than the default preferences file.
		getPreferenceManager().setSharedPreferencesName("TFManagerPrefs");
		showHiddenFiles = ManagerPrefs.getInstance(this).isShowHiddenFiles();

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);

		CheckBoxPreference confirmDeletion = new CheckBoxPreference(this);
		confirmDeletion.setKey("confirm_deletion");
		confirmDeletion.setTitle(R.string.pref_confirm_deletion);
		confirmDeletion.setSummary(R.string.pref_confirm_deletion_summary);
		confirmDeletion.setDefaultValue(true);
		screen.addPreference(confirmDeletion);

		CheckBoxPreference hiddenFiles = new CheckBoxPreference(this);
		hiddenFiles.setKey("show_hidden_files");
		hiddenFiles.setTitle(R.string.pref_show_hidden_files);
		hiddenFiles.setDefaultValue(false);
		screen.addPreference(hiddenFiles);

		ListPreference backKey = new ListPreference(this);
		backKey.setKey("back_key");
		backKey.setTitle(R.string.pref_back_key);
		// Entries and stored values are the same strings, so the stored value is the option's
		// text. The first option is the default, which needs at least one option to index.
		String[] options = (String[]) ManagerPrefs.s_backKeyOptions.toArray(new String[0]);
		backKey.setEntries(options);
		backKey.setEntryValues(options);
		backKey.setDefaultValue(options[0]);
		screen.addPreference(backKey);

		setPreferenceScreen(screen);
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		// The extra is true only when the value differs from the one read in onCreate, so turning
		// it on and then off again reports false.
		data.putExtra("showHiddenFilesOptionChanged",
				showHiddenFiles != ManagerPrefs.getInstance(this).isShowHiddenFiles());
		setResult(RESULT_OK, data);
		super.finish();
	}
}
