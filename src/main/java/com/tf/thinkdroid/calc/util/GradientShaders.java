/*
 * Builds multi-stop linear gradients across a rectangle, taking colors and stop positions from the
 * ScaledRef entries of an AxisScale. createGradientShader reads the stops and then either returns
 * a Shader aimed at an angle by createAngleGradient, or paints onto the Canvas itself and returns
 * null. Painting either splits the rectangle along a diagonal, giving each half its own gradient
 * over an angled base fill, or, through drawPathGradient and drawClippedGradient, fills one
 * triangle per edge from the center outward. The only shared state is a per-thread coordinate
 * buffer.
 */
package com.tf.thinkdroid.calc.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.format.AxisScale;
import com.tf.spreadsheet.doc.format.ScaledRef;
import com.tf.drawing.util.EdgeLine;
import com.tf.drawing.util.PathUtil;
import com.tf.thinkdroid.drawing.util.ColorResolver;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.Shape;

public final class GradientShaders
{
    // Per-thread coordinate buffer used while iterating shape segments
    public static ThreadLocal tempBuffer = new ThreadLocal();

    /**
     * Returns a Shader only when axisScale.logScale is set; every other path draws onto canvas
     * directly and returns null, so a null result does not tell whether anything was painted.
     */
    public static Shader createGradientShader(CVDocument 	    doc,
                                              Canvas 		    canvas,
    								          AxisScale 	    axisScale, 
                                              int 			    x, 
                                              int 			    y, 
                                              int 			    width, 
                                              int 			    height)
    {
        // Identity transform handed to the helpers; inverting it leaves every point where it is,
        // so all coordinates stay in draw's space.
        AffineTransform  transform = new AffineTransform();
        Rectangle        draw      = new Rectangle(x, y, width, height);
        
        // One stop per ScaledRef: weight becomes the stop position and target resolves to an ARGB
        // color against doc, so mColors[i] and mPositions[i] always describe the same stop.
        int count = axisScale.entries.size();
        int mColors[] = new int[count];
        float mPositions[] = new float[count];
        
        for(int i = 0; i < count; i ++)
        {
            ScaledRef ref 	= (ScaledRef)axisScale.entries.get(i);
            float	  pos 	= (float)ref.weight;
            int		  color = ref.target.toArgb(doc);
            
            mPositions[i] = pos;
            mColors[i]	  = color;
            
        }
         
        // Log-scale mode reads minimum as an angle in degrees and passes inv true, so a minimum of
        // 45 yields a top-left to bottom-right gradient over draw; nothing is drawn in this
        // branch.
        if(axisScale.logScale)
        {
            return createAngleGradient(axisScale.minimum, mColors, mPositions, draw, true, transform);
            
        }
        else
        {
            // The same rectangle in two forms: an AWT path for area clipping and segment walking,
            // and an Android Path traced clockwise from the top-left corner for the triangle
            // fills.
            GeneralPath           shapeRect    = new GeneralPath(new Rectangle(draw));
            Path        clipShapePath= new Path();
            clipShapePath.moveTo(draw.x, draw.y);
            clipShapePath.lineTo(draw.x + draw.width, draw.y);
            clipShapePath.lineTo(draw.width + draw.x, draw.y + draw.height);
            clipShapePath.lineTo(draw.x, draw.y + draw.height);
            clipShapePath.close();

            // All four fields exactly 0.5 select the center-outward fill, where each rectangle
            // edge gets a triangle whose colors run from the center to that edge.
            if(axisScale.scale == 0.5 && axisScale.origin == 0.5 && axisScale.maximum == 0.5 && axisScale.step == 0.5)
            {
                drawPathGradient(canvas, shapeRect, clipShapePath, mColors, mPositions, draw, transform);
                return null;
            }

            java.awt.geom.Area clipArea  = new java.awt.geom.Area(shapeRect);
            Rectangle   shapeBounds = shapeRect.getBounds();

            float drawX = (float)draw.x;
            float drawY = (float)draw.y;
            float drawW = (float)draw.width;
            float drawH = (float)draw.height;

            double angle1;
            float x1, y1, x2, y2;
            // Casting truncates toward zero, so 0.9 counts as 0 and 1.7 as 1. Read as (scale,
            // maximum, step, origin), the tuple (1,1,1,1) picks 225, (1,0,0,1) picks 315,
            // (0,0,0,0) picks 45 and (0,1,1,0) picks 135 degrees; the tuples differ, so at most
            // one flag is set.
            int iScale = (int)axisScale.scale;
            int iMaximum = (int)axisScale.maximum;
            int iStep= (int)axisScale.step;
            int iOrigin= (int)axisScale.origin;
            
            boolean isAngle225 = false, isAngle315 = false, isAngle45 = false, isAngle135 = false;
            if((iScale == 1 && iMaximum == 1 && iStep == 1 && iOrigin == 1))
            {
                isAngle225 = true;
            }
            if((iScale == 1 && iMaximum == 0 && iStep == 0 && iOrigin == 1))
            {
                isAngle315 = true;
            }
            if((iScale == 0 && iMaximum == 0 && iStep == 0 && iOrigin == 0))
            {
                isAngle45 = true;
            }
            if((iScale == 0 && iMaximum == 1 && iStep == 1 && iOrigin == 0))
            {
            	isAngle135 = true;
            }
            
            // First gradient axis: 225 runs along the bottom edge right to left, 315 along the
            // bottom edge left to right, 45 down the left edge and 135 down the right edge.
            if(isAngle225)
            {
                angle1 = 225.00;
                x1 = drawX + drawW;
                y1 = drawY + drawH;
                x2 = drawX;
                y2 = drawY + drawH;
            }
            else if(isAngle315)
            {
                angle1 = 315.00;
                x1 = drawX;
                y1 = drawY + drawH;
                x2 = drawX + drawW;
                y2 = drawY + drawH;
            }
            else if(isAngle45)
            {
                angle1 = 45.00;
                x1 = drawX;
                y1 = drawY;
                x2 = drawX;
                y2 = drawY + drawH;
            }
            else if(isAngle135)
            {
                angle1 = 135.00;
                x1 = drawX + drawW;
                y1 = drawY;
                x2 = drawX + drawW;
                y2 = drawY + drawH;
            }
            else
            {
                // Any other tuple falls back to the center-outward fill, here walking the
                // Rectangle itself rather than shapeRect, and also returns null.
                drawPathGradient(canvas, draw, clipShapePath, mColors, mPositions, draw, transform);
                return null;
            }
            
            //The first gradient
            Point2D startPoint = new Point2D.Float(x1, y1);
            Point2D endPoint   = new Point2D.Float(x2, y2);
            startPoint = transformPointChecked(startPoint, transform, true);
            endPoint = transformPointChecked(endPoint, transform, true);
            
            LinearGradient gradient1 = null;
            LinearGradient gradient2 = null;
            // Android's LinearGradient throws when given fewer than two colors, so an axis scale
            // with zero or one entry ends here with a null return before anything is drawn.
            try
            {
                gradient1 = new LinearGradient((float)startPoint.getX(), (float)startPoint.getY(), (float)endPoint.getX(),  (float)endPoint.getY(), mColors, mPositions, Shader.TileMode.REPEAT);
                
                // Second axis, reusing x1 to y2: 225 and 315 both run up the left edge, 45 along
                // the top edge left to right and 135 along the top edge right to left.
                if(isAngle225)
                {
                    x1 =drawX;
                    y1 =drawY + drawH;
                    x2 =drawX;
                    y2 =drawY;
                }
                else if(isAngle315)
                {
                    x1 =drawX;
                    y1 =drawY + drawH;
                    x2 =drawX;
                    y2 =drawY;
                }
                else if(isAngle45)
                {
                    x1 =drawX;
                    y1 =drawY;
                    x2 =drawX + drawW;
                    y2 =drawY;
                }
                else if(isAngle135)
                {
                    x1 =drawX + drawW;
                    y1 =drawY;
                    x2 =drawX;
                    y2 =drawY;
                }
            }
            catch(Throwable t)
            {
                t.printStackTrace();
                return null;
            }

            //The second gradient
            Point2D lStartPoint = new Point2D.Float(x1, y1);
            Point2D lEndPoint   = new Point2D.Float(x2, y2);
            lStartPoint = transformPointChecked(lStartPoint, transform, true);
            lEndPoint = transformPointChecked(lEndPoint, transform, true);
            try
            {
                gradient2 = new LinearGradient((float)lStartPoint.getX(), (float)lStartPoint.getY(), (float)lEndPoint.getX(),  (float)lEndPoint.getY(), mColors, mPositions, Shader.TileMode.REPEAT);
            }
            catch(Throwable t)
            {
                return null;
            }

            // The diagonal along which the shape is split into two halves
            Point2D.Float lineStart = null;
            Point2D.Float lineEnd = null;
            // 225 and 45 split along the top-left to bottom-right diagonal, 135 and 315 along the
            // top-right to bottom-left one; reaching this point means one flag is set, so both
            // line points are assigned.
            if(isAngle225 || isAngle45)
            {
                lineStart = new Point2D.Float((float)(double)draw.x,  (float)(double)draw.y);
                lineEnd   = new Point2D.Float((float)((double)draw.x + draw.width),  (float)((double)draw.y + draw.height));
            }
            else if(isAngle135 || isAngle315)
            {
                lineStart = new Point2D.Float((float)((double)draw.x + draw.width),  (float)(double)draw.y);
                lineEnd   = new Point2D.Float((float)(double)draw.x,  (float)((double)draw.y + draw.height));
            }
            // Midpoint of the top edge; not used
            new Point2D.Float((float)(draw.x + draw.width/2.0),  (float)(double)draw.y);

            // Split the shape
            Shape[] areaShapes = PathUtil.splitPolygon(shapeBounds, new EdgeLine(lineStart, lineEnd));
            // Only the first two shapes returned by the split are used, each trimmed to the
            // rectangle's area so neither half extends past draw.
            java.awt.geom.Area clipArea1  = new java.awt.geom.Area(areaShapes[0]);
            java.awt.geom.Area clipArea2  = new java.awt.geom.Area(areaShapes[1]);
            clipArea1.intersect(clipArea);
            clipArea2.intersect(clipArea);
    
            Paint paint = PaintFactory.createPaint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            Path clipShape1 = ColorResolver.toAndroidPath(clipArea1.getPathIterator((AffineTransform) null));
            Path clipShape2 = ColorResolver.toAndroidPath(clipArea2.getPathIterator((AffineTransform) null));
            
            // Restored after the first half and saved again, so the second half's clip starts from
            // the caller's clip instead of intersecting the first half's.
            int saveCount = canvas.save();
            
            // angle1 is always one of the four preset angles here, so the whole rectangle first
            // gets createAngleGradient's gradient with inv false, and the two halves are then
            // painted over it.
            if(angle1 != -1)
            {
                //Draw the gradient
            	Path gradientShapePath=ColorResolver.toAndroidPath(shapeRect.getPathIterator(null));
                paint.setShader(createAngleGradient(angle1, mColors, mPositions, draw, false, transform));
                canvas.drawPath(gradientShapePath, paint);
            }
            
            //Gradient 1
            canvas.clipPath(clipShape1, Region.Op.INTERSECT);
            paint.setShader(gradient1);
            canvas.drawPath(clipShape1, paint);
            canvas.restoreToCount(saveCount);
    
            //Gradient2
            int saveCount2 = canvas.save();
            canvas.clipPath(clipShape2, Region.Op.INTERSECT);
            paint.setShader(gradient2);
            canvas.drawPath(clipShape2, paint);
            canvas.restoreToCount(saveCount2);

            
            return null;
        }

    
    }
    
