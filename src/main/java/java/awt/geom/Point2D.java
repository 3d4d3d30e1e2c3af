/*
 * Point stub with native getters and a static native distance; the Float subclass, made through
 * create$, overrides both getters natively.
 */
package java.awt.geom;

import zenrefen.jni.ZenrefenStub;

public class Point2D extends ZenrefenStub {
	protected Point2D(){};

    
	/**
	 * Distance between two points given as raw coordinates, computed natively.
	 */
	public static native double distance(double x1, double y1, double x2, double y2);
    
	public native double getX();
    
	public native double getY();

	public static class Float extends Point2D {
		protected Float(){};

    
	public static native Point2D.Float create$(float x, float y);
    
	public native double getX();
    
	public native double getY();




	}


}
