package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar of the popups (colour brightness and transparency, seek bar items).
 */
public class TFSeekBar extends SeekBar {

	public TFSeekBar(Context context) {
		super(context);
	}

	public TFSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
