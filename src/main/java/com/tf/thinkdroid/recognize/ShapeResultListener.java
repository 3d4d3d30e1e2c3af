/*
 * Turns a shape result into a drawable form and passes it to recognitionCallback. Circles and
 * ellipses get a Path and a bounding RectF built from the center and half sizes. Other shapes pass
 * null for both, and some rectangles are reported as diamonds. The angle is adjusted before it is
 * passed. In mode 2 it then always clears the recognizer, while in modes 3 and 4 it clears it and
 * marks the InkRecognizer recognized only once the result is finished. Exceptions are printed and
 * swallowed.
 */
package com.tf.thinkdroid.recognize;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.tf.thinkdroid.recognize.shape.ShapeListener;

import java.util.ArrayList;
import java.util.List;

final class ShapeResultListener implements ShapeListener {
   final InkRecognizer outer;

   @Override
   public final void onShapeRecognized(String result, List candidates, Constants._ShapeType type, PointF center, float halfHeight, float halfWidth, float angle, int index, ArrayList points, boolean finished) {
      RectF bounds = null;
      Path path = null;
      try {
         Matrix matrix = new Matrix();
         // Angles of 90 or more get 180 added, so 120 becomes 300 and 45 stays 45. The ellipse
         // path is rotated by the unadjusted angle.
         float rotation = angle >= 90.0F ? angle + 180.0F : angle;
         Constants._ShapeType shapeType;
         if(type == Constants._ShapeType.S_CIRCLE) {
            path = new Path();
            bounds = new RectF();
            bounds.set(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight);
            // The circle takes halfHeight as its radius, while the bounds use both half sizes.
            path.addCircle(center.x, center.y, halfHeight, Path.Direction.CW);
            shapeType = type;
         } else if(type == Constants._ShapeType.S_ELLIPSE) {
            path = new Path();
            bounds = new RectF();
            bounds.set(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight);
            path.addOval(bounds, Path.Direction.CW);
            matrix.setRotate(angle, center.x, center.y);
            path.transform(matrix);
            shapeType = type;
         } else {
            // A rectangle whose opposite corners share an axis is reported as a diamond.
            shapeType = type == Constants._ShapeType.S_RECTANGLE && (((PointF)points.get(0)).x
                  == ((PointF)points.get(2)).x || ((PointF)points.get(0)).y == ((PointF)points.get(2)).y)
                  ? Constants._ShapeType.S_DIAMOND : type;
         }

         // The path is passed before it is reset below, so a receiver that keeps this Path object
         // sees it emptied in modes 2 to 4.
         this.outer.recognitionCallback.onShapePerformed(result, null, shapeType, center, halfHeight, halfWidth, bounds, rotation, path, index, points);
         if(this.outer.recognizeMode != 0 && this.outer.recognizeMode != 1) {
            if(this.outer.recognizeMode == 2) {
               if(path != null) {
                  path.reset();
               }

               if(this.outer.shapeRecognizer != null) {
                  this.outer.shapeRecognizer.clearRecognize();
               }
            } else if(this.outer.recognizeMode == 3 || this.outer.recognizeMode == 4) {
               if(path != null) {
                  path.reset();
               }

               if(this.outer.shapeRecognizer != null && finished) {
                  this.outer.shapeRecognizer.clearRecognize();
                  InkRecognizer.markRecognized(this.outer, true);
               }
            }
         }
      } catch (RuntimeException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   ShapeResultListener(InkRecognizer recognizer) {
      this.outer = recognizer;
   }
}
