package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.preference.Preference;

/**
 * The dictionary language entry of the word processor's settings: a click opens the settings
 * screen's language chooser, which stores the choice and rebuilds the screen.
 */
public class DictionaryPreference extends Preference {

	private final WriteViewerPreferences mPreferences;

	public DictionaryPreference(Context context, WriteViewerPreferences preferences) {
		super(context);
		mPreferences = preferences;
	}

	@Override
	protected void onClick() {
		mPreferences.createSelectLanguageDialog().show();
	}
}
