package com.tf.thinkdroid.manager.dialog;

/**
 * Told the sort order chosen in SortByDialogFragment (0 name, 1 date, 2 type, 3 size).
 */
public interface SortByListener {
	public void onChangeSort(int sortMode);
}
