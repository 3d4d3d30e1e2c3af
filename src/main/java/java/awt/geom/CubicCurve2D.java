/*
 * Cubic curve shape whose bounds and iteration are all native, with a nested native iterator; both
 * constructors are protected, so only subclasses or package code create them.
 */
package java.awt.geom;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

public class CubicCurve2D extends ZenrefenStub implements java.awt.Shape {
	protected CubicCurve2D(){};

    
	public native Rectangle getBounds();
    
	public native Rectangle2D getBounds2D();
    
	public native PathIterator getPathIterator(AffineTransform at);

	/**
	 * Iterator type for this curve; segment reads, the winding rule and advancing are native
	 * calls.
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
