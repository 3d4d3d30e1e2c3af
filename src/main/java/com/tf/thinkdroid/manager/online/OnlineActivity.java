/*
 * Hosts an online or offline file list fragment and routes activity results to it. onCreate takes
 * the initial online tag from the stored last-accessed tag for one service type, or from the
 * launch extras otherwise. It adds an OfflineFragment when the extras ask for offline mode and an
 * OnlineFragment in every other case; if no service exists yet but one can connect, it starts the
 * connect intent instead. Results are dispatched by request code to the fragment found in
 * android.R.id.content, and back presses are swallowed while that fragment reports it is not
 * ready.
 */
package com.tf.thinkdroid.manager.online;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.tf.thinkdroid.common.app.LordedorActivity;
import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.MenuHelper;
import com.tf.thinkdroid.manager.StateChecker;

public class OnlineActivity extends LordedorActivity
{
	private boolean finishRequested = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
		}
		
		Bundle bundle = getIntent().getExtras();
		
		OnlineServiceHandler handler = OnlineServiceFactory.getServiceManager();
		
		String initOnline;
		ManagerPrefs prefs;
		switch (OnlineServiceFactory.getServiceType()) {
		case LGCLOUD_SERVICE:
			prefs = ManagerPrefs.getInstance(this);
			// Read from the key that OnlineFragment.applyOnlineTag writes whenever a storage is
			// applied.
			initOnline = prefs.prefs.getString("last_accessed_cloud_tag", "");
			break;
		default:
			initOnline = null;
			if (bundle != null) {
				initOnline = bundle.getString("onlineTag");
			}
			break;
		}
		
		if (handler.getService() != null) {
			// A launch without extras opens the online fragment.
			if (bundle != null && bundle.getBoolean("offlineMode", false)) {
				FragmentManager mgr = getFragmentManager();
				Fragment fragment = mgr.findFragmentById(android.R.id.content);
				// A fragment already in the container, such as one retained across recreation
				// through setRetainInstance, is reused instead of replaced.
				if (fragment == null) {
					fragment = new OfflineFragment();
					Bundle args = new Bundle();
					args.putString("onlineTag", initOnline);
					args.putBoolean("onlineSyncInBackground", false);
					fragment.setArguments(args);
					FragmentTransaction trans = mgr.beginTransaction();
					trans.replace(android.R.id.content, fragment, "OfflineFragment");
					trans.commit();
				}
				
			} else {
				FragmentManager mgr = getFragmentManager();
				// The cast also accepts an OfflineFragment, since OfflineFragment extends
				// OnlineFragment.
				OnlineFragment fragment = (OnlineFragment) mgr.findFragmentById(android.R.id.content);
				if (fragment == null) {
					fragment = new OnlineFragment();
					Bundle args = new Bundle();
					args.putString("onlineTag", initOnline);
					args.putBoolean("onlineSyncInBackground", true);
					fragment.setArguments(args);
					FragmentTransaction trans = mgr.beginTransaction();
					trans.replace(android.R.id.content, fragment, "OnlineFragment");
					trans.commit();
				}
				
				OnlineServiceFactory.getServiceManager();
				new OnlineCaller() {
				};
			}
			
		} else if (handler.isConnectable()) {
			Intent connIntent = handler.getConnectIntent();
			if (connIntent != null) {
				// The result of this intent arrives in onActivityResult under request code 256.
				startActivityForResult(connIntent, 256);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 500 is passed on to this activity's caller and ends the activity before any
		// other handling.
		if (resultCode == 500) {
			setResult(resultCode);
			finish();
			return;
		}
		
		if (requestCode == 256) {
			OnlineServiceFactory.getServiceManager();
			new OnlineCaller() {
			};
			return;
		}
		
		if (requestCode == 107) {
			OnlineFragment ui = (OnlineFragment) getFragmentManager().findFragmentById(android.R.id.content);
			
			// Checking if the show hidden files option is changed.
			if (data != null && data.getBooleanExtra("showHiddenFilesOptionChanged", false)) {
				if (ui != null && ui.isAdded()) {
					ui.reloadCurrent();
				}
			} else if (ui != null && ui.isAdded()) {
				ui.reload(false);
			}
		}
		
		// For 107 and 108 the list reloads here and the code falls through to the tag dispatch
		// below; 99 and 100 skip straight to that dispatch, and every other code stops.
		if (requestCode == 107 || requestCode == 108) {
			OnlineFragment ui = (OnlineFragment) getFragmentManager().findFragmentById(android.R.id.content);
			
			if (ui != null && ui.isAdded()) {
				ui.reload(false);
			}
		} else if (requestCode != 99 && requestCode != 100) {
			return;
		}
		
		Fragment currFrag = getFragmentManager().findFragmentById(android.R.id.content);
		
		if (currFrag == null)
			return;
		// Dispatch relies on the tags given in the replace calls: an OnlineFragment checks again
		// whether it can open its service, and an OfflineFragment lists its folder again.
		if (currFrag.getTag().equals("OnlineFragment")) {
			((OnlineFragment) currFrag).openOnlineIfReady();
		} else if (currFrag.getTag().equals("OfflineFragment")) {
			((OfflineFragment) currFrag).reloadCurrent();
		}
	}

	@Override
	public void onBackPressed() {
		// Fragments that do not implement StateChecker never block the back press.
		Fragment currFrag = getFragmentManager().findFragmentById(android.R.id.content);
		// ignore back press while the fragment is not ready.
		if (currFrag instanceof StateChecker) {
			if (((StateChecker) currFrag).isReady()) {
				super.onBackPressed();
			} else {
				return;
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_manager, menu);
		MenuHelper.updateMenu(this, menu);
		
		MenuItem item = menu.findItem(2131493381);
		if (item != null)
    		item.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		OnlineServiceFactory.getServiceManager();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuHelper.handleOptionsItem(this, item);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		if (finishRequested)
			finish();
	}
}
