package com.tf.thinkdroid.manager.dialog;

/**
 * Told the keyword entered in SearchDialogFragment.
 */
public interface SearchListener {
	public void onSearch(String keyword);
}
