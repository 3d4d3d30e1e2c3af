/*
 * Paints spreadsheet cell decoration on a NativeCanvas from a CellFormatCache: four edge borders
 * and up to two diagonals, either over the whole cell or clipped to a visible area, plus the
 * cell's pattern or solid fill. Every cache color goes through ICacheMgr.getRGB and every line
 * through PaintUtils.drawBorderLine. A border style of zero skips that border.
 */
package com.tf.thinkdroid.calc.view.util;

import android.graphics.Bitmap;

import com.tf.spreadsheet.doc.format.AlignmentValues;
import com.tf.spreadsheet.doc.format.FontValues;
import com.tf.spreadsheet.doc.format.LineBorderValues;
import com.tf.spreadsheet.doc.jproxy.ICacheMgr;
import com.tf.thinkdroid.calc.view.model.CellFormatCache;
import com.tf.thinkdroid.drawing.view.jproxy.DrawingImageManagerProxy;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativePaint;
import com.tf.thinkdroid.renderer.NativeShader;

public class FormatUtils implements AlignmentValues, FontValues, LineBorderValues {

	/**
	 * draw the borders.
	 * @param canvas
	 * @param paint
	 * @param cache
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public static void drawBorders(NativeCanvas canvas,
			NativePaint paint,
			ICacheMgr colorMgr,
			CellFormatCache cache,
			int left,
			int top,
			int right,
			int bottom) {
		// Edges are drawn in the order right, bottom, diagonals, top, left, so where lines share a
		// corner pixel, the later top and left lines paint over the earlier ones.
		paint.setStyle(1);
		
		if (cache.getRightStyle() != 0) {
			paint.setColor(colorMgr.getRGB(cache.getRightColor()));
			PaintUtils.drawBorderLine(canvas, paint,
					cache.getRightStyle(), right, top, right, bottom);
		}
		
		if (cache.getBottomStyle() != 0) {
			paint.setColor(colorMgr.getRGB(cache.getBottomColor()));
			PaintUtils.drawBorderLine(canvas, paint,
					cache.getBottomStyle(), left, bottom, right, bottom);
		}
		
		if (cache.getDiagStyle() != 0) {
			paint.setColor(colorMgr.getRGB(cache.getDiagColor()));
			int diagonalGrbit = cache.getDiagGrbit();
			// Bit 0x1 draws the top-left to bottom-right line and bit 0x2 the top-right to
			// bottom-left line; both may be set, and they share the diagonal style and color.
			if ((diagonalGrbit & 0x1) != 0) {
				PaintUtils.drawBorderLine(canvas, paint,
						cache.getDiagStyle(), left, top, right, bottom);
			}
			if ((diagonalGrbit & 0x2) != 0) {
				PaintUtils.drawBorderLine(canvas, paint,
						cache.getDiagStyle(), right, top, left, bottom);
			}
		}
		
		if (cache.getTopStyle() != 0) {
			paint.setColor(colorMgr.getRGB(cache.getTopColor()));
			PaintUtils.drawBorderLine(canvas, paint,
					cache.getTopStyle(), left, top, right, top);
		}
		
		if (cache.getLeftStyle() != 0) {
			paint.setColor(colorMgr.getRGB(cache.getLeftColor()));
			PaintUtils.drawBorderLine(canvas, paint,
					cache.getLeftStyle(), left, top, left, bottom);
		}
	}
	
	/**
	 * draw the borders clipped to the drawable area.
	 * @param canvas
	 * @param paint
	 * @param cache
	 * @param borderLeft
	 * @param borderTop
	 * @param borderRight
	 * @param borderBottom
	 * @param drawableLeft
	 * @param drawableTop
	 * @param drawableRight
	 * @param drawableBottom
	 */
	public static void drawClippedBorders(NativeCanvas canvas,
			NativePaint paint,
			ICacheMgr colorMgr, 
			CellFormatCache cache,
			int borderLeft,
			int borderTop,
			int borderRight,
			int borderBottom,
			int drawableLeft,
			int drawableTop,
			int drawableRight,
			int drawableBottom) {
		paint.setStyle(1);
		
		int drawnLeft = Math.max(borderLeft, drawableLeft);
		int drawnTop = Math.max(borderTop, drawableTop);
		int drawnRight = Math.min(borderRight, drawableRight);
		int drawnBottom = Math.min(borderBottom, drawableBottom);
		
		// Drawn edges run along the intersection of the border box and the drawable area, and an
		// edge is drawn only if the area reaches it: a cell spanning x 0 to 100 with the area
		// ending at x 80 gets no right border.
		if (cache.getRightStyle() != 0 && drawableRight >= borderRight) {
			paint.setColor(colorMgr.getRGB(cache.getRightColor()));
			PaintUtils.drawBorderLine(canvas, paint,
					cache.getRightStyle(), drawnRight, drawnTop, drawnRight, drawnBottom);
		}
		
		if (cache.getBottomStyle() != 0 && drawableBottom >= borderBottom) {
			paint.setColor(colorMgr.getRGB(cache.getBottomColor()));
			PaintUtils.drawBorderLine(canvas, paint,
					cache.getBottomStyle(), drawnLeft, drawnBottom, drawnRight, drawnBottom);
		}
		
		if (cache.getDiagStyle() != 0) {
			paint.setColor(colorMgr.getRGB(cache.getDiagColor()));
			// Diagonal end points come from similar triangles, so borderWidth and borderHeight
			// must be nonzero, or the integer division throws ArithmeticException.
			int borderWidth = borderRight - borderLeft;
			int borderHeight = borderBottom - borderTop;
			int diagonalGrbit = cache.getDiagGrbit();
			// The start is where the line meets drawnTop, or where it meets drawnLeft if that x
			// lies left of drawnLeft; the end works the same way with drawnBottom and drawnRight.
			// For border box 0,0,100,50 and drawn box 40,10,80,50, x at the top is 20, so the
			// start is (40, 20); x at the bottom is 100, so the end is (80, 40).
			if ((diagonalGrbit & 0x1) != 0) {
				int diffHX = drawnTop - borderTop;
				int endX1 = borderLeft + borderWidth * diffHX / borderHeight;
				int endY1;
				if (endX1 >= drawnLeft) {
					endY1 = drawnTop;
				} else {
					int diffWX = drawnLeft - borderLeft;
					endX1 = drawnLeft;
					endY1 = borderTop + borderHeight * diffWX / borderWidth;
				}
				int diffHY = drawnBottom - borderTop;
				int endX2 = borderLeft + borderWidth * diffHY / borderHeight;
				int endY2;
				if (endX2 <= drawnRight) {
					endY2 = drawnBottom;
					
				} else {
					int diffWY = drawnRight - borderLeft;
					endX2 = drawnRight;
					endY2 = borderTop + borderHeight * diffWY / borderWidth;
				}
				PaintUtils.drawBorderLine(canvas, paint, cache.getDiagStyle(), endX1, endY1, endX2, endY2);
			}
			if ((diagonalGrbit & 0x2) != 0) {
				// For the top-right to bottom-left line, distances are measured back from
				// borderBottom and borderRight so the same formulas apply; the full box 0,0,100,50
				// gives a line from (0,50) to (100,0).
				int diffHX = borderBottom - drawnBottom; // backside
				int endX1 = borderLeft + borderWidth * diffHX / borderHeight;
				int endY1;
				if (endX1 >= drawnLeft) {
					endY1 = drawnBottom;
				} else {
					int diffWX = borderRight - drawnLeft; // backside
					endX1 = drawnLeft;
					endY1 = borderTop + borderHeight * diffWX / borderWidth;
				}
				int diffHY = borderBottom - drawnTop; // backside
				int endX2 = borderLeft + borderWidth * diffHY / borderHeight;
				int endY2;
				if (endX2 <= drawnRight) {
					endY2 = drawnTop;
					
				} else {
					int diffWY = borderRight - drawnRight; // backside
					endX2 = drawnRight;
					endY2 = borderTop + borderHeight * diffWY / borderWidth;
				}
				PaintUtils.drawBorderLine(canvas, paint, cache.getDiagStyle(), endX1, endY1, endX2, endY2);
			}
		}
		
		if (cache.getTopStyle() != 0 && drawableTop <= borderTop) {
			paint.setColor(colorMgr.getRGB(cache.getTopColor()));
			PaintUtils.drawBorderLine(canvas, paint,
					cache.getTopStyle(), drawnLeft, drawnTop, drawnRight, drawnTop);
		}
		
		if (cache.getLeftStyle() != 0 && drawableLeft <= borderLeft) {
			paint.setColor(colorMgr.getRGB(cache.getLeftColor()));
			PaintUtils.drawBorderLine(canvas, paint,
					cache.getLeftStyle(), drawnLeft, drawnTop, drawnLeft, drawnBottom);
		}
	}
	
