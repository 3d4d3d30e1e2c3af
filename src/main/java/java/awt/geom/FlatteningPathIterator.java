/*
 * Native path iterator layered over another iterator; its constructor is protected, so outside
 * code obtains one through create$.
 */
package java.awt.geom;

import zenrefen.jni.ZenrefenStub;

public class FlatteningPathIterator extends ZenrefenStub implements PathIterator {
	protected FlatteningPathIterator(){};

    
	public native int currentSegment(double[] coords);
    
	public native int currentSegment(float[] coords);
    
	public native int getWindingRule();
    
	public native boolean isDone();
    
	public native void next();
    
	/**
	 * Static native factory taking the source iterator and the flatness tolerance.
	 */
	public static native FlatteningPathIterator create$(java.awt.geom.PathIterator src, double flatness);




}
