/*
 * Builds one iText document into a memory buffer, opened on the first startPage and moved to a new
 * page of the given size on each later one; writeTo closes it and copies the buffer out. Each page
 * canvas maps points through its matrix and flips y against the page height.
 */
package com.tf.thinkdroid.pdf.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathIterator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Stand-in for the platform PDF writer (android.graphics.pdf.PdfDocument, behind PrintedPdfDocument),
 * which Robolectric does not back natively. Each page gets a canvas that writes the text, rectangles,
 * lines, paths and bitmaps drawn on it, under the canvas matrix, as PDF through iText.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Document doc;
	private PdfWriter writer;

	@Implementation
	protected void __constructor__() {
	}

	@Implementation
	protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
		Rectangle size = new Rectangle(info.getPageWidth(), info.getPageHeight());
		try {
			if (doc == null) {
				doc = new Document(size, 0, 0, 0, 0);
				writer = PdfWriter.getInstance(doc, out);
				doc.open();
			} else {
				doc.setPageSize(size);
				writer.setPageEmpty(false);
				doc.newPage();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		Canvas c = new PageCanvas(writer.getDirectContent(), info.getPageHeight());
		return ReflectionHelpers.callConstructor(PdfDocument.Page.class, ClassParameter.from(Canvas.class, c),
				ClassParameter.from(PdfDocument.PageInfo.class, info));
	}

	/**
	 * Does nothing here, and startPage does not check that the last page was finished, unlike the
	 * platform class, which throws IllegalStateException when a page is started or written while
	 * another is unfinished.
	 */
	@Implementation
	protected void finishPage(PdfDocument.Page page) {
	}

	@Implementation
	protected void writeTo(OutputStream os) throws IOException {
		if (doc != null && doc.isOpen()) {
			doc.close();
		}
		out.writeTo(os);
	}

	/**
	 * Empty here; the platform class frees the document and throws on later use.
	 */
	@Implementation
	protected void close() {
	}

	private static final class PageCanvas extends Canvas {
		private final PdfContentByte cb;
		private final float height;

		PageCanvas(PdfContentByte cb, float height) {
			this.cb = cb;
			this.height = height;
		}

		private float[] map(float... pts) {
			getMatrix().mapPoints(pts);
			for (int i = 1; i < pts.length; i += 2) {
				pts[i] = height - pts[i];
			}
			return pts;
		}

		private void paint(Paint p, boolean forceStroke) {
			int c = p.getColor();
			cb.setRGBColorFill((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
			cb.setRGBColorStroke((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
			cb.setLineWidth(Math.max(p.getStrokeWidth(), 1) * getMatrix().mapRadius(1));
			if (forceStroke || p.getStyle() == Paint.Style.STROKE) {
				cb.stroke();
			} else if (p.getStyle() == Paint.Style.FILL) {
				cb.fill();
			} else {
				cb.fillStroke();
			}
		}

		@Override
		public void drawText(String text, float x, float y, Paint p) {
			float[] pt = map(x, y);
			try {
				int c = p.getColor();
				cb.setRGBColorFill((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
				cb.beginText();
				cb.setFontAndSize(BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false),
						p.getTextSize() * getMatrix().mapRadius(1));
				cb.setTextMatrix(pt[0], pt[1]);
				cb.showText(text);
				cb.endText();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void drawText(String text, int start, int end, float x, float y, Paint p) {
			drawText(text.substring(start, end), x, y, p);
		}

		@Override
		public void drawText(CharSequence text, int start, int end, float x, float y, Paint p) {
			drawText(text.subSequence(start, end).toString(), x, y, p);
		}

		@Override
		public void drawText(char[] text, int index, int count, float x, float y, Paint p) {
			drawText(new String(text, index, count), x, y, p);
		}

		/** The bitmap's corners under both matrices place the image (PDF's unit square, upward). */
		@Override
		public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint p) {
			float[] pt = {0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), 0, 0};
			matrix.mapPoints(pt);
			map(pt);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			try {
				cb.addImage(Image.getInstance(png.toByteArray()), pt[2] - pt[0], pt[3] - pt[1], pt[4] - pt[0],
						pt[5] - pt[1], pt[0], pt[1]);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint p) {
			Matrix m = new Matrix();
			m.setTranslate(left, top);
			drawBitmap(bitmap, m, p);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint p) {
			Bitmap part = src == null ? bitmap : Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
			Matrix m = new Matrix();
			m.setRectToRect(new RectF(0, 0, part.getWidth(), part.getHeight()), dst, Matrix.ScaleToFit.FILL);
			drawBitmap(part, m, p);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint p) {
			drawBitmap(bitmap, src, new RectF(dst), p);
		}

		@Override
		public void drawRect(float l, float t, float r, float b, Paint p) {
			Path path = new Path();
			path.addRect(l, t, r, b, Path.Direction.CW);
			drawPath(path, p);
		}

		@Override
		public void drawRect(RectF rect, Paint p) {
			drawRect(rect.left, rect.top, rect.right, rect.bottom, p);
		}

		@Override
		public void drawLine(float x1, float y1, float x2, float y2, Paint p) {
			float[] pt = map(x1, y1, x2, y2);
			cb.moveTo(pt[0], pt[1]);
			cb.lineTo(pt[2], pt[3]);
			paint(p, true);
		}

		@Override
		public void drawPath(Path path, Paint p) {
			float[] s = new float[8];
			for (PathIterator it = path.getPathIterator(); it.hasNext();) {
				int verb = it.next(s, 0);
				if (verb == PathIterator.VERB_MOVE) {
					float[] pt = map(s[0], s[1]);
					cb.moveTo(pt[0], pt[1]);
				} else if (verb == PathIterator.VERB_LINE) {
					float[] pt = map(s[2], s[3]);
					cb.lineTo(pt[0], pt[1]);
				} else if (verb == PathIterator.VERB_QUAD || verb == PathIterator.VERB_CONIC) {
					float[] pt = map(s[2], s[3], s[4], s[5]);
					cb.curveTo(pt[0], pt[1], pt[2], pt[3]);
				} else if (verb == PathIterator.VERB_CUBIC) {
					float[] pt = map(s[2], s[3], s[4], s[5], s[6], s[7]);
					cb.curveTo(pt[0], pt[1], pt[2], pt[3], pt[4], pt[5]);
				} else if (verb == PathIterator.VERB_CLOSE) {
					cb.closePath();
				}
			}
			paint(p, false);
		}
	}
}
