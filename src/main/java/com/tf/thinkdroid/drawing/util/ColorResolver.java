package com.tf.thinkdroid.drawing.util;

import android.graphics.Path;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Turns model colours and outlines into their Android forms for the views that draw shapes.
 */
public final class ColorResolver {

  private ColorResolver() {
  }

  /** The ARGB colour of a model colour (resolved against the shape's scheme) with the opacity. */
  public static int resolveColor(MSOColor color, double opacity, IShape shape) {
    return TypeConverter.convert(color, opacity, shape);
  }

  public static Path toAndroidPath(PathIterator iterator) {
    return TypeConverter.convertPathFromPathIterator(iterator);
  }

  public static Path toAndroidPath(GeneralPath path) {
    return TypeConverter.convert(path);
  }
}