    /**
     * Paints path clipped to the triangle formed by the center of bds and the edge p0 to p1, with
     * a gradient from that center to the foot of the perpendicular on the edge's line, so the
     * first stop sits at the center and the last at the edge. The triangle is also limited to the
     * canvas's clip bounds, and the canvas state is restored on return.
     */
    private static void drawClippedGradient(Canvas canvas,
											Path path,
                                            Point2D.Double p0,
                                            Point2D.Double p1,
                                            int[] colors,
                                            float[] offsets,
                                            Rectangle bds)
    {
        Rect clipBounds = canvas.getClipBounds();
        
        java.awt.geom.Area clip = null;
        if(clipBounds == null)
        {
            clip = new java.awt.geom.Area(bds);
        }
        else
        {
            clip = new java.awt.geom.Area(new Rectangle2D.Float((float)clipBounds.left, (float)clipBounds.top, (float)clipBounds.width(), (float)clipBounds.height()));
        }
        
        double x = bds.x;
        double y = bds.y;
        float w = bds.width;
        float h = bds.height;
        
        // midPoint
        Point2D midPoint = new Point2D.Double(x + w/2F, y + h/2F);
        
        // For a rectangle, the triangles from its center to each edge cover it without
        // overlapping, so the per-edge calls from drawPathGradient together fill the whole shape.
        Polygon clipPoly = new Polygon();
        clipPoly.addPoint((int)midPoint.getX(), (int)midPoint.getY());
        
        int fx1 = (int)midPoint.getX();
        int fy1 = (int)midPoint.getY();
        clipPoly.addPoint((int)p0.x, (int)p0.y);
        clipPoly.addPoint((int)p1.x, (int)p1.y);
        
        java.awt.geom.Area clipArea = new java.awt.geom.Area(clipPoly);
        clipArea.intersect(clip);
        
        // Foot of the perpendicular from the midpoint onto the edge p0-p1
        double x4 = (int)midPoint.getX();
        double y4 = (int)midPoint.getY();
        double x5 = (int)p0.x;
        double y5 = (int)p0.y;
        double x6 = (int)p1.x;
        double y6 = (int)p1.y;
        
        // With bds 0,0,100,50 the center is (50,25); the top edge (0,0) to (100,0) gives (50,0)
        // and the right edge (100,0) to (100,50) gives (100,25). A zero-length edge makes the
        // denominator 0 and the result NaN, which the int casts turn into 0; its triangle has no
        // area, so nothing is painted.
        double x7 = (x4 * Math.pow(x6 - x5, 2) + (y4 * ((x6 - x5) * (y6 - y5)) + (x5 * y6 - y5 * x6) * (y6 - y5))) / (Math.pow(y6 - y5, 2) + Math.pow(x6 - x5, 2));
        int nx2    = (int) x7;

        double y7 = (x4 * ((x6 - x5) * (y6 - y5)) - (x5 * y6 - y5 * x6) * (x6 - x5) + y4 * Math.pow(y6 - y5, 2)) / (Math.pow(x6 - x5, 2) + Math.pow(y6 - y5, 2));
        int ny2   = (int) y7;
        
        
        LinearGradient gradient1 = null;

        // Every point of the triangle projects between the center and the edge line along this
        // axis, so REPEAT tiling never shows a second color cycle inside the clip.
        gradient1 = new LinearGradient(fx1, fy1, nx2,  ny2, colors, offsets, Shader.TileMode.REPEAT);
        
        Path clipShape1 = ColorResolver.toAndroidPath(clipArea.getPathIterator((AffineTransform) null));
        
        Paint paint = PaintFactory.createPaint();
        paint.setStyle(Paint.Style.FILL);
        int saveCount = canvas.save();
        
        //Gradient 1
        canvas.clipPath(clipShape1, Region.Op.INTERSECT);
        paint.setShader(gradient1);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(saveCount);
    }
    
