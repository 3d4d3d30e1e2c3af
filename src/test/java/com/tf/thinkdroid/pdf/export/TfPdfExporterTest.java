package com.tf.thinkdroid.pdf.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.print.pdf.PdfPrintCanvas;

/**
 * Save as PDF as the editors do it: pages drawn on the canvases of a PdfPrintCanvas, written by
 * TfPdfExporter, and read back by the viewer's document layer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TfPdfExporterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pagesDrawnOnThePrintCanvasAreSavedAsAPdfWithTheirText() throws Exception {
		TfPdfExporter.setContext(RuntimeEnvironment.getApplication());
		PdfPrintCanvas pdf = new PdfPrintCanvas("export");
		Paint p = new Paint();
		p.setTextSize(20);
		String[] words = { "Exported first", "Exported second" };
		for (String w : words) {
			// a letter page: the print page takes its size in mils
			Canvas c = pdf.startPage2(8500, 11000);
			assertTrue(TfPdfExporter.canUseNativeText(c));
			p.setColor(Color.BLACK);
			c.drawText(w, 72, 100, p);
			p.setColor(Color.RED);
			c.drawRect(300, 200, 400, 300, p);
			pdf.finishPage(c);
		}
		File f = new File(tmp.getRoot(), "export.pdf");
		pdf.save(f.getPath());

		CpdfRender r = new CpdfRender(1, 3, 0, 0, false, null);
		r.loadFile(f.getPath(), null, null);
		assertEquals(2, r.getNumPages());
		for (int i = 0; i < words.length; ++i) {
			String text = r.loadPageText(i + 1, null);
			assertTrue(text, text.contains(words[i]));
		}
	}
}
