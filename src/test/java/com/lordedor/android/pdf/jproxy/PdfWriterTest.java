package com.lordedor.android.pdf.jproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfDocument;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfWriter;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativePaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfWriterTest {

	/** Two pages drawn as the export task draws them (AbstractExportTask) come out as a PDF with their text. */
	@Test
	public void exportWritesPagesWithText() throws Exception {
		File out = File.createTempFile("export", ".pdf");
		IPdfDocument document = PdfDocument.create(0, 0, 595, 842);
		IPdfWriter writer = PdfWriter.create(document, out.getPath());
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
		reader.close();
	}
}
