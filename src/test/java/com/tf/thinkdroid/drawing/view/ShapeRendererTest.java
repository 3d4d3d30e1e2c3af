/*
 * Checks, under Robolectric's native graphics, that a renderer from ShapeRendererFactory paints a
 * filled shape into a real bitmap only where the shape's rectangle and the clip overlap, and that
 * a group shape gets a GroupShapeRenderer. It also checks that the shadow matrix from
 * MatrixFactory shifts a path built by PathFactory by the shadow's offset. The red box helper
 * supplies the shape for both tests.
 */
package com.tf.thinkdroid.drawing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativeMatrix;
import com.tf.thinkdroid.renderer.NativePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Rectangle;
import java.lang.reflect.Proxy;

/** The renderer faces that slides, sheets and PDF pages draw through, over ShapeDrawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeRendererTest {

  /**
   * Every method of this proxy container returns null; it only gives the shape a container to sit
   * in.
   */
  private static final IShapeContainer SHEET = (IShapeContainer) Proxy.newProxyInstance(
      IShapeContainer.class.getClassLoader(), new Class<?>[] { IShapeContainer.class }, (proxy, method, args) -> null);

  /**
   * Builds a 1000 by 600 shape filled with pure red, so every pixel it paints compares exactly
   * equal to Color.RED.
   */
  private static AutoShape redBox() {
    AutoShape s = new AutoShape(1);
    s.setBounds(new RectangularBounds(new Rectangle(0, 0, 1000, 600)));
    FillFormat fill = new FillFormat();
    fill.setColor(new MSOColor(new java.awt.Color(0xFF0000)));
    fill.setFilled(true);
    s.setFillFormat(fill);
    // With the outline off, no line colour is painted over the edge pixels.
    s.getLineFormat().setStroked(false);
    s.setContainer(SHEET);
    return s;
  }

  @Test
  public void rendererDrawsTheShapeInItsRectangleInsideTheClip() {
    Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
    IShapeRenderer renderer = ShapeRendererFactory.create(redBox());
    // The first rectangle is the clip (x 0 to 50) and the second is where the shape goes (10,10 to
    // 90,70), as the three pixel checks below show.
    renderer.draw(NativeCanvas.create$(bitmap), new Rectangle(0, 0, 50, 80), new Rectangle(10, 10, 80, 60));

    assertEquals(Color.RED, bitmap.getPixel(30, 40));
    assertEquals(Color.TRANSPARENT, bitmap.getPixel(70, 40)); // clipped away
    // (5, 5) lies inside the clip but above and left of the shape's rectangle, which starts at
    // (10, 10).
    assertEquals(Color.TRANSPARENT, bitmap.getPixel(5, 5));
    assertTrue(ShapeRendererFactory.create(new GroupShape()) instanceof GroupShapeRenderer);
  }

  @Test
  public void shadowMatrixMovesTheShapePathByTheShadowOffset() {
    // The path is built for a 100 by 60 frame at the origin, and its bounds must match that frame
    // before the shadow moves it.
    NativePath path = PathFactory.createPath(redBox(), PathFactory.FILL, new Rectangle(0, 0, 100, 60),
        new java.awt.geom.Rectangle2D.Float(0, 0, 100, 60));
    RectF b = new RectF();
    path.getAndroidPath().computeBounds(b, true);
    assertEquals(new RectF(0, 0, 100, 60), b);

    OuterShadowFormat shadow = new OuterShadowFormat();
    // 12700 EMUs make one point, so the offsets are 4 and 2 points; the expected bounds show each
    // point moving the path one unit here.
    shadow.setIntProperty(OuterShadowFormat.OFFSET_X, 12700 * 4);
    shadow.setIntProperty(OuterShadowFormat.OFFSET_Y, 12700 * 2);
    // With the frame at the origin and the last arguments 0 and false, the matrix should be a pure
    // translation: (0, 0, 100, 60) becomes (4, 2, 104, 62).
    NativeMatrix m = MatrixFactory.createShadowMatrix(shadow, 0, 0, 100, 60, 0, false);
    path.getAndroidPath().transform(m.getAndroidMatrix());
    path.getAndroidPath().computeBounds(b, true);
    assertEquals(new RectF(4, 2, 104, 62), b);
  }
}
