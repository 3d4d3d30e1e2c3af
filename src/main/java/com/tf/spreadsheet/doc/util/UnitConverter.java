package com.tf.spreadsheet.doc.util;

import com.tf.common.awt.AwtToolkit;

public final class UnitConverter {
    /**
     * current screen resolution
     */
    public static int screenDpi = AwtToolkit.currentValue();
    /**
     * Pixels per point: 96 dpi gives 96 / 72 = 1.333...
     */
    public static double pixelsPerPoint = screenDpi / 72.0;
    
    /**
     * Scales the given value by 2.835, the number of points in a millimeter.
     */
    public static double pointsToMillimeters( double points ) {
        return 2.835 * points;
    }

    /**
     * Converts inches to points.
     */
    public static int pointsToMillimetersRounded( int points ) {
        return (int) Math.round(pointsToMillimeters(points));
    }

    public static double inchesToPoints( double inches ) {
        return 72.0 * inches;
    }

    /**
     * Converts points to inches.
     */
    public static double pointsToInches( double points ) {
        return points / 72.0;
    }

    /**
     * Converts points to screen pixel according to DPI of screen
     */
    public static int pointsToPixels( double points, boolean dontCare ) {
        // The boolean is not used. Rounding differs from pixelsToPoints, which truncates, so a
        // round trip can lose one.
        return (int)Math.round( pixelsPerPoint * points );
    }

    /**
     * Converts screen pixels to points according to DPI of screen
     */
    public static int pixelsToPoints( double pixels, boolean dontCare ) {
        return (int)( pixels / pixelsPerPoint );
    }
    
    /**
     * Converts twips to screen pixels according to DPI of screen
     */
    public static final int twipsToPixels( int twips ) {
        // 1440 twips per inch; integer math truncates, so 96 dpi and 20 twips give 1920 / 1440 =
        // 1.
        return screenDpi * twips / 1440;
    }

    public static final double twipsToPixelsExact( double twips ) {
        return screenDpi * twips / 1440.0;
    }

    public static final double twipsToPoints( short twips ) {
        // 20 twips per point, e.g. 240 twips = 12.0 points.
        return twips / 20.0;
    }

    public static final int pixelsToTwips( int pixels ) {
        // Integer division truncates; 96 dpi and 1 pixel give 15 twips.
        return pixels * 1440 / screenDpi;
    }

    public static final double pixelsToTwipsExact( double pixels ) {
        return 1440.0 * pixels / screenDpi;
    }

    public static final int pointsToTwips( double points ) {
        // The cast truncates toward zero, e.g. 12.99 points gives 259.
        return (int)( 20.0 * points );
    }
}
