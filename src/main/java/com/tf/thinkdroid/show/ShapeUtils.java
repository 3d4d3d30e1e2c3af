/*
 * Static helpers for slide shapes. They turn document bounds into view-pixel rectangles scaled by
 * the display factor, and render shapes into bitmaps: charts through ChartView, other shapes
 * through a shape drawer, with the size enlarged for glow, rotation and reflection. They also
 * place and de-overlap bounds on the paper, adjust flipped children of a group, look up animation
 * labels, and save a rendered shape as a cached PNG with a shareable Uri. getShapeImageUri calls
 * renderShapeBitmap, which uses getShapeRect for tables and getRotatedBoundsPoints for rotated
 * shapes; the only shared state touched is TableShapeCache, filled by getTableShapeRect.
 */
package com.tf.thinkdroid.show;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.UnitConverter;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.util.BoundsUtil;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.thinkdroid.calcchart.view.chart.ChartView;
import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;
import com.tf.thinkdroid.show.graphics.ShowShapeViewFactoryBase;
import com.tf.thinkdroid.show.graphics.TableGeometry;
import com.tf.thinkdroid.show.table.TableShapeCache;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds only static methods and keeps no state of its own.
 */
public final class ShapeUtils {

  /**
   * Returns the table rectangle in view pixels by multiplying document coordinates by sf*scale.
   * With a context, the right and bottom edges come from the laid-out TableGeometry size rather
   * than the stored bounds. Reuses r when it is not null.
   */
  public static RectF getTableShapeRect(Context context, ShowTableShape shape, TableGeometry tableRenderer, RectF r, float scale) {

    // sf is the display size of one document unit, and every edge below is multiplied by sf*scale;
    // for example, if sf were 0.05 with scale 2, an x of 720 gives a left of 72.
    float sf = ShowUtils.scaleDimension(1f);

    float left, top, right, bottom;

    ShapeBounds bounds = shape.getBounds();

    if (bounds instanceof ShapeRectBounds) {
      Rectangle tableRect = ((ShapeRectBounds) bounds).getRectangle(shape);
      
      left = (float) tableRect.x * (sf * scale);
      top = (float) tableRect.y * (sf * scale);

      // A missing renderer is laid out and stored in TableShapeCache under the shape ID; the
      // context must be a ShowActivity or the cast fails.
      if(null != context) {
        if(null == tableRenderer) {
          tableRenderer = new TableGeometry();
          tableRenderer.layoutTable((ShowActivity)context, shape);
          TableShapeCache.putRenderer(shape.getShapeID(), tableRenderer);
        }
        final Rectangle tableSize = tableRenderer.tableBounds.getRectangle(shape);
        // The laid-out table size is in display units, so it is unscaled back to document units
        // before it is added to the stored origin and scaled again with sf*scale.
        bottom = ((float) tableRect.y + ShowUtils.unscaleDimension((float)tableSize.height)) * (sf * scale);
        right = ((float) tableRect.x + ShowUtils.unscaleDimension((float)tableSize.width)) * (sf * scale);
      } else {
        right = (float) ((double) tableRect.x + tableRect.width) * (sf * scale);
        bottom = (float) ((double) tableRect.y + tableRect.height) * (sf * scale);
      }
    } else {
      // Bounds that are not rectangle-based fall back to a 1440 by 1440 square at the origin.
      left = 0;
      top = 0;
      right = 1440 * (sf * scale);
      bottom = 1440 * (sf * scale);
    }

    if (null == r) {
      r = new RectF();
    }

    r.set(left, top, right, bottom);

    return r;
  }
  
  

