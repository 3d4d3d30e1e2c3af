/*
 * Numbers 23 picture styles with consecutive ints from 0, so each IMAGESTYLE_nn constant holds nn
 * minus 1.
 */
package com.tf.thinkdroid.drawing.image;

/** Picture style indices. */
public class ImageStyleConstant {
    /**
     * The values run 0 through 22 with no gaps, so they can serve directly as zero-based indices.
     */
    public static final int IMAGESTYLE_01 = 0;
    
    public static final int IMAGESTYLE_02 = 1;
    
    public static final int IMAGESTYLE_03 = 2;
    
    public static final int IMAGESTYLE_04 = 3;
    
    public static final int IMAGESTYLE_05 = 4;
    
    public static final int IMAGESTYLE_06 = 5;
    
    public static final int IMAGESTYLE_07 = 6;
    
    public static final int IMAGESTYLE_08 = 7;
    
    public static final int IMAGESTYLE_09 = 8;
    
    public static final int IMAGESTYLE_10 = 9;
    
    public static final int IMAGESTYLE_11 = 10;
    
    public static final int IMAGESTYLE_12 = 11;
    
    public static final int IMAGESTYLE_13 = 12;
    
    public static final int IMAGESTYLE_14 = 13;
    
    public static final int IMAGESTYLE_15 = 14;
    
    public static final int IMAGESTYLE_16 = 15;
    
    public static final int IMAGESTYLE_17 = 16;
    
    public static final int IMAGESTYLE_18 = 17;
    
    public static final int IMAGESTYLE_19 = 18;
    
    public static final int IMAGESTYLE_20 = 19;
    
    public static final int IMAGESTYLE_21 = 20;
    
    public static final int IMAGESTYLE_22 = 21;
    
    /**
     * Last and highest value, 22.
     */
    public static final int IMAGESTYLE_23 = 22;
}
