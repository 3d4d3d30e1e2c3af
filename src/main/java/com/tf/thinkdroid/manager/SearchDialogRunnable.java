/*
 * Shows the search dialog for the stored activity, passing a listener that reaches the same
 * activity through a back-reference to this runnable.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;

import com.tf.thinkdroid.manager.dialog.SearchDialogFragment;

final class SearchDialogRunnable implements Runnable
{
	final Activity activity;

	SearchDialogRunnable(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		SearchDialogFragment.showSearchDialogFragment(activity, new SearchKeywordListener(this));
	}
}
