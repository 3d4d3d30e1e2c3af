/*
 * Native static conversions between pixels, twips and points. The two constants give 20 twips per
 * point and 72 points per inch, so one inch is 20 × 72 = 1440 twips.
 */
package com.tf.spreadsheet.doc.util;

import zenrefen.jni.ZenrefenStub;

public class CVUnitConverter extends ZenrefenStub {
	public final static int TWIPS_PER_POINT = 20;
	public final static int POINTS_PER_INCH = 72;
	
	protected CVUnitConverter () {}

	public native static int pixelToTwip(int twip); 
	public native static double pixelToTwip(double twip);
	public native static int twipToPixel(int pix);
	public native static double twipToPoint(short point);
	public native static int pixelFromPoint(double point, boolean orientation);
}
