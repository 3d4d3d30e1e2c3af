/*
 * Integer gradient codes in three groups: named basic styles, direction styles and variants.
 * Together the groups use each value from 1 to 34 exactly once, so a code never belongs to two
 * groups.
 */
package com.tf.xcom.gradient;

public class GradientValues
{
    //------------- Fields -------------

    public static final int 
    BASIC_STYLE_BRASS = 30, 
    BASIC_STYLE_CALMWATER = 18, 
    BASIC_STYLE_CHROME = 31, 
    BASIC_STYLE_CHROMEII = 32, 
    BASIC_STYLE_DAYBREAK = 14, 
    BASIC_STYLE_DESERT = 16, 
    BASIC_STYLE_EARLYSUNSET = 11, 
    BASIC_STYLE_FIRE = 19, 
    BASIC_STYLE_FOG = 20, 
    BASIC_STYLE_GOLD = 28, 
    BASIC_STYLE_GOLDII = 29, 
    BASIC_STYLE_HORIZON = 15, 
    BASIC_STYLE_LATESUNSET = 12, 
    BASIC_STYLE_MAHOGANY = 25, 
    BASIC_STYLE_MOSS = 21, 
    BASIC_STYLE_NIGHTFALL = 13, 
    BASIC_STYLE_OCEAN = 17, 
    BASIC_STYLE_PARCHMENT = 24, 
    BASIC_STYLE_PEACOCK = 22, 
    BASIC_STYLE_RAINBOW = 26, 
    BASIC_STYLE_RAINBOWII = 27, 
    BASIC_STYLE_SAPPHIRE = 34, 
    BASIC_STYLE_SILVER = 33, 
    BASIC_STYLE_WHEAT = 23;

    /**
     * Direction styles take the codes 1 to 6.
     */
    public static final int 
    STYLE_DIAGONALDOWN = 4, 
    STYLE_DIAGONALUP = 3, 
    STYLE_FROMCENTER = 6, 
    STYLE_FROMCORNER = 5, 
    STYLE_HORIZONTAL = 1, 
    STYLE_VERTICAL = 2;

    /**
     * Variants continue at 7 to 10, and the basic styles above take the rest, 11 to 34.
     */
    public static final int 
    VAR_FROMBOTTOM = 7, 
    VAR_FROMCENTER = 9, 
    VAR_FROMEDGE = 10, 
    VAR_FROMTOP = 8;
}
