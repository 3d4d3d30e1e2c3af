/*
 * Editor-specific key codes for calc input, each negative and distinct, covering cursor movement,
 * commits, delete, back, boolean values, number formats, formula entry and number sign.
 */
package com.tf.thinkdroid.calc.edit;

public interface CalcMetaKeyConstants {

    public static final int KEY_CURSOR_BACKWARD = -6;
    public static final int KEY_CURSOR_FORWARD = -7;
    public static final int KEY_COMMIT_RIGHT = -8;
    public static final int KEY_COMMIT_BOTTOM = -9;
    public static final int KEY_DEL = -5;
    
    /**
     * The plain commit takes -23, the lowest value, out of sequence with the directional commits
     * at -8 and -9.
     */
    public static final int KEY_COMMIT = -23;
    
    public static final int KEY_BACK = -12;
    
    public static final int KEY_TRUE = -13;
    public static final int KEY_FALSE = -14;
    
    public static final int KEY_NUMBER_CURRENCY = -10;
    public static final int KEY_NUMBER_PERCENT = -11;
    
    public static final int KEY_RANGE_ADDRESS = -15;
    public static final int KEY_FX = -16;
    public static final int KEY_TXT = -17;
    public static final int KEY_FORMULA_NUMBER_1 = -18;
    public static final int KEY_FORMULA_NUMBER_2 = -19;
    public static final int KEY_FORMULA_NUMBER_3 = -20;
    
    public static final int KEY_NUMBER_POSITIVE = -21;
    public static final int KEY_NUMBER_NEGATIVE = -22;
    
}
