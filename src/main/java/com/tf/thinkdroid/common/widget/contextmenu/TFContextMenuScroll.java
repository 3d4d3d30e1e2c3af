package com.tf.thinkdroid.common.widget.contextmenu;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * The horizontal strip of an icon context menu: items wider than the menu's width limit scroll,
 * with faded edges, and the scroll bar stays hidden.
 */
class TFContextMenuScroll extends HorizontalScrollView {

	TFContextMenuScroll(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
	}
}
