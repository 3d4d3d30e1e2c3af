package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A screen's own bar: a row of action items (labels, buttons) added in order.
 */
public class TFActionBar extends LinearLayout {

	/** A text item of the bar. */
	public static class Label extends TextView {
		public Label(Context context) {
			super(context);
			setGravity(Gravity.CENTER_VERTICAL);
		}
	}

	public TFActionBar(Context context) {
		this(context, null);
	}

	public TFActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void addActionItem(View item) {
		addView(item);
	}
}
