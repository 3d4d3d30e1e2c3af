package com.tf.thinkdroid.calcchart.view.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.common.text.AndroidTypefaceMapper;

/**
 * Paint helpers of the sheet views: a cell font onto a paint, font metrics for a font, the cell
 * padding and header label drawing.
 */
public final class PaintUtils {

	private PaintUtils() {
	}

	/**
	 * Sets the paint's typeface, size (at the zoom), weight, slant, underline and strike-through
	 * from the cell font. Raised and lowered text gets its reduced size.
	 */
	public static void applyFont(Paint paint, FontDescriptor font, float zoom) {
		int style = (font.isBold() ? Typeface.BOLD : 0) | (font.isItalic() ? Typeface.ITALIC : 0);
		Typeface base = AndroidTypefaceMapper.getTypeface(font.fontName);
		paint.setTypeface(base != null ? Typeface.create(base, style) : Typeface.defaultFromStyle(style));
		paint.setTextSize(font.getScaledHeight(zoom));
		paint.setUnderlineText(font.getUnderline() != 0);
		paint.setStrikeThruText(font.isStrikethrough());
	}

	/** The height above the baseline for the font's text, raised text included. */
	public static float getAscent(Paint.FontMetrics metrics, FontDescriptor font) {
		float ascent = -metrics.ascent;
		return font.isSuperscript() ? ascent * 1.5f : ascent;
	}

	/** The depth below the baseline for the font's text, lowered text included. */
	public static float getDescent(Paint.FontMetrics metrics, FontDescriptor font) {
		float descent = metrics.descent;
		return font.isSubscript() ? descent - metrics.ascent * 0.5f : descent;
	}

	/** The space left and right of a cell's text: a fifth of the paint's text size. */
	public static int getCellPadding(Paint paint, float zoom) {
		return Math.max(1, Math.round(paint.getTextSize() / 5 * zoom));
	}

	/** Draws the text centred in the box (a header label). */
	public static void drawCenteredText(Canvas canvas, Paint paint, String text, int x, int y, int width, int height) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float textX = x + (width - paint.measureText(text)) / 2;
		float textY = y + (height - (metrics.descent - metrics.ascent)) / 2 - metrics.ascent;
		canvas.drawText(text, textX, textY, paint);
	}

	/** Draws the lines one under the other, the block centred in the box. */
	public static void drawTextLines(Canvas canvas, Paint paint, String[] lines, int x, int y, int width, int height) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		float top = y + (height - lineHeight * lines.length) / 2 - metrics.ascent;
		for (int i = 0; i < lines.length; i++) {
			canvas.drawText(lines[i], x + (width - paint.measureText(lines[i])) / 2, top + i * lineHeight, paint);
		}
	}

	/** Draws the text centred in the box, clipped to it. */
	public static void drawText(Canvas canvas, Paint paint, String text, int x, int y, int width, int height) {
		int save = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		drawCenteredText(canvas, paint, text, x, y, width, height);
		canvas.restoreToCount(save);
	}
}
