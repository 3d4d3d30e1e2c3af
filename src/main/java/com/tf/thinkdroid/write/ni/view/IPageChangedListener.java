package com.tf.thinkdroid.write.ni.view;

/**
 * Hears that the document view moved to another page.
 */
public interface IPageChangedListener {

	void onPageChanged(int pageIndex);
}
