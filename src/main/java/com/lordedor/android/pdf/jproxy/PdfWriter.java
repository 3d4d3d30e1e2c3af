/*
 * Binds an iText PdfWriter to the Document held by a PdfDocument and streams the PDF to a file
 * path. createCavas then hands out an Android Canvas backed by the writer's direct content, so
 * drawing on it lands on the current page.
 */
package com.lordedor.android.pdf.jproxy;

import android.graphics.Canvas;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfContentByte;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfDocument;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfWriter;

import java.io.File;
import java.io.FileOutputStream;

public class PdfWriter implements IPdfWriter, Fragile {

  com.itextpdf.text.pdf.PdfWriter writer;

  private PdfWriter(com.itextpdf.text.pdf.PdfWriter writer) {
    this.writer = writer;
  }

  public static IPdfWriter create(IPdfDocument doc, String out) {
    PdfWriter pdfWriter = null;

    // doc.getSource() must return an iText Document; a wrong type, a bad path or a write failure
    // is printed, and null is returned.
    try {
      pdfWriter = new PdfWriter(com.itextpdf.text.pdf.PdfWriter.getInstance(
          (Document) doc.getSource(), new FileOutputStream(new File(out))));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return pdfWriter;
  }

  @Override
  public Canvas createCavas(float scaleX, float skewX, float skewY, float scaleY, float transX,
      float transY, int width, int height, boolean antialias, boolean filterBitmap, float density) {
    PdfContentByte cb = writer.getDirectContent();
    // Multiplies the given affine matrix into the content's current transform, so canvas
    // coordinates are mapped into page space before PdfCanvas draws.
    cb.concatCTM(scaleX, skewX, skewY, scaleY, transX, transY);

    return new PdfCanvas(cb, width, height, antialias, filterBitmap, density);
  }

  @Override
  public void setPageEmpty(boolean isEmpty) {
    writer.setPageEmpty(isEmpty);
  }

}
