/*
 * Shared chart drawing constants: four gradient style codes, the size and offset of tracker
 * handles, and alpha levels for side faces and shadows.
 */
package com.tf.cvchart.view.abs;

public interface ChartGraphicsConstant {

	public static final byte GRADIENT_NONE       = 0x00;

	public static final byte GRADIENT_BUBBLE     = 0x01;

	public static final byte GRADIENT_CIRCULAR_VERTICAL   = 0x02;

	public static final byte GRADIENT_CIRCULAR_HORIZONTAL = 0x03;

    /**
     * TRACKER_OFFSET, at 3, is exactly half of this size.
     */
    public static final int  TRACKER_SIZE         = 6;

    public static final short TRACKER_OFFSET      = 3;

    // alpha values for side face and shadow effects
    public static final int  ALPHA_SIDE_FACE      = 0x007f;
    /**
     * Alphas run from 0 to 0xFF. Backward and side shadows share 0x66 (102 of 255), while the
     * bottom shadow is fully opaque at 0xFF.
     */
    public static final int  ALPHA_SHADOW_BACKWARD = 0x0066;
    public static final int  ALPHA_SHADOW_TOP     = 0x003f;
    public static final int  ALPHA_SHADOW_BOTTOM  = 0X00FF;
    public static final int  ALPHA_SHADOW_SIDE    = 0X0066;

}
