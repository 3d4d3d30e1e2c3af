package com.tf.thinkdroid.layout.rtl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.common.util.RtlUtils;

/**
 * A RelativeLayout that mirrors its children for a right-to-left locale when the platform does
 * not mirror layouts itself (RtlUtils.needsMirroring).
 */
public class RTLSupportRelativeLayout extends RelativeLayout {

	public RTLSupportRelativeLayout(Context context) {
		super(context);
	}

	public RTLSupportRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (RtlUtils.needsMirroring(getContext())) {
			RTLSupportLinearLayout.mirrorChildren(this);
		}
	}
}