	public static void fillPattern(NativeCanvas canvas,
			NativePaint paint,
			CellFormatCache cache,
			ICacheMgr colorMgr,
			int left,
			int top,
			int width,
			int height) {
		byte patternType = cache.getPatternType();
		// Pattern type 0 fills nothing; type 1 is a solid fill in the pattern color, and any other
		// type is drawn through a shader built from the pattern and fill colors.
		if (patternType != 0) {
			NativeShader prevShader = paint.getShader();
			paint.setStyle(0);
			if (patternType == 1) {
				// fill the pattern foreground color
				byte patternColor = cache.getPatternColor();
				// A pattern color of 0x39 skips the solid fill entirely.
				if (patternColor != 0x39) {
					paint.setColor(colorMgr.getRGB(patternColor));
					// The right and bottom reach one past width and height, e.g. left 10 with
					// width 20 gives right 31.
					canvas.drawRect(left,
							top,
							left+width+1,
							top+height+1,
							paint);
				}
			} else if (patternType != 0) {
				// fill the background color
				NativeShader shader = NativeShader.create$(
						DrawingImageManagerProxy.makeShader(
								patternType, colorMgr.getRGB(cache.getPatternColor()),
								colorMgr.getRGB(cache.getFillColor())));
				if (shader != null) {
					paint.setShader(shader);
					paint.setColor(colorMgr.getRGB(cache.getFillColor()));
				} else {
					paint.setColor(colorMgr.getRGB(cache.getFillColor()));
				}
				canvas.drawRect(left,
						top,
						left+width+1,
						top+height+1,
						paint);
				// The caller's shader is restored afterwards, but the style set to 0 above stays
				// on the paint.
				paint.setShader(prevShader);
			}
		}
	}
	
	/**
	 * Gets a pattern image bitmap
	 * 
	 * @param pattern
	 * @return
	 */
	public static Bitmap getPattern(byte pattern) {
		return DrawingImageManagerProxy.getPattern(pattern);
	}
}
