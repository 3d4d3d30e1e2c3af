/*
 * Collects freehand strokes from touch events in page coordinates and draws them over the page.
 * onTouchEvent starts a new point list on ACTION_DOWN and appends the page point of each event. On
 * ACTION_UP it moves the list into drawingPaths, replacing a tiny stroke with a small fixed loop
 * of points, and reports it to the view through onDrawingPath. draw converts every stored point to
 * a screen point for the current page on each call. Finished paths are smoothed with quadratic
 * curves, and the stroke in progress is drawn as straight segments. cancel discards all strokes
 * before passing the commit flag on to ObjectSelector.
 */
package com.tf.thinkdroid.pdf.app;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

/**
 * FreeHand drawing editing tool...
 *
 */
public class FreehandTool extends ObjectSelector
{
    /**
     * Page-unit threshold: a finished stroke whose bounding box is under 9 in both width and
     * height is replaced by the fixed mark in onTouchEvent.
     */
    private static final int MIN_FREEHAND_SIZE = 9;


    // current drawing path made up of points
    private Vector<XYPoint> drawingPoints;
    // all available drawing paths...
    private Vector<Vector<XYPoint>> drawingPaths = new Vector<Vector<XYPoint>>();

    FreehandTool(RenderView rv)
    {
        super(rv);
    }
    
    public void cancel(boolean commit)
    {
        drawingPaths.clear();
        drawingPoints = null;
        super.cancel(commit);
    }

    public void draw(Canvas canvas)
    {
        // Nothing is drawn when there are no finished paths and no stroke in progress.
        if (!(drawingPaths.isEmpty() && drawingPoints == null))
        {
            RenderState rs = rv.getRenderState();
            Path path = new Path();
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(rv.getFreehandColor());
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Converts the stroke width from user to device units; for example, width 2 with
            // hDevDPI 240 and hUserDPI 72 gives about 6.67 pixels.
            float widthInPixels = rv.getFreehandWidth() * rs.rc.hDevDPI / rs.rc.hUserDPI;
            paint.setStrokeWidth(widthInPixels);

            for (Vector<XYPoint> path1 : drawingPaths)
            {
                int len = path1.size();
                // Every stored path has at least one point, because onTouchEvent appends the
                // ACTION_UP point before storing the list.
                XYPoint pt = path1.elementAt(0);
                Point spt0 = rv.getScreenPoint(rs.pageNum, pt.x, pt.y);
                Point spt1 = null;
                Point midPoint = new Point();
                path.moveTo(spt0.x, spt0.y);
                for (int i = 1; i < len; i++)
                {
                    pt = path1.elementAt(i);
                    spt1 = rv.getScreenPoint(rs.pageNum, pt.x, pt.y);
                    // Each curve uses the previous point as control and ends at the midpoint. For
                    // points (0,0), (10,0) and (10,10), it curves to (5,0) and then to (10,5) with
                    // control (10,0).
                    midPoint.x = (spt0.x + spt1.x) / 2;
                    midPoint.y = (spt0.y + spt1.y) / 2;
                    path.quadTo(spt0.x, spt0.y, midPoint.x, midPoint.y);
                    spt0 = spt1;
                }

                if (spt1 != null)
                {
                    // The curves end at midpoints, so a final straight line reaches the last
                    // recorded point; a single-point path gets no line.
                    path.lineTo(spt1.x, spt1.y);
                }

                canvas.drawPath(path, paint);
                // The same Path object is reused for every stroke, including the one in progress,
                // so it must be emptied after each drawPath.
                path.rewind();
            }

            if (drawingPoints != null)
            {
                boolean first = true;
                for (XYPoint pt : drawingPoints)
                {
                    Point spt = rv.getScreenPoint(rs.pageNum, pt.x, pt.y);
                    if (first)
                    {
                        first = false;
                        path.moveTo(spt.x, spt.y);
                    }
                    else
                    {
                        path.lineTo(spt.x, spt.y);
                    }
                }

                canvas.drawPath(path, paint);
            }

        }
    }
    Vector<Vector<XYPoint>> getDrawingPaths()
    {
        return drawingPaths;
    }
    Vector<XYPoint> getDrawingPoints()
    {
        return drawingPoints;
    }
    
