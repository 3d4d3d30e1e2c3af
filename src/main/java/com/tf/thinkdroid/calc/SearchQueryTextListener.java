/*
 * Keeps menu item 2131494195 (which onOptionsItemSelected uses to run a search) in step with the
 * query, and runs searches from the search view. An empty or null query disables the item and
 * turns cell selection off; any text enables it. Submitting clears focus, sets the keyword and
 * moves to the next match, so searchController must already exist.
 */
package com.tf.thinkdroid.calc;

import android.widget.SearchView;

import com.tf.thinkdroid.common.util.ViewUtils;

final class SearchQueryTextListener implements SearchView.OnQueryTextListener {
	final CalcViewerActivity activity;

	@Override
	public final boolean onQueryTextChange(String query) {
		if(query == null || query.length() == 0) {
			ViewUtils.setMenuItemEnabled(activity.optionsMenu.findItem(2131494195), false);
			activity.bookView.setCellSelection(false);
		} else {
			ViewUtils.setMenuItemEnabled(activity.optionsMenu.findItem(2131494195), true);
		}
		return true;
	}

	@Override
	public final boolean onQueryTextSubmit(String query) {
		activity.searchView.clearFocus();
		activity.searchController.onKeywordChange(query);
		activity.searchController.onNext();
		return true;
	}

	SearchQueryTextListener(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
