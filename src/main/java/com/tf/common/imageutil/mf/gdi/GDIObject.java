package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.MFColor;

/**
 * An object of the GDI object table (pen, brush, font...). Selecting it sets its attributes on the
 * painter of the canvas and makes it the current one of its kind in the state.
 */
public abstract class GDIObject implements Cloneable {

	protected MFColor color;

	public MFColor getColor() {
		return color;
	}

	/**
	 * The width this object strokes with; 0 strokes nothing.
	 */
	public double getSize() {
		return 0;
	}

	public abstract void setSelectedBy(DrawingCanvas canvas, GDIState state);

	public abstract Object clone();
}
