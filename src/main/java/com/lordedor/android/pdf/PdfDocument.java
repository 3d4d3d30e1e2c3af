/*
 * Wraps an iText Document whose page rectangle is built from the four floats given to the static
 * factory; open, close and newPage pass straight through, and getDocument hands back the raw
 * Document so the writer can cast it and bind to it.
 */
package com.lordedor.android.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.tf.thinkdroid.common.dex.pdf.PdfDocumentApi;

public class PdfDocument implements PdfDocumentApi {
	
	Document document;
	
	private PdfDocument(float width, float height, float margin1, float margin2) {
		Rectangle rect = new Rectangle(width, height, margin1, margin2);
		document = new Document(rect);
	}
	
	public static PdfDocumentApi create(float width, float height, float margin1, float margin2) {
		PdfDocument pdfDoc = new PdfDocument(width, height, margin1, margin2);
		return pdfDoc;
	}
	
	public final void open() {
		document.open();
	}
	
	public final void close() {
		document.close();
	}
	
	public final boolean newPage() {
		return document.newPage();
	}
	
	@Override
	public final Object getDocument() {
		return document;
	}

}
