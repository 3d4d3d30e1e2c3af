package com.tf.thinkdroid.common.system;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

/**
 * It includes the methods for the display information
 */
public final class DisplayInfo {
	
    /**
     * Standard quantized DPI for medium-density screens.
     */
    private static final int BASE_DPI = 160;
    
	/**
	 * Holds static helpers only and is never instantiated.
	 */
	private DisplayInfo() {
	}
	
	/**
	 * Gets the logical density of the display. This is a scaling factor for the Density Independent Pixel unit, 
	 * where one DIP is one pixel on an approximately 160 dpi screen, 
	 * providing the baseline of the system's display.
	 * 
	 * @param display
	 * @return density
	 */
	public static float getDensity(Display display) {
		// Each call fills a new DisplayMetrics, so values follow the display's current state and
		// nothing is cached.
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.density;
	}
	
	/**
	 * Gets the real DisplayId for this display
	 * 
	 * @param display
	 * @return display id
	 */
	public static int getDisplayId(Display display) {
		return display.getDisplayId();
	}
	
	/**
	 * Gets the real height of the display in pixels when rotated into its current orientation.
	 * 
	 * @param display
	 * @return height in pixels
	 */
	public static int getHeight(Display display) {
		// Same value as getHeightPixels; both names return metrics.heightPixels.
		return getHeightPixels(display);
	}
	
	/**
	 * Gets the real height of the display in pixels when rotated into its current orientation.
	 * 
	 * @param display
	 * @return height
	 */
	public static int getHeightPixels(Display display) {
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.heightPixels;
	}
	
	/**
	 * Gets the display orientation.
	 * This value will be one of Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180 
	 * or Surface.ROTATION_270.
	 * 
	 * @param display
	 * @return orientation
	 */
	public static int getOrientation(Display display) {
		return display.getOrientation();
	}
	
	/**
	 * Gets the pixel format of the display.
	 * 
	 * @param display
	 * @return pixel format
	 */
	public static int getPixelFormat(Display display) {
		return display.getPixelFormat();
	}
	
	/**
	 * Gets the nominal refresh rate of this display in frames per second.
	 * 
	 * @param display
	 * @return refresh rate
	 */
	public static float getRefreshRate(Display display) {
		return display.getRefreshRate();
	}
	
	/**
	 * Gets the display density scaling factor. This factor is used to create scaled pixels (SP) for text size. 
	 * It is similar to the display density scaling factor, except that it can be adjusted 
	 * based on the user's font size preference.
	 * 
	 * @param display
	 * @return density scaling factor
	 */
	public static float getScaledDensity(Display display) {
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.scaledDensity;
	}
	
	/**
	 * Gets the real width of the display in pixels when rotated into its current orientation.
	 * 
	 * @param display
	 * @return width in pixels
	 */
	public static int getWidth(Display display) {
		// Same value as getWidthPixels; both names return metrics.widthPixels.
		return getWidthPixels(display);
	}
	
	/**
	 * Gets the real width of the display in pixels when rotated into its current orientation.
	 * 
	 * @param display
	 * @return width
	 */
	public static int getWidthPixels(Display display) {
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.widthPixels;
	}
	
	/**
	 * Gets the pixel density of the display as the X dimension.
	 * 
	 * @param display
	 * @return x dimension pixel density
	 */
	public static float getXdpi(Display display) {
        float xdpi;
        
        if (HardwareProfile.isFallback()) 
        {
        	DisplayMetrics metrics = new DisplayMetrics();
    		display.getMetrics(metrics);
            // With no hardware profile, both axes use the same value, 160 times the logical
            // density; density 2.0 gives 320.
            xdpi = BASE_DPI * metrics.density;
        } 
        else 
        {
            // profile width in inches-like units, based on a 1440 reference
            float scale = (isPortrait(display) ? HardwareProfile.getDisplayWidth()
                    : HardwareProfile.getDisplayHeight()) / 1440.0F;
            // Divides by the profile's width in portrait, or its height otherwise, over 1440.
            // Example: a width of 2880 gives scale 2.0, so 1600 pixels across gives 800. A zero
            // profile size makes the scale zero and the result infinite.
            xdpi = getWidthPixels(display) / scale;
        }

		return xdpi;
	}
	
	/**
	 * Gets the pixel density of the display as the Y dimension.
	 * @param display
	 * @return y dimension pixel density
	 */
	public static float getYdpi(Display display) {
        float ydpi;
        
        if (HardwareProfile.isFallback()) 
        {
        	DisplayMetrics metrics = new DisplayMetrics();
    		display.getMetrics(metrics);
            ydpi = BASE_DPI * metrics.density;
        }
        else 
        {
            // profile height in inches-like units, based on a 1440 reference
            float scale = (isPortrait(display) ? HardwareProfile.getDisplayHeight()
                    : HardwareProfile.getDisplayWidth()) / 1440.0F;
            // Mirrors getXdpi with the profile axes swapped: height in portrait, width otherwise.
            // Example: height 4320 gives scale 3.0, so 2400 pixels gives 800.
            ydpi = getHeightPixels(display) / scale;
        }

		return ydpi;
	}
	
	/**
	 * Tells whether the orientation of the display is in portrait mode.
	 * 
	 * @param display
	 * @return the orientation of the display
	 */
	private static boolean isPortrait(Display display) {
		// Only ROTATION_0 counts as portrait, so ROTATION_180 takes the landscape branch in the
		// dpi methods.
		return (getOrientation(display) == Surface.ROTATION_0);
	}
}
