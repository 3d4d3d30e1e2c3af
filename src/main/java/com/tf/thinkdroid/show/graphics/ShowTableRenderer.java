/*
 * Renders a table shape through IShapeRenderer; every method is declared native, so its body runs
 * outside Java. The protected constructor stops code in other packages, apart from subclasses,
 * from creating instances directly.
 */
package com.tf.thinkdroid.show.graphics;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.style.template.DefaultTableStyle;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.drawing.view.IShapeTextRenderer;
import com.tf.thinkdroid.renderer.NativeCanvas;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

public class ShowTableRenderer extends ZenrefenStub implements IShapeRenderer {
  protected ShowTableRenderer() {}

  public native void setCancelInfo(IDrawingCancelInfo info);

  public native void setShapeTextRenderer(IShapeTextRenderer textRenderer);

  public native void draw(NativeCanvas canvas, Rectangle rectangle);

  public native void draw(NativeCanvas canvas, Rectangle rectangle1, Rectangle rectangle2);

  /**
   * Static, so a table background can be drawn without a renderer instance, given the table, its
   * style, bounds and canceller.
   */
  public native static void drawTableBackground(NativeCanvas canvas, ShowTableShape tableShape, DefaultTableStyle tableStyle, RectangularBounds bounds, IDrawingCancelInfo canceller);
}
