/*
 * Builds a one-page PDF by hand with a square annotation whose appearance form has no resources,
 * loads it through CpdfRender with annotations enabled, recolours the annotation and writes an
 * update file. The test passes when that update carries object 5, the appearance form.
 */
package com.tf.thinkdroid.pdf.cpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.tf.thinkdroid.pdf.pdf.AnnotObjWriter;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.PdfTestFiles;

@RunWith(RobolectricTestRunner.class)
public class PdfMarkupAnnotTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void recolouredSquareWhoseAppearanceHasNoResourcesRewritesThatAppearance() throws Exception {
		// a square annotation whose appearance form draws with no /Resources entry, which it needs none for
		String ap = "1 0 0 RG 10 10 80 80 re S";
		// writePdf numbers these bodies from 1 in array order, so the catalog is object 1, the
		// annotation is object 4 and its normal appearance is object 5; the form's /Length can use
		// ap.length() because every character becomes one ISO-8859-1 byte.
		String[] bodies = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Annots [4 0 R] >>",
				"<< /Type /Annot /Subtype /Square /Rect [100 100 200 200] /C [1 0 0] /AP << /N 5 0 R >> >>",
				"<< /Type /XObject /Subtype /Form /BBox [0 0 100 100] /Length " + ap.length() + " >>\nstream\n" + ap
						+ "\nendstream" };
		File f = PdfTestFiles.writePdf(tmp.getRoot(), "square.pdf", bodies);

		CpdfRender r = new CpdfRender(1, 3, 0, 0, false, null);
		r.enableAnnotations(true);
		r.loadFile(f.getPath(), null, null);
		// Reads the annotations of page 1; the list's first entry is the only annotation the page
		// names in /Annots.
		PdfAnnot square = r.getAnnotList().getAnnotObjs(1, true).get(0);
		assertEquals(5, square.subtype);
		// the user picks blue in the colour dialog, then saves
		square.setForeColor(0xFF0000FF);
		File update = new File(tmp.getRoot(), "update.tmp");
		new AnnotObjWriter(r, "1").writePDF(update, false);
		// ISO-8859-1 maps each byte to one char, so stream bytes in the update cannot break the
		// text search.
		String written = new String(Files.readAllBytes(update.toPath()), "ISO-8859-1");
		// The whole written text is the failure message, so a missing rewrite shows what was
		// written instead.
		assertTrue(written, written.contains("5 0 obj"));
	}
}
