package com.tf.spreadsheet.filter;

/**
 * This class provides constants like the COLOR_MAP and other mapping tables.
 */
public class FormatTables {
    
    /**
     * The mapping table of the horizontal align.
     */
    public static final int[] HORZ_ALIGN = {
        0x0, 0x800000, 0x1000000, 0x2000000, 0x4000000, 0x8000000,
        0x10000000, 0x20000000};
    
    /**
     * The mapping table of the vertical align.
     */
    public static final int[] VERT_ALIGN = {
        0x0, 0x80000, 0x100000, 0x200000, 0x400000};
    
    /**
     * The mapping table of the text Justified/Distributed flags.
     */
    protected static final int[] ALIGN_FLAGS = {
        0x0, 0x20000, 0x80000000
    };
    
    /**
     * The mapping table of the border style.<br>
     * Ai Border Style {0, 1, 2, 33, 25, 3, 10, 17, 42, 49, 50, 57, 58, 66}
     */
    public static final int[] BORDER_TYPE = {
        0x00, 0x01, 0x02, 0x21, 0x19, 0x03, 0x0A, 0x11, 0x2A, 
        0x31, 0x32, 0x39, 0x3A, 0x42
    };
    
    /**
     * The mapping table of the bkground pattern.<br>
     *    Ai Pattern Style {0, 1, 3, 19, 26, 45, 37, 20, 28, 25, 40, 13, 5, 4, 12, 9, 34, 18, 10}
     */
    public static final int[] PATTERN_TYPE = { 
        0x0, 0x1, 0x3, 0x13, 0x1A, 0x2D, 0x25, 0x14, 0x1C, 0x19, 
        0x28, 0x0D, 0x05, 0x04, 0xC, 0x9, 0x22, 0x12, 0xA
   }; 
    
    /**
     * The mapping table of the line style.<br>
     * Ai Line Style {0, 32, 16, 48, 56, 5, 88, 80, 72}
     */
    protected static final byte[] LINE_STYLE = {
        0x00, 0x20, 0x10, 0x30, 0x38, 0x05, 0x58, 0x50, 0x48
    };
    
    /**
     * The mapping table of the line width.<br>
     * Ai {1, 1, 2, 3}
     */
    protected static final byte[] LINE_WIDTH = {
        1, 1, 2, 3
    };
    
    /** For converting color index.
     */
    public static final int COLOR_MAP[] = {
        0, 39, 16, 27, 13, 26, 24, 28,
        8, 11, 5, 10, 22, 12, 31, 15,
        40, 41, 42, 43, 44, 45, 46, 47,
        48, 49, 50, 51, 52, 53, 54, 55,
        29, 36, 35, 34, 37, 32, 38, 33,
        21, 20, 18, 25, 17, 9, 14, 23,
        4, 19, 3, 2, 1, 30, 6, 7,
        56, 57
    }; 

    /**
     * The converted color index table.
     */
    public static final int CONVERTED_COLOR_MAP[] = {
        0, 52, 51, 50, 48, 10, 54, 55,
        8, 45, 11, 9, 13, 4, 46, 15,
        2, 44, 42, 49, 41, 40, 12, 47,
        6, 43, 5, 3, 7, 32, 53, 14,
        37, 39, 35, 34, 33, 36, 38, 1,
        16, 17, 18, 19, 20, 21, 22, 23,
        24, 25, 26, 27, 28, 29, 30, 31,
        56, 57
    };

}
