/*
 * Turns a theme color index and a tint into a 24-bit RGB value. convertThemeColor2Rgb maps the
 * index to a color-scheme key with getColorSchemeKey, looks that key up in the document theme and
 * wraps the result in a ColorContext. It then queues luminance operations for the tint and
 * resolves the color.
 */
package com.tf.cvcalc.filter.util;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.ColorContext;
import com.tf.spreadsheet.doc.Sheet;

public class CVFilterUtils {

    
    /**
     * Converts ThemeColor to Rgb Color and return.
     *
     * @param sheet the sheet whose document holds the theme
     * @param colorIdx the theme color index
     * @param tint positive values lighten, negative values darken
     * @return the RGB value, white if the document has no theme
     */
    public static final int convertThemeColor2Rgb(Sheet sheet, int colorIdx, float tint) {
        // White is the result when the document has no theme, so callers always get a usable RGB
        // value.
        int rgb = 0xFFFFFF;
        if (sheet.getDocument().theme == null) {
            return rgb;
        }

        ColorContext color = new ColorContext();

        // Any index outside 0 to 11 falls back to dk1, so a bad index yields the dark-1 color
        // instead of failing.
        ColorSchemeKey key = getColorSchemeKey(colorIdx);
        color.color = new MSOColor(sheet.getDocument().theme.getColorScheme().getColor(key));
        // Apply tint
        if (tint > 0.0f) {
            // Lighten
            color.addColorOperation(ColorOperationFactory.createLumMod(1.0f - tint));
            // The lighten branch adds a luminance multiply and then an offset, so tint 0.4 adds
            // lumMod(0.6) then lumOff(0.4). The darken branch adds only lumMod(1 + tint), so tint
            // -0.25 adds lumMod(0.75).
            color.addColorOperation(ColorOperationFactory.createLumOff(tint));
        } else if (tint < 0.0f) {
            // Darken
            color.addColorOperation(ColorOperationFactory.createLumMod(1.0f + tint));
        }
        // The color is resolved without a shape, and the mask keeps only the low 24 RGB bits,
        // dropping any alpha.
        rgb = color.getColor().resolve((IShape) null).getRGB() & 0xFFFFFF;

        return rgb;
    }

    ///////////////////////////////////////////////////////////
    // Util methods
    ///////////////////////////////////////////////////////////
    private static final ColorSchemeKey getColorSchemeKey(int themeIdx) {
        ColorSchemeKey key;
        
        // Indices 0 to 3 map in light-dark pairs (lt1, dk1, lt2, dk2), not dark first.
        switch (themeIdx) {
        case 0:
            key = ColorSchemeKey.lt1;
            break;
    
        case 1:
            key = ColorSchemeKey.dk1;
            break;
    
        case 2:
            key = ColorSchemeKey.lt2;
            break;
    
        case 3:
            key = ColorSchemeKey.dk2;
            break;
    
        case 4:
            key = ColorSchemeKey.accent1;
            break;
    
        case 5:
            key = ColorSchemeKey.accent2;
            break;
    
        case 6:
            key = ColorSchemeKey.accent3;
            break;
    
        case 7:
            key = ColorSchemeKey.accent4;
            break;
    
        case 8:
            key = ColorSchemeKey.accent5;
            break;
    
        case 9:
            key = ColorSchemeKey.accent6;
            break;
    
        case 10:
            key = ColorSchemeKey.hlink;
            break;
    
        case 11:
            key = ColorSchemeKey.folHlink;
            break;
    
        default:
            key = ColorSchemeKey.dk1;
            break;
        }
        
        return key;
    }


}
