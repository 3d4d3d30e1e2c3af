package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * On-screen controls that fade to a dimmed look when the screen's controls time out, instead of
 * disappearing, and come back clear when shown again.
 */
public abstract class DimmedTimeOutView extends FrameLayout {

	/** Alpha of the drawables while dimmed. */
	protected static final int DIMMED_ALPHA = 0x50;

	private int dimmedAlpha = DIMMED_ALPHA;
	private int clearAlpha = 0xFF;

	public DimmedTimeOutView(Context context) {
		super(context);
	}

	public DimmedTimeOutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Every drawable the control shows; these are dimmed and cleared together. */
	protected abstract List<Drawable> getAllDrawables();

	/** Shows the control clear. */
	public void show() {
		setVisibility(VISIBLE);
		toClear();
	}

	/** The controls timed out: the control stays in place, dimmed. */
	public void hide() {
		toDimmed();
	}

	public void toDimmed() {
		setDrawablesAlpha(dimmedAlpha);
	}

	public void toClear() {
		setDrawablesAlpha(clearAlpha);
	}

	/** The opacity while dimmed, in percent. */
	public void setDimmedOpacity(int percent) {
		dimmedAlpha = percent * 0xFF / 100;
	}

	/** The opacity while shown clear, in percent. */
	public void setClearOpacity(int percent) {
		clearAlpha = percent * 0xFF / 100;
	}

	private void setDrawablesAlpha(int alpha) {
		for (Drawable drawable : getAllDrawables()) {
			if (drawable != null) {
				drawable.setAlpha(alpha);
			}
		}
		invalidate();
	}
}
