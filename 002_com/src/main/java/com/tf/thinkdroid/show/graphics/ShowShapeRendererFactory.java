package com.tf.thinkdroid.show.graphics;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.drawing.view.ShapeRendererFactory;
import com.tf.thinkdroid.show.text.RootViewFactory;

/**
 * Base factory for slide shapes, holding the RootViewFactory that is passed to create$ and used to
 * lay out text.
 */
public class ShowShapeRendererFactory extends ShapeRendererFactory {
  protected ShowShapeRendererFactory() {
  }

  public native RootViewFactory getRootViewFactory();

  /**
   * Factory creation method.
   *
   * @param rootViewFactory The factory for creating rootViews in text rendering.
   */
  public native static ShowShapeRendererFactory create$(RootViewFactory rootViewFactory);

  public native IShapeRenderer createShapeRenderer(IShape shape, boolean flag1, boolean flag2);
}
