package com.tf.thinkdroid.common.widget.popup;

import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

/**
 * The standard colour table of the popup colour choosers and a name for each entry. Entry 0 is
 * the transparent empty slot, which the grids skip.
 */
public final class KPopupConstants {
	public static final int[] COLORVALUES = SPopupUIStateUtils.COLORVALUES;

	public static final String[] COLORNAMES = {
		"None", "White", "Blue", "Red", "Orange", "Green",
		"Gray 10%", "Gray 20%", "Gray 40%", "Gray 60%", "Black",
		"Blue, Lighter 80%", "Blue, Lighter 40%", "Blue, Lighter 20%", "Blue, Darker 40%", "Blue, Darker 80%",
		"Red, Lighter 80%", "Red, Lighter 40%", "Red, Lighter 20%", "Red, Darker 40%", "Red, Darker 80%",
		"Orange, Lighter 80%", "Orange, Lighter 40%", "Orange, Lighter 20%", "Orange, Darker 40%", "Orange, Darker 80%",
		"Green, Lighter 80%", "Green, Lighter 40%", "Green, Lighter 20%", "Green, Darker 40%", "Green, Darker 80%"
	};

	/** The large-screen chooser shows the same table. */
	public static final int[] HD_COLORVALUES = COLORVALUES;

	public static final String[] HD_COLORNAMES = COLORNAMES;

	private KPopupConstants() {
	}
}
