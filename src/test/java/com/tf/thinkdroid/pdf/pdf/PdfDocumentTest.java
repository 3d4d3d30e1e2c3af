package com.tf.thinkdroid.pdf.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	private static CpdfRender newRender() {
		return new CpdfRender(1, 3, 0, 0, false, null);
	}

	@Test
	public void opensPagesWithTextAndFilledShape() throws Exception {
		File f = PdfTestFiles.make(tmp.getRoot(), "plain.pdf", null);
		CpdfRender r = newRender();
		r.loadFile(f.getPath(), null, null);
		assertEquals(3, r.getNumPages());
		for (int i = 0; i < 3; ++i) {
			String text = r.loadPageText(i + 1, null);
			assertTrue(text, text.contains(PdfTestFiles.PAGE_TEXT[i]));
		}
		// page 1 at 72 dpi: the square is a red path 100 pixels wide where the page puts it
		r.getPage(1).display(r.getRenderOutputDev(), 72, 72, 0, false, true, false, r.doc.getCatalog());
		Vector<RenderObj> objs = r.getRenderOutputDev().getObjs();
		PathObj square = null;
		boolean text = false;
		for (RenderObj o : objs) {
			if (o instanceof PathObj && (((PathObj) o).color & 0xffffff) == 0xff0000) {
				square = (PathObj) o;
			}
			text |= o instanceof TextObj;
		}
		assertTrue("text object", text);
		assertTrue("red square", square != null);
		assertEquals(300, square.userBBox.x, 1);
		assertEquals(792 - 600, square.userBBox.y, 1);
		assertEquals(100, square.userBBox.width, 1);
	}

	@Test
	public void outlineListsBookmarksThatLeadToTheirPages() throws Exception {
		File f = PdfTestFiles.make(tmp.getRoot(), "plain.pdf", null);
		CpdfRender r = newRender();
		r.loadFile(f.getPath(), null, null);
		Vector<OutlineItem> items = r.getOutline();
		assertEquals(3, items.size());
		assertEquals("Chapter 2", items.get(1).getTitle());
		LinkDest dest = ((LinkGoTo) items.get(1).getAction()).getDest();
		assertEquals(2, dest.isPageRef() ? r.findPage(dest.getPageRef()) : dest.getPageNum());
	}

	@Test
	public void encryptedFileOpensOnlyWithItsPassword() throws Exception {
		File f = PdfTestFiles.make(tmp.getRoot(), "secret.pdf", "secret");
		CpdfRender r = newRender();
		try {
			r.loadFile(f.getPath(), "wrong", null);
			fail("opened with a wrong password");
		} catch (EncryptedException e) {
			// refused
		}
		r.loadFile(f.getPath(), "secret", null);
		assertTrue(r.isEncrypted());
		assertTrue(r.loadPageText(2, null).contains(PdfTestFiles.PAGE_TEXT[1]));
	}
}
