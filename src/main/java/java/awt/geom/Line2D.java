/*
 * Line shape with native bounds and iteration; every constructor is protected, so the Float and
 * Double subclasses offer static create$ factories taking both end points.
 */
package java.awt.geom;

import zenrefen.jni.ZenrefenStub;

public class Line2D extends ZenrefenStub implements java.awt.Shape {
	protected Line2D(){};

    
	public native Rectangle2D getBounds2D();
    
	public native PathIterator getPathIterator(AffineTransform at);

	/**
	 * Iterator for a line; each PathIterator method is a native call.
	 */
	public static class Iterator extends ZenrefenStub implements java.awt.geom.PathIterator {
		protected Iterator(){};

    
	public native int currentSegment(double[] coords);
    
	public native int currentSegment(float[] coords);
    
	public native int getWindingRule();
    
	public native boolean isDone();
    
	public native void next();




	}

	/**
	 * Single-precision variant; outside the package, create$ is how one is made.
	 */
	public static class Float extends Line2D {
		protected Float(){};

    
	public static native Line2D.Float create$(float x1, float y1, float x2, float y2);




	}
	/**
	 * Double-precision variant, built through create$ in the same way.
	 */
	public static class Double extends Line2D {
		protected Double(){};

    
	public static native Line2D.Double create$(double x1, double y1, double x2, double y2);




	}


}
