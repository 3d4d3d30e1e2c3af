/*
 * Path shape with native bounds, iteration and in-place transform; outside code builds one from an
 * existing Shape through create$.
 */
package java.awt.geom;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;
import java.awt.Shape;

public class GeneralPath extends ZenrefenStub implements Shape {
	protected GeneralPath(){};

    
	public native Rectangle getBounds();
    
	public native Rectangle2D getBounds2D();
    
	public native PathIterator getPathIterator(AffineTransform at);

    
	public native void transform(AffineTransform at);
    
	public static native GeneralPath create$(Shape s);
    

	/**
	 * Winding-rule codes held as compile-time constants, so callers read them without any native
	 * call.
	 */
	public static final int WIND_EVEN_ODD = 0;

	public static final int WIND_NON_ZERO = 1;


}
