/*
 * Receives the keyword from the search dialog. It starts the search activity with that keyword
 * under the "keyword" extra, using request code 104 through ActivityHelper.
 */
package com.tf.thinkdroid.manager;

import android.content.Intent;

import com.tf.thinkdroid.manager.dialog.SearchListener;
import com.tf.thinkdroid.manager.local.SearchActivity;

final class SearchKeywordListener implements SearchListener
{
	final SearchDialogRunnable runnable;

	SearchKeywordListener(SearchDialogRunnable runnable)
	{
		this.runnable = runnable;
	}

	@Override
	public final void onSearch(String keyword)
	{
		// A null keyword starts nothing. An empty string is still passed on.
		if (keyword != null)
		{
			final Intent intent = new Intent(runnable.activity, SearchActivity.class);
			intent.putExtra("keyword", keyword);
			ActivityHelper.get().startActivity(runnable.activity, intent, 104);
		}
	}
}
