/*
 * Shows the licensed projects passed in the launching intent, one entry each with the project name
 * as title and the license name as summary. Optional extras set the theme and the action bar icon.
 * Tapping an entry opens the project's url, with taps within 500 ms of the previous one ignored;
 * the home button sets a result and closes the screen.
 */
package com.seltatec.showlicense.android;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.WindowManager;

import com.seltatec.showlicense.LicensedProject;
import com.tf.thinkdroid.common.util.IntentUtils;

public class LicenseListActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final Bundle extras = getIntent().getExtras();
		
		// The theme has to be set before super.onCreate builds the window, or it does not apply.
		if (extras != null) {
			if (extras.containsKey("theme")) {
				setTheme(extras.getInt("theme"));
			}
		}
		
		super.onCreate(savedInstanceState);
		final Bundle bundle = getIntent().getExtras();
		final Parcelable[] p = (Parcelable[]) bundle.get("project");
		// Without a project array there is nothing to show, so the screen closes before inflating
		// any preferences.
		if (p == null) {
			finish();
			return;
		}
		
		addPreferencesFromResource(R.xml.about_list);
		
		final PreferenceScreen root = this.getPreferenceScreen();
		
		if (p != null) {
			// Entries from the XML resource are replaced by the generated list.
			root.removeAll();
			for (int i = 0; i < p.length; i++) {
				final LicensedProject proj = (LicensedProject)p[i];
				final Preference npref = new Preference(this);
				npref.setTitle(proj.name);
				npref.setSummary(proj.license.name);
				npref.setOnPreferenceClickListener(new ProjectClickListener(this, proj));
				root.addPreference(npref);
			}
		}
		
		final ActionBar ab = getActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowTitleEnabled(true);
			if (extras != null && extras.containsKey("iconid")) {
				ab.setIcon(extras.getInt("iconid"));
			}
		}
		getListView().setSelector(R.drawable.listview_selector_transparent);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	}
	
	
	
	final private long clickIntervalMs = 500;
	/**
	 * Time of the last accepted tap, shared by all listeners, so the debounce spans the whole
	 * list.
	 */
	long lastClickTime = 0;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Reports the home item id as the result code before finishing.
			setResult(android.R.id.home);
			finish();
			res = true;
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}
		return res;
	}

	static final class ProjectClickListener implements Preference.OnPreferenceClickListener {
		final LicenseListActivity activity;
	
		final LicensedProject project;
	
		ProjectClickListener(final LicenseListActivity activity, final LicensedProject project) {
			this.activity = activity;
			this.project = project;
		}

		@Override
		public final boolean onPreferenceClick(final Preference preference) {
			final long clickTime = System.currentTimeMillis();
			// A tap within 500 ms of the last accepted one returns true, consuming it without
			// opening anything.
			if ((this.activity.lastClickTime + 500L) > clickTime) {
				// 중복매크로 방지
				return true; // 중복매크로 방지 관련코드
			}
			this.activity.lastClickTime = clickTime;
			// A project without a url does nothing, though the tap still updates the debounce
			// time.
			if (this.project != null && this.project.url != null) {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.project.url));
				IntentUtils.startActivitySafely(this.activity, intent);
			}
			return false;
		}
	}
}
