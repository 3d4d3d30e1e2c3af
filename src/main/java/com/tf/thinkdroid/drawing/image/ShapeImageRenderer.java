/*
 * Renders one drawing shape, or a whole group shape, into PNG bytes and records the picture's
 * placement, in twips, as BLIP_BOUNDS on the shape's blip format. shapeToBinary sends groups to
 * renderGroupShape. Other shapes get a bitmap sized from their twip bounds, widened for hairline
 * lines with arrow heads, and padded for glow. The bitmap is drawn through a ShapeDrawer with
 * scaling, plus an offset to the bounding box when the shape is rotated, and is optionally stacked
 * above a reflection. Both paths compress to PNG and recycle their bitmaps in finally; a failure
 * before compression is logged and yields null.
 */
package com.tf.thinkdroid.drawing.image;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.base.TFLog;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.filter.ex.ImageFilterHelp;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.UnitConverter;
import com.tf.thinkdroid.common.app.DisplayMetricsConfig;
import com.tf.thinkdroid.drawing.view.DrawableFactory;
import com.tf.thinkdroid.drawing.view.GroupDrawable;
import com.tf.thinkdroid.drawing.view.ShapeDrawer;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;
import com.seltatec.io.RoBinary;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ShapeImageRenderer extends ImageFilterHelp {
  /**
   * Returns the encoded picture and, as a side effect, replaces the shape's blip format so that it
   * carries the picture's bounds.
   */
  @Override
  public final RoBinary shapeToBinary(IShape shape) {
    if (shape instanceof GroupShape) {
      return renderGroupShape((GroupShape) shape);
    }

    Bitmap bitmap = null;
    ByteArrayOutputStream bo = null;
    byte[] bytes = null;
    Bitmap result = null;

    try {
      ShapeBounds sb = shape.getBounds();
      Rectangle bound = new Rectangle();
      
      // Only height has an initial value; both branches below assign all four values, truncated
      // from the doubles.
      int x, y, width, height = 0;
      
      if (sb instanceof ShapeRectBounds) {
        Rectangle2D rect = ((ShapeRectBounds) sb).getRectangle(shape);
        x = (int) rect.getX();
        y = (int) rect.getY();
        width = (int) rect.getWidth();
        height = (int) rect.getHeight();
      } else {
        Rectangle2D rect = shape.getCoordinateSpace().space;
        x = (int) rect.getX();
        y = (int) rect.getY();
        width = (int) rect.getWidth();
        height = (int) rect.getHeight();
      }      

      double rotate =  shape.getRotation();
      GlowFormat glow = shape.getGlowFormat();
      ReflectionFormat reflection = shape.getReflectionFormat();
      float reflectionHeight = 0;
      
      BlipFormat blipPro = (BlipFormat) shape.getOwnObjectProperty(IShape.BLIP_FORMAT);
      int resID = 0;
      if (blipPro != null) {
        resID = blipPro.getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
      }

      // With a resolved parent image, the canvas is a blank bitmap of that image's pixel size; the
      // twip width and height still drive the scale factors below. A null image throws here and
      // ends in the catch.
      if ((blipPro != null) && (resID > 0)) {
        Bitmap rBmp = DrawingImageManager.getBitmap(resID, shape, null);
        bitmap = Bitmap.createBitmap(rBmp.getWidth(), rBmp.getHeight(), Config.ARGB_8888);

      } else {
        if (shape.getLineFormat().isDefined_ObjectProperty(LineFormat.LINE_FILL)) {
          LineFormat line = shape.getLineFormat();
          // A width of exactly 1 twip is handled as a vertical line, so the bitmap width comes
          // from the stroke instead. Example: a 1.5 pt stroke rounds up to 2 pt, becomes 8 pt with
          // arrows whose heads are not 5, or 14 pt if either head is 5.
          if (width == 1) {
            int pt = (int) Math.ceil(line.getDoubleProperty(LineFormat.WIDTH));
            // leave room for the arrow heads
            if (line.hasStartArrow() || line.hasEndArrow()) {
              if ((line.getIntProperty(LineFormat.START_ARROW_HEAD) != 5)
                  && (line.getIntProperty(LineFormat.END_ARROW_HEAD) != 5)) {
                pt = pt * 4;
              } else {
                pt = pt * 7;
              }
            }
            int pixel = UnitConverter.pointsToPixelsRounded((float) pt);
            bitmap = DrawingImageManager.createRatioBitmap(pixel, UnitConverter.twipsToPixels(height),
                Config.ARGB_8888, null);

            // Converting the pixel extent back to twips keeps the logical rectangle matched to the
            // bitmap width, and moving x left by half of it centres the line in that strip.
            int extent = UnitConverter.pixelsToTwips(pixel);
            width = extent;
            x = x - (extent / 2);

          } else if (height == 1) {
            int pt = (int) Math.ceil(line.getDoubleProperty(LineFormat.WIDTH));
            // leave room for the arrow heads
            if (line.hasStartArrow() || line.hasEndArrow()) {
              if ((line.getIntProperty(LineFormat.START_ARROW_HEAD) != 5)
                  && (line.getIntProperty(LineFormat.END_ARROW_HEAD) != 5)) {
                pt = pt * 4;
              } else {
                pt = pt * 7;
              }
            }
            int pixel = UnitConverter.pointsToPixelsRounded((float) pt);
            bitmap = DrawingImageManager.createRatioBitmap(UnitConverter.twipsToPixels(width), pixel, Config.ARGB_8888,
                null);

            int extent = UnitConverter.pixelsToTwips(pixel);
            height = extent;
            y = y - (extent / 2);

          } else {
            bitmap = DrawingImageManager.createRatioBitmap(UnitConverter.twipsToPixels(width),
                UnitConverter.twipsToPixels(height), Config.ARGB_8888, null);
          }

        } else {
          bitmap = DrawingImageManager.createRatioBitmap(UnitConverter.twipsToPixels(width),
              UnitConverter.twipsToPixels(height), Config.ARGB_8888, null);
        }
      }
      
      if (bitmap == null) {
        return null;
      }
      // The bitmap's real pixel size is what the logical rectangle gets scaled into, whichever
      // branch created it.
      int dpWidth = bitmap.getWidth();
      int dpHeight = bitmap.getHeight();
      
      float glowPt =0f;
      // Glow grows the logical rectangle by the radius on every side but does not enlarge the
      // bitmap, so the shape is drawn smaller to make room. Example: radius 100 twips on a
      // 1000-twip width gives 1200, so scaleX becomes dpWidth/1200.
      if (glow != null) {
        boolean enable = glow.getBooleanProperty(GlowFormat.ENABLED);
        if (enable) {
          String emus = glow.getLongProperty(GlowFormat.RADIUS) + "";
          glowPt = CSS2UnitValue.toTwips(emus, CSS2UnitValue.Unit.emu);
          x = (int) (x - glowPt);
          y = (int) (y - glowPt);
          width = (int) (width + (glowPt * 2));
          height = (int) (height + (glowPt * 2));
        }
      }
      
      Canvas canvas = new Canvas(bitmap);
      ShapeDrawer2 drawer = DrawableFactory.create(shape);

      // make result bitmap
      if (rotate == 0) {
        // The destination keeps the unglowed size, and glowPt is passed as the draw offset so the
        // shape sits inset by the glow radius.
        Rect dstRect = new Rect(0, 0, (int) (width - (glowPt * 2)), (int) (height - (glowPt * 2)));

        float scaleX = (float) dpWidth / (float) width;
        float scaleY = (float) dpHeight / (float) height;
        canvas.scale(scaleX, scaleY);
        ((ShapeDrawer) drawer).drawScaled(canvas, dstRect, glowPt, glowPt, 1f);
        
      } else {
        Rect dstRect = new Rect(0, 0, width, height);
        
        // The array holds minX, minY, maxX and maxY of the rotated corners. Negating the minimum
        // shifts the box's top-left corner to the origin. Example: a 100x100 rectangle at 45
        // degrees spans about -20.7 to 120.7, so dx is 20.7 and retWidth is 141.4.
        float[] arr = computeRotatedBounds(dstRect, rotate);
        float dx = -arr[0];
        float dy = -arr[1];
        float retWidth = arr[2] + dx;
        float retHeight = arr[3] + dy;

        float scaleX = (float) dpWidth / retWidth;
        float scaleY = (float) dpHeight / retHeight;
        canvas.scale(scaleX, scaleY);
        ((ShapeDrawer) drawer).drawScaled(canvas, dstRect, dx, dy, 1f);
        
        // The recorded bounds move out to the rotated box so that the picture lands where the
        // rotated shape appears.
        y = (int) (y -dy);
        x = (int) (x -dx);
        height = (int) retHeight;
        width = (int) retWidth;
      }
      
      // With reflection on, the output bitmap is twice the drawn height plus the gap, with the
      // reflection placed under the gap.
      boolean ref = reflection.getBooleanProperty(ReflectionFormat.ENABLED);
      if (ref) {
        long dist = reflection.getLongProperty(ReflectionFormat.DISTANCE);
        // The distance is given in EMU and is converted through points to pixels for the gap.
        reflectionHeight = UnitConverter.pointsToPixels(UnitConverter.emuToPoints(dist));
        
        Bitmap reference = DrawingImageManager.getReflectionBitmap(bitmap, reflection);
        // SIZE_RATIO is scaled by 100000 to give the fraction of the height that the reflection
        // fills. Example: 50000 gives 0.5, so the reflection spans from dpHeight+gap to
        // gap+1.5*dpHeight.
        float opac = (float) reflection.getIntProperty(ReflectionFormat.SIZE_RATIO) / 100000f;
        
        result = Bitmap.createBitmap(dpWidth, (dpHeight * 2) + (int) reflectionHeight, Config.ARGB_8888);
        Canvas refCanvas = new Canvas(result);
        refCanvas.drawBitmap(bitmap, null, new Rect(0, 0, dpWidth, dpHeight), null);
        refCanvas.drawBitmap(reference, null, 
            new RectF(0, dpHeight + reflectionHeight, dpWidth, reflectionHeight + ((1f + opac) * dpHeight)), null);
        
        if (reference != null) {
          reference.recycle();
        }
      }   
      
        bo = new ByteArrayOutputStream();
        // When a reflection composite exists it replaces the plain bitmap as the encoded image.
        if (result != null) {
            result.compress(Bitmap.CompressFormat.PNG, 100, bo);
        } else {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bo);
        }
        bytes = bo.toByteArray();
      
        // The recorded height is doubled and increased by the gap whenever reflection is on,
        // matching the taller bitmap.
        int drawHeight = height;
        if (ref) {
            drawHeight = (int) ((height * 2) + reflectionHeight);
        }
        bound.setBounds(x, y, width, drawHeight);
        
        // set a bounds
        BlipFormat pro = blipPro;
        // The shape's own defined blip format is reused so that its other properties survive;
        // otherwise a fresh one only carries the bounds.
        if ((pro == null) || (!shape.isDefined(IShape.BLIP_FORMAT))) {
            pro = new BlipFormat();
        }
        pro.putAdditionalProperty(IShape.BLIP_BOUNDS, new RectangularBounds(bound));

        shape.setBlipFormat(pro);  
        
      } catch (Throwable th) {
        // Any failure is logged and swallowed, so the caller sees null unless the bytes had
        // already been produced.
        TFLog.d(TFLog.Category.DRAWING, th.getMessage(), th);
        th.printStackTrace();
        
      } finally {
        // Both bitmaps are recycled after encoding; only the byte array survives the call.
        try {          
          if (bo != null) {
            bo.close();
          }
          if (bitmap != null) {
            bitmap.recycle();
          }
          if (result != null) {
            result.recycle();
          }
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
      
      return (bytes == null) ? null : RoBinary.ofBytes(bytes);
  }
  
  /**
   * Rotates the four corners of a rectangle anchored at the origin around its centre and returns
   * the axis-aligned box that encloses them, as minX, minY, maxX and maxY.
   */
  private static float[] computeRotatedBounds(Rect bounds, double rotation) {
    Float FLOATMIN = Float.MIN_VALUE;
    Float FLOATMAX = Float.MAX_VALUE;

    float[] vertex = new float[] { 0, 0, bounds.width(), 0, bounds.width(), bounds.height(), 0, bounds.height() };
    float[] after = new float[8];
    Matrix m = new Matrix();
    m.postRotate((float) rotation, bounds.width() * 0.5f, bounds.height() * 0.5f);
    m.mapPoints(after, vertex);

    float minX = FLOATMAX;
    float minY = FLOATMAX;
    float maxX = FLOATMIN;
    float maxY = FLOATMIN;
    // The mapped array stores x,y pairs, so the loop steps by two and reads x at i and y at i+1.
    for (int i = 0; i < 8; i += 2) {
      if (after[i] < minX) {
        minX = after[i];
      }
      if (maxX < after[i]) {
        maxX = after[i];
      }
      if (after[i + 1] < minY) {
        minY = after[i + 1];
      }
      if (maxY < after[i + 1]) {
        maxY = after[i + 1];
      }
    }
    return new float[] { minX, minY, maxX, maxY };
  }
  
  /**
   * Draws the group through its GroupDrawable at display resolution, trims the bitmap to the
   * group's drawn extent, and stores that extent back in twips.
   */
  private static RoBinary renderGroupShape(GroupShape gShape) {
    Bitmap bitmap = null;
    ByteArrayOutputStream bo = null;
    byte[] bytes = null;
    
    try {
      ShapeBounds bounds = gShape.getBounds();
      Rectangle rectangle2D = null;
      
      if(bounds instanceof ShapeRectBounds) {
        rectangle2D = ((ShapeRectBounds)bounds).getRectangle(gShape);  
      } else {
        rectangle2D = gShape.getCoordinateSpace().space.getBounds();
      }
      
      Rectangle viewport = new Rectangle();
      
      // The group's twip rectangle becomes a pixel viewport, which the drawable uses to lay out
      // its children.
      viewport.x = UnitConverter.twipsToPixels(rectangle2D.x);
      viewport.y = UnitConverter.twipsToPixels(rectangle2D.y);
      viewport.width = UnitConverter.twipsToPixels(rectangle2D.width);
      viewport.height = UnitConverter.twipsToPixels(rectangle2D.height);
      
      GroupDrawable drawable = (GroupDrawable) DrawableFactory.create(gShape);
      drawable.setViewport(viewport);
      
      drawable.getShape();
      // The pixel extent actually painted, which may differ from the viewport, decides the bitmap
      // size.
      Rectangle drawableBound = drawable.getDrawBounds(true);
      
      // The first child's stroke width pads the bitmap on both axes so that edge strokes are not
      // clipped. A group with no children throws here and yields null.
      IShape firstChild = gShape.getChild(0);
      LineFormat lineFormat = firstChild.getLineFormat();
      double lineW      = lineFormat.getDoubleProperty(LineFormat.WIDTH);
      
      bitmap = Bitmap.createBitmap(drawableBound.width + (int)lineW, drawableBound.height + (int)lineW, Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // Translating by the negative drawn origin plus half the padding puts the painted area
      // inside the padded bitmap.
      int tx = -drawableBound.x + (int)lineW / 2;
      int ty = -drawableBound.y + (int)lineW / 2;
      canvas.translate(tx, ty);
      
      // points per display pixel
      float ratio = 72.0f / DisplayMetricsConfig.averageDpi;
      
     
      // Source bounds are in twips and destination bounds in pixels, so draw maps from document
      // space into the viewport.
      Rect srcBounds = new Rect(rectangle2D.x, rectangle2D.y, 
          rectangle2D.x + rectangle2D.width, rectangle2D.y + rectangle2D.height);
      
      RectF dstBounds = new RectF(viewport.x, viewport.y, 
          viewport.x + viewport.width, viewport.y + viewport.height);

      drawable.draw(canvas, srcBounds, dstBounds, ratio);
           
      bo = new ByteArrayOutputStream();
      if (bitmap != null) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bo);
      }
      bytes = bo.toByteArray();
      
      Rectangle blipBounds = new Rectangle();
      // The recorded bounds convert the drawn pixel extent back to twips and leave out the stroke
      // padding.
      blipBounds.x        = UnitConverter.pixelsToTwips(drawableBound.x);
      blipBounds.y        = UnitConverter.pixelsToTwips(drawableBound.y);
      blipBounds.width    = UnitConverter.pixelsToTwips(drawableBound.width);
      blipBounds.height   = UnitConverter.pixelsToTwips(drawableBound.height);
      
      // set a bounds
      BlipFormat pro = (BlipFormat) gShape.getOwnObjectProperty(IShape.BLIP_FORMAT);
      // As for single shapes, a defined blip format is kept and only gains the bounds property.
      if((pro == null)||(gShape.isDefined(IShape.BLIP_FORMAT) == false)) {
        pro = new BlipFormat();
      }
      pro.putAdditionalProperty(IShape.BLIP_BOUNDS, new RectangularBounds(blipBounds));
      gShape.setBlipFormat(pro);
      
    } catch(Throwable t) {
      TFLog.d(TFLog.Category.DRAWING, t.getMessage(), t);
      t.printStackTrace();
      
    } finally {
      try {          
        if (bo != null) {
          bo.close();
        }
        if (bitmap != null) {
          bitmap.recycle();
        }
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
    
    return (bytes == null) ? null : RoBinary.ofBytes(bytes);
  }
}
