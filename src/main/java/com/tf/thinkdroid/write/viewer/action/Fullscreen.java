/*
 * Toggles the write activity between full-screen and normal mode and keeps the menu item labelled
 * for the opposite mode.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.view.MenuItem;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class Fullscreen extends WriteAction {

	public Fullscreen(WriteActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected void doIt(Extras extras) {
		getActivity().toggleFullScreenMode();
		// Floating controls are refreshed after the toggle so they match the new mode.
		getActivity().updateFloatingControls();
	}	
	@Override
	public void onPrepareMenuItem(MenuItem menuItem) {		
		super.onPrepareMenuItem(menuItem);		
		WriteActivity activity = getActivity();
		if (activity != null) {
		    // The item offers the mode the user can switch to: normal screen while in full screen,
		    // full screen otherwise.
		    menuItem.setTitle(activity.isFullScreenMode() ? R.string.normalscreen : R.string.fullscreen);
		    menuItem.setIcon(activity.isFullScreenMode() ? R.drawable.menu_normalscreen : R.drawable.menu_fullscreen);
		}
	}
}
