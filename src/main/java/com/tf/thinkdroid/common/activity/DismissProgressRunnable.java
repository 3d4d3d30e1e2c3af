/*
 * Cancels the activity's progress dialog if it is showing and clears the field, then has
 * notifyAdapterChanged refresh a list: the activity's own listView when there is no tab host,
 * otherwise the current tab's view.
 */
package com.tf.thinkdroid.common.activity;

import android.view.View;
import android.widget.ListView;

/**
 * Dismisses the progress dialog and refreshes the property list.
 */
final class DismissProgressRunnable implements Runnable {
	final FilePropertiesActivity activity;
	
	DismissProgressRunnable(final FilePropertiesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// remove progress dialog
		if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.cancel();
			activity.progressDialog = null;
		}
	      
		// scanning finished. 
		if (activity.tabHost == null) {
	  	  FilePropertiesActivity.notifyAdapterChanged(activity.listView);
		}
		else {
	  	  View view = activity.tabHost.getCurrentView();
	  	  // The cast throws ClassCastException if the current tab's content is not a ListView.
	  	  ListView listView = (ListView) view;

		  FilePropertiesActivity.notifyAdapterChanged(listView);
		}
		
	}
	
}
