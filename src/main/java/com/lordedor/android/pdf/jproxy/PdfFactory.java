/*
 * Implements IPdfFactory by forwarding each create call to the matching static factory. Documents
 * go to PdfDocument, writers to PdfWriter, shape renderers to PdfCanvasShapeRendererFactory and
 * canvases to NativePdfCanvas. It keeps no state, so one instance can serve any number of
 * documents.
 */
package com.lordedor.android.pdf.jproxy;

import com.lordedor.android.pdf.NativePdfCanvas;
import com.lordedor.android.pdf.PdfCanvasShapeRendererFactory;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfCanvas;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfDocument;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfFactory;
import com.tf.thinkdroid.common.dex.pdf.jproxy.IPdfWriter;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.renderer.NativeCanvas;

public class PdfFactory implements IPdfFactory {

  @Override
  public IPdfDocument create(float x0, float y0, float x1, float y1) {
    return PdfDocument.create(x0, y0, x1, y1);
  }

  /**
   * Gives null if the output file cannot be opened, because PdfWriter.create catches the
   * exception.
   */
  @Override
  public IPdfWriter create(IPdfDocument doc, String out) {
    return PdfWriter.create(doc, out);
  }

  @Override
  public IShapeRenderer<?> create(IShape shape) {
    return PdfCanvasShapeRendererFactory.create(shape);
  }

  @Override
  public NativeCanvas createCanvas(IPdfCanvas pdfCanvas) {
    return NativePdfCanvas.create$(pdfCanvas);
  }

}
