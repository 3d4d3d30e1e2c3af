/*
 * Shape whose integer bounds, double bounds and path iterator all come from native methods; only
 * subclasses or package code can construct it.
 */
package java.awt.geom;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

public class Area extends ZenrefenStub implements java.awt.Shape {
	protected Area(){};

    
	public native Rectangle getBounds();
    
	public native Rectangle2D getBounds2D();
    
	public native PathIterator getPathIterator(AffineTransform at);




}
