/*
 * Holds a fixed-point constant and a conversion returning its argument unchanged.
 */
package com.tf.thinkdroid.pdf.render;

public class Fixed32 {
    public static final int ONE = 10000;
    
    public static int tenThouToFP(int fix) {
        return((fix) );
    }    
}
