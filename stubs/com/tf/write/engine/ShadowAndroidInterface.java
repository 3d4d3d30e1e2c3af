package com.tf.write.engine;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.os.CancellationSignal;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.tf.textengine.ShadowNativeInterface;

/**
 * Stand-in for the native drawing of com.tf.thinkdroid.ni.AndroidInterface (GUIDE "Native
 * methods"): a document of the word-processing engine stand-in (ShadowWriteInterface) is drawn
 * into the bitmap, and its pages are written as a PDF for printing; other documents draw nothing.
 */
@Implements(className = "com.tf.thinkdroid.ni.AndroidInterface")
public class ShadowAndroidInterface extends ShadowNativeInterface {

	@Implementation
	protected void drawWithBitmap(int doctype, int ih, Bitmap bitmap, float doc_x, float doc_y, float doc_r,
			float doc_b, float scale, float degree) {
		WriteEngine.Doc doc = WriteEngine.get(ih);
		if (doc != null) {
			doc.draw(bitmap, doc_x, doc_y, scale);
		}
	}

	/**
	 * Writes the pages of pageArray of a document as a PDF on letter-size pages (72 points per inch);
	 * with no range (byRange false, as the word processor's print calls it) the caller names the
	 * document by its type and id in the range's two places. A range of pages is not modelled. Stops
	 * when the signal is cancelled. 0 when written, 11 for an unknown document, 12 when the file
	 * cannot be written.
	 */
	@Implementation
	protected int savePDFPages(int startPageNum, int endPageNum, String PDFName, int[] pageArray, boolean byRange,
			CancellationSignal signal) {
		WriteEngine.Doc doc = byRange ? null : WriteEngine.get(endPageNum);
		if (doc == null) {
			return 11;
		}
		int width = (int) (8.5f * 72);
		int height = 11 * 72;
		PdfDocument pdf = new PdfDocument();
		try (OutputStream out = new FileOutputStream(PDFName)) {
			int number = 1;
			for (int p : pageArray) {
				if (signal != null && signal.isCanceled()) {
					break;
				}
				if (p < 0 || p >= doc.pageCount) {
					continue;
				}
				PdfDocument.Page page = pdf.startPage(new PdfDocument.PageInfo.Builder(width, height, number++).create());
				doc.drawPage(page.getCanvas(), p, width, height);
				pdf.finishPage(page);
			}
			pdf.writeTo(out);
			return 0;
		} catch (IOException e) {
			return 12;
		} finally {
			pdf.close();
		}
	}
}
