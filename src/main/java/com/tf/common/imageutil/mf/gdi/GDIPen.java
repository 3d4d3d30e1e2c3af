package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.MFColor;

/**
 * GDI pen. style follows the PS_ values: 0 solid, 1 dash, 2 dot, 3 dash-dot, 4 dash-dot-dot,
 * 5 null, 6 inside frame. The thickness is in logical units; 0 means one device pixel.
 */
public abstract class GDIPen extends GDIObject {

	protected int style;
	protected double thickness;

	public GDIPen(int style, double width, MFColor color) {
		this.style = style;
		this.thickness = width;
		this.color = color;
	}

	public int getStyle() {
		return style;
	}

	/**
	 * The thickness in device units under the current mapping of the state.
	 */
	public double getWidth(GDIState state) {
		return state.mapWidth(thickness);
	}

	/** PS_NULL: the pen draws nothing. */
	public boolean isNullPen() {
		return style == 5;
	}

	/**
	 * 0 for the null pen, else at least 1: a pen of thickness 0 still draws one pixel wide.
	 */
	public double getSize() {
		return isNullPen() ? 0 : Math.max(1, Math.abs(thickness));
	}
}
