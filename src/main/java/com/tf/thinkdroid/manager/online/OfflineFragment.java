/*
 * Offline variant of the online file list: it reuses OnlineFragment, switches the list into
 * offline mode, hides the footer and offers a sync menu item. Sync runs the service's sync intent
 * under request code 100. An OK result with offlineMode false brings the online list back, either
 * in place or through a new activity; any other non-cancelled result shows a not-connected toast.
 */
package com.tf.thinkdroid.manager.online;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.tf.thinkdroid.manager.ActivityHelper;
import com.tf.thinkdroid.manager.MenuHelper;

public class OfflineFragment extends OnlineFragment
{
	@Override
    public final void configureList() {
        // Runs first so that the assignments below override the online settings made by
        // OnlineFragment.configureList.
        super.configureList();

        titleResId = R.string.manager_tab_offlines;
        prefKey = "offline_viewmode_pref_key";
        syncInBackground = false;
        offlineMode = true;
    }

	@Override
	public final void updateButtons() {
		super.updateButtons();
		// OnlineFragment makes the footer visible when nothing is selected; hiding it afterwards
		// keeps it gone in offline mode.
		footerView.setVisibility(View.GONE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		navigateTo(getCurrentDir());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 && resultCode != Activity.RESULT_CANCELED) {
			// Any non-cancelled result must come with an Intent that holds extras, or this line
			// fails.
			boolean isStart = data.getExtras().getBoolean("offlineMode", false);
			
			if (resultCode == Activity.RESULT_OK && !isStart) {
				if (getActivity().findViewById(R.id.LAUNCHER_ACTIVITY) == null) {
					// show as lgcloud managed file list fragment
					FragmentManager mgr = getFragmentManager();
					
					final OnlineFragment fragment = new OnlineFragment();
					fragment.setArguments(new Bundle());
					FragmentTransaction trans = mgr.beginTransaction();
					trans.replace(android.R.id.content, fragment, "OnlineFragment");
					trans.commit();
					
				} else {
					// start lgcloud activity
					ActivityHelper.get().startOnline(getActivity(), service.getOnlineTag(), false);
				}
			} else {
				// not connected, print toast
				Toast.makeText(getActivity(), R.string.alert_lgcloud_not_connected, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.findItem(R.id.menu_acd_sync).setVisible(true);
		menu.findItem(R.id.menu_open_lgcloud).setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = MenuHelper.handleOptionsItem(getActivity(), item);
		
		if (item.getItemId() == R.id.menu_acd_sync) {
			// do sync
			getActivity();
			Intent i = service.getSyncIntent();
			i.putExtra("mode", 1);
			// Returns true whether or not MenuHelper also handled the item.
			startActivityForResult(i, 100);
			return true;
		}
		
		return handled;
	}
}
