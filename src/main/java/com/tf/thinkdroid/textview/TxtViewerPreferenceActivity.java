/*
 * Settings screen for the text viewer, backed by the "tfo_text_viewer" SharedPreferences file.
 * Each widget comes from XML, is initialized from stored values, and gets a listener that commits
 * its new value at once, so each change is saved immediately rather than when the screen closes.
 * Font and background colors are picked in AlertDialogs holding a ColorItemsView, and the picked
 * index maps into an integer resource array. The join-paragraph and refresh-document entries
 * change each other's enabled state, and a reset entry writes a fixed set of defaults and resyncs
 * the visible widgets.
 */
package com.tf.thinkdroid.textview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.view.Surface;

import com.lordedor.pansy3d.R;
import com.tf.base.Fragile;

public class TxtViewerPreferenceActivity extends PreferenceActivity implements Fragile {
	private Preference backgroundColor2Pref;
	private Preference fontColor2Pref;

	private CheckBoxPreference joinParagraphPref;
	private CheckBoxPreference scrollPositionPref;
	private ListPreference lineSpacingPref;
	private Preference refreshDocumentPref;
	/**
	 * Non-null only while a font color dialog is showing; it is set on open and cleared by either
	 * button.
	 */
	private ColorItemsView fontColorItemsView;
	private ColorItemsView backgroundColorItemsView;
	/**
	 * The join-paragraph value when the screen opened, which decides whether refresh stays
	 * enabled.
	 */
	private boolean initJoinParagraph;

	/**
	 * {@inheritDoc}
	 */
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setTitle(getString(R.string.txt_viewer_title_preferences));

		// set preferences
		addPreferencesFromResource(R.xml.txt_viewer_preferences);

