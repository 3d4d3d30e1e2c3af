/*
 * Exercises CpdfRender on PDFs made at run time, either with iText through PdfTestFiles.make or
 * object by object through writePdf. The tests cover page count and text, the position of a
 * rendered shape, outline actions, password checks, resources inherited from an intermediate pages
 * node, a font with no /Subtype, a truncated Flate stream that must not hang text extraction, and
 * an AcroForm given an XFA entry. Each test writes into its own temporary folder and uses a fresh
 * renderer.
 */
package com.tf.thinkdroid.pdf.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.PushbuttonField;
import com.tf.thinkdroid.pdf.render.ColorMode;
import com.tf.thinkdroid.pdf.render.PathObj;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.TextObj;

/**
 * The document layer: reading, decrypting and interpreting PDF files through CpdfRender, as the
 * viewer uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfDocumentTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every test builds its renderer with the same arguments, kept here so they change in one
	 * place.
	 */
	private static CpdfRender newRender() {
		return new CpdfRender(1, 3, 0, 0, false, null);
	}

	@Test
	public void opensPagesWithTextAndFilledShape() throws Exception {
		File f = PdfTestFiles.make(tmp.getRoot(), "plain.pdf", null);
		CpdfRender r = newRender();
		r.loadFile(f.getPath(), null, null);
		// make writes one page per PAGE_TEXT entry, so there are three pages.
		assertEquals(3, r.getNumPages());
		for (int i = 0; i < 3; ++i) {
			// Page numbers passed to loadPageText start at 1, so page i + 1 holds PAGE_TEXT[i].
			String text = r.loadPageText(i + 1, null);
			assertTrue(text, text.contains(PdfTestFiles.PAGE_TEXT[i]));
		}
		// page 1 at 72 dpi: the square is a red path 100 pixels wide where the page puts it
		r.getPage(1).display(r.getRenderOutputDev(), 72, 72, 0, false, true, false, r.doc.getCatalog());
		Vector<RenderObj> objs = r.getRenderOutputDev().getObjs();
		PathObj square = null;
		boolean text = false;
		for (RenderObj o : objs) {
			// Masks off the alpha byte and compares RGB with pure red, the fill that make sets
			// with setRGBColorFill(255, 0, 0).
			if (o instanceof PathObj && (((PathObj) o).color & 0xffffff) == 0xff0000) {
				square = (PathObj) o;
			}
			text |= o instanceof TextObj;
		}
		assertTrue("text object", text);
		assertTrue("red square", square != null);
		// The square's left edge is SQ_X = 300 points, which is 300 pixels at 72 dpi; a tolerance
		// of 1 allows for rounding.
		assertEquals(300, square.userBBox.x, 1);
		// userBBox.y is measured from the top: the square's top edge is SQ_Y + SQ_SIZE = 600
		// points from the bottom of a 792-point letter page, so it lies 192 from the top.
		assertEquals(792 - 600, square.userBBox.y, 1);
		assertEquals(100, square.userBBox.width, 1);
	}

	@Test
	public void outlineListsBookmarksThatLeadToTheirPages() throws Exception {
		File f = PdfTestFiles.make(tmp.getRoot(), "plain.pdf", null);
		CpdfRender r = newRender();
		r.loadFile(f.getPath(), null, null);
		Vector<OutlineItem> items = r.getOutline();
		// make adds one bookmark per page, titled "Chapter 1" to "Chapter 3".
		assertEquals(3, items.size());
		assertEquals("Chapter 2", items.get(1).getTitle());
		LinkDest dest = ((LinkGoTo) items.get(1).getAction()).getDest();
		// The destination may be a page reference, resolved with findPage, or a plain number;
		// either way the second bookmark must lead to page 2.
		assertEquals(2, dest.isPageRef() ? r.findPage(dest.getPageRef()) : dest.getPageNum());
	}

	@Test
	public void encryptedFileOpensOnlyWithItsPassword() throws Exception {
		File f = PdfTestFiles.make(tmp.getRoot(), "secret.pdf", "secret");
		CpdfRender r = newRender();
		try {
			// A wrong user password must raise EncryptedException rather than open the file.
			r.loadFile(f.getPath(), "wrong", null);
			fail("opened with a wrong password");
		} catch (EncryptedException e) {
			// refused
		}
		// The same renderer that refused the wrong password then opens the file with the right
		// one.
		r.loadFile(f.getPath(), "secret", null);
		assertTrue(r.isEncrypted());
		assertTrue(r.loadPageText(2, null).contains(PdfTestFiles.PAGE_TEXT[1]));
	}

	/**
	 * Builds an unfiltered stream object whose /Length is the character count, which equals the
	 * byte count because writePdf encodes the file as ISO-8859-1.
	 */
	private static String stream(String data) {
		return "<< /Length " + data.length() + " >>\nstream\n" + data + "\nendstream";
	}

	@Test
	public void pagesUnderAnIntermediateNodeInheritItsResources() throws Exception {
		// the font is given only on the intermediate pages node between the root and the pages
		File f = PdfTestFiles.writePdf(tmp.getRoot(), "nested.pdf", "<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 2 >>",
				"<< /Type /Pages /Parent 2 0 R /Kids [4 0 R 5 0 R] /Count 2 /MediaBox [0 0 612 792]"
						+ " /Resources << /Font << /F1 6 0 R >> >> >>",
				"<< /Type /Page /Parent 3 0 R /Contents 7 0 R >>",
				"<< /Type /Page /Parent 3 0 R /Contents 8 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
				stream("BT /F1 24 Tf 72 700 Td (Nested page one) Tj ET"),
				stream("BT /F1 24 Tf 72 700 Td (Nested page two) Tj ET"));
		CpdfRender r = newRender();
		r.loadFile(f.getPath(), null, null);
		// The intermediate node at object 3 holds both pages, so the root's /Count of 2 matches.
		assertEquals(2, r.getNumPages());
		// Page 2 is object 5, and its font /F1 comes only through inheritance from object 3's
		// /Resources.
		String text = r.loadPageText(2, null);
		assertTrue(text, text != null && text.contains("Nested page two"));
	}

	@Test
	public void fontWithoutSubtypeStillShowsItsText() throws Exception {
		// Object 5, the font, has /BaseFont and /Encoding but no /Subtype.
		File f = PdfTestFiles.writePdf(tmp.getRoot(), "nosubtype.pdf", "<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
						+ " /Resources << /Font << /F1 5 0 R >> >> >>",
				stream("BT /F1 24 Tf 72 700 Td (No subtype here) Tj ET"),
				"<< /Type /Font /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		CpdfRender r = newRender();
		r.loadFile(f.getPath(), null, null);
		String text = r.loadPageText(1, null);
		assertTrue(text, text != null && text.contains("No subtype here"));
	}

	@Test
	public void truncatedCompressedContentStillLoads() throws Exception {
		java.util.zip.Deflater d = new java.util.zip.Deflater();
		d.setInput("BT /F1 24 Tf 72 700 Td (Cut short) Tj ET BT /F1 24 Tf 72 600 Td (Never ends) Tj ET"
				.getBytes("ISO-8859-1"));
		d.finish();
		byte[] z = new byte[200];
		// n is the number of compressed bytes produced, header and checksum included.
		int n = d.deflate(z);
		// a damaged download: the compressed data stops before its end
		String data = new String(z, 0, n - 12, "ISO-8859-1");
		// Deflater writes zlib format, so dropping the last 12 bytes removes the 4-byte Adler-32
		// checksum and the tail of the compressed data, leaving a stream that decodes only partly.
		File f = PdfTestFiles.writePdf(tmp.getRoot(), "cut.pdf", "<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
						+ " /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + data.length() + " /Filter /FlateDecode >>\nstream\n" + data + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		final CpdfRender r = newRender();
		r.loadFile(f.getPath(), null, null);
		// A one-element array lets the anonymous thread hand its result back to the test thread.
		final String[] text = new String[1];
		// Reading the text runs on its own thread, so a decoder that loops on the cut data fails
		// the test after 20 seconds instead of hanging it; as a daemon the thread cannot keep the
		// JVM alive.
		Thread t = new Thread() {
			@Override
			public void run() {
				text[0] = r.loadPageText(1, null);
			}
		};
		t.setDaemon(true);
		t.start();
		// Waits at most 20000 ms for the page text.
		t.join(20000);
		assertTrue("reading the page never ends", !t.isAlive());
		// The first text object lies in the data that survives the cut, so its text must still be
		// extracted.
		assertTrue(text[0], text[0] != null && text[0].contains("Cut short"));
	}

	@Test
	public void xfaFormWhoseOnlyFieldIsAButtonOpens() throws Exception {
		// a form with a print button, then its AcroForm given an XFA stream
		File plain = PdfTestFiles.make(tmp.getRoot(), "plain.pdf", null);
		File withButton = new File(tmp.getRoot(), "button.pdf"), f = new File(tmp.getRoot(), "xfa.pdf");
		PdfStamper st = new PdfStamper(new PdfReader(plain.getPath()), new FileOutputStream(withButton));
		// Adds a push button named "print" to page 1, which gives the document an AcroForm
		// dictionary.
		st.addAnnotation(new PushbuttonField(st.getWriter(), new Rectangle(72, 72, 172, 100), "print").getField(), 1);
		st.close();
		PdfReader reader = new PdfReader(withButton.getPath());
		st = new PdfStamper(reader, new FileOutputStream(f));
		PdfStream xfa = new PdfStream("<xdp:xdp xmlns:xdp=\"http://ns.adobe.com/xdp/\"><template/></xdp:xdp>".getBytes("UTF-8"));
		// The second pass puts /XFA into the AcroForm that the first pass created; getAsDict would
		// return null had no field been added.
		reader.getCatalog().getAsDict(PdfName.ACROFORM).put(PdfName.XFA, st.getWriter().addToBody(xfa).getIndirectReference());
		st.close();
		CpdfRender r = newRender();
		r.loadFile(f.getPath(), null, null);
		// The document must still open with all three pages of the plain file.
		assertEquals(3, r.getNumPages());
	}
}
