package com.tf.drawing.color.operations;

/**
 * An operation on a color, such as a change of its alpha, tint or luminance.
 */
public interface IColorOperation extends Cloneable {
	/** Changes the color in the sink. */
	void applyTo(ColorSink virtualRaster);

	IColorOperation copy();
}
