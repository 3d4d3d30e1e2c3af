/*
 * Quadratic curve shape whose bounds and iteration are all native, with a nested native iterator;
 * the protected constructors leave creation to subclasses and package code.
 */
package java.awt.geom;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;
import java.awt.Shape;

public class QuadCurve2D extends ZenrefenStub implements Shape {
	protected QuadCurve2D(){};

    
	public native Rectangle getBounds();
    
	public native Rectangle2D getBounds2D();
    
	public native PathIterator getPathIterator(AffineTransform at);

	/**
	 * Iterator type for this curve; each segment read, winding rule query and advance is a native
	 * call.
	 */
	public static class Iterator extends ZenrefenStub implements java.awt.geom.PathIterator {
		protected Iterator(){};

    
	public native int currentSegment(double[] coords);
    
	public native int currentSegment(float[] coords);
    
	public native int getWindingRule();
    
	public native boolean isDone();
    
	public native void next();




	}


}
