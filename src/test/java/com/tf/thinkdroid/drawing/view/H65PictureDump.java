package com.tf.thinkdroid.drawing.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import com.tf.drawing.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import java.awt.Rectangle;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H65PictureDump {
  static final IShapeContainer SHEET = (IShapeContainer) Proxy.newProxyInstance(
      IShapeContainer.class.getClassLoader(), new Class<?>[] { IShapeContainer.class }, (p, m, a) -> null);
  static AutoShape shape(int type, int fillRgb, int lineRgb, double w) {
    AutoShape s = new AutoShape(type);
    s.setBounds(new RectangularBounds(new Rectangle(0, 0, 1000, 600)));
    FillFormat fill = new FillFormat(); fill.setColor(new MSOColor(new java.awt.Color(fillRgb))); fill.setFilled(true); s.setFillFormat(fill);
    LineFormat line = new LineFormat(); line.setColor(new MSOColor(new java.awt.Color(lineRgb))); line.setWidth(w); line.setStroked(true); s.setLineFormat(line);
    s.setContainer(SHEET);
    return s;
  }
  static void at(Canvas c, ShapeDrawer2 d, float l, float t, float r, float b) {
    RectF f = new RectF(l, t, r, b); Rect i = new Rect(); f.round(i); d.draw(c, i, f);
  }
  @Test public void dump() throws Exception {
    Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bm); c.drawColor(Color.WHITE);
    at(c, DrawableFactory.create(shape(1, 0xFF0000, 0x0000FF, 6)), 20, 20, 180, 130);
    at(c, DrawableFactory.create(shape(3, 0x00FF00, 0x800080, 6)), 220, 20, 380, 130);
    AutoShape line = shape(20, 0, 0x0000FF, 4); line.getLineFormat().setEndArrowhead(1);
    at(c, DrawableFactory.create(line), 20, 160, 180, 280);
    GroupShape g = new GroupShape(); g.setBounds(new RectangularBounds(new Rectangle(0, 0, 1000, 800)));
    AutoShape a = shape(1, 0xFFFF00, 0x000000, 4); a.setBounds(new ChildBounds(new RatioBounds(0, 0, 0.5, 0.5)));
    AutoShape b = shape(3, 0x00FFFF, 0xFF0000, 4); b.setBounds(new ChildBounds(new RatioBounds(0.5, 0.5, 1, 1)));
    g.addChild(a); g.addChild(b);
    at(c, DrawableFactory.create(g), 220, 160, 380, 280);
    try (java.io.FileOutputStream o = new java.io.FileOutputStream("/tmp/h65-shapes.png")) { bm.compress(Bitmap.CompressFormat.PNG, 100, o); }
  }
}