    /**
     * Returns a REPEAT linear gradient across rect pointing along angle in degrees; reversed swaps
     * the endpoints. With inv set, integer parts that are multiples of 45 from 0 to 315 use fixed
     * per-case geometry and other angles fall through to the general code, which rotates a corner
     * about the center by twice the angle's offset within its range.
     */
    private static Shader createAngleGradient(double angle, int[] colors, float[] offsets, Rectangle rect, boolean inv, AffineTransform transform)
    {
        float left = (float)rect.x;
        float top  = (float)rect.y;
        float width= (float)rect.width;
        float height=(float)rect.height;
        float startX = (float)0;
        float startY = (float)0;
        float endX   = (float)0;
        float endY   = (float)0;
        float halfWidth = width / 2f;
        float halfHeight = height / 2f;
        
        float centerX = left + width / 2f;
        float centerY = top + height / 2f;
        // When set, the gradient runs from the end point to the start point
        boolean reversed = false;
        if (inv) {
            // Only 0, 45, 90 and 315 are reversed, because each case builds its points from the
            // end shared with its partner angle: 90 and 270 both get bottom center to top center,
            // and reversing 90 makes it top to bottom.
            if (angle != 0 && angle != 45 && angle != 90 && angle != 315) {
                reversed = false;
            } else {
                reversed = true;
            }
            switch ((int) angle) {
            case 0:
            case 180:
                startX = centerX + halfWidth;
                startY = 0 + centerY;
                endX = centerX + -halfWidth;
                endY = centerY + 0;
                break;
            case 45:
            case 225:
            {
                double rotation;
                float pivotY;
                float pivotX;
                // On a 100 by 100 rect at 0,0 the pivot is the bottom-left corner (0,100) and the
                // rotation -45 degrees; doubling it turns the start (100,100) into (0,0), so 225
                // runs bottom-right to top-left and 45, reversed, the other way. Rects taller than
                // wide pivot on the top-right corner.
                if (halfWidth >= halfHeight) {
                    rotation = -Math.atan(halfHeight / halfWidth);
                    pivotY = centerY + halfHeight;
                    pivotX = centerX - halfWidth;
                } else {
                    rotation = Math.atan(halfWidth / halfHeight);
                    pivotY = centerY - halfHeight;
                    pivotX = centerX + halfWidth;
                }
                startX = centerX + halfWidth;
                startY = centerY + halfHeight;
                
                // The end point is the start point rotated around the pivot
                Point2D endP = AffineTransform.getRotateInstance(rotation * 2.0, pivotX, pivotY).transform(new Point2D.Float(startX, startY), null);
                endX = (float) endP.getX();
                endY = (float) endP.getY();
                break;
            }
            case 90:
            case 270:
                startX = centerX + 0;
                startY = centerY + halfHeight;
                endX = centerX + 0;
                endY = centerY + -halfHeight;
                break;
            case 135:
            case 315:
            {
                float negHalfHeight = -halfHeight;
                double rotation;
                float pivotY;
                float pivotX;
                // Same square: the pivot is the top-left corner (0,0) and the rotation +45
                // degrees, so doubling it turns the start (100,0) into (0,100); 135 runs top-right
                // to bottom-left and 315, reversed, bottom-left to top-right.
                if (halfWidth >= halfHeight) {
                    rotation = Math.atan(halfHeight / halfWidth);
                    pivotY = centerY + negHalfHeight;
                    pivotX = centerX - halfWidth;
                } else {
                    rotation = -Math.atan2(halfWidth, halfHeight);
                    pivotY = centerY - negHalfHeight;
                    pivotX = centerX + halfWidth;
                }
                startX = centerX + halfWidth;
                startY = centerY + negHalfHeight;
                
                Point2D endP = AffineTransform.getRotateInstance(rotation * 2.0, pivotX, pivotY).transform(new Point2D.Float(startX, startY), null);
                endX = (float) endP.getX();
                endY = (float) endP.getY();
                break;
            }
            default:
                inv = false;
                break;
            }
        }
        
        if (!inv) {
            double rotation;
            float cornerY;
            float cornerX;
            // Angles in [0,90] and [180,270] rotate the bottom-left corner about the center and
            // end at the bottom-right, the second range after subtracting 180 and reversing. On a
            // 100 by 100 rect at 0,0, 45 turns (0,100) by 90 degrees to (0,0), top-left to
            // bottom-right, while 0 gives left to right.
            if ((angle >= 0 && angle <= 90)
                            || (angle >= 180 && angle <= 270)) {
                if ((angle >= 180 && angle <= 270)) {
                    reversed = true;
                    rotation = Math.toRadians((angle - 180) * 2);
                } else {
                    rotation = Math.toRadians(2 * angle);
                }
                endY = centerY + halfHeight;
                endX = centerX + halfWidth;
                cornerY = centerY + halfHeight;
                cornerX = centerX - halfWidth;
                
            } else {
                // Other angles rotate the top-left corner and end at the bottom-left: 135 turns
                // (0,0) by 90 degrees about (50,50) to (100,0). Only (270,360) is reversed; angles
                // below 0 or from 360 up also land here, measured from 90.
                if ((angle > 270 && angle < 360)) {
                    reversed = true;
                    rotation = Math.toRadians((angle - 270) * 2);
                } else {
                    rotation = Math.toRadians((angle - 90) * 2);
                }
                endY = centerY + halfHeight;
                endX = centerX - halfWidth;
                cornerY = centerY - halfHeight;
                cornerX = centerX - halfWidth;

            }
            
            // The start point is the corner rotated around the center
            Point2D startP = AffineTransform.getRotateInstance(rotation, centerX, centerY).transform(new Point2D.Float(cornerX, cornerY), null);
            startX = (float) startP.getX();
            startY = (float) startP.getY();
        }
        
        Point2D.Float p1, p2;
        if(reversed)
        {
            p1 = new Point2D.Float(endX, endY);
            p2 = new Point2D.Float(startX, startY);
        }
        else
        {
            p1 = new Point2D.Float(startX, startY);
            p2 = new Point2D.Float(endX, endY);
        }
        // Each caller in this file passes an identity transform, so both points pass through
        // unchanged.
        Point2D p1P = transformPoint(p1, transform);
        Point2D p2P = transformPoint(p2, transform);

        Shader gradient = new LinearGradient((float) p1P.getX(), (float) p1P.getY(), (float) p2P.getX(),
                        (float) p2P.getY(), colors, offsets, Shader.TileMode.REPEAT);
        return gradient;
    }


