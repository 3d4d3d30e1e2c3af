/*
 * Byte codes naming fill patterns, with three int sizes alongside them. The fifty pattern codes
 * are distinct and cover 0 to 49 exactly, matching PATTERN_CNT, so a code can index a table of
 * that length.
 */
package com.tf.xcom.pattern;

public interface FillPatternValues
{
    //------------- Fields -------------

    public static final int COL_CNT = 6;

    /**
     * A byte is wide enough because the largest code is 49. The percentage codes step by 8: 5%
     * through 40% are 2, 10, 18, 26, 34 and 42, and 50% through 90% are 3, 11, 19, 27, 35 and 43.
     */
    public static final byte 
    PATTERN_10_PERCENT = 10, 
    PATTERN_20_PERCENT = 18, 
    PATTERN_25_PERCENT = 26, 
    PATTERN_30_PERCENT = 34, 
    PATTERN_40_PERCENT = 42, 
    PATTERN_50_PERCENT = 3, 
    PATTERN_5_PERCENT = 2, 
    PATTERN_60_PERCENT = 11, 
    PATTERN_70_PERCENT = 19, 
    PATTERN_75_PERCENT = 27, 
    PATTERN_80_PERCENT = 35, 
    PATTERN_90_PERCENT = 43, 
    PATTERN_DARK_DOWNWARD_DIAGONAL = 20, 
    PATTERN_DARK_HORIZONTAL = 45, 
    PATTERN_DARK_UPWARD_DIAGONAL = 28, 
    PATTERN_DARK_VERTICAL = 37, 
    PATTERN_DASHED_DOWNWARD_DIAGONAL = 6, 
    PATTERN_DASHED_HORIZONTAL = 22, 
    PATTERN_DASHED_UPWARD_DIAGONAL = 14, 
    PATTERN_DASHED_VERTICAL = 30, 
    PATTERN_DIAGONAL_BRICK = 23, 
    PATTERN_DIVOT = 8, 
    PATTERN_DOTTED_DIAMOND = 24, 
    PATTERN_DOTTED_GRID = 16, 
    PATTERN_HORIZONTAL_BRICK = 31, 
    PATTERN_LARGE_CHECKER_BOARD = 33, 
    PATTERN_LARGE_CONFETTI = 46, 
    PATTERN_LARGE_GRID = 17, 
    PATTERN_LIGHT_DOWNWARD_DIAGONAL = 4, 
    PATTERN_LIGHT_HORIZONTAL = 13, 
    PATTERN_LIGHT_UPWARD_DIAGONAL = 12, 
    PATTERN_LIGHT_VERTICAL = 5, 
    PATTERN_NARROW_HORIZONTAL = 29, 
    PATTERN_NARROW_VERTICAL = 21, 
    PATTERN_NONE = 0, 
    PATTERN_OUTLINED_DIAMOND = 41, 
    PATTERN_PLAID = 47, 
    PATTERN_SHINGLE = 32, 
    PATTERN_SMALL_CHECKER_BOARD = 25, 
    PATTERN_SMALL_CONFETTI = 38, 
    PATTERN_SMALL_GRID = 9, 
    PATTERN_SOLID = 1, 
    PATTERN_SOLID_DIAMOND = 49, 
    PATTERN_SPHERE = 48, 
    PATTERN_TRELLIS = 40, 
    PATTERN_WAVE = 15, 
    PATTERN_WEAVE = 39, 
    PATTERN_WIDE_DOWNWARD_DIAGONAL = 36, 
    PATTERN_WIDE_UPWARD_DIAGONAL = 44, 
    PATTERN_ZIG_ZAG = 7;

    /**
     * Equals the number of pattern codes, one more than the largest, PATTERN_SOLID_DIAMOND at 49.
     */
    public static final int PATTERN_CNT = 50;

    public static final int PATTERN_SIZE = 8;
}
