/*
 * A shared factory, got from a root view factory, that makes a shape renderer for a shape; both
 * methods are native, with bodies outside Java.
 */
package com.tf.thinkdroid.show.graphics;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.show.text.RootViewFactory;

import zenrefen.jni.ZenrefenStub;

public class ShowPdfCanvasShapeRendererFactory extends ZenrefenStub {
  public native static ShowPdfCanvasShapeRendererFactory getSharedInstance(RootViewFactory rootViewFactory);

  public native IShapeRenderer<?> createShapeRenderer(IShape shape);
}
