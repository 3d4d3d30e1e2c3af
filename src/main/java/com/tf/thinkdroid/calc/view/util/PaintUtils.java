/*
 * Collects cell-text, border, shape and font-metric helpers for the calc view; apart from the two
 * toRectangle conversions, every method is native. The signatures link the types:
 * buildMultiStyledText turns a MultiStyledText plus cell text and Strun runs into a
 * MultiStyledTextList, which the list overload of drawMultiStyledText draws. drawBorderLine is the
 * primitive FormatUtils uses for every border line, and getSafeTextMeasurer returns a
 * SafeTextMeasurer that takes a NativePaint through prepare and measures strings with measureText.
 */
package com.tf.thinkdroid.calc.view.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.renderer.NativeFontMetricsInt;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFontMgr;
import com.tf.spreadsheet.doc.format.Palette;
import com.tf.spreadsheet.doc.jproxy.ICellFontCache;
import com.tf.spreadsheet.doc.text.Strun;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativePaint;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

public class PaintUtils extends ZenrefenStub {
	
	/**
	 * Do not create instances of ZenrefenStub classes.
	 */
	protected PaintUtils() {}

	public static final int MAX_SPANNABLE_CHARS = 1024;
	
	public static final char LF_CHAR = '\n';
	
	/**
	 * Converts an Android rect (left, top, right, bottom) into an AWT rectangle (x, y, width,
	 * height); e.g. left 10 and right 30 give x 10, width 20.
	 */
	public static Rectangle toRectangle(Rect rect) {
		return new Rectangle(rect.left, rect.top, rect.width(), rect.height());
	}
	
	/**
	 * Each float is cast to int separately, truncating toward zero, so left 1.7 and width 2.9
	 * become x 1 and width 2, and the result can be up to a pixel smaller than the float rect.
	 */
	public static Rectangle toRectangle(RectF rect) {
		return new Rectangle((int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
	}
	
	/**
	 * This overload takes shrinkToFit, which the MultiStyledTextList overload below lacks, and it
	 * returns a float while that one returns nothing.
	 */
	public static native float drawMultiStyledText(NativeCanvas canvas, NativePaint drawingPaint, MultiStyledText styledText, CellFont cellFont, Palette palette,
	float baselineX, int hAlign, float baselineY,
	int left, int top, int right, int bottom,
	int vAlign, int indentLevel, boolean clipping, boolean shrinkToFit);
	
	public static native void drawMultiStyledText(NativeCanvas canvas, NativePaint drawingPaint, MultiStyledTextList styledTexts, CellFont cellFont, Palette palette,
	float baselineX, int hAlign, float baselineY,
	int left, int top, int right, int bottom,
	int vAlign, int indentLevel, boolean clipping);
	
	public static native float getExceededWidth(float textWidth, float availableWidth, int horizontalAlign, int indentLevel,
	int indentGap, float hMargin, float rMargin);
	
	/**
	 * The two draw overloads render an IShapeRenderer into either an Android Canvas or a
	 * NativeCanvas, with the same bounds, bounds-in-shape and rotation arguments.
	 */
	public static native void draw(IShapeRenderer renderer, Canvas canvas, Rect bounds, RectF boundsInShape, float rotation);
	
	public static native void draw(IShapeRenderer renderer, NativeCanvas canvas, Rect bounds, RectF boundsInShape, float rotation);
	
	public static native float getTopAlignMargin(NativeFontMetricsInt metrics, CellFont cellFont);
	
	public static native float getBottomAlignMargin(NativeFontMetricsInt metrics, CellFont cellFont);
	
	public static native float getIndentMargin(int indent, float cellWidth);
	
	public static native float drawStyledText(NativeCanvas canvas, NativePaint drawingPaint, String cellText, CellFont cellFont,
	float baselineX, int hAlign, float baselineY,
	int left, int top, int right, int bottom,
	int vAlign, int indentLevel, boolean clipping, boolean shrinkToFit);
	
	public static native float drawNumericValue(NativeCanvas canvas, NativePaint drawingPaint, String cellText, CellFont cellFont,
	float baselineX, int hAlign, float baselineY,
	int left, int top, int right, int bottom,
	int vAlign, int indentLevel, boolean noLeadingZero);
	
	public static native void drawStyledText(NativeCanvas canvas, NativePaint drawingPaint, String[] cellTextLines, CellFont cellFont,
	float baselineX, int hAlign, float baselineY,
	int left, int top, int right, int bottom,
	int vAlign, int indentLevel, boolean clipping);
	
	/**
	 * The two overloads take either a CellFont or an ICellFontCache together with the page zoom.
	 */
	public static native void injectBasicStyles(NativePaint nativePaint, CellFont cellFont, float pageZoom);
	
	public static native void injectBasicStyles(NativePaint nativePaint, ICellFontCache cellFont, float pageZoom);
	
	public static native MultiStyledTextList buildMultiStyledText(MultiStyledText styledText, CellFontMgr cellFontMgr, CellFont baseCellFont,
		String cellText, Strun[] strun, float pageZoom);
	
	public static native String getExpValue(char[] result);
	
	public static native Bitmap getPattern(byte pattern);
	
	/**
	 * One overload works from a NativePaint and a font width, the other from an Android Paint and
	 * a zoom.
	 */
	public static native float calcCellHorizontalMargin(NativePaint paint, float fontWidth);
	
	public static native float calcCellHorizontalMargin(Paint paint, float zoom);
	
	public static native void drawBorderLine(NativeCanvas canvas, NativePaint paint, int borderStyle, int borderX1, int borderY1, int borderX2, int borderY2);
	
	public static native SafeTextMeasurer getSafeTextMeasurer();
}
