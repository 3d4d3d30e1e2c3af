package com.tf.thinkdroid.pdf.pdf;

import java.io.File;
import java.io.FileOutputStream;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfAction;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfDestination;
import com.itextpdf.text.pdf.PdfOutline;
import com.itextpdf.text.pdf.PdfWriter;

/**
 * Writes the test PDFs at run time: three pages of text, a red filled square on page 1, an
 * outline with one bookmark per page; optionally encrypted with a user password.
 */
public class PdfTestFiles {
	public static final String[] PAGE_TEXT = { "Hello first page", "The quick brown fox", "Third page ends here" };
	// the square on page 1, in points from the bottom left
	public static final float SQ_X = 300, SQ_Y = 500, SQ_SIZE = 100;

	public static File make(File dir, String name, String userPassword) throws Exception {
		File f = new File(dir, name);
		Document doc = new Document(PageSize.LETTER);
		PdfWriter w = PdfWriter.getInstance(doc, new FileOutputStream(f));
		if (userPassword != null) {
			w.setEncryption(userPassword.getBytes("ISO-8859-1"), "owner".getBytes("ISO-8859-1"),
					PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
		}
		doc.open();
		BaseFont font = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, false);
		PdfOutline root = w.getDirectContent().getRootOutline();
		for (int i = 0; i < PAGE_TEXT.length; ++i) {
			if (i > 0) {
				doc.newPage();
			}
			PdfContentByte cb = w.getDirectContent();
			cb.beginText();
			cb.setFontAndSize(font, 24);
			cb.setTextMatrix(72, 700);
			cb.showText(PAGE_TEXT[i]);
			cb.endText();
			if (i == 0) {
				cb.setRGBColorFill(255, 0, 0);
				cb.rectangle(SQ_X, SQ_Y, SQ_SIZE, SQ_SIZE);
				cb.fill();
			}
			new PdfOutline(root, PdfAction.gotoLocalPage(i + 1, new PdfDestination(PdfDestination.FIT), w),
					"Chapter " + (i + 1));
		}
		doc.close();
		return f;
	}

	/** Writes a PDF whose objects 1..n are the given bodies; object 1 is the catalog. */
	public static File writePdf(File dir, String name, String... bodies) throws Exception {
		StringBuilder sb = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[bodies.length];
		for (int i = 0; i < bodies.length; ++i) {
			offsets[i] = sb.length();
			sb.append(i + 1).append(" 0 obj\n").append(bodies[i]).append("\nendobj\n");
		}
		int xref = sb.length();
		sb.append("xref\n0 ").append(bodies.length + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) {
			sb.append(String.format("%010d 00000 n \n", off));
		}
		sb.append("trailer\n<< /Size ").append(bodies.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		File f = new File(dir, name);
		java.nio.file.Files.write(f.toPath(), sb.toString().getBytes("ISO-8859-1"));
		return f;
	}
}
