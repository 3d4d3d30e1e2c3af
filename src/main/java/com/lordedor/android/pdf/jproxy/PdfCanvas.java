/*
 * Turns Android Canvas calls into iText content operators, with each call keeping the PDF graphics
 * state balanced. A shape call goes through beginPaint, which saves state and sets colours, then
 * appends the path, then calls paintPath, which paints and restores. Canvas save and restore
 * become PDF saveState and restoreState, counted from 1 because the constructor saves once, and
 * dispose unwinds everything. A texture fill is split across two calls: drawPath with the texture
 * flag stores the shape, and the next matrix drawBitmap clips to it. Text is split into font runs
 * and drawn with a flipped text matrix.
 */
package com.lordedor.android.pdf.jproxy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfCanvas;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An Android Canvas whose drawing goes to a PDF page through iText's direct content. The writer has
 * already put the page's flip (y down) into the content's transform, so the calls take Canvas
 * coordinates as they are; only text is flipped back upright.
 */
public class PdfCanvas extends Canvas implements IPdfCanvas {

	private final PdfContentByte cb;
	private final int width;
	private final int height;
	private final PdfCanvasFontMapper fontMapper = new PdfCanvasFontMapper();
	private final HashMap<String, BaseFont> cacheBaseFonts = new HashMap<String, BaseFont>();
	/**
	 * Starts at 1 to account for the constructor's saveState; restore never takes it below 1, so
	 * that first state stays until dispose.
	 */
	private int saveCount = 1;
	/**
	 * Set only by the texture drawPath; the next drawBitmap(Bitmap, Matrix, Paint) uses it as a
	 * clip and clears it.
	 */
	private Shape textureClip;

	public PdfCanvas(PdfContentByte cb, int width, int height, boolean antialias,
			boolean filterBitmap, float density) {
		this.cb = cb;
		this.width = width;
		this.height = height;
		// This outer state is popped only by dispose.
		cb.saveState();
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int save() {
		cb.saveState();
		// Returns the count before the increment, as Android does. For example, the first save
		// returns 1 and leaves 2, so restoreToCount(1) undoes exactly that save.
		return saveCount++;
	}

	@Override
	public int save(int saveFlags) {
		// The flags are ignored; every save pushes the whole PDF graphics state, clip included.
		return save();
	}

	@Override
	public void restore() {
		// At count 1 this does nothing, so an extra restore cannot pop the constructor's state.
		if (saveCount > 1) {
			cb.restoreState();
			saveCount--;
		}
	}

	@Override
	public void restoreToCount(int count) {
		while (saveCount > count && saveCount > 1) {
			restore();
		}
	}

	@Override
	public int getSaveCount() {
		return saveCount;
	}

	@Override
	public void translate(float dx, float dy) {
		cb.concatCTM(1, 0, 0, 1, dx, dy);
	}

	@Override
	public void scale(float sx, float sy) {
		cb.concatCTM(sx, 0, 0, sy, 0, 0);
	}

	@Override
	public void rotate(float degrees) {
		double r = Math.toRadians(degrees);
		float cos = (float) Math.cos(r);
		float sin = (float) Math.sin(r);
		// Same matrix form as Android's rotate about the origin, so angles turn the same way in
		// the y-down space.
		cb.concatCTM(cos, sin, -sin, cos, 0, 0);
	}

	@Override
	public void concat(Matrix matrix) {
		if (matrix == null) {
			return;
		}
		float[] v = new float[9];
		matrix.getValues(v);
		// Android stores x' = SCALE_X*x + SKEW_X*y + TRANS_X, while PDF's b and c are the x and y
		// terms of y' and x', so the skews swap places; perspective values are dropped.
		cb.concatCTM(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y],
				v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
	}

	@Override
	public boolean clipRect(float left, float top, float right, float bottom) {
		// The rectangle is intersected with the current clip, and newPath ends the path without
		// painting it. The return value reflects only whether this rectangle is non-empty.
		cb.rectangle(left, top, right - left, bottom - top);
		cb.clip();
		cb.newPath();
		return right > left && bottom > top;
	}

	@Override
	public boolean clipRect(Rect rect) {
		return clipRect(rect.left, rect.top, rect.right, rect.bottom);
	}

	@Override
	public boolean clipRect(RectF rect) {
		return clipRect(rect.left, rect.top, rect.right, rect.bottom);
	}

	@Override
	public boolean clipRect(int left, int top, int right, int bottom) {
		return clipRect((float) left, (float) top, (float) right, (float) bottom);
	}

	@Override
	public boolean clipPath(Path path) {
		appendPath(path);
		cb.clip();
		cb.newPath();
		return true;
	}

	@Override
	public void drawColor(int color) {
		cb.saveState();
		setColor(color, true);
		// Covers three times the canvas in each direction, starting one canvas size before the
		// origin. For a width of 100 that is x from -100 to 200, so a translated canvas is still
		// filled.
		cb.rectangle(-width, -height, width * 3, height * 3);
		cb.fill();
		cb.restoreState();
	}

	@Override
	public void drawRGB(int r, int g, int b) {
		drawColor(Color.rgb(r, g, b));
	}

	@Override
	public void drawARGB(int a, int r, int g, int b) {
		drawColor(Color.argb(a, r, g, b));
	}

	@Override
	public void drawPaint(Paint paint) {
		// Only the paint's colour is used.
		drawColor(paint.getColor());
	}

	@Override
	public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
		beginPaint(paint, Paint.Style.STROKE);
		cb.moveTo(startX, startY);
		cb.lineTo(stopX, stopY);
		paintPath(paint, Paint.Style.STROKE);
	}

