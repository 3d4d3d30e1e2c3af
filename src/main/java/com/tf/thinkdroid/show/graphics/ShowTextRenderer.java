package com.tf.thinkdroid.show.graphics;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.IShapeTextRenderer;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.show.text.RootViewFactory;

import zenrefen.jni.ZenrefenStub;

/**
 * Draws a shape's text at a given offset on a NativeCanvas; instances come from create$.
 */
public class ShowTextRenderer extends ZenrefenStub implements IShapeTextRenderer {
  protected ShowTextRenderer() {
  }

  public native void drawText(NativeCanvas canvas, IShape shape, float x, float y);

  /**
   * Factory creation method.
   *
   * @param rootViewFactory The factory for creating rootViews in text rendering.
   */
  public native static ShowTextRenderer create$(RootViewFactory rootViewFactory);
}
