/*
 * Draws a move-marker bitmap at a horizontal position set by the caller and redraws only when that
 * position changes; its minimum size comes from a marker dimension resource.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.lordedor.pansy3d.R;

class MarkerView extends View {

	private Bitmap marker;

	private int apexOffset;

	private int x;

	/**
	 * Creates a MarkerView.
	 */
	public MarkerView(Context context) {
		super(context);
		Resources res = context.getResources();
		marker = ((BitmapDrawable) res.getDrawable(R.drawable.calc_tab_move))
				.getBitmap();
		int w = res.getDimensionPixelSize(R.dimen.calc_calc_marker_width);
		int h = res.getDimensionPixelSize(R.dimen.calc_calc_marker_width);
		// Negated half width, so the bitmap is centred on x: with w = 20 it is drawn starting at x
		// - 10.
		apexOffset = -(w >> 1);
		setMinimumWidth(w);
		setMinimumHeight(h);
	}

	/**
	 * Gets the vertical height.
	 */
	int getMarkerHeight() {
		return getSuggestedMinimumHeight();
	}

	/**
	 * Gets the horizontal width.
	 */
	int getMarkerWidth() {
		return getSuggestedMinimumWidth();
	}

	void setPosition(int x) {
		// Skips invalidate when the position is unchanged.
		if (this.x != x) {
			this.x = x;
			invalidate();
		}
	}

	int getPosition() {
		return x;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(marker, x + apexOffset, 0, null);
	}

}
