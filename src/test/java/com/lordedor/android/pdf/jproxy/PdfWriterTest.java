package com.lordedor.android.pdf.jproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.thinkdroid.common.dex.pdf.PdfWrapper;
import com.tf.thinkdroid.common.dex.pdf.INativePdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfDocument;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfWriter;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativePaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfWriterTest {

	/**
	 * Two pages drawn as the export task draws them (AbstractExportTask, through PdfWrapper) come
	 * out as a PDF with their text and shapes; a drawing-model shape goes through the PDF shape
	 * renderer that PdfWrapper hands out.
	 */
	@Test
	public void exportWritesPagesWithText() throws Exception {
		File out = File.createTempFile("export", ".pdf");
		IPdfDocument document = PdfWrapper.createDocument(0, 0, 595, 842);
		IPdfWriter writer = PdfWrapper.createWriter(document, out.getPath());
		document.open();
		for (int page = 1; page <= 2; page++) {
			Canvas canvas = writer.createCavas(1f, 0, 0, -1f, 0, 842, 595, 842, false, false, 0);
			canvas.drawColor(Color.WHITE);
			NativePaint fill = NativePaint.create$();
			fill.setColor(Color.BLUE);
			NativeCanvas.create$(canvas).drawRect(10, 10, 100, 50, fill);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setTextSize(12);
			canvas.drawText("Sheet page " + page, 20, 80, paint);
			Path circle = new Path();
			circle.addCircle(300, 300, 40, Path.Direction.CW);
			canvas.drawPath(circle, paint);
			NativeCanvas shapeCanvas = NativeCanvas.create$(canvas);
			assertTrue(shapeCanvas instanceof INativePdfCanvas);
			PdfWrapper.createRenderer(shape()).draw(shapeCanvas, new Rectangle(200, 400, 120, 60));
			((IPdfCanvas) canvas).dispose();
			document.newPage();
		}
		document.close();

		PdfReader reader = new PdfReader(out.getPath());
		assertEquals(2, reader.getNumberOfPages());
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).contains("Sheet page 2"));
		// the circle keeps its curves
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		assertTrue(content, content.contains(" c\n"));
		// the shape: its green fill and its blue line
		assertTrue(content, content.contains("0 1 0 rg"));
		assertTrue(content, content.contains("0 0 1 RG"));
		reader.close();
	}

	/** A rectangle of the drawing model, filled green with a blue line, on a sheet of its own. */
	private static AutoShape shape() {
		AutoShape s = new AutoShape(1);
		s.setBounds(new RectangularBounds(new Rectangle(0, 0, 1200, 600)));
		FillFormat fill = new FillFormat();
		fill.setColor(new MSOColor(new java.awt.Color(0x00FF00)));
		fill.setFilled(true);
		s.setFillFormat(fill);
		LineFormat line = new LineFormat();
		line.setColor(new MSOColor(new java.awt.Color(0x0000FF)));
		line.setWidth(2);
		line.setStroked(true);
		s.setLineFormat(line);
		s.setContainer((IShapeContainer) Proxy.newProxyInstance(IShapeContainer.class.getClassLoader(),
				new Class<?>[] { IShapeContainer.class }, (proxy, method, args) -> null));
		return s;
	}
}
