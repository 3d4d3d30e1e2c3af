/*
 * Wraps an iText Document whose page size is the rectangle between the two corner points, behind
 * IPdfDocument. getSource hands the raw Document to PdfWriter.create, which must attach to it
 * before open is called, as iText requires.
 */
package com.lordedor.android.pdf.jproxy;

import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;
import com.tf.base.Fragile;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfDocument;

public class PdfDocument implements IPdfDocument, Fragile {

  Document document;

  private PdfDocument(float x0, float y0, float x1, float y1) {
    document = new Document(new Rectangle(x0, y0, x1, y1));
  }

  public static IPdfDocument create(float x0, float y0, float x1, float y1) {
    return new PdfDocument(x0, y0, x1, y1);
  }

  @Override
  public void close() {
    document.close();
  }

  @Override
  public Object getSource() {
    return document;
  }

  @Override
  public boolean newPage() {
    return document.newPage();
  }

  @Override
  public void open() {
    document.open();
  }

}
