package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.MSOColor;

import java.io.Serializable;

/**
 * An inner shadow read from DrawingML: blur radius and distance in EMUs, direction in 60000ths
 * of a degree, color and opacity (0..1).
 */
public class InnerShadowFormatContext implements Serializable {
	private static final long serialVersionUID = 1L;

	public long radius;
	public long dist;
	public int dir;
	public MSOColor innerShadowColor;
	public double alpha = 1.0;

	/** The shape's inner shadow format of these values. */
	public InnerShadowFormat createInnerShadowFormat() {
		InnerShadowFormat f = new InnerShadowFormat();
		f.setEnabled(true);
		f.setBlurRadius(radius);
		f.setDistance(dist);
		f.setDirection(dir);
		if (innerShadowColor != null) f.setColor(innerShadowColor);
		f.setOpacity(alpha);
		return f;
	}
}
