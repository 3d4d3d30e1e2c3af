/*
 * Path iterator for general paths with every method native; the protected constructor limits
 * creation to subclasses and java.awt.geom code.
 */
package java.awt.geom;

import zenrefen.jni.ZenrefenStub;

public class GeneralPathIterator extends ZenrefenStub implements java.awt.geom.PathIterator {
	protected GeneralPathIterator(){};

    
	public native int currentSegment(double[] coords);
    
	public native int currentSegment(float[] coords);
    
	public native int getWindingRule();
    
	public native boolean isDone();
    
	public native void next();




}
