/*
 * Checks that fonts given inline under the same key /F1 stay distinct when the key appears in both
 * the page's font dictionary (object 5) and the form XObject's font dictionary (object 7). Page 1
 * is displayed at 72 dpi into the renderer's output device, and the font name of each text object
 * is collected in drawing order. The page's own text must use Helvetica and the form's text must
 * use Courier.
 */
package com.tf.thinkdroid.pdf.pdf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.TextObj;

@RunWith(RobolectricTestRunner.class)
public class GfxFontDictTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void inlineFontsAtTheSameKeyOfTwoFontDictionariesStayApart() throws Exception {
		// the page's font dictionary and its form's each give /F1 inline, Helvetica and Courier
		String page = "BT /F1 24 Tf 72 700 Td (Page) Tj ET /Fm1 Do", form = "BT /F1 24 Tf 72 600 Td (Form) Tj ET";
		// The page content shows "Page" before invoking /Fm1 with Do, so the page's text object is
		// drawn first and the form's second.
		String[] bodies = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
						+ " /Resources << /Font 5 0 R /XObject << /Fm1 6 0 R >> >> >>",
				"<< /Length " + page.length() + " >>\nstream\n" + page + "\nendstream",
				"<< /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> >>",
				"<< /Type /XObject /Subtype /Form /BBox [0 0 612 792] /Resources << /Font 7 0 R >> /Length "
						+ form.length() + " >>\nstream\n" + form + "\nendstream",
				"<< /F1 << /Type /Font /Subtype /Type1 /BaseFont /Courier >> >>" };
		File f = PdfTestFiles.writePdf(tmp.getRoot(), "fonts.pdf", bodies);

		CpdfRender r = new CpdfRender(1, 3, 0, 0, false, null);
		r.loadFile(f.getPath(), null, null);
		// Displays page 1 at 72 by 72 dpi into the renderer's own output device, whose objects the
		// loop below reads.
		r.getPage(1).display(r.getRenderOutputDev(), 72, 72, 0, false, true, false, r.doc.getCatalog());
		List<String> fonts = new ArrayList<String>();
		for (RenderObj o : r.getRenderOutputDev().getObjs()) {
			if (o instanceof TextObj) {
				fonts.add(((TextObj) o).fontObj.gfxFont.getName());
			}
		}
		// List.toString joins the names as "[a, b]"; exactly two text objects are expected, one
		// per Tj, in page-then-form order.
		assertEquals("[Helvetica, Courier]", fonts.toString());
	}
}
