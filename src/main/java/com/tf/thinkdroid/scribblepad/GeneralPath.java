/*
 * A path that implements java.awt.Shape, with its building, transforming, bounds and iteration all
 * done in native methods; the Java class declares no geometry of its own.
 */
package com.tf.thinkdroid.scribblepad;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Native-backed path that implements Shape, so it can be used wherever java.awt geometry is
 * expected.
 */
public class GeneralPath extends ZenrefenStub implements Shape {
	public final static int WIND_EVEN_ODD = 0;
	public final static int WIND_NON_ZERO = 1;

	/**
	 * Instances come only from these native factories, since the constructor is protected.
	 */
	public static native GeneralPath create$();

	public static native GeneralPath create$(Shape shape);

	protected GeneralPath() {

	}

	@Override
	public native PathIterator getPathIterator(AffineTransform at);

	public native Rectangle getBounds();

	public native void moveTo(float x, float y);

	public native void lineTo(float x, float y);

	public native void quadTo(float x1, float y1, float x2, float y2);

	public native void curveTo(float x1, float y1, float x2, float y2, float x3,
			float y3);

	public native void closePath();

	public native void reset();

	public native void transform(AffineTransform at);

	/**
	 * Returns GeneralPath rather than Object, so callers need no cast.
	 */
	@Override
	public native GeneralPath clone();

	public native Point2D getCurrentPoint();

	@Override
	public native Rectangle2D getBounds2D();
}
