/*
 * Declares two callbacks: one for a recognized gesture with its start and end points, and one for
 * a recognized shape with size, bounds, rotation and path.
 */
package com.tf.thinkdroid.recognize;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public abstract interface RecognitionListener
{
  public  void onGesturePerformed(String name, List points, Constants.GestureType gestureType, PointF startPoint, PointF endPoint, int count, ArrayList candidates);

  public abstract void onShapePerformed(String name, List points, Constants._ShapeType shapeType, PointF point, float width, float height, RectF bounds, float rotation, Path path, int count, ArrayList candidates);
}
