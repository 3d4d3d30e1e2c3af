/*
 * Creates the PDF pieces: a renderer for a shape, a document sized with top and bottom margins, a
 * writer for a file, and a NativeCanvas wrapping an IPdfCanvas.
 */
package com.tf.thinkdroid.common.dex.pdf.jproxy;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.renderer.NativeCanvas;

public interface IPdfFactory {
    public IShapeRenderer<?> create(IShape shape);
    public IPdfDocument create(float width, float height, float margin_top, float margin_bottom);
    public IPdfWriter create(IPdfDocument document, String filename);
    public NativeCanvas createCanvas(IPdfCanvas canvas);
}