    /**
     * Expects drawingPoints to be non-null and returns null only when it is empty; a single point
     * gives a 0 by 0 box at that point.
     */
    XYRect getDrawingPointsBBox()
    {
        XYRect bbox = null;
        if (!drawingPoints.isEmpty())
        {
            int minx, miny, maxx, maxy;
            minx = miny = Integer.MAX_VALUE;
            maxx = maxy = Integer.MIN_VALUE;
            
            for (XYPoint pt : drawingPoints)
            {
                if (minx > pt.x)
                    minx = pt.x;
                if (miny > pt.y)
                    miny = pt.y;
                if (maxx < pt.x)
                    maxx = pt.x;
                if (maxy < pt.y)
                    maxy = pt.y;
            }
            bbox = new XYRect(minx, miny, maxx - minx, maxy - miny);
        }
        return bbox;
    }
    
    public boolean isEmpty()
    {
        return drawingPoints == null && drawingPaths.isEmpty();
    }
    
    public boolean onTouchEvent(MotionEvent ev)
    {
        // ACTION_DOWN always begins a fresh list and discards any unfinished one.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            drawingPoints = new Vector<XYPoint>();
            state = 1;
        }
        
        // Events arriving after ACTION_UP, without a new ACTION_DOWN, are ignored because
        // drawingPoints is then null.
        if (drawingPoints != null)
        {
            Point p = rv.getPagePoint(rv.getRenderState().pageNum, ev);
            XYPoint pt = new XYPoint(p.x, p.y);
            drawingPoints.addElement(pt);
            
            if (ev.getAction() == MotionEvent.ACTION_UP)
            {
                state = 1;
                XYRect bbox = getDrawingPointsBBox();
                if (bbox != null)
                {
                    if (bbox.width < MIN_FREEHAND_SIZE && bbox.height < MIN_FREEHAND_SIZE)
                    {
                        drawingPoints.clear();
                        // For a box with x 100 and width 4, the centre x is 102; the replacement
                        // points all lie within 3 units of the centre, so a tap still leaves a
                        // visible mark.
                        int tcx = bbox.x + (bbox.width / 2);
                        int tcy = bbox.y + (bbox.height / 2);
                        // replace a tiny stroke with a small visible mark around its center
                        drawingPoints.addElement(new XYPoint(tcx, tcy + 3));
                        drawingPoints.addElement(new XYPoint(tcx + 3, tcy + 3));
                        drawingPoints.addElement(new XYPoint(tcx + 3, tcy));
                        drawingPoints.addElement(new XYPoint(tcx + 3, tcy - 3));
                        drawingPoints.addElement(new XYPoint(tcx, tcy - 3));
                        drawingPoints.addElement(new XYPoint(tcx - 3, tcy - 3));
                        drawingPoints.addElement(new XYPoint(tcx - 3, tcy));
                        drawingPoints.addElement(new XYPoint(tcx - 3, tcy + 3));
                        drawingPoints.addElement(new XYPoint(tcx, tcy + 3));
                        drawingPoints.addElement(new XYPoint(tcx + 3, tcy + 3));
                        drawingPoints.addElement(new XYPoint(tcx + 3, tcy));
                        drawingPoints.addElement(new XYPoint(tcx + 3, tcy - 3));
                        drawingPoints.addElement(new XYPoint(tcx, tcy - 3));
                        drawingPoints.addElement(new XYPoint(tcx - 1, tcy - 1));
                        drawingPoints.addElement(new XYPoint(tcx - 1, tcy));
                        drawingPoints.addElement(new XYPoint(tcx, tcy));
                        
                    }
                    
                    // The finished list is moved to drawingPaths before the view is told, so
                    // onDrawingPath sees it among the finished paths and drawingPoints is null.
                    drawingPaths.addElement(drawingPoints);
                    drawingPoints = null;
                    rv.onDrawingPath(this);
                }
            }
            // Redraws after every accepted event so the stroke in progress follows the finger.
            rv.invalidate();
        }
        return true;
    }

    public int type()
    {
        return TYPE_FREEHAND;
    }
}
