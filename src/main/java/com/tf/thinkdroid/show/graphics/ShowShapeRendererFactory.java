package com.tf.thinkdroid.show.graphics;

import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.drawing.view.IShapeTextRenderer;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;
import com.tf.thinkdroid.drawing.view.ShapeRendererFactory;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.show.text.RootViewFactory;

import java.awt.Rectangle;

/**
 * Base factory for slide shapes, holding the RootViewFactory that is passed to create$ and used to
 * lay out text.
 */
public class ShowShapeRendererFactory extends ShapeRendererFactory {
  private RootViewFactory rootViewFactory;

  protected ShowShapeRendererFactory() {
  }

  public RootViewFactory getRootViewFactory() {
    return rootViewFactory;
  }

  /**
   * Factory creation method.
   *
   * @param rootViewFactory The factory for creating rootViews in text rendering.
   */
  public static ShowShapeRendererFactory create$(RootViewFactory rootViewFactory) {
    ShowShapeRendererFactory factory = new ShowShapeRendererFactory();
    factory.rootViewFactory = rootViewFactory;
    return factory;
  }

  /**
   * A renderer that draws the shape with its text as the slides draw it (the drawers of
   * {@link ShowShapeViewFactoryBase}); flag1 shows the outline, flag2 draws it read-only. Null for no
   * shape.
   */
  public IShapeRenderer createShapeRenderer(IShape shape, boolean flag1, boolean flag2) {
    ShapeDrawer2 drawer = new ShowShapeViewFactoryBase(rootViewFactory.getViewContext()).createView(shape, flag1, flag2);
    return drawer != null ? new DrawerRenderer(drawer) : null;
  }

  /** Draws through a shape drawer: the clip is the shape's area, the target its pixel rectangle. */
  private static final class DrawerRenderer implements IShapeRenderer<Object> {
    private final ShapeDrawer2 drawer;

    DrawerRenderer(ShapeDrawer2 drawer) {
      this.drawer = drawer;
    }

    public void draw(NativeCanvas canvas, Rectangle clip) {
      draw(canvas, clip, clip);
    }

    public void draw(NativeCanvas canvas, Rectangle clip, Rectangle r) {
      drawer.draw(canvas.getAndroidCanvas(), new Rect(clip.x, clip.y, clip.x + clip.width, clip.y + clip.height),
          new RectF(r.x, r.y, r.x + r.width, r.y + r.height));
    }

    public void setCancelInfo(IDrawingCancelInfo cancelInfo) {
    }

    public void setShapeTextRenderer(IShapeTextRenderer shapeTextRenderer) {
    }
  }
}