		// scroll to left position
		final SharedPreferences sp = getSharedPreferences("tfo_text_viewer", 0);
		// The widget key differs from the stored key, so the checkbox state is read from
		// "prop_scroll_paragraph_left" by hand.
		scrollPositionPref = (CheckBoxPreference) findPreference("speed_scroll_position");
		scrollPositionPref.setChecked(sp.getBoolean("prop_scroll_paragraph_left", false));
		scrollPositionPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				final Editor editor = getPreferenceEditor();
				editor.putBoolean("prop_scroll_paragraph_left", (Boolean) newValue);
				editor.commit();
				// Returning true lets the checkbox accept the new state.
				return true;
			}
		});

		// join paragraph
		joinParagraphPref = (CheckBoxPreference) findPreference("auto_connecting_line");
		initJoinParagraph = sp.getBoolean("prop_join_paragraph", false);
		joinParagraphPref.setChecked(initJoinParagraph);
		joinParagraphPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean isJoin = (Boolean) newValue;

				// Refresh is enabled only while the value matches its value at screen open; for
				// example, if it opened false and is now checked, refresh is disabled.
				// refreshDocumentPref is assigned later in onCreate, but this listener only fires
				// after onCreate returns.
				if (isJoin == initJoinParagraph) {
					refreshDocumentPref.setEnabled(true);
				} else {
					refreshDocumentPref.setEnabled(false);
				}

				SharedPreferences.Editor editor = getPreferenceEditor();
				editor.putBoolean("prop_join_paragraph", isJoin);
				editor.commit();

				return true;
			}
		});

		lineSpacingPref = (ListPreference) findPreference("line_spacing");
		// If nothing is stored yet, 100 is shown.
		int currLineHeight = sp.getInt("prop_line_height", 100);
		lineSpacingPref.setSummary(makeLineSpacingSummary(currLineHeight));
		lineSpacingPref.setDefaultValue("" + currLineHeight);
		lineSpacingPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			public boolean onPreferenceChange(Preference preference, Object newValue) {
				final String LINE_HEIGHT_KEY = (String) newValue;
				// The list value arrives as a string and is parsed; a non-numeric entry would
				// throw NumberFormatException.
				final int LINE_HEIGHT = Integer.parseInt(LINE_HEIGHT_KEY);
				final Editor editor = getPreferenceEditor();
				editor.putInt("prop_line_height", LINE_HEIGHT);
				editor.commit();

				lineSpacingPref.setSummary(makeLineSpacingSummary(LINE_HEIGHT));

				return true;
			}
		});

		// Reload Pref
		refreshDocumentPref = findPreference("initialize_document_settings");
		refreshDocumentPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				final Editor editor = getPreferenceEditor();

				// After a refresh request, the join-paragraph checkbox stays disabled for the rest
				// of this screen.
				if (joinParagraphPref.isEnabled())
					joinParagraphPref.setEnabled(false);

				// Only sets the flag; nothing on this screen clears it.
				editor.putBoolean("prop_refresh_document", true);
				editor.commit();
				return true;
			}
		});

		// initialize settings.
		Preference initializeSettingsPref = findPreference("initialize_settings");
		initializeSettingsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				final Editor editor = getPreferenceEditor();
				// Writes defaults for keys that have no widget here as well, such as font size,
				// orientation, rotation, full screen and remover rate.
				editor.putInt("prop_font_size", 20);
				editor.putInt("prop_font_color", 0xff000000);
				editor.putInt("prop_background_color", 0xffe5e5e5);
				editor.putInt("prop_line_height", 100);
				editor.putBoolean("prop_scroll_paragraph_left", false);
				editor.putBoolean("prop_join_paragraph", false);
				editor.putBoolean("prop_combine_empty_paragraph", false);
				editor.putInt("prop_orientation", 0);
				editor.putInt("prop_rotation", Surface.ROTATION_0);
				editor.putBoolean("prop_rotation_locked", false);
				editor.putBoolean("prop_full_screen", false);
				editor.putInt("prop_remover_rate", 1);
				editor.commit();

				// The widgets are not bound to these keys, so each one is resynced by hand to
				// match the values just written.
				joinParagraphPref.setChecked(false);
				scrollPositionPref.setChecked(false);
				int lineHeight = 100;
				lineSpacingPref.setValue("" + lineHeight);
				lineSpacingPref.setSummary(makeLineSpacingSummary(lineHeight));
				return true;
			}
		});

		fontColor2Pref = findPreference("font_color2");
		fontColor2Pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				// The stored color is looked up in the resource array; a color not in the array
				// preselects index 0.
				int fontColor = sp.getInt("prop_font_color", 0xff000000);
				final int[] values = getResources().getIntArray(R.array.txt_viewer_font_color_value2);
				int selected = findColorIndex(fontColor, values);
				fontColorItemsView = new ColorItemsView(TxtViewerPreferenceActivity.this, values, selected);

				AlertDialog dialog = new AlertDialog.Builder(TxtViewerPreferenceActivity.this).setTitle(R.string.txt_viewer_font_color).setView(fontColorItemsView)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Editor editor = getPreferenceEditor();
								// Saves the array value at the index selected in the view.
								editor.putInt("prop_font_color", values[fontColorItemsView.getSelected()]);
								editor.commit();
								fontColorItemsView = null;
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								fontColorItemsView = null;
							}
						}).create();
				dialog.show();
				return true;
			}
		});

		backgroundColor2Pref = findPreference("background_color2");
		backgroundColor2Pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			public boolean onPreferenceClick(Preference preference) {
				// Same flow as the font color dialog, using the background key, its default and
				// its own array.
				int backgroundColor = sp.getInt("prop_background_color", 0xffe5e5e5);
				final int[] values = getResources().getIntArray(R.array.txt_viewer_background_color_value2);
				int selected = findColorIndex(backgroundColor, values);
				backgroundColorItemsView = new ColorItemsView(TxtViewerPreferenceActivity.this, values, selected);

				AlertDialog dialog = new AlertDialog.Builder(TxtViewerPreferenceActivity.this).setTitle(R.string.txt_viewer_background_color).setView(backgroundColorItemsView)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								Editor editor = getPreferenceEditor();
								editor.putInt("prop_background_color", values[backgroundColorItemsView.getSelected()]);
								editor.commit();
								backgroundColorItemsView = null;
							}
						}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								backgroundColorItemsView = null;
							}
						}).create();
				dialog.show();
				return true;
			}
		});
		
		if(getActionBar() != null && 11 < Build.VERSION.SDK_INT){
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Returns a new editor on each call; Context.MODE_PRIVATE is 0, so it opens the same file that
	 * onCreate reads.
	 */
	private SharedPreferences.Editor getPreferenceEditor() {
		SharedPreferences prefer = getSharedPreferences("tfo_text_viewer", Context.MODE_PRIVATE);
		return prefer.edit();
	}

	@Override
	/**
	 * 화면이 회전했을 때 환경 값이 자동으로 변경되는 컬러 부분 refresh()가 처리해준다.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Refreshes the view only while a font color dialog is open.
		if (fontColorItemsView != null) {
			fontColorItemsView.refresh();
		}
	}

	private String makeLineSpacingSummary(int lineSpacing) {
		// The value and label arrays are treated as parallel; for example, 100 matches "100" at
		// index i and shows the label at index i. A value not in the array falls back to index 0.
		int lineSpacingIndex = findSpacingIndex("" + lineSpacing, getResources().getStringArray(R.array.txt_viewer_line_spacing_value));
		return getString(R.string.txt_viewer_msg_line_spacing) + " " + getResources().getStringArray(R.array.txt_viewer_line_spacing_key)[lineSpacingIndex];
	}

	private int findColorIndex(int rgb, int[] values) {
		// Returns the first matching index, or 0 when nothing matches.
		for (int i = 0; i < values.length; i++) {
			if (values[i] == rgb)
				return i;
		}
		return 0;
	}

	private int findSpacingIndex(String value, String[] values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(value))
				return i;
		}
		return 0;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		if(item.getItemId() == android.R.id.home){
			finish();
			result = true;
		}else {
			result = super.onOptionsItemSelected(item);
		}
		
		return result;
	}	
}
