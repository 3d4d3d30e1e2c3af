/*
 * Converts lengths between numbered units by scaling the value into twips and then from twips into
 * the target unit; pixel conversions use a resolution read once at class load. Codes 0 to 5 match
 * the order of the unit-name arrays, and the helpers call or repeat the same arithmetic.
 */
package com.tf.common.util;

import com.tf.common.awt.AwtToolkit;

/**
 * The public interface common utility with Units.
 * This class can convert the unit.
 */

public final class UnitConverter {

    /**
     * Entry i of each array names unit code i of convertUnit.
     */
    public static final String[] unitAbbreviations = new String[] {"twip", "pt", "mm", "cm", "in", "px"};
    public static final String[] unitFullNames = new String[] {"twip", "point", "mm", "cm", "Inches", "pixel"};
    /**
     * Read once at class load; if it is 0, pixel-to-twip conversions become infinite or NaN by
     * float rules.
     */
    final public static int screenDpi = AwtToolkit.currentValue();
    public static final int defaultDpi = screenDpi;

    /**
     * Converting Unit type for follow format
     * @param from the original format
     * @param value value to be converted
     * @param to new format
     * @return the converted value.
     */
    public static float convertUnit(int from, float value, int to) {
        // Equal codes return the value as given, even unknown ones; otherwise 1 inch (code 4)
        // becomes 1440 twips, then 72 points (code 1).
        if (from != to) {
            
            // from -> Twip
            switch( from ) {
                case 0 :
                    break;
                
                case 1 :
                    value *= 20f;                        // 1 Pt = 20 twips
                    break;

                case 2 :
                    value *= 56.7f;                        // 1 Mm = 56.7 twips
                    break;

                case 3 :
                    value *= 567;                            // 1 Cm = 567 twips
                    break;

                case 4 :
                    value *= 1440F;                        // 1 Inch = 1440 twips
                    break;

                case 5 :
                    value = value * 1440F / defaultDpi;    // 1440 twips / defaultDpi pixels
                    break;

                case 6 :
                    value *= 240F;                        // 1 Pica = 240 twips
                    break;

                case 7 :
                    value = 2400F / value;
                    break;  

                case 8 :
				    value *=  0.0451074F;
				    break;
                    
                case 9 :
                	value /= 635F;                            // 1 twip = 635 EMU
                    break;
                    
                // An unknown source code zeroes the value before the second switch.
                default :
                    value = 0;
            }

            // Twip -> to
            switch( to ) {
                case 0 :
                    break;
                
                case 1 :
                    value /= 20F;
                    break;

                case 2 :
                    value /= 56.7F;
                    break;

                case 3 : 
                    value /= 567F;
                    break;

                case 4 :
                	value /= 1440F;
                    break;

                // At 96 dpi, 1440 twips give 96 pixels.
                case 5 :
                    value = value / 1440F * defaultDpi;
                    break;

                case 6 :
                    value /= 240;
                    break;
                
                case 7 :
                	value = 2400F/value;
                    break;
                    
                case 8 :
				    value *= 22.169312F;
				    break; 

                case 9 :
                	value *= 635F;
                    break;

                // An unknown target code yields 0.
                default :    value = 0;
            }
        }
        return value;
    }
    
    
    
    /** Same as {@link #convertUnit(int, float, int)}. */
    public static float convert(int from, float value, int to) {
        return convertUnit(from, value, to);
    }

    /** Screen pixels as document units (twips). */
    public static float pixelToDoc(int pixels) {
        // Goes through intPixelsToTwips, so the pixel count is divided as a float.
        return intPixelsToTwips(pixels);
    }

    public static float pixelToDocExact(float pixels) {
        return pixelsToTwips(pixels);
    }

    /** Document units (twips) as screen pixels. */
    public static float docToPixels(float twips) {
        return twipsToPixels(twips);
    }

    /** A length in inches as screen pixels. */
    public static float lengthToPixels(float inches) {
        // 2 inches become 2880 twips, which is 192 pixels at 96 dpi.
        return convertUnit(4, inches, 5);
    }

    public static float pixelsToTwips( float screenLength ){
        // At 96 dpi, 48 pixels give 0.5 * 1440 = 720 twips.
        return screenLength/screenDpi*1440;
    }
    
    public static float twipsToPixels( float twip ){
        return twip/1440*screenDpi;
    }
    
    public static float intPixelsToTwips( int screenLength ){
    	// The cast keeps the division float; int division would count 100 pixels at 96 dpi as 1
    	// inch, not about 1.04.
    	return (float)screenLength/screenDpi*1440;
    }
    
    public static int pointsToTwips( float twip ){
        // Adding 0.5 before truncating rounds the result: 1.03 points give 20.6 + 0.5, so 21
        // twips.
        return (int)(twip*20+.5f);
    }
    
    public static double twipsToPoints( double twip ){
        return twip/1440*72;
    }
    
    public static float pixelsToPoints( float pixels ){
        // 96 pixels at 96 dpi give 1440 twips, then 72 points.
        return pixels*1440/screenDpi/20;
    }
    
    public static float scaleTwipsToPixels( float twip ){
        // Equals twipsToPixels of the same value times 20.
        return twip/1440*screenDpi*20;
    }
    
   
    /**
     * Depends only on screenDpi: 30 cm are 17010 twips, which is 1134 pixels at 96 dpi.
     */
    public static float getDefaultMargin(float rulerLength) {
        final float BIGGER_LENGTH = 30f;
        
        // 30 cm in pixels
        return UnitConverter.convertUnit(3, BIGGER_LENGTH, 5);
    }

}
