package com.tf.thinkdroid.manager.dialog;

/**
 * Told the sort order chosen in SortByDialogFragment (FileSortHelper: 0 date, 1 name, 2 size, 3 type).
 */
public interface SortByListener {
	public void onChangeSort(int sortMode);
}