  /**
   * Returns a bitmap of the shape, or null when the shape is null or a chart control has zero size
   * or non-rectangular bounds. Charts are drawn at full pixel size; every other shape is drawn at
   * one fifth size, enlarged first for glow, rotation and reflection.
   */
  public static Bitmap renderShapeBitmap(Context context, IShape shape) {
    Bitmap bitmap = null;

    if (shape instanceof CVHostControlShape) {
      CVHostControlShape controlShape = (CVHostControlShape) shape;
      CVSheetDataSource dataSource = (CVSheetDataSource)controlShape.getDataSource();
      int width = 0, height = 0;

      ShapeBounds shapeBounds = shape.getBounds();
      if (shapeBounds instanceof RectangularBounds) {
        RectangularBounds rectangularBounds = (RectangularBounds) shapeBounds;
        int widthTwip = rectangularBounds.getWidth();
        int heightTwip = rectangularBounds.getHeight();

        // Width and height are stored in twips and converted to pixels for the chart bitmap.
        width = com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixels(widthTwip);
        height = com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixels(heightTwip);

      }

      // A zero width or height skips bitmap creation, so null is returned.
      if ((width != 0) && (height != 0)) {
        Rectangle rc = new Rectangle(width, height);
  
        Sheet employedSheet = dataSource.sheet;
        bitmap = Bitmap.createBitmap(rc.width, rc.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ChartView view = new ChartView(dataSource, employedSheet, employedSheet);
        view.prepare();
        view.drawChart(canvas, 0, 0, rc.width, rc.height);
      }
    } else {
      int width = 0, height = 0;
      
      if (shape instanceof ShowTableShape) {
        ShowTableShape tableShape = (ShowTableShape) shape;
        // Tables use getShapeRect at scale 1, so the size already includes the display factor and
        // comes from the stored bounds, not the laid-out table.
        RectF r = getShapeRect(tableShape, null, 1f);
        width = Math.round(r.width());
        height = Math.round(r.height());
      } else {
        if (shape != null) {
          ShapeBounds shapeBounds = shape.getBounds();
          
          Rectangle2D boundsRect = null;
          if (shapeBounds instanceof ShapeRectBounds) {
            boundsRect = ((ShapeRectBounds) shapeBounds).getRectangle(shape);
          } else {
            // Without rectangle bounds the size comes from the shape's coordinate space, then the
            // display factor is applied.
            boundsRect = shape.getCoordinateSpace().space;
          }
          
          width = Math.round(ShowUtils.scaleDimension((float)boundsRect.getWidth()));
          height = Math.round(ShowUtils.scaleDimension((float)boundsRect.getHeight()));
        }
      }

      if (shape == null) {
        bitmap = null;
      } else {
        ReflectionFormat reflection = shape.getReflectionFormat();
        GlowFormat glow = shape.getGlowFormat();
        
        float glowRadius = 0f;
        float glowLeftOffset = 0f;
        float glowTopOffset = 0f;
        // The glow radius is converted from EMU to points to pixels, the bitmap grows by the
        // radius on each side, and the drawing rectangle starts at minus the radius; a 5 px glow
        // on a 100 px width gives 110 with left at -5.
        if (glow != null && glow.getBooleanProperty(GlowFormat.GLOW_ENABLED)) {
          glowRadius = UnitConverter.pointsToPixels(UnitConverter.emuToPoints(glow.getLongProperty(GlowFormat.GLOW_RADIUS)));
          
          glowLeftOffset -= glowRadius;
          glowTopOffset -= glowRadius;
          width += glowRadius * 2f;
          height += glowRadius * 2f;
        }
        
        double rotationAngle = shape.getRotation();
        Rect boundsRect = new Rect((int)glowLeftOffset, (int)glowTopOffset, (int)(glowLeftOffset + width), (int)(glowTopOffset + height));
        // Rotation replaces the size with the axis-aligned extent of the rotated rectangle and
        // shifts the rectangle by the extent minima. For example, 100 by 50 turned 90 degrees
        // spans x 25..75 and y -25..75, giving 50 by 100 with the rectangle moved left 25 and down
        // 25.
        if (rotationAngle != 0) {
          float[] adjRect = getRotatedBoundsPoints(boundsRect, rotationAngle);
          // 계산된 사각형의 위치보정 값으로 넓이, 높이 사각형 로케이션을 설정해준다.
          width = (int)((adjRect[2]) - adjRect[0]);
          height = (int)((adjRect[3]) - adjRect[1]);
          boundsRect.left -= adjRect[0];
          boundsRect.top -= adjRect[1];
          boundsRect.right -= adjRect[0];
          boundsRect.bottom -= adjRect[1];
        }
        
        // A reflection repeats the shape below it, separated by its distance
        if (reflection != null && reflection.getBooleanProperty(ReflectionFormat.REFLECTION_ENABLED)) {
          float reflectionSpacing = UnitConverter.pointsToPixels(UnitConverter.emuToPoints(reflection.getLongProperty(ReflectionFormat.REFLECTION_DISTANCE)));
          // The height becomes two shape heights plus the gap; a height of 100 with a 10 px
          // distance gives 210.
          height = (int) (height + reflectionSpacing + height);
        }
        
        // The canvas is scaled to 0.2 so the whole shape fits the reduced bitmap; sizes are
        // clamped to at least 1 because createBitmap rejects zero, and a height of 210 gives 42.
        float scale = 0.2f;
        bitmap = Bitmap.createBitmap(Math.max((int) (width * scale), 1), Math.max((int) (height * scale), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ShowShapeViewFactoryBase shapeDrawerFactory = new ShowShapeViewFactoryBase(context);
        ShapeDrawer2 shapeDrawer = shapeDrawerFactory.createView(shape, false, false);
        canvas.scale(scale, scale);
        shapeDrawer.draw(canvas, boundsRect);
      }
    }

    return bitmap;
  }

  /**
   * Places the bounds inside a paper area given as fractions of the paper size: left and top set
   * the offset, and right and bottom set the area width and height. Type 202 uses a flatter area
   * lower on the page. The shape is scaled uniformly to fit and centred on the slack axis;
   * non-rectangular bounds get a fixed rectangle. The context must be a ShowActivity.
   */
  public static ShapeBounds fitBoundsToPaper(Context context, int shapeType, ShapeBounds iBounds) {
    ShapeBounds sbi = new RectangularBounds();
    Rectangle r = new Rectangle();

    if (iBounds instanceof RectangularBounds) {
      Rectangle iRect = ((RectangularBounds) iBounds).getRect();

      float iWidth = iRect.width;
      float iHeight = iRect.height;

      ShowActivity activity = (ShowActivity) context;
      Dimension paperSize = activity.getCurrentSlide().getPaperSize();
      RectF paperMargins = new RectF();

      switch (shapeType) {
        case 202:
          paperMargins.left = (float) 0.25;
          paperMargins.top = (float) 0.45;
          paperMargins.right = (float) 0.5;
          paperMargins.bottom = (float) 0.1;
          break;
        default:
          paperMargins.left = (float) 0.25;
          paperMargins.top = (float) 0.25;
          paperMargins.right = (float) 0.5;
          paperMargins.bottom = (float) 0.5;
          break;
      }

      // With the default fractions on a 9600 by 7200 paper, the area starts at (2400, 1800) and
      // measures 4800 by 3600.
      float marginX = paperSize.width * paperMargins.left;
      float marginY = paperSize.height * paperMargins.top;

      float areaWidth = paperSize.width * paperMargins.right;
      float areaHeight = paperSize.height * paperMargins.bottom;

      float scaleX = areaWidth / iWidth;
      float scaleY = areaHeight / iHeight;

      float offsetX = 0;
      float offsetY = 0;

      // The smaller ratio wins so the shape fits both ways; a 1000 by 1000 shape in that area gets
      // scale 3.6 and offsetX 600, giving (3000, 1800, 3600, 3600).
      if (scaleX < scaleY) {
        offsetY = (areaHeight - scaleX * iHeight) * 0.5f;
      } else {
        offsetX = (areaWidth - scaleY * iWidth) * 0.5f;
        scaleX = scaleY;
      }

      float[] scaleInfo = { scaleX, offsetX, offsetY };

      marginX += scaleInfo[1];
      marginY += scaleInfo[2];

      r.x = Math.round(marginX);
      r.y = Math.round(marginY);
      r.width = Math.round((iRect.width * scaleInfo[0]));
      r.height = Math.round((iRect.height * scaleInfo[0]));
    } else {
      r.x = 3600;
      r.y = 2700;
      r.width = 7200;
      r.height = 5400;
    }

    ((RectangularBounds) sbi).setRect(r);

    return sbi;
  }

  /**
   * Gets the rectangle from getShapeRect, then widens it to at least 10 by 10 around its centre.
   */
  public static RectF getShapeRectMinSize(Context context, IShape shape, RectF r, float scale, float minW, float minH) {
    r = getShapeRect(shape, r, scale);

    enforceMinimumSize(r, 10, 10);

    return r;
  }

  /**
   * Converts the stored document bounds to view pixels with sf*scale, with the same 1440-square
   * fallback as the table version; it reuses r when it is given.
   */
  public static RectF getShapeRect(IShape shape, RectF r, float scale) {

    float sf = ShowUtils.scaleDimension(1f);

    float left, top, right, bottom;

    ShapeBounds bounds = shape.getBounds();

    if (bounds instanceof ShapeRectBounds) {
      Rectangle dbounds = ((ShapeRectBounds) bounds).getRectangle(shape);
      left = dbounds.x * (sf * scale);
      top = dbounds.y * (sf * scale);
      right = dbounds.width * (sf * scale) + left;
      bottom = dbounds.height * (sf * scale) + top;
    } else {
      left = 0;
      top = 0;
      right = 1440 * (sf * scale);
      bottom = 1440 * (sf * scale);
    }

    if (null == r) {
      r = new RectF();
    }

    r.set(left, top, right, bottom);

    return r;
  }

  /**
   * Each axis shorter than its minimum is reset to exactly that length about its old centre, and
   * longer axes are left alone; left 0 and right 4 with a minimum of 10 become -3 and 7.
   */
  public static void enforceMinimumSize(RectF r, float minW, float minH) {
    float cx = (r.left + r.right) * 0.5f;
    float cy = (r.top + r.bottom) * 0.5f;
    float sz = minW * 0.5f;

    if ((r.right - r.left) < minW) {
      r.left = cx - sz;
      r.right = cx + sz;
    }

    if ((r.bottom - r.top) < minH) {
      r.top = cy - minH * 0.5f;
      r.bottom = cy + minH * 0.5f;
    }
  }
  
  /**
   * Works on a clone of the bounds. Whenever it equals another shape's bounds, it shifts
   * diagonally by 360 and scans again, or shifts by the space left above the paper bottom and
   * stops. The result is written back into originBounds and returned; non-rectangular bounds are
   * returned unchanged. Every other shape's bounds must be RectangularBounds or the cast fails.
   */
  public static final ShapeBounds offsetOverlappingBounds(long givenID, ShapeContext context, Dimension paperSize,
          ShapeBounds originBounds) {
      if (originBounds instanceof RectangularBounds) {
          ShapeBounds invalidBounds = null;
          
        // Clone the invalid bounds for further processing
          invalidBounds = (ShapeBounds) originBounds.clone();

          // Paper bounds
          RectangularBounds paperBounds = new RectangularBounds(new Rectangle(paperSize));

          // Look for other shapes that share the same bounds
        ShapeCollection shapeCollection = context.getShapeCollection();
          for (int i = 0; i < shapeCollection.size(); i++) {
            IShape shape = shapeCollection.getShape(i);
              // The shape being placed is skipped so it is not compared with itself.
              if (shape.getShapeID() == givenID) {
                  continue;
              }
              RectangularBounds shapeBounds = (RectangularBounds) shape.getBounds();
              // Check if the shape coincides
              if (((RectangularBounds) invalidBounds).equals(shapeBounds)) {
                  int offset = 360;
                  // The paper rectangle starts at y 0, so a match at y 6000 and height 1000 on a
                  // 7200-high paper would overflow with 360 and shifts by 200 instead.
                  if ((shapeBounds.getY() + 360 + shapeBounds.getHeight()) > (paperBounds.getY() + paperBounds.getHeight())) {
                      // Fit this shape to the available space
                      offset = (paperBounds.getY() + paperBounds.getHeight() - shapeBounds.getY() - shapeBounds.getHeight());
                      ((RectangularBounds) invalidBounds).setX(((RectangularBounds) invalidBounds).getX() + offset);
                      ((RectangularBounds) invalidBounds).setY(((RectangularBounds) invalidBounds).getY() + offset);
                      break;
                  } else {
                      // Move the invalid bounds using the offset
                      ((RectangularBounds) invalidBounds).setX(((RectangularBounds) invalidBounds).getX() + offset);
                      ((RectangularBounds) invalidBounds).setY(((RectangularBounds) invalidBounds).getY() + offset);
                      // Recheck the bounds of this position
                      i = 0;
                      continue;
                  }
              }
          }
          ((RectangularBounds) originBounds).setRect((((RectangularBounds) invalidBounds).getRect()));
      }
      return originBounds;
  }

  /**
   * Maps the child's bounds through t and keeps its original size centred in the mapped box. When
   * the group is flipped, the box is first passed through the group's rotation transform about the
   * centre of flipBounds. The child's flip flags are XORed with the group's, so this mutates
   * childShape. For a 100 by 40 child mapped to a 40 by 100 box at (10, 10), the result is (-20,
   * 40, 100, 40).
   */
  public static Rectangle computeFlipAdjustedRect(AffineTransform t, IShape groupShape, IShape childShape, Rectangle flipBounds) {
    Rectangle flipAdjustedRect = null;

    Rectangle fbounds = BoundsUtil.getShapeBounds(childShape);
    Rectangle xbounds = t.createTransformedShape(fbounds).getBounds();

    // Center the original size within the transformed bounds
    int flipXDX = (xbounds.width - fbounds.width) / 2 + xbounds.x;
    int flipYDY = (xbounds.height - fbounds.height) / 2 + xbounds.y;

    Rectangle flippedBounds = null;
    if (groupShape.isFlipH()) {
      flippedBounds = ShapeTransforms.createRotationTransform(groupShape, flipBounds.getCenterX(), flipBounds.getCenterY()).createTransformedShape(xbounds).getBounds();
      childShape.setFlipH(groupShape.isFlipH() ^ childShape.isFlipH());
      flipXDX = flippedBounds.x + (xbounds.width - fbounds.width) / 2;
    }

    if (groupShape.isFlipV()) {
      // Reuses the box already computed for a horizontal flip instead of transforming again.
      Rectangle verticalBounds = flippedBounds == null
          ? ShapeTransforms.createRotationTransform(groupShape, flipBounds.getCenterX(), flipBounds.getCenterY()).createTransformedShape(xbounds).getBounds() : flippedBounds;
      childShape.setFlipV(groupShape.isFlipV() ^ childShape.isFlipV());
      flipYDY = verticalBounds.y + (xbounds.height - fbounds.height) / 2;
    }

    flipAdjustedRect = new Rectangle(flipXDX, flipYDY, fbounds.width, fbounds.height);

    return flipAdjustedRect;
  }

  public static String getLabelAnimationString(Context context, String type, String animationName){
    // Falls back to the animation name when no label resource exists
    String resName = "show_label_animation_" + type + "_" + animationName;
    Resources res = context.getResources();
    // getIdentifier returns 0 when no string resource has this name.
    int resID = res.getIdentifier(resName, "string", context.getPackageName());
    return resID != 0? res.getString(resID) : animationName;
  }
  
  /**
   * Rotates the corners of a rectangle placed at the origin about its centre; the angle is in
   * degrees, as Matrix.postRotate expects. It returns the min x, min y, max x and max y of the
   * rotated corners, which renderShapeBitmap uses as the new extent and offset.
   */
  private static float[] getRotatedBoundsPoints(Rect boundsRect, double rotationAngle) {
    float maxX = Float.MIN_VALUE;;
    float maxY = Float.MIN_VALUE;
    float minX = Float.MAX_VALUE;
    float minY = Float.MAX_VALUE;
    float[] rectPoints = new float[]{
        0, 0,
        boundsRect.width(), 0,
        boundsRect.width(), boundsRect.height(),
        0, boundsRect.height()
    };
    float[] resultBoundsPoints = new float[8];
    Matrix rotateMatrix = new Matrix();
    rotateMatrix.postRotate((float)rotationAngle, boundsRect.width() * 0.5f, boundsRect.height() * 0.5f);
    rotateMatrix.mapPoints(resultBoundsPoints, rectPoints);
    
    for (int i = 0; i < 8; i += 2) {
      // x Axis Min
      float axisXPosition = resultBoundsPoints[i];
      if (axisXPosition < minX) {
        minX = axisXPosition;
      }
      // x Axis Max
      if (maxX < axisXPosition) {
        maxX = axisXPosition;
      }
      // y Axis Min
      float axisYPosition = resultBoundsPoints[i + 1];
      if (axisYPosition < minY) {
        minY = axisYPosition;
      }
      // y Axis Max
      if (maxY < axisYPosition) {
        maxY = axisYPosition;
      }
    }
    
    return new float[] {minX, minY, maxX, maxY};
  }
  
  /**
   * Renders the shape, writes it as a PNG at quality 100 to a timestamp-named file under
   * cache/provider_files, and returns a Uri for it. The context must be a ShowActivity. The method
   * returns null only when the file cannot be created; other exceptions are logged.
   */
  public static Uri getShapeImageUri(Context context, IShape shape) {
      Uri uri = null;
      File file = null;
      Bitmap shapeBitmap = renderShapeBitmap((ShowActivity)context, shape);
        
      FileOutputStream outputStream = null;

        try {
          File rootFile = context.getCacheDir();
          String rootDir = rootFile.getAbsolutePath() + "/provider_files/";
          long ts = System.currentTimeMillis();
          String filePath = rootDir + "image_" + ts + ".png";
          file = new File(filePath);
          // The directory is created only when the file is new, before createNewFile needs it.
          if(!file.exists()) {
            FileUtils.ensureDirectory(rootDir);
            
            if(!file.createNewFile()) {
              return null;
            }
          }
            outputStream = new FileOutputStream(file);
            shapeBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (FileNotFoundException e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage());
        } catch (IOException e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage());
        } catch (NullPointerException e) {
          TFLog.d(TFLog.Category.SHOW, e.getMessage());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    TFLog.d(TFLog.Category.SHOW, e.getMessage());
                }
            }
            // The bitmap is recycled after compressing whatever the outcome, so it is never handed
            // back to the caller.
            if (shapeBitmap != null) {
              shapeBitmap.recycle();
            }
        }
        uri = Uri.fromFile(file);
        
        // On Android 7.0 and later a file Uri cannot be shared outside the app, so a content Uri
        // from the file provider replaces it.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
          uri = TFFileProvider.getUriForFile(context, FileProviderAuthority.getAuthority(context), file);
        }
        
        return uri;
    }
}
