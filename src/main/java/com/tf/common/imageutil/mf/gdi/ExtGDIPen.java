package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.MFColor;

/**
 * Extended GDI pen (EMR_EXTCREATEPEN). style keeps the pen type, join, end cap and dash style bits;
 * dash holds the user dash entries of style 7 (PS_USERSTYLE).
 */
public abstract class ExtGDIPen extends GDIObject {

	protected int style;
	protected double width;
	protected int brushStyle;
	protected int hatch;
	protected float[] dash;
	/** The brush the pen selects along with itself; none unless a subclass sets one. */
	protected GDIBrush brush;

	public ExtGDIPen(int style, int width, int brushStyle, MFColor color, int hatch, float[] dash) {
		this.style = style;
		this.width = width;
		this.brushStyle = brushStyle;
		this.color = color;
		this.hatch = hatch;
		this.dash = dash;
	}

	/**
	 * 0 for PS_NULL (dash style 5), else at least 1.
	 */
	public double getSize() {
		return (style & 0xF) == 5 ? 0 : Math.max(1, Math.abs(width));
	}
}
