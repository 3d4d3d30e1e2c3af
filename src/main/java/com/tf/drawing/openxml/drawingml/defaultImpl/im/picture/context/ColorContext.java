package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.MSOColor;
import com.tf.drawing.color.operations.ColorSink;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import java.io.Serializable;

/**
 * A color read from DrawingML: its base color and the transforms that follow it, the color
 * transforms (tint, shade, lumMod, ...) apart from the alpha ones. A null base color is the
 * placeholder color (phClr) that the shape's style fills in later.
 */
public class ColorContext implements Serializable {
	private static final long serialVersionUID = 1L;

	public MSOColor color;
	private final GroupColorOperation colorOperation = new GroupColorOperation();
	private final GroupColorOperation alphaOperation = new GroupColorOperation();

	public final void addColorOperation(GroupColorOperation op) {
		colorOperation.addOperation(op);
	}

	public final void addAlphaOperation(GroupColorOperation op) {
		alphaOperation.addOperation(op);
	}

	/** The color with its color transforms, opaque. */
	public final DrawingMLMSOColor getColor() {
		DrawingMLMSOColor c = color != null ? new DrawingMLMSOColor(color) : new DrawingMLMSOColor();
		if (color instanceof DrawingMLMSOColor) c.addOperation(((DrawingMLMSOColor) color).colorOperation.deepCopy());
		c.addOperation(colorOperation.deepCopy());
		return c;
	}

	public final DrawingMLMSOColor toMSOColor() {
		return getColor();
	}

	public final MSOColor getRGB() {
		return getColor();
	}

	/** The color as a color scheme holds it: its RGB with the color transforms applied. */
	public final java.awt.Color toSchemeColor() {
		return getColor().getColor((com.tf.drawing.IShape) null);
	}

	/** The color with its color and alpha transforms, as a gradient stop takes it. */
	public final MSOColor getGradientColor() {
		DrawingMLMSOColor c = getColor();
		c.addOperation(alphaOperation.deepCopy());
		return c;
	}

	/** The alpha the alpha transforms give, 0..255 (255 opaque). */
	public final int getAlpha() {
		ColorSink sink = new ColorSink(0, 0, 0, 1);
		alphaOperation.applyTo(sink);
		return Math.round(255 * Math.max(0f, Math.min(1f, sink.alpha)));
	}
}