	@Override
	public void drawLines(float[] pts, int offset, int count, Paint paint) {
		beginPaint(paint, Paint.Style.STROKE);
		// Reads whole groups of four floats; a partial group is skipped. For example, count 10
		// draws two segments and ignores the last two floats.
		for (int i = offset; i + 3 < offset + count; i += 4) {
			cb.moveTo(pts[i], pts[i + 1]);
			cb.lineTo(pts[i + 2], pts[i + 3]);
		}
		paintPath(paint, Paint.Style.STROKE);
	}

	@Override
	public void drawLines(float[] pts, Paint paint) {
		drawLines(pts, 0, pts.length, paint);
	}

	@Override
	public void drawRect(float left, float top, float right, float bottom, Paint paint) {
		beginPaint(paint, paint.getStyle());
		cb.rectangle(left, top, right - left, bottom - top);
		paintPath(paint, paint.getStyle());
	}

	@Override
	public void drawRect(RectF rect, Paint paint) {
		drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
	}

	@Override
	public void drawRect(Rect r, Paint paint) {
		drawRect(r.left, r.top, r.right, r.bottom, paint);
	}

	@Override
	public void drawOval(RectF oval, Paint paint) {
		beginPaint(paint, paint.getStyle());
		// iText's ellipse takes the two corners of the bounding box, matching the RectF fields.
		cb.ellipse(oval.left, oval.top, oval.right, oval.bottom);
		paintPath(paint, paint.getStyle());
	}

	@Override
	public void drawCircle(float cx, float cy, float radius, Paint paint) {
		beginPaint(paint, paint.getStyle());
		cb.circle(cx, cy, radius);
		paintPath(paint, paint.getStyle());
	}

	@Override
	public void drawPath(Path path, Paint paint) {
		beginPaint(paint, paint.getStyle());
		appendPath(path);
		paintPath(paint, paint.getStyle());
	}

	/**
	 * Draws an AWT shape with its curves kept as PDF curves.
	 */
	public void drawPath(Shape shape, Paint paint) {
		beginPaint(paint, paint.getStyle());
		drawPathSegments(shape);
		paintPath(paint, paint.getStyle());
	}

