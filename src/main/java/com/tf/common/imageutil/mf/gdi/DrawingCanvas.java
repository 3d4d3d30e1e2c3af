package com.tf.common.imageutil.mf.gdi;

/**
 * The canvas a device context draws on and the painter (pen, brush and font attributes) that the
 * selected GDI objects set.
 */
public class DrawingCanvas<C, P> {

	private C canvas;
	private P painter;

	public DrawingCanvas() {
	}

	public DrawingCanvas(C canvas, P painter) {
		this.canvas = canvas;
		this.painter = painter;
	}

	public P getPainter() {
		return painter;
	}
}
