/*
 * Each test builds shapes, draws them through a ShapeDrawer2 onto a fresh 100 by 80 ARGB bitmap,
 * and then checks single pixels. The model frames, 1000 by 600 or 1000 by 800, are separate from
 * the pixel rectangle given to draw, so the drawer has to scale the model into whatever RectF it
 * gets. Every shape gets a proxy container that answers null to every call. Native graphics mode
 * makes the drawing produce real pixels to read back.
 */
package com.tf.thinkdroid.drawing.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Rectangle;
import java.lang.reflect.Proxy;

/**
 * Shapes of the drawing model drawn by ShapeDrawer (and GroupDrawable for groups) onto a bitmap:
 * the pixels show the fill, the line, the geometry, the rotation and the children's places.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeDrawerTest {

  /** The sheet or slide the shapes lie on: a container with no shape of its own around them. */
  private static final IShapeContainer SHEET = (IShapeContainer) Proxy.newProxyInstance(
      IShapeContainer.class.getClassLoader(), new Class<?>[] { IShapeContainer.class }, (proxy, method, args) -> null);

  /**
   * The filled flag decides whether the fill is used, and a lineWidth of 0 or less turns the
   * stroke flag off. java.awt.Color(int) reads the low 24 bits as opaque RGB, so 0xFF0000 becomes
   * opaque red.
   */
  private static AutoShape shape(int type, int fillRgb, boolean filled, int lineRgb, double lineWidth) {
    AutoShape s = new AutoShape(type);
    s.setBounds(new RectangularBounds(new Rectangle(0, 0, 1000, 600)));
    FillFormat fill = new FillFormat();
    fill.setColor(new MSOColor(new java.awt.Color(fillRgb)));
    fill.setFilled(filled);
    s.setFillFormat(fill);
    LineFormat line = new LineFormat();
    line.setColor(new MSOColor(new java.awt.Color(lineRgb)));
    line.setWidth(lineWidth);
    line.setStroked(lineWidth > 0);
    s.setLineFormat(line);
    s.setContainer(SHEET);
    return s;
  }

  /**
   * The where rectangle is passed twice: once as floats and once rounded to a whole-pixel Rect.
   * For example, (10, 10, 90, 70) rounds to the same values. A new ARGB_8888 bitmap starts all
   * zero, so any pixel nothing touches reads as Color.TRANSPARENT.
   */
  private static Bitmap draw(ShapeDrawer2 drawer, RectF where) {
    Bitmap bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
    Rect info = new Rect();
    where.round(info);
    drawer.draw(new Canvas(bitmap), info, where);
    return bitmap;
  }

  private static void assertColor(int expected, Bitmap bitmap, int x, int y) {
    // The hex strings make a failure show both colours readably, with the pixel as the message.
    // Expected values must include alpha: Color.RED is ff0000 with alpha ff, while TRANSPARENT is
    // 0.
    assertEquals("pixel " + x + "," + y, Integer.toHexString(expected), Integer.toHexString(bitmap.getPixel(x, y)));
  }

  @Test
  public void rectangleFillsItsFrameAndStrokesItsEdge() {
    AutoShape rect = shape(1, 0xFF0000, true, 0x0000FF, 4);
    // This shape is built through DrawableFactory, unlike the other single-shape tests. Point (50,
    // 40) is inside the frame, and x 10 and y 70 lie on its left and bottom edges, where the
    // stroke covers the fill. (5, 5) and (95, 75) are outside the frame.
    Bitmap bitmap = draw(DrawableFactory.create(rect), new RectF(10, 10, 90, 70));

    assertColor(Color.RED, bitmap, 50, 40);
    assertColor(Color.BLUE, bitmap, 10, 40);
    assertColor(Color.BLUE, bitmap, 50, 70);
    assertColor(Color.TRANSPARENT, bitmap, 5, 5);
    assertColor(Color.TRANSPARENT, bitmap, 95, 75);
  }

  @Test
  public void ellipseLeavesTheCornersOfItsFrame() {
    AutoShape ellipse = shape(3, 0x00FF00, true, 0x0000FF, 4);
    // Here the frame is the whole bitmap. (50, 1) lies on the stroke at the top middle, while (4,
    // 4) and (96, 76) lie in frame corners outside the curve.
    Bitmap bitmap = draw(new ShapeDrawer(ellipse), new RectF(0, 0, 100, 80));

    assertColor(Color.GREEN, bitmap, 50, 40);
    assertColor(Color.GREEN, bitmap, 10, 40);
    assertColor(Color.BLUE, bitmap, 50, 1);
    assertColor(Color.TRANSPARENT, bitmap, 4, 4);
    assertColor(Color.TRANSPARENT, bitmap, 96, 76);
  }

  @Test
  public void unfilledShapeDrawsOnlyItsLineAndRotationTurnsIt() {
    AutoShape rect = shape(1, 0xFF0000, false, 0x000000, 2);
    rect.setRotation(90);
    // an 60 x 20 frame centred on (50, 40), turned upright: 20 wide, 60 high
    Bitmap bitmap = draw(new ShapeDrawer(rect), new RectF(20, 30, 80, 50));

    // The turned frame spans x 40 to 60 (50 ± 20/2) and y 10 to 70 (40 ± 60/2). So (40, 40) and
    // (50, 10) are on its edges. (25, 40) lies inside the unturned frame but outside the turned
    // one, which proves the turn. The centre stays clear because the shape is not filled.
    assertColor(Color.TRANSPARENT, bitmap, 50, 40);
    assertColor(Color.BLACK, bitmap, 40, 40);
    assertColor(Color.BLACK, bitmap, 50, 10);
    assertColor(Color.TRANSPARENT, bitmap, 25, 40);
  }

  @Test
  public void lineCarriesItsArrowheadAtItsEnd() {
    AutoShape line = shape(20, 0, false, 0x0000FF, 3);
    line.getLineFormat().setEndArrowhead(1);
    Bitmap bitmap = draw(new ShapeDrawer(line), new RectF(10, 10, 90, 70));

    assertColor(Color.BLUE, bitmap, 50, 40);
    // beside the line near its end lies the arrowhead; as far beside it in the middle, nothing
    int head = bitmap.getPixel(82, 67);
    // The colour and a high alpha are checked instead of an exact pixel, because the head's edges
    // may be antialiased. An alpha above 0xC0 is roughly three quarters coverage.
    assertTrue(Integer.toHexString(head), (head & 0xFFFFFF) == 0x0000FF && Color.alpha(head) > 0xC0);
    assertColor(Color.TRANSPARENT, bitmap, 48, 42);
  }

  @Test
  public void lineCastsItsOuterShadowAlongItsLength() {
    AutoShape line = shape(20, 0, false, 0x0000FF, 3);
    OuterShadowFormat shadow = new OuterShadowFormat();
    shadow.setEnabled(true);
    shadow.setColor(new MSOColor(new java.awt.Color(0xFF0000)));
    shadow.setOffsetX(0);
    shadow.setOffsetY(127000);
    line.setOuterShadowFormat(shadow);
    Bitmap bitmap = draw(new ShapeDrawer(line), new RectF(10, 10, 90, 70));

    // the line runs through (50, 40); its shadow lies 10 points lower
    assertColor(Color.BLUE, bitmap, 50, 40);
    // (50, 50) is 10 pixels below (50, 40), so at this frame the offset has to come out as 10
    // pixels.
    assertColor(Color.RED, bitmap, 50, 50);
  }

  @Test
  public void groupDrawsEachChildInItsPartOfTheFrame() {
    GroupShape group = new GroupShape();
    // The 1000 by 800 frame has the same 5:4 shape as the 100 by 80 bitmap.
    group.setBounds(new RectangularBounds(new Rectangle(0, 0, 1000, 800)));
    AutoShape a = shape(1, 0xFF0000, true, 0x00FF00, 4);
    // As ratios of the group, a takes the top-left quarter, pixels 0..50 by 0..40, and b takes the
    // bottom-right quarter, 50..100 by 40..80.
    a.setBounds(new ChildBounds(new RatioBounds(0, 0, 0.5, 0.5)));
    AutoShape b = shape(1, 0x0000FF, true, 0x000000, 4);
    b.setBounds(new ChildBounds(new RatioBounds(0.5, 0.5, 1, 1)));
    group.addChild(a);
    group.addChild(b);

    ShapeDrawer2 drawer = DrawableFactory.create(group);
    assertTrue(drawer instanceof GroupDrawable);
    Bitmap bitmap = draw(drawer, new RectF(0, 0, 100, 80));

    // (25, 20) and (75, 60) are the quarters' centres. (50, 20) is a's right edge and (75, 79) is
    // b's bottom edge, each under its stroke. The other two quarters must stay empty.
    assertColor(Color.RED, bitmap, 25, 20);
    assertColor(Color.GREEN, bitmap, 50, 20);
    assertColor(Color.BLUE, bitmap, 75, 60);
    assertColor(Color.BLACK, bitmap, 75, 79);
    assertColor(Color.TRANSPARENT, bitmap, 75, 20);
    assertColor(Color.TRANSPARENT, bitmap, 25, 60);
  }
}