	/**
	 * Curves stay curves: PDF has no quadratic operator, so quads are raised to cubics, while
	 * lines and cubics pass through unchanged.
	 */
	private void drawPathSegments(Shape shape) {
		float[] c = new float[6];
		float x = 0;
		float y = 0;
		for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
			switch (it.currentSegment(c)) {
			case PathIterator.SEG_MOVETO:
				cb.moveTo(c[0], c[1]);
				x = c[0];
				y = c[1];
				break;
			case PathIterator.SEG_LINETO:
				cb.lineTo(c[0], c[1]);
				x = c[0];
				y = c[1];
				break;
			case PathIterator.SEG_QUADTO:
				// Each cubic control lies two thirds of the way from an end point toward the quad
				// control. For example, (0,0) with control (3,3) to (6,0) gives controls (2,2) and
				// (4,2).
				cb.curveTo(x + 2f / 3f * (c[0] - x), y + 2f / 3f * (c[1] - y),
						c[2] + 2f / 3f * (c[0] - c[2]), c[3] + 2f / 3f * (c[1] - c[3]), c[2], c[3]);
				x = c[2];
				y = c[3];
				break;
			case PathIterator.SEG_CUBICTO:
				cb.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
				x = c[4];
				y = c[5];
				break;
			default:
				// Any other segment is SEG_CLOSE.
				cb.closePath();
			}
		}
	}

	/**
	 * A texture fill only marks the path: it clips the bitmap that the caller draws next.
	 */
	public void drawPath(Shape shape, Paint paint, boolean isTexture) {
		if (isTexture) {
			textureClip = shape;
		} else {
			drawPath(shape, paint);
		}
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
		// The saved state holds the texture clip and the matrix, so neither outlasts this bitmap.
		cb.saveState();
		if (textureClip != null) {
			drawPathSegments(textureClip);
			cb.clip();
			cb.newPath();
			textureClip = null;
		}
		concat(matrix);
		drawBitmap(bitmap, 0, 0, paint);
		cb.restoreState();
	}

	/**
	 * The prefix of this canvas's debug log lines.
	 */
	public String getLogPrefix() {
		// The prefix is the current save count, so log lines show nesting depth.
		return "<" + saveCount + ">";
	}

	@Override
	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		// The bitmap is drawn at its own pixel size from (left, top).
		drawBitmap(bitmap, null, new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight()), paint);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
		drawBitmap(bitmap, src, new RectF(dst), paint);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
		if (src != null) {
			// A source rect crops into a new bitmap before encoding.
			bitmap = Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// For dst (10, 20, 110, 70) the unit image square spans x 10 to 110, with the image's
			// lower edge at y 70 and its upper edge at y 20.
			Image image = Image.getInstance(out.toByteArray());
			// The image is placed upright in the flipped page space.
			cb.addImage(image, dst.width(), 0, 0, -dst.height(), dst.left, dst.bottom);
		} catch (Exception e) {
			// On failure the stack trace is printed and nothing is drawn.
			e.printStackTrace();
		}
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		if (text == null || text.length() == 0) {
			return;
		}
		BaseFont baseFont = getBaseFont(paint);
		ArrayList<PdfCanvasRunSpliter.TextRun> runs = new ArrayList<PdfCanvasRunSpliter.TextRun>();
		// The splitter fills runs that each carry their own BaseFont; if it yields none, the whole
		// text becomes one run in the paint's font.
		new PdfCanvasRunSpliter(baseFont, fontMapper, cacheBaseFonts).split(text, runs);
		if (runs.isEmpty()) {
			runs.add(new PdfCanvasRunSpliter(baseFont, fontMapper, cacheBaseFonts).new TextRun(text, baseFont));
		}
		float size = paint.getTextSize();
		float total = 0;
		for (PdfCanvasRunSpliter.TextRun run : runs) {
			// Total advance in points at the paint's size, needed only for alignment. For example,
			// CENTER with a total of 40 moves x left by 20.
			total += run.getBaseFont().getWidthPoint(run.getRunText(), size);
		}
		if (paint.getTextAlign() == Paint.Align.CENTER) {
			x -= total / 2;
		} else if (paint.getTextAlign() == Paint.Align.RIGHT) {
			x -= total;
		}
		cb.saveState();
		setColor(paint.getColor(), true);
		cb.beginText();
		for (PdfCanvasRunSpliter.TextRun run : runs) {
			cb.setFontAndSize(run.getBaseFont(), size);
			// The -1 in the text matrix flips glyphs upright in the y-down page; it is set again
			// per run because x advances after each one.
			cb.setTextMatrix(1, 0, 0, -1, x, y);
			cb.showText(run.getRunText());
			x += run.getBaseFont().getWidthPoint(run.getRunText(), size);
		}
		cb.endText();
		cb.restoreState();
	}

	@Override
	public void drawText(String text, int start, int end, float x, float y, Paint paint) {
		drawText(text.substring(start, end), x, y, paint);
	}

	@Override
	public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
		drawText(text.subSequence(start, end).toString(), x, y, paint);
	}

	@Override
	public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
		drawText(new String(text, index, count), x, y, paint);
	}

	/**
	 * Restores what the canvas saved at its start, so the next page's canvas begins afresh.
	 */
	public void dispose() {
		// After unwinding every save, the extra restore pops the constructor's state.
		restoreToCount(1);
		cb.restoreState();
	}

	private BaseFont getBaseFont(Paint paint) {
		// With no mapped font, Helvetica in WinAnsi, not embedded, is used; if even that fails,
		// the error is rethrown unchecked.
		BaseFont font = fontMapper.createBaseFont(paint.getTypeface());
		if (font == null) {
			try {
				font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return font;
	}

	private void appendPath(Path path) {
		float[] s = new float[8];
		// The verb's points start at s[0], the current point, so a line's end is s[2..3] and a
		// cubic's controls start at s[2]; a conic's weight is s[6].
		for (android.graphics.PathIterator it = path.getPathIterator(); it.hasNext();) {
			int verb = it.next(s, 0);
			if (verb == android.graphics.PathIterator.VERB_MOVE) {
				cb.moveTo(s[0], s[1]);
			} else if (verb == android.graphics.PathIterator.VERB_LINE) {
				cb.lineTo(s[2], s[3]);
			} else if (verb == android.graphics.PathIterator.VERB_QUAD
					|| verb == android.graphics.PathIterator.VERB_CONIC) {
				// as a cubic: a quad is a conic of weight 1, and a conic arc's weight sets its controls
				float w = verb == android.graphics.PathIterator.VERB_CONIC ? s[6] : 1f;
				// With weight 1 this gives k = 2/3, the quad-to-cubic rule. A quarter-circle conic
				// has weight about 0.707, giving k of about 0.552.
				float k = 4 * w / (3 * (1 + w));
				cb.curveTo(s[0] + k * (s[2] - s[0]), s[1] + k * (s[3] - s[1]),
						s[4] + k * (s[2] - s[4]), s[5] + k * (s[3] - s[5]), s[4], s[5]);
			} else if (verb == android.graphics.PathIterator.VERB_CUBIC) {
				cb.curveTo(s[2], s[3], s[4], s[5], s[6], s[7]);
			} else if (verb == android.graphics.PathIterator.VERB_CLOSE) {
				cb.closePath();
			}
		}
	}

	/**
	 * Alpha goes through a new ExtGState each call, since PDF colours carry no alpha. For example,
	 * alpha 128 gives an opacity of about 0.502.
	 */
	private void setColor(int color, boolean fill) {
		PdfGState state = new PdfGState();
		if (fill) {
			cb.setRGBColorFill(Color.red(color), Color.green(color), Color.blue(color));
			state.setFillOpacity(Color.alpha(color) / 255f);
		} else {
			cb.setRGBColorStroke(Color.red(color), Color.green(color), Color.blue(color));
			state.setStrokeOpacity(Color.alpha(color) / 255f);
		}
		cb.setGState(state);
	}

	/**
	 * PDF takes the colours before the path is built, so every drawing call starts here.
	 */
	private void beginPaint(Paint paint, Paint.Style style) {
		// Paired with the restoreState in paintPath, so colours and widths do not leak into later
		// calls. FILL_AND_STROKE sets both colours, and a stroke width of 0 is drawn as 0.1.
		cb.saveState();
		if (style != Paint.Style.FILL) {
			setColor(paint.getColor(), false);
			cb.setLineWidth(Math.max(paint.getStrokeWidth(), 0.1f));
		}
		if (style != Paint.Style.STROKE) {
			setColor(paint.getColor(), true);
		}
	}

	private void paintPath(Paint paint, Paint.Style style) {
		if (style == Paint.Style.STROKE) {
			cb.stroke();
		} else if (style == Paint.Style.FILL) {
			cb.fill();
		} else {
			// Any style other than STROKE or FILL, in practice FILL_AND_STROKE, both fills and
			// strokes.
			cb.fillStroke();
		}
		cb.restoreState();
	}
}