    /**
     * Maps point through the inverse of transform; a null transform, or one whose inversion
     * throws, leaves the point as given, the latter after printing the exception.
     */
    private static Point2D transformPoint(Point2D point, AffineTransform transform)
    {
        if(transform != null)
        {
            try
            {
                return transform.inverseTransform(point, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return point;
    }
    
    
    /**
     * Like transformPoint, except that skipTransform returns the input point at once; every call
     * in this file passes true.
     */
    private static Point2D transformPointChecked(Point2D point, AffineTransform transform, boolean skipTransform)
    {
        if(skipTransform || transform == null)
        {
            return point;
        }
        try
        {
            return transform.inverseTransform(point, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return point;
    }
    
    /**
     * Walks shape's outline and, for each straight edge, has drawClippedGradient paint path inside
     * the triangle between draw's center and that edge, so colors spread from the center to every
     * edge. Only move, line and close segments are acted on.
     */
    private static void drawPathGradient(Canvas         canvas,
										 Shape              shape, 
                                         Path           path,
                                         int[]          colors, 
                                         float[]        offsets, 
                                         Rectangle      draw, 
                                         AffineTransform transform) 
    {
        Point2D.Double subpathStart, previousPoint, currentPoint;
        subpathStart = new Point2D.Double(0, 0);
        previousPoint = new Point2D.Double(0, 0);
        currentPoint = new Point2D.Double(0, 0);

        // The buffer holds six doubles, enough for the three points of any segment type, and is
        // created once per thread and reused across calls.
        double gradientSplineCoords[] = (double[])tempBuffer.get();
        if(gradientSplineCoords == null)
         {
            double gradients[] = {0,0,0,0,0,0};
            tempBuffer.set(gradients);
            gradientSplineCoords = (double[])tempBuffer.get(); 
        }
      
       {
          PathIterator gradientPathIterator = shape.getPathIterator(null);
          
          while(!gradientPathIterator.isDone())
          {
             // Get the two points of this segment and draw them to the gradient manager
             int gradientCoordType = gradientPathIterator.currentSegment(gradientSplineCoords);
             switch(gradientCoordType)
             {
             case 0: // move to
                subpathStart.setLocation(gradientSplineCoords[0], gradientSplineCoords[1]);
                previousPoint.setLocation(gradientSplineCoords[0], gradientSplineCoords[1]);
             
                break;
             
             case 1: // line to
                currentPoint.setLocation(gradientSplineCoords[0], gradientSplineCoords[1]);
                drawClippedGradient(canvas, path, previousPoint, currentPoint, colors, offsets, draw);
                break;
                
             case 4: // close
                // Close adds the edge back to the subpath's first point, so an outline drawn as a
                // move plus three lines still gets its fourth edge.
                drawClippedGradient(canvas, path, previousPoint, subpathStart, colors, offsets, draw);
                break;

             default:
                break;
            } 

            previousPoint.setLocation(gradientSplineCoords[0], gradientSplineCoords[1]);
            gradientPathIterator.next();
         }
      }
    }
}
