package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.MFColor;

/**
 * GDI brush. style follows LOGBRUSH: 0 solid, 1 hollow (null), 2 hatched, 3 pattern.
 * T is the image type of a pattern brush.
 */
public abstract class GDIBrush<T> extends GDIObject {

	protected int style;
	protected int hatchStyle;
	protected T patternImg;

	/** A hollow brush; it fills nothing. */
	public GDIBrush() {
		this.style = 1;
		this.color = new MFColor(MFColor.TRANSPARENT);
	}

	/** A solid brush of the given colour. */
	public GDIBrush(MFColor color) {
		this(color, 0);
	}

	public GDIBrush(MFColor color, int style) {
		this.style = style;
		this.color = color;
	}

	/** A hatched brush: hatchStyle 0 horizontal .. 5 diagonal cross, in the given colour. */
	public GDIBrush(int hatchStyle, MFColor color) {
		this(color, 2);
		this.hatchStyle = hatchStyle;
	}

	/** A pattern brush of the given image. */
	public GDIBrush(T img) {
		this.style = 3;
		this.color = MFColor.white;
		this.patternImg = img;
	}
}
