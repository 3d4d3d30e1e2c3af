/*
 * A PathIterator built by the native create$ over a parent iterator, a minimum distance and a
 * minimum turn in degrees; all of its iteration runs in native code.
 */
package com.tf.thinkdroid.scribblepad;

import zenrefen.jni.ZenrefenStub;

import java.awt.geom.PathIterator;

public class OptimizingPathIterator extends ZenrefenStub implements PathIterator {
	
	public static native OptimizingPathIterator create$(PathIterator parent, float minDist, float minTurnDegree);

	protected OptimizingPathIterator() {

	}

	public native int getWindingRule();

	public native boolean isDone();

	public native void next();

	public native int currentSegment(float[] pointArray);

	public native int currentSegment(double[] pointArray);
}
