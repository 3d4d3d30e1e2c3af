package com.tf.spreadsheet.filter.biff;

/**
 * Small helpers of the BIFF record readers.
 */
public final class BiffUtil {

	private BiffUtil() {
	}

	/**
	 * A byte as two upper-case hex digits, e.g. 10 gives "0A".
	 */
	public static String toHex(int value) {
		String hex = Integer.toHexString(value & 0xFF).toUpperCase();
		return hex.length() < 2 ? "0" + hex : hex;
	}
}
