/*
 * Path iterator whose every method is native; the protected constructor lets only subclasses and
 * java.awt.geom code create one.
 */
package java.awt.geom;

import zenrefen.jni.ZenrefenStub;

public class ArcIterator extends ZenrefenStub implements java.awt.geom.PathIterator {
	protected ArcIterator(){};

    
	public native int currentSegment(double[] coords);
    
	public native int currentSegment(float[] coords);
    
	public native int getWindingRule();
    
	public native boolean isDone();
    
	public native void next();




}
