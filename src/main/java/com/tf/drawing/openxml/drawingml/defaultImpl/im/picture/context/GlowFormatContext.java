package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.MSOColor;

import java.io.Serializable;

/**
 * A glow read from DrawingML: its radius in EMUs, color and opacity (0..1).
 */
public class GlowFormatContext implements Serializable {
	private static final long serialVersionUID = 1L;

	public long radius;
	public MSOColor glowColor;
	public double alpha = 1.0;

	/** The shape's glow format of these values. */
	public GlowFormat createGlowFormat() {
		GlowFormat f = new GlowFormat();
		f.setEnabled(true);
		f.setRadius(radius);
		if (glowColor != null) f.setColor(glowColor);
		f.setOpacity(alpha);
		return f;
	}
}
