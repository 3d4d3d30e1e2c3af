package com.tf.common.imageutil.mf.gdi;

import android.graphics.Paint;
import android.graphics.Typeface;

public class AndroidGDIFont extends GDIFont {
	
	Typeface font;
	Paint fntPaint = new Paint();
	
	/**
	 * Creates a new instance of GDIFont
	 * @param height
	 * @param width
	 * @param angle
	 * @param weight
	 * @param italic
	 * @param underline
	 * @param strike
	 * @param charset
	 * @param familyNPitch
	 * @param fontName
	 */
	public AndroidGDIFont(final int height, final int width, final int angle, final int weight, final boolean italic, final boolean underline, final boolean strike, 
				final int charset, final byte familyNPitch, final String fontName) {
		super(height, width, angle, weight, italic, underline, strike, charset, familyNPitch, fontName);
		 
		// The typeface is fixed at construction, so later changes to weight or italic do not reach
		// it.
		this.font = Typeface.create(fontName, this.getStyle());
	}
	
	/**
	 * @see GDIFont#getFontSize()
	 */
	protected int getFontSize() {
		return (int)fntPaint.getTextSize();
	}
	
	/**
	 * @see GDIFont#getLineWidth()
	 */
	public int getLineWidth() {
		// Underline and strike thickness grows by one pixel per 14 units of text size; for
		// example, size 28 gives 28/14 + 1 = 3.
		return (int)((fntPaint.getTextSize() / 14f)) + 1;
	}
	
	/**
	 * get style of this font. 
	 * @return the Typeface style
	 */
	private int getStyle() {
		int style = 0;
		if (this.useItalic) {
			style = Typeface.ITALIC;
		}
		// Weights above 400 count as bold, so 400 itself stays regular.
		if (this.weight > 400) {
			style = style|Typeface.BOLD;
		}
		return style;
	}
	
	public Object clone()
	{
		AndroidGDIFont clone = new AndroidGDIFont(this.height, this.width, this.angle, this.weight,	this.useItalic,
				this.isUseUnderline(), this.isUseStrikeout(), this.charset, this.familyAndPitch, this.fontName);
		return clone;
	}
	
	/**
	 * @see GDIFont#setSelectedBy(DrawingCanvas, GDIState)
	 */
	public final void setSelectedBy(DrawingCanvas canvas, GDIState state) {
		Paint painter = (Paint) canvas.getPainter();
		// From here on this font reads and writes the canvas's shared painter, so the size it
		// reports is that painter's current size.
		fntPaint = painter;
		fntPaint.setTypeface(font);
		fntPaint.setTextSize(this.height);
		state.setFont(this);
	}
}
