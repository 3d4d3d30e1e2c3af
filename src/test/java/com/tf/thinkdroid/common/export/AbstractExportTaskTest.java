package com.tf.thinkdroid.common.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.thinkdroid.drawing.view.ShapeRendererFactory;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativePaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/**
 * A document's pages exported as the export tasks do it (the spreadsheet's SheetWritingTask): each
 * page drawn on the canvas the task makes, then handed on with next(); a PDF goes through
 * PdfWrapper's document and writer, and its shapes through the PDF shape renderer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbstractExportTaskTest {

	/** Draws each page: a blue box, a line of text, a circle and a drawing-model shape. */
	private static final class PagesTask extends AbstractExportTask {

		@Override
		protected Object doInBackground(Object... params) {
			int written = 0;
			try {
				for (int page = 1; page <= 2; page++) {
					Canvas canvas = createCanvas(595, 842, 595, 842, 1f, -1f, 842);
					canvas.drawColor(Color.WHITE);
					NativeCanvas shapeCanvas = NativeCanvas.create$(canvas);
					NativePaint fill = NativePaint.create$();
					fill.setColor(Color.BLUE);
					shapeCanvas.drawRect(10, 10, 100, 50, fill);
					Paint paint = new Paint();
					paint.setColor(Color.BLACK);
					paint.setTextSize(12);
					canvas.drawText("Sheet page " + page, 20, 80, paint);
					Path circle = new Path();
					circle.addCircle(300, 300, 40, Path.Direction.CW);
					canvas.drawPath(circle, paint);
					ShapeRendererFactory.create(shape()).draw(shapeCanvas, new Rectangle(200, 400, 120, 60));
					if (next(page, true)) {
						written++;
					}
				}
			} finally {
				close();
			}
			return written;
		}
	}

	@Test
	public void pdfExportWritesPagesWithTextAndShapes() throws Exception {
		File out = File.createTempFile("export", ".pdf");
		PagesTask task = new PagesTask();
		task.setType(AbstractExportTask.TYPE_PDF);
		task.setPath(out.getPath());
		assertEquals(2, task.doInBackground());

		PdfReader reader = new PdfReader(out.getPath());
		assertEquals(2, reader.getNumberOfPages());
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).contains("Sheet page 2"));
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		// the circle keeps its curves
		assertTrue(content, content.contains(" c\n"));
		// the box, and the shape drawn as vectors by the PDF renderer: its green fill, its blue line and
		// its magenta shadow
		assertTrue(content, content.contains("0 0 1 rg"));
		assertTrue(content, content.contains("0 1 0 rg"));
		assertTrue(content, content.contains("0 0 1 RG"));
		assertTrue(content, content.contains("1 0 1 rg"));
		reader.close();
	}

	@Test
	public void imageExportWritesOnePicturePerPage() throws Exception {
		File dir = Files.createTempDirectory("export").toFile();
		PagesTask task = new PagesTask();
		task.setType(AbstractExportTask.TYPE_IMAGE_PNG);
		task.setPath(dir.getPath());
		task.setPrefix("sheet");
		assertEquals(2, task.doInBackground());

		byte[] png = Files.readAllBytes(new File(dir, "sheet2.png").toPath());
		Bitmap page2 = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(595, page2.getWidth());
		assertEquals(Color.BLUE, page2.getPixel(50, 30));
		assertEquals(Color.WHITE, page2.getPixel(150, 30));
		assertEquals(Color.GREEN, page2.getPixel(260, 430));
		assertTrue(new File(dir, "sheet1.png").isFile());
	}

	/** A rectangle of the drawing model, filled green with a blue line and a magenta shadow, on a sheet of its own. */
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
		OuterShadowFormat shadow = new OuterShadowFormat();
		shadow.setBooleanProperty(OuterShadowFormat.VISIBLE, true);
		shadow.setObjectProperty(OuterShadowFormat.COLOR, new MSOColor(new java.awt.Color(0xFF00FF)));
		s.setOuterShadowFormat(shadow);
		s.setContainer((IShapeContainer) Proxy.newProxyInstance(IShapeContainer.class.getClassLoader(),
				new Class<?>[] { IShapeContainer.class }, (proxy, method, args) -> null));
		return s;
	}
}
