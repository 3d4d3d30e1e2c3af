/*
 * Maps stored auto-save interval keys to minute counts and to localized labels for a preference
 * list. INTERVALS and getEntries share one order, so entry i labels key i.
 */
package com.tf.thinkdroid.common.preference;

import android.content.Context;

public final class AutoSaveValues {
	/**
	 * There are eight keys, shortest interval first, with autosave_none last. When adding a key,
	 * keep toMinutes, getSummary and getEntries in step with this array.
	 */
	public static final String[] INTERVALS = new String[] { "autosave_1min", "autosave_2min", "autosave_5min", "autosave_10min", "autosave_20min", "autosave_30min", "autosave_60min", "autosave_none" };

	public static int toMinutes(String value) {
		// Any unrecognized key falls through to 0, the same as autosave_none; e.g.
		// "autosave_10min" yields 10. A null value throws NullPointerException.
		return value.equals("autosave_1min") ? 1 :	// 1 min
		value.equals("autosave_2min") ? 2 :	// 2 min
				value.equals("autosave_5min") ? 5 :	// 5 min
						value.equals("autosave_10min") ? 10 :	// 10 min
								value.equals("autosave_20min") ? 20 :	// 20 min
										value.equals("autosave_30min") ? 30 :	// 30 min
												value.equals("autosave_60min") ? 60 :	// 60 min
														0; // autosave_none
	}

	public static String getDefault() {
		return "autosave_5min";
	}

	public static String getSummary(Context context, String value) {
		// Starts from the dr_50006 text, so an unknown key gets the same summary as autosave_none.
		// Known intervals format dr_2193 with their minute count.
		String summary = context.getString(R.string.dr_50006);
		if (value.equals("autosave_1min")) {
			summary = context.getString(R.string.dr_2193, 1);
		} else if (value.equals("autosave_2min")) {
			summary = context.getString(R.string.dr_2193, 2);
		} else if (value.equals("autosave_5min")) {
			summary = context.getString(R.string.dr_2193, 5);
		} else if (value.equals("autosave_10min")) {
			summary = context.getString(R.string.dr_2193, 10);
		} else if (value.equals("autosave_20min")) {
			summary = context.getString(R.string.dr_2193, 20);
		} else if (value.equals("autosave_30min")) {
			summary = context.getString(R.string.dr_2193, 30);
		} else if (value.equals("autosave_60min")) {
			summary = context.getString(R.string.dr_2193, 60);
		} else if (value.equals("autosave_none")) {
			summary = context.getString(R.string.dr_50006);
		}
		return summary;
	}

	public static String[] getEntries(Context context) {
		// The last entry reuses dr_50006 so that it pairs with autosave_none in INTERVALS.
		return new String[] {
		    	context.getString(R.string.dr_2204, 1), 
		    	context.getString(R.string.dr_2204, 2),
		    	context.getString(R.string.dr_2204, 5),
		    	context.getString(R.string.dr_2204, 10), 
		    	context.getString(R.string.dr_2204, 20), 
		    	context.getString(R.string.dr_2204, 30), 
		    	context.getString(R.string.dr_2204, 60),
		    	context.getString(R.string.dr_50006) };
	}
	
}
