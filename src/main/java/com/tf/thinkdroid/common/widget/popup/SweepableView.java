package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.app.DisplayMetricsConfig;

/**
 * Sweepable popup view.
 */
public abstract class SweepableView extends LinearLayout {
	/**
	 * Only this constructor attaches the sweep touch listener; the XML constructor does not.
	 */
	public SweepableView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		SweepableTouchListener sweepableTouchListener = new SweepableTouchListener(this);
		setOnTouchListener(sweepableTouchListener);
	}

	public SweepableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	protected abstract View getContentsView();
	
	/**
	 * Divides by density/240, so at averageDpi 480 a value of 10 gives 5, and at averageDpi 0 the
	 * factor is zero.
	 */
	private float dip2px(float dipValue) {
		float density = DisplayMetricsConfig.averageDpi;
		float factor = density / 240.0F;
		return dipValue / factor;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Sweep handling for a grid or list inside this page: a horizontal sweep over it flips the
	 * popup page the same way as a sweep over the page itself.
	 */
	public class FlipperOnTouchListener extends SweepableTouchListener {
		public FlipperOnTouchListener() {
			super(SweepableView.this);
		}
	}
}
