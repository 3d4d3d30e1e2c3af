/*
 * Binds an iText writer to a wrapped document and a file path, and hands out Android Canvas
 * objects that draw into the writer's direct content.
 */
package com.lordedor.android.pdf;

import android.graphics.Canvas;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfContentByte;
import com.tf.thinkdroid.common.dex.pdf.PdfDocumentApi;
import com.tf.thinkdroid.common.dex.pdf.PdfWriterApi;

import java.io.File;
import java.io.FileOutputStream;

public class PdfWriter implements PdfWriterApi {
	
	com.itextpdf.text.pdf.PdfWriter pdfWriter;
	
	private PdfWriter(com.itextpdf.text.pdf.PdfWriter writer) {
		pdfWriter = writer;
	}
	
	/**
	 * This must run before the document is opened; any failure, such as an unwritable path, is
	 * printed and null is returned.
	 */
	public static PdfWriterApi create(PdfDocumentApi pdfDocument, String path) {
		try {
			com.itextpdf.text.pdf.PdfWriter writer = com.itextpdf.text.pdf.PdfWriter.getInstance((Document)pdfDocument.getDocument(), new FileOutputStream(new File(path)));
			PdfWriter pdfWriter = new PdfWriter(writer);
			return pdfWriter;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public final Canvas createCanvas(float width, float area_height, float view_width, float view_height, float oriY,
			float destY, int offX, int offY, boolean isStartIdx, boolean isEndIdx, float rotate) {
		PdfContentByte cb = pdfWriter.getDirectContent();
		// Scales x by width and y by view_height, then shifts by destY: with width 2, view_height
		// 3 and destY 10, point (1,1) maps to (2,13).
		cb.concatCTM(width, 0, 0, view_height, 0, destY);
		
		Canvas canvas = new DismissListener(cb, offX, offY, false, false, 0.0F);
		
		return canvas;
	}

}
