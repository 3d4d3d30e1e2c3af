package com.seltatec.showlicense.android;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.tf.thinkdroid.common.util.IntentUtils;
import com.seltatec.showlicense.LicensedProject;

/**
 * Row click listener; ignores clicks within 500 ms of the last accepted one across all rows of the
 * activity.
 */
final
class LicenseListActivity$1 implements Preference.OnPreferenceClickListener {
	final LicenseListActivity activity;
	
	final LicensedProject project;
	
	LicenseListActivity$1(final LicenseListActivity activity, final LicensedProject project) {
		this.activity = activity;
		this.project = project;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference) {
		final long clickTime = System.currentTimeMillis();
		// A repeat click inside the window returns true, so it counts as handled and does nothing.
		if ((this.activity.lastClickTime + 500L) > clickTime) {
			// 중복매크로 방지
			return true; // 중복매크로 방지 관련코드
		}
		this.activity.lastClickTime = clickTime;
		// A project without a url takes the click and only updates lastClickTime.
		if (this.project != null && this.project.url != null) {
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.project.url));
			IntentUtils.startActivitySafely(this.activity, intent);
		}
		return false;
	}
}
