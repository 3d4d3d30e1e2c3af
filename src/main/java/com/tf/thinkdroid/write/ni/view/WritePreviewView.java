package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The scrolling column of page pictures that the word processor shows in place of the document
 * view while it previews pages (hidden otherwise).
 */
public class WritePreviewView extends ScrollView {

	private LinearLayout pages;

	public WritePreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets up the empty column that takes the page pictures. */
	public void initViews() {
		removeAllViews();
		pages = new LinearLayout(getContext());
		pages.setOrientation(LinearLayout.VERTICAL);
		addView(pages);
	}

	/** Drops the page pictures; the view is not used afterwards. */
	public void destory() {
		if (pages != null) {
			pages.removeAllViews();
			pages = null;
		}
		removeAllViews();
	}
}
