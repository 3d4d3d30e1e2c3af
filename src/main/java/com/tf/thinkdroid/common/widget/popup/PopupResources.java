/*
 * Gives static access to popup animation timings and sweep dimensions, all read through the single
 * shared Resources field. That field must be assigned before any getter or the ContentWrapper
 * constructor runs, or the read throws a NullPointerException.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.res.Resources;

public final class PopupResources {

	public static Resources resources;

	/**
	 * Returns a new three-element array on each call, holding steps 0 to 2 in resource order.
	 */
	public static int[] getTimingSteps() {
		int step1 = resources.getInteger(R.integer.popupTimingSteps0);
		int step2 = resources.getInteger(R.integer.popupTimingSteps1);
		int step3 = resources.getInteger(R.integer.popupTimingSteps2);
		final int[] popupTimingSteps = new int[] { step1, step2, step3 };
		return popupTimingSteps;
	}

	public static int getSweepDuration() {
		final int popupSweepDuration = resources.getInteger(R.integer.popupSweepDuration);
		return popupSweepDuration;
	}

	public static int getFadeDuration() {
		final int popupFadeDuration = resources.getInteger(R.integer.popupFadeDuration);
		return popupFadeDuration;
	}

	public static float getSweepWidth() {
		final float win_popupSweepWidth = resources.getDimension(R.dimen.win_popupSweepWidth);
		return win_popupSweepWidth;
	}

	public static float getSweepMargin() {
		final float win_popupSweepMargin = resources.getDimension(R.dimen.win_popupSweepMargin);
		return win_popupSweepMargin;
	}

}
