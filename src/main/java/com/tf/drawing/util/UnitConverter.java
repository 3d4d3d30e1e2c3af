package com.tf.drawing.util;

/**
 * This classe converts between different unit systems
 */
public final class UnitConverter {

	//resolution of the screen measured in dots (pixels) per inch
	private static int screenDpi = 72;
	//zoom level of screen
	private static int zoomPercent = 100;

	/**
	 * Converts a measurement in EMU (English Metric Unit) to points.
	 * @param x
	 * @return a float measured in points.
	 */
    public final static float emuToPoints(long x) {
        // One point is 12700 EMU, e.g. 25400 EMU is 2 points.
        return x / 12700f;
    }

	/**
	 * Converts a measurement in points to EMU (English Metric Unit).
	 * @param x
	 * @return a long measured in EMUs.
	 */
    public final static long pointsToEmu(float x) {
        // The cast truncates toward zero instead of rounding.
        return (long) (x * 12700f);
    }

	/**
	 * Converts a measurement in centimetres to EMU (English Metric Unit) by multiplying it with 360000,
	 * which is the number of EMUs in a centimetre.
	 * @param x the measurement to convert
	 * @return a long measured in EMUs
	 */
    public final static long cmToEmu(double x) {
        // One centimetre is 360000 EMU, e.g. 1 gives 360000.
        return Math.round(x * 360000.0);
    }

	/**
	 * Converts a measurement in points to pixels at a fixed ratio of 4/3.
	 * The result will be rounded to the nearest integer.
	 * @param x
	 * @return the converted length measured in pixels. 
	 */
    public final static int pointsToPixelsRounded(float x) {
        // A 4/3 ratio matches 96 pixels per 72 points, e.g. 9 points gives 12 pixels.
        return Math.round(x * 4 / 3);
    }

	/**
	 * Converts a measurement in pixels to twips. A twip is a unit of measurement equal to 
	 * 1/20 of a point (seems to be 1/1440 of an inch in the original definition).
	 * @param x the length (in pixels) to convert to twips units.
	 * @return a measurement in twips (int).
	 */
    public final static int pixelsToTwips(int x) {
        // Pixels become points by 3/4, then twips by 20, e.g. 4 pixels give 60 twips.
        return Math.round(x * 3 / 4f * 20f);
    }

	/**
	 * Converts a measurement in EMU (English Metric Unit) to twips.
	 * @param x
	 * @return return a measurement in twips    
	 */
    public final static int emuToTwips(int x) {
        // The cast truncates, e.g. 12699 EMU gives 19 twips rather than 20.
        return (int) (((x) / 12700.0f) * 20.0f);
    }

	/**
	 * Converts a measurement in twips to EMU (English Metric Unit).
	 * @param x
	 * @return a measurement in EMU
	 */
    public final static int twipsToEmu(int x) {
        // 20 twips are one point, which is 12700 EMU; results beyond the int range do not fit the
        // narrowing cast.
        return (int) (long) (((x) / 20.0f) * 12700.0f);
    }

	/**
	 * Converts a measurement in twips to pixels.
	 * @param x
	 * @return a measurement in pixels
	 */
    public final static int twipsToPixels(int x) {
        return pointsToPixelsRounded((x) / 20.0f);
    }
    
	/**
	 * Converts a measurement in points to pixels.
	 * Because an inch is 72 points and the default resolution of a screen is 96 dpi, 
	 * in most of the cases the ratio is 96/72 = 1.3333F
	 * @param x a measurement in points
	 * @return a measurement in pixels
	 */
    public static float pointsToPixels(float x) {
        return x * 96f / 72f;
    }


	/**
	 * Converts a length in pixels of the screen (at its resolution) to EMU.
	 * @param x a length in pixels
	 * @return the length in EMU
	 */
	public static double toEmu(int x) {
		return x * 914400.0 / screenDpi;
	}

	/**
	 * Converts a length in pixels of the screen to pixels at the zoom of the screen.
	 * @param x a length in pixels at 100 percent
	 * @return the length in pixels at the current zoom
	 */
	public static double toPixels(int x) {
		return x * zoomPercent / 100.0;
	}

	/**
	 * Converts a line width in points to pixels of the screen at its zoom.
	 * @param points the width in points
	 * @return the width in pixels
	 */
	public static double lineWidthToPixels(float points) {
		return points * screenDpi / 72.0 * zoomPercent / 100.0;
	}
}
