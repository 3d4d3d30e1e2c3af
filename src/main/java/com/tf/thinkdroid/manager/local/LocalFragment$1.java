package com.tf.thinkdroid.manager.local;

import com.tf.thinkdroid.manager.ManagerPrefs;
import com.tf.thinkdroid.manager.dialog.SortByListener;
import com.tf.thinkdroid.manager.util.FileSortHelper;

/**
 * Handles a new sort choice by re-sorting the list in place and saving the choice under the key
 * read in onActivityCreated.
 */
final class LocalFragment$1 implements SortByListener {
	final LocalFragment fragment;

	@Override
	public final void onChangeSort(int newSortMode) {
		// An unchanged choice skips the re-sort and the preference write.
		if (newSortMode != fragment.sortMode) {
			fragment.sortMode = newSortMode;
			fragment.listAdapter.sort(FileSortHelper.getComparator(newSortMode));
			fragment.listAdapter.notifyDataSetChanged();
			String listKey = "LocalFragment" + "_sortby";
			ManagerPrefs.getInstance(fragment.getActivity()).prefs.edit().putInt(listKey,
				newSortMode).commit();
		}
	}

	LocalFragment$1(LocalFragment fragment) {
		this.fragment = fragment;
	}
}
