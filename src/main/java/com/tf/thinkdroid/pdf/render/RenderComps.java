package com.tf.thinkdroid.pdf.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

/*
 * Holds the drawing components (canvas, paint, bitmap) and the current
 * scale, translation and clip used when rendering RenderObjs.
 */
public class RenderComps {
	
	/**
	 * Constant is not used by any code in this class.
	 */
	public static final int NO_CLIP = 10000;
	public Bitmap bitmap;
	public Canvas canvas;
	public Paint paint;
    public int scaleNumerator;
    public int scaleDenominator;
    public int translateX;
    public int translateY;
    public XYRect userClip;
    public XYRect devClip;
    public ColorMode colorMode;
    public Matrix matrix;
    public Path path;
    public RenderContext rc;
    
    
    /**
     * Leaves all fields null/zero; setParms and drawing fields must be set before rendering.
     */
    public RenderComps() {
    	//all null/zero, set via setParms
    }
    
    public RenderComps(Canvas canvas, Paint paint, Bitmap bitmap) {
    	//scale, translate, clip and colorMode are set via setParms
    	this.canvas = canvas;
    	this.paint = paint;
    	this.bitmap = bitmap;
    	matrix = new Matrix();
    	path = new Path();
    }
    
    public RenderComps(Canvas canvas, Paint paint, Bitmap bitmap, RenderContext rc) {
    	//scale, translate, clip and colorMode are set via setParms
    	this.canvas = canvas;
    	this.paint = paint;
    	this.bitmap = bitmap;
    	matrix = new Matrix();
    	path = new Path();
    	this.rc = rc;
    }
    
    /**
     * 
     * call on Page Scale changes (from PageBitmapObj)
     */
    public void recycleObjs() { //call from PageBitmapObj,
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		// Canvas and paint are dropped so later null checks treat this as released.
		canvas = null;
		paint = null;
    }
    
    /**
     * numer/denom is the user-to-device scale; denom must not be zero and numer must not be zero,
     * as userClip divides by it.
     */
    public void setParms(int numer, int denom, int transX, int transY, XYRect clip, ColorMode colorMode) {
    	scaleNumerator = numer;
    	scaleDenominator = denom;
    	translateX = transX;
    	translateY = transY;
    	
    	//device clip and its equivalent in user coordinates
    	devClip = new XYRect(clip.x, clip.y, clip.width, clip.height);
    	// Inverse of the device mapping, with integer division truncating; e.g. clip width 612 at
    	// scale 1/2 gives 1224 user units.
    	userClip = new XYRect(
    			((clip.x - translateX) * scaleDenominator) / scaleNumerator,
    			((clip.y - translateY) * scaleDenominator) / scaleNumerator,
    			(clip.width * scaleDenominator) / scaleNumerator,
    			(clip.height * scaleDenominator) / scaleNumerator);
       	this.colorMode = colorMode;
    }
}
