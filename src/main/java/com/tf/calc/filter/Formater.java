/*
 * Converts internal spreadsheet values into the forms written to an Excel-style file. It clamps
 * row and column numbers, maps colors through the fixed COLOR_MAP table, and turns border,
 * pattern, alignment, line style and width codes into their positions in tables inherited from
 * ConstantTables. Most lookups scan a table from the start and fall back to 0 when nothing
 * matches. The methods keep no state, so they can be called in any order.
 */
package com.tf.calc.filter;

import com.tf.spreadsheet.filter.ConstantTables;

public class Formater extends ConstantTables {
    
    // Maps internal color indexes to Excel palette indexes
    private static final int COLOR_MAP[] =  {
                   8,
                   60,
                   59,
                   58,
                   56,
                   18,
                   62,
                   63,
                   16,
                   53,
                   19,
                   17,
                   21,
                   12,
                   54,
                   23,
                   10,
                   52,
                   50,
                   57,
                   49,
                   48,
                   20,
                   55,
                   14,
                   51,
                   13,
                   11,
                   15,
                   40,
                   61,
                   22,
                   45,
                   47,
                   43,
                   42,
                   41,
                   44,
                   46,
                   9,
                   24,
                   25,
                   26,
                   27,
                   28,
                   29,
                   30,
                   31,
                   32,
                   33,
                   34,
                   35,
                   36,
                   37,
                   38,
                   39,
                   64,
                   65,
                    };

    /**
     * Clamps to 0..65535 before the short cast, which keeps only the low 16 bits. So 40000 comes
     * back as -25536, and 70000 clamps to 65535, which reads as -1 unless the caller treats the
     * result as unsigned.
     */
    short getExcelRow(int row) {
        if (row < 0) {
            row = 0;
        }

        return (short) ((row <= 65535) ? row : 65535);
    }

    /**
     * Clamps to 0..255, e.g. -3 gives 0 and 300 gives 255, so every result fits a short without
     * wrapping.
     */
    short getExcelCol(int col) {
        if (col < 0) {
            col = 0;
        }

        return (short) ((col <= 255) ? col : 255);
    }

    /**
     * The border, pattern and fill color getters all delegate to getPaletteIndex, so they share
     * its range rule.
     */
    short getBorderClrIndex(int color) {
        return getPaletteIndex(color);
    }

    short getPatternClrIndex(int color) {
        return getPaletteIndex(color);
    }

    short getFillClrIndex(int color) {
        return getPaletteIndex(color);
    }

    short getRotation(short rotation) {
        return rotation;
    }

    /**
     * Folds 0x39 and 0x31 into 0x19, and 0x3a, 0x42, 0x32 and 0x2a into 0x21, before scanning
     * BORDER_TYPE. The result is the first matching position, or 0 when nothing matches, so an
     * unknown code looks the same as the code stored at position 0.
     */
    short getBorderIndex(int border) {
        short s = 0;
        if ((border == 0x39) || (border == 0x31) ) {
            border = 0x19;
        } 
        
        if ( (border == 0x3a) || (border == 0x42) || (border == 0x32) || border == 0x2a ) {
            border = 0x21;
        }           
                
        for (int i = 0; i < BORDER_TYPE.length; i++) {
            if (border == BORDER_TYPE[i]) {
                s = (short) i;
                break;
            }
        }

        return s;
    }

    /**
     * Same first-match scan as getBorderIndex but without folding; the alignment and line style
     * lookups below follow this rule too and return 0 when no entry matches.
     */
    short getIndexPattern(int pattern) {
        short s = 0;
        for (int i = 0; i < PATTERN_TYPE.length; i++) {
            if (pattern == PATTERN_TYPE[i]) {
                s = (short) i;
                break;
            }
        }
        return s;
    }

    short getIndexHAlignment(int alignment) {
        short s = 0;
        for (int i = 0; i < HORZ_ALIGN.length; i++) {
            if (alignment == HORZ_ALIGN[i]) {
                s = (short) i;
                break;
            }
        }
        return s;
    }

    short getIndexVAlignment(int alignment) {
        short s = 0;
        for (int i = 0; i < VERT_ALIGN.length; i++) {
            if (alignment == VERT_ALIGN[i]) {
                s = (short) i;
                break;
            }
        }
        return s;
    }

    short getLineStyle(int style) {
        short s = 0;
        for (int i = 0; i < LINE_STYLE.length; i++) {
            if (style == LINE_STYLE[i]) {
                s = (short) i;
                break;
            }
        }
        return s;

    }

    /**
     * Returns one less than the matching position in LINE_WIDTH. A match at position 3 gives 2,
     * and a match at position 0 gives -1. A width of 0 or a width missing from the table also
     * gives -1.
     */
    short getLineWidth(int width) {
        if (width != 0) {
            for (int i = 0; i < LINE_WIDTH.length; i++) {
                if (width == LINE_WIDTH[i]) {
                    return (short) --i;
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * Unlike getLineWidth, this returns the matching position itself, and 0 when nothing matches.
     */
    short getLineWeight(int width) {
        short s = 0;
        for (int i = 0; i < LINE_WIDTH.length; i++) {
            if (width == LINE_WIDTH[i]) {
                s = (short) i;
                break;
            }
        }
        return s;
    }

    /**
     * 0 maps to 15; any other value is shifted up by 20, so 1 gives 21 and 5 gives 25.
     */
    short getXf(short index) {        
        if (index == 0) {
            return 15;
        } else {
            index += 20;
        }
        return index;
    }

    String convertFontName(String fontName) {
        return fontName;
    }

    /**
     * Scales by 20, so a size of 11 becomes 220.
     */
    int convertFontSize(int size) {
        return (size * 20);
    }

    /**
     * Indexes COLOR_MAP directly, and the table has 58 entries. So color must lie in 0..57;
     * anything else throws ArrayIndexOutOfBoundsException.
     */
    short getPaletteIndex(int color) {
        return (short)COLOR_MAP[color];
    }

    /**
     * Only 2 and 5 map to 2; every other value, including unknown ones, maps to 9.
     */
    short getExceImageType(int tfType) {
        return (tfType != 2 && tfType != 5) ? (short) 9 : (short) 2;
    }
}
