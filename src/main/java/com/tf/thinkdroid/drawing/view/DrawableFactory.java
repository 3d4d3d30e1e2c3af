package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;

/**
 * Creates the drawer of a shape. Group drawables ask their factory for their children's drawers,
 * so an application's factory decides how every shape of a group is drawn.
 */
public abstract class DrawableFactory {

  private static DrawableFactory defaultFactory;

  /** Returns a drawer for the shape, or null for no shape. */
  public abstract ShapeDrawer2 createDrawable(IShape shape);

  /** A drawer made by the default factory: groups get a GroupDrawable, other shapes a ShapeDrawer. */
  public static ShapeDrawer2 create(IShape shape) {
    if (defaultFactory == null) {
      defaultFactory = new DrawableFactory() {
        @Override
        public ShapeDrawer2 createDrawable(IShape s) {
          if (s == null) {
            return null;
          }
          return s instanceof GroupShape ? new GroupDrawable((GroupShape) s, this) : new ShapeDrawer(s);
        }
      };
    }
    return defaultFactory.createDrawable(shape);
  }
}
