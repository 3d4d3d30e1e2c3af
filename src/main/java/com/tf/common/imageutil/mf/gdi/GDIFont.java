package com.tf.common.imageutil.mf.gdi;

/**
 * GDI font of LOGFONT. height is in device units; angle is the escapement in tenths of a degree,
 * counter-clockwise.
 */
public abstract class GDIFont extends GDIObject {

	protected int height;
	protected int width;
	protected int angle;
	protected int weight;
	protected boolean useItalic;
	protected boolean useUnderline;
	protected boolean useStrikeout;
	protected int charset;
	protected byte familyAndPitch;
	protected String fontName;

	public GDIFont(int height, int width, int angle, int weight, boolean italic, boolean underline,
			boolean strike, int charset, byte familyNPitch, String fontName) {
		this.height = height;
		this.width = width;
		this.angle = angle;
		this.weight = weight;
		this.useItalic = italic;
		this.useUnderline = underline;
		this.useStrikeout = strike;
		this.charset = charset;
		this.familyAndPitch = familyNPitch;
		this.fontName = fontName;
	}

	/**
	 * The rotation of the text in degrees, clockwise as a canvas rotates; the escapement turns
	 * counter-clockwise, so 900 (90 degrees up) gives -90.
	 */
	public double getAngle() {
		return -angle / 10.0;
	}

	public boolean isUseUnderline() {
		return useUnderline;
	}

	public boolean isUseStrikeout() {
		return useStrikeout;
	}

	/** The thickness of underline and strikeout lines. */
	public abstract int getLineWidth();
}
