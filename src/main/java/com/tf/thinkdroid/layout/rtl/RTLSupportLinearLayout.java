package com.tf.thinkdroid.layout.rtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.RtlUtils;

/**
 * A LinearLayout that mirrors a horizontal row for a right-to-left locale when the platform does
 * not mirror layouts itself (RtlUtils.needsMirroring): the first child then stands at the right.
 */
public class RTLSupportLinearLayout extends LinearLayout {

	public RTLSupportLinearLayout(Context context) {
		super(context);
	}

	public RTLSupportLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getOrientation() == HORIZONTAL && RtlUtils.needsMirroring(getContext())) {
			mirrorChildren(this);
		}
	}

	/**
	 * Moves every child to the mirror position across the group's width.
	 */
	static void mirrorChildren(ViewGroup group) {
		final int width = group.getWidth();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			int left = width - child.getRight();
			child.layout(left, child.getTop(), left + child.getWidth(), child.getBottom());
		}
	}
}
