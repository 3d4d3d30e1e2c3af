/*
 * Draws one dot per page of the given ViewFlipper, with the displayed page's dot white and the
 * rest grey, and rebuilds the dots whenever it becomes visible, hears a flip event or has a dot
 * tapped. A tapped dot passes its page index to the controller, which may be null, and the
 * highlight then follows the flipper's displayed child.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * Page indicator under a popup's flipper: one dot per page, the displayed page's dot highlighted.
 * Tapping a dot asks the controller to show that page; flip events move the highlight.
 */
public class KPopupNavigator extends LinearLayout implements ViewFlipperChangeListener {

	private final ViewFlipper flipper;
	private ViewFlipperController controller;

	public KPopupNavigator(Context context, ViewFlipper flipper) {
		super(context);
		this.flipper = flipper;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewFlipperController(ViewFlipperController controller) {
		this.controller = controller;
	}

	public ViewFlipperController getController() {
		return controller;
	}

	@Override
	public void setVisibility(int visibility) {
		// Dots are rebuilt before showing, so they match pages added while hidden.
		if (visibility == View.VISIBLE) {
			updateDots();
		}
		super.setVisibility(visibility);
	}

	@Override
	public void onFlipperViewChanged(ViewFlipperChangeEvent event) {
		updateDots();
	}

	/**
	 * Drops and recreates every dot, so pages added or removed since the last call are counted
	 * afresh; with no pages the bar is left empty.
	 */
	private void updateDots() {
		int count = flipper.getChildCount();
		int selected = flipper.getDisplayedChild();
		int size = DeviceUtils.dpToPx(getContext(), 8);
		removeAllViews();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == selected ? Color.WHITE : Color.GRAY);
			dot.setBackgroundDrawable(d);
			final int index = i;
			dot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (controller != null) {
						controller.showSelectedView(index);
					}
					updateDots();
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// The margin is half a dot on each side, so an 8 dp dot takes 16 dp.
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			addView(dot, lp);
		}
	}
}
