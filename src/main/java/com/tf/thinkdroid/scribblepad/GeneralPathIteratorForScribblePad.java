/*
 * A PathIterator whose five methods are all native, so how its segments are stepped through and
 * reported is implemented outside Java.
 */
package com.tf.thinkdroid.scribblepad;

import zenrefen.jni.ZenrefenStub;

import java.awt.geom.PathIterator;

public class GeneralPathIteratorForScribblePad extends ZenrefenStub implements
		PathIterator {

	protected GeneralPathIteratorForScribblePad() {

	}

	public native int getWindingRule();

	public native boolean isDone();

	public native void next();

	public native int currentSegment(float[] pointArray);

	public native int currentSegment(double[] pointArray);
}
