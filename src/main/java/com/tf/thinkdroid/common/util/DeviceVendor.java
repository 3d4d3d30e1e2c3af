package com.tf.thinkdroid.common.util;

import android.os.Build;

/**
 * Vendor checks against build brand and manufacturer, ignoring case.
 */
public final class DeviceVendor {
	private static String brand = Build.BRAND;
	private static String manufacturer = Build.MANUFACTURER; // 제조사명
	
	/**
	 * Brand is checked first; manufacturer is used only when brand does not match.
	 */
	public static boolean isSamsung() {
		boolean samsung = false;
		if (brand!=null)
			samsung = brand.equalsIgnoreCase("Samsung");
		if (!samsung && manufacturer != null)
			samsung = manufacturer.equalsIgnoreCase("Samsung");
		
		return samsung;
	}
	
	/**
	 * Matches brand "VEGA" or manufacturer "PANTECH".
	 */
	public static boolean isPantech() {
		boolean pantech = false;
		if (brand!=null) {
			pantech = brand.equalsIgnoreCase("VEGA");
		}
		
		if (!pantech && manufacturer != null) {
			pantech = manufacturer.equalsIgnoreCase("PANTECH");
		}
		
		return pantech;
	}

	/**
	 * A device of a vendor that ships this app with its own input method and storage rules.
	 */
	public static boolean isVendorDevice() {
		return isSamsung() || isPantech();
	}
}
