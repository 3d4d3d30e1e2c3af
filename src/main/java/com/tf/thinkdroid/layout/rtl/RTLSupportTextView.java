package com.tf.thinkdroid.layout.rtl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;

/**
 * A TextView that swaps left and right gravity for a right-to-left locale when the platform does
 * not mirror layouts itself (RtlUtils.needsMirroring), so text starts at the right. The TextView
 * constructor sets the gravity through setGravity, so the swap applies from the start.
 */
public class RTLSupportTextView extends TextView {

	public RTLSupportTextView(Context context) {
		super(context);
	}

	public RTLSupportTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setGravity(int gravity) {
		if (RtlUtils.needsMirroring(getContext())) {
			int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
			if (horizontal == Gravity.LEFT) {
				gravity = (gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.RIGHT;
			} else if (horizontal == Gravity.RIGHT) {
				gravity = (gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.LEFT;
			}
		}
		super.setGravity(gravity);
	}
}
