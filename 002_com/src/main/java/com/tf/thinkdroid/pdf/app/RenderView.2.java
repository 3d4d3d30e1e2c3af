package com.tf.thinkdroid.pdf.app;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.speech.tts.TextToSpeech;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tf.thinkdroid.pdf.blocker.BlockObj;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.blocker.PageRect;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Enumeration;

public class RenderView extends SurfaceView implements SurfaceHolder.Callback, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    private Bitmap pageTurnBackBitmap;
    private Bitmap pageTurnForeBitmap;
    private RectF pageTurnForeRect;
    RenderState rs;
    private BlockObj selectionBlockObj;
    private ObjRange selectionRange;
    private Point pageTurnCurPt = new Point();
    private Point pageTurnStartPt = new Point();
    private int selectionMode = 0;
    private Point selectionPt1 = new Point();
    
    private Bitmap selectionHandleLeft;
    private Bitmap selectionHandleRight;
    private Resources res;
    
    private void drawPageTurn(Canvas canvas) {
        if (this.pageTurnCurPt.x >= this.pageTurnForeRect.right) {
            this.pageTurnCurPt.x = (int) this.pageTurnForeRect.right - 1;
        }
        if (this.pageTurnCurPt.y < this.pageTurnForeRect.top) {
            this.pageTurnCurPt.y = (int) this.pageTurnForeRect.top;
        } else if (this.pageTurnCurPt.y > this.pageTurnForeRect.bottom) {
            this.pageTurnCurPt.y = (int) this.pageTurnForeRect.bottom;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        PointF rCPt = new PointF(this.pageTurnForeRect.right, (float) this.pageTurnStartPt.y);
        PointF lCPt = new PointF(((float) this.pageTurnCurPt.x + rCPt.x) / 2.0f, ((float) this.pageTurnCurPt.y + rCPt.y) / 2.0f);
        float slopeLCPT = rCPt.y - ((float) this.pageTurnCurPt.y);
        if (slopeLCPT == 0.0f) {
            slopeLCPT = 0.001f;
        }
        // Fold line: perpendicular bisector of the segment from the grabbed edge point to the current touch point
        float slopePerpendicular = (-1.0f) / (slopeLCPT / (((float) this.pageTurnCurPt.x) - rCPt.x == 0.0f ? 0.001f : ((float) this.pageTurnCurPt.x) - rCPt.x));
        // Intersections of the fold line with the four page edges: x and x2 are where it meets the
        // top and bottom, y and y2 where it meets the left and right. Each point is kept only if
        // it lies on that edge, so exactly which of pt1..pt4 are non-null decides the polygon
        // shape below.
        float x = (((lCPt.y - this.pageTurnForeRect.top) / slopePerpendicular) + lCPt.x);
        PointF pt1 = (x >= this.pageTurnForeRect.left && x <= this.pageTurnForeRect.right) ? new PointF(x, this.pageTurnForeRect.top) : null;
        float x2 = ((lCPt.y - this.pageTurnForeRect.bottom) / slopePerpendicular) + lCPt.x;
        PointF pt2 = (x2 >= this.pageTurnForeRect.left && x2 <= this.pageTurnForeRect.right) ? new PointF(x2, this.pageTurnForeRect.bottom) : null;
        float y = ((lCPt.x - this.pageTurnForeRect.left) * slopePerpendicular) + lCPt.y;
        PointF pt3 = (y >= this.pageTurnForeRect.top && y <= this.pageTurnForeRect.bottom) ? new PointF(this.pageTurnForeRect.left, y) : null;
        float y2 = ((lCPt.x - this.pageTurnForeRect.right) * slopePerpendicular) + lCPt.y;
        PointF pt4 = (y2 >= this.pageTurnForeRect.top && y2 <= this.pageTurnForeRect.bottom) ? new PointF(this.pageTurnForeRect.right, y2) : null;
        // pC, pT, pB and pBL are projections onto the fold line; each is then mirrored across it
        // (point minus twice its distance) to give where a corner of the folded-over flap lands.
        // For example, pT.x = 90 with right = 100 gives pT2.x = 90 - 10 = 80.
        PointF pC = closestPoint(lCPt.x, lCPt.y, this.pageTurnForeRect.left, y, this.pageTurnForeRect.left, this.pageTurnForeRect.top);
        float distX = this.pageTurnForeRect.left - pC.x;
        PointF pR = new PointF(pC.x - distX, (pC.y - this.pageTurnForeRect.top) + pC.y);
        PointF pT = closestPoint(lCPt.x, lCPt.y, x, this.pageTurnForeRect.top, this.pageTurnForeRect.right, this.pageTurnForeRect.top);
        float distX2 = this.pageTurnForeRect.right - pT.x;
        PointF pT2 = new PointF(pT.x - distX2, (pT.y - this.pageTurnForeRect.top) + pT.y);
        PointF pB = closestPoint(lCPt.x, lCPt.y, x2, this.pageTurnForeRect.bottom, this.pageTurnForeRect.right, this.pageTurnForeRect.bottom);
        float distX3 = this.pageTurnForeRect.right - pB.x;
        PointF pB2 = new PointF(pB.x - distX3, (pB.y - this.pageTurnForeRect.bottom) + pB.y);
        PointF pBL = closestPoint(lCPt.x, lCPt.y, x2, this.pageTurnForeRect.bottom, this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
        float distX4 = this.pageTurnForeRect.left - pBL.x;
        PointF pBL2 = new PointF(pBL.x - distX4, (pBL.y - this.pageTurnForeRect.bottom) + pBL.y);
        // A mirrored corner is only drawn into the flap when it stays left of the right edge;
        // otherwise it would poke outside the page.
        boolean topRight = (pt3 != null || pt1 != null) && pT2.x <= this.pageTurnForeRect.right;
        boolean bottomRightCorner = (pt3 != null || pt2 != null) && pB2.x <= this.pageTurnForeRect.right;
        boolean bottomLeft = false;
        boolean bottomRight = false;
        // When the fold crosses the left edge, the sign of the perpendicular slope tells which
        // left corner is folded over.
        if (pt3 != null) {
            if (slopePerpendicular <= 0.0f) {
                bottomRight = true;
            } else {
                bottomLeft = true;
            }
        }
        // pathA is the still-flat part of the front page; pathB starts as the fold segment and
        // later gets the mirrored corners appended to become the flap. edge1/edge2 are the fold
        // endpoints used for the shadow.
        Path pathA = null;
        Path pathB = null;
        PointF edge1 = null;
        PointF edge2 = null;
        // Cases are tried in this order; if the fold line hits fewer than two edges no case
        // matches, pathA stays null and nothing at all is drawn for this frame.
        if (pt1 != null && pt2 != null) {
            pathA = new Path();
            pathA.moveTo(this.pageTurnForeRect.left, this.pageTurnForeRect.top);
            pathA.lineTo(pt1.x, this.pageTurnForeRect.top);
            pathA.lineTo(pt2.x, this.pageTurnForeRect.bottom);
            pathA.lineTo(this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
            pathB = new Path();
            pathB.moveTo(pt1.x, pt1.y);
            pathB.lineTo(pt2.x, pt2.y);
            edge1 = pt1;
            edge2 = pt2;
        } else if (pt1 != null && pt4 != null) {
            pathA = new Path();
            pathA.moveTo(this.pageTurnForeRect.left, this.pageTurnForeRect.top);
            pathA.lineTo(pt1.x, this.pageTurnForeRect.top);
            pathA.lineTo(this.pageTurnForeRect.right, pt4.y);
            pathA.lineTo(this.pageTurnForeRect.right, this.pageTurnForeRect.bottom);
            pathA.lineTo(this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
            pathB = new Path();
            pathB.moveTo(pt1.x, pt1.y);
            pathB.lineTo(pt4.x, pt4.y);
            edge1 = pt1;
            edge2 = pt4;
        } else if (pt1 != null && pt3 != null) {
            pathA = new Path();
            pathA.moveTo(this.pageTurnForeRect.left, this.pageTurnForeRect.top);
            pathA.lineTo(pt1.x, this.pageTurnForeRect.top);
            pathA.lineTo(this.pageTurnForeRect.left, pt3.y);
            pathB = new Path();
            pathB.moveTo(pt1.x, pt1.y);
            pathB.lineTo(pt3.x, pt3.y);
            edge1 = pt1;
            edge2 = pt3;
        } else if (pt4 != null && pt2 != null) {
            pathA = new Path();
            pathA.moveTo(this.pageTurnForeRect.left, this.pageTurnForeRect.top);
            pathA.lineTo(this.pageTurnForeRect.right, this.pageTurnForeRect.top);
            pathA.lineTo(this.pageTurnForeRect.right, pt4.y);
            pathA.lineTo(pt2.x, this.pageTurnForeRect.bottom);
            pathA.lineTo(this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
            pathB = new Path();
            pathB.moveTo(pt4.x, pt4.y);
            pathB.lineTo(pt2.x, pt2.y);
            edge1 = pt4;
            edge2 = pt2;
        } else if (pt3 != null && pt4 != null) {
            pathA = new Path();
            pathB = new Path();
            if (bottomLeft) {
                pathA.moveTo(this.pageTurnForeRect.left, this.pageTurnForeRect.top);
                pathA.lineTo(this.pageTurnForeRect.right, this.pageTurnForeRect.top);
                pathA.lineTo(this.pageTurnForeRect.right, pt4.y);
                pathA.lineTo(this.pageTurnForeRect.left, pt3.y);
                pathB.moveTo(pt4.x, pt4.y);
                pathB.lineTo(pt3.x, pt3.y);
            } else {
                pathA.moveTo(this.pageTurnForeRect.left, pt3.y);
                pathA.lineTo(this.pageTurnForeRect.right, pt4.y);
                pathA.lineTo(this.pageTurnForeRect.right, this.pageTurnForeRect.bottom);
                pathA.lineTo(this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
                pathB.moveTo(pt3.x, pt3.y);
                pathB.lineTo(pt4.x, pt4.y);
            }
            edge1 = pt3;
            edge2 = pt4;
        } else if (pt3 != null && pt2 != null) {
            pathA = new Path();
            pathA.moveTo(this.pageTurnForeRect.left, pt3.y);
            pathA.lineTo(pt2.x, this.pageTurnForeRect.bottom);
            pathA.lineTo(this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
            pathB = new Path();
            pathB.moveTo(pt3.x, pt3.y);
            pathB.lineTo(pt2.x, pt2.y);
            edge1 = pt3;
            edge2 = pt2;
        }
        // Corners are appended to pathB in a fixed order (bottom-left, bottom-right, top-right,
        // left) so the flap outline walks around without self-crossing.
        if (pathA != null && pathB != null) {
            pathA.close();
            if (bottomLeft) {
                pathB.lineTo(pBL2.x, pBL2.y);
            }
            if (bottomRightCorner) {
                pathB.lineTo(pB2.x, pB2.y);
            }
            if (topRight) {
                pathB.lineTo(pT2.x, pT2.y);
            }
            if (bottomRight) {
                pathB.lineTo(pR.x, pR.y);
            }
            pathB.close();
            // Draw order matters: back page first, then the unfolded front clipped to pathA, then
            // the flap on top, then the fold shadow.
            canvas.drawBitmap(this.pageTurnBackBitmap, 0.0f, 0.0f, paint);
            canvas.save();
            canvas.clipPath(pathA);
            canvas.drawBitmap(this.pageTurnForeBitmap, 0.0f, 0.0f, paint);
            canvas.restore();
            Matrix transform = new Matrix();
            // Maps the page's four corners to their mirrored positions so the front bitmap appears
            // flipped onto the flap; the flap is filled white first and the image drawn at alpha
            // 48 so it shows faintly through, as a back side.
            transform.setPolyToPoly(new float[]{this.pageTurnForeRect.right, this.pageTurnForeRect.top, this.pageTurnForeRect.left, this.pageTurnForeRect.top, this.pageTurnForeRect.left, this.pageTurnForeRect.bottom, this.pageTurnForeRect.right, this.pageTurnForeRect.bottom}, 0, new float[]{pT2.x, pT2.y, pR.x, pR.y, pBL2.x, pBL2.y, pB2.x, pB2.y}, 0, 4);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-1);
            canvas.drawPath(pathB, paint);
            paint.setAlpha(48);
            canvas.save();
            canvas.clipPath(pathB);
            canvas.drawBitmap(this.pageTurnForeBitmap, transform, paint);
            paint.setAlpha(255);
            canvas.restore();
            paint.setColor(-16777216);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(pathB, paint);
            Path foldPath = new Path();
            // The shadow band is offset 8px along the fold-line normal on both sides; a vertical
            // fold uses pi so the offset is purely horizontal.
            double angle = edge1.x == edge2.x ? 3.141592653589793d : 1.5707963267948966d + Math.atan(((float) (edge2.y - edge1.y)) / (edge2.x - edge1.x));
            float topOffsetX = 8.0f * ((float) Math.cos(angle));
            float topOffsetY = 8.0f * ((float) Math.sin(angle));
            foldPath.moveTo(edge1.x - topOffsetX, edge1.y - topOffsetY);
            foldPath.lineTo(edge2.x - topOffsetX, edge2.y - topOffsetY);
            foldPath.lineTo(edge2.x + topOffsetX, edge2.y + topOffsetY);
            foldPath.lineTo(edge1.x + topOffsetX, edge1.y + topOffsetY);
            foldPath.close();
            // The blurred shadow is limited to the page, outside the flat part, plus the flap, so
            // it never darkens the unfolded front.
            canvas.save();
            canvas.clipRect(this.pageTurnForeRect);
            canvas.clipPath(pathA, Region.Op.DIFFERENCE);
            canvas.clipPath(pathB, Region.Op.UNION);
            paint.setColor(-7829368);
            paint.setMaskFilter(new BlurMaskFilter(8.0f, BlurMaskFilter.Blur.NORMAL));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(foldPath, paint);
            canvas.restore();
        }
    }

    /**
     * Highlights either a whole block object or a text range; the block takes precedence when both
     * are set. Reflow coordinates are used in read mode, page coordinates otherwise.
     */
    private void drawSelection(Canvas canvas) {
        if (this.selectionBlockObj != null) {
            Paint paint = new Paint();
            paint.setColor(-5714447);
            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            XYRect blockRect;
            // XYRect takes width and height, so the end coordinates are turned into sizes here.
            if (this.rs.readMode) {
                blockRect = new XYRect(this.selectionBlockObj.reflowXBegin, this.selectionBlockObj.reflowYBegin, this.selectionBlockObj.reflowXEnd - this.selectionBlockObj.reflowXBegin, this.selectionBlockObj.reflowYEnd - this.selectionBlockObj.reflowYBegin);
            } else {
                blockRect = new XYRect(this.selectionBlockObj.xBegin, this.selectionBlockObj.yBegin, this.selectionBlockObj.xEnd - this.selectionBlockObj.xBegin, this.selectionBlockObj.yEnd - this.selectionBlockObj.yBegin);
            }
            canvas.drawRect(getScreenRect(this.rs.pageNum, blockRect), paint);
        } else if (this.selectionRange != null) {
            PageRect pageRect = this.rs.pdfRender.getPageRectFromObjRange(this.selectionRange, false, this.rs.readMode, this.rs.pageNum);
            // Only range results of type 1 carry text rectangles; other types draw nothing.
            if (pageRect != null && pageRect.type == 1) {
                // Rectangles are unioned into one Region so overlapping line boxes give a single
                // outline instead of stacked multiply layers.
                Region region = new Region();
                Enumeration<XYRect> rects = pageRect.rects.elements();
                while (rects.hasMoreElements()) {
                    XYRect textRect = rects.nextElement();
                    region.union(new Rect(textRect.x, textRect.y, textRect.x + textRect.width, textRect.y + textRect.height));
                }
                Paint paint = new Paint();
                paint.setColor(-5714447);
                paint.setColor(-16923);
                paint.setStyle(Paint.Style.FILL);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                Path boundaryPath = region.getBoundaryPath();
                // The outline is built in page coordinates and moved to screen coordinates with
                // the page matrix.
                boundaryPath.transform(getMatrix(this.rs.pageNum));
                canvas.drawPath(boundaryPath, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setXfermode(null);
                canvas.drawPath(boundaryPath, paint);
                // Handles are skipped in pen text mode and in selection modes 5 and 7.
                if (this.rs.supportsResizableSelections && !isPenModeTextActive() && this.selectionMode != 5 && this.selectionMode != 7) {
                    drawSelectionHandles(canvas, pageRect);
                }
            }
        }
    }

    /**
     * The cursor is drawn centred on selectionPt1 in modes 6 and 7 only, and rotated 90 degrees
     * about its own centre when the page is at 90 or 270.
     */
    private void drawSelectionCursor(Canvas canvas) {
        if (this.selectionMode == 6 || this.selectionMode == 7) {
            // The bitmap is decoded from resources on every draw.
            Bitmap cursor = BitmapFactory.decodeResource(this.res, ResourceHelper.getDrawableId("tfp_cur_select_text"));
            Point screenPt = getScreenPoint(this.rs.pageNum, this.selectionPt1.x, this.selectionPt1.y);
            int width = cursor.getWidth();
            int height = cursor.getHeight();
            int left = screenPt.x - width / 2;
            int top = screenPt.y - height / 2;
            if (this.rs.rotation != 0 && this.rs.rotation != 180) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90.0f, width / 2, height / 2);
                matrix.postTranslate(left, top);
                canvas.drawBitmap(cursor, matrix, null);
            } else {
                canvas.drawBitmap(cursor, left, top, null);
            }
        }
    }

    /**
     * With handle bitmaps, each handle hangs below a 3px bar at the selection's start or end edge;
     * without them, round knobs are painted in code.
     */
    private void drawSelectionHandles(Canvas canvas, PageRect pageRect) {
        if (this.selectionHandleLeft != null) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-13719041);
            paint.setColor(-3997554);
            // offset of the handle bitmaps against the selection edge, chosen by bitmap width
            int handleOffset;
            // handleOffset shifts the bitmap horizontally against the bar, chosen by the bitmap's
            // width, so the handle tip lines up with it.
            if (this.selectionHandleLeft.getWidth() == 94) {
                handleOffset = 19;
            } else if (this.selectionHandleLeft.getWidth() == 87) {
                handleOffset = 13;
            } else {
                handleOffset = 9;
            }
            // firstElement and lastElement throw on an empty vector, so pageRect.rects must hold
            // at least one rectangle.
            XYRect firstRect = pageRect.rects.firstElement();
            Point startTop = getScreenPoint(this.rs.pageNum, firstRect.x, firstRect.y);
            // The minus 1 keeps the point on the last pixel inside the rectangle rather than one
            // past it.
            Point startBottom = getScreenPoint(this.rs.pageNum, firstRect.x, firstRect.y + firstRect.height - 1);
            canvas.drawRect(startTop.x - 1.5f, startTop.y, startTop.x + 1.5f, startBottom.y + 10, paint);
            canvas.drawBitmap(this.selectionHandleLeft, startTop.x + 1.5f - this.selectionHandleLeft.getWidth() + handleOffset, startBottom.y, paint);
            XYRect lastRect = pageRect.rects.lastElement();
            Point endTop = getScreenPoint(this.rs.pageNum, lastRect.x + lastRect.width - 1, lastRect.y);
            Point endBottom = getScreenPoint(this.rs.pageNum, lastRect.x + lastRect.width - 1, lastRect.y + lastRect.height - 1);
            canvas.drawRect(endTop.x - 1.5f, endTop.y, endTop.x + 1.5f, endBottom.y + 10, paint);
            canvas.drawBitmap(this.selectionHandleRight, endTop.x - 1.5f - handleOffset, endBottom.y, paint);
        } else {
            int radius = getSelectionHandleRadius();
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-26368);
            XYRect firstRect = pageRect.rects.firstElement();
            Point startKnob;
            // Non-zero wModes mark vertical writing: the caret bar then runs horizontally along
            // the top, and the knob sits to the right of its end. Read mode always uses the
            // horizontal-text layout.
            if (!this.rs.readMode && pageRect.wModes.firstElement().intValue() != 0) {
                Point lineStart = getScreenPoint(this.rs.pageNum, firstRect.x, firstRect.y);
                Point lineEnd = getScreenPoint(this.rs.pageNum, firstRect.x + firstRect.width - 1, firstRect.y);
                canvas.drawRect(lineStart.x, lineStart.y - 1.5f, lineEnd.x, lineStart.y + 1.5f, paint);
                startKnob = new Point(lineEnd.x + radius, lineEnd.y);
            } else {
                Point lineStart = getScreenPoint(this.rs.pageNum, firstRect.x, firstRect.y);
                Point lineEnd = getScreenPoint(this.rs.pageNum, firstRect.x, firstRect.y + firstRect.height - 1);
                canvas.drawRect(lineStart.x - 1.5f, lineStart.y, lineStart.x + 1.5f, lineEnd.y, paint);
                startKnob = new Point(lineStart.x, lineStart.y - radius);
            }
            // The gradient centre is raised by half a radius so the knob looks lit from above.
            paint.setShader(new RadialGradient(startKnob.x, startKnob.y - radius / 2, radius, -13312, -26368, Shader.TileMode.CLAMP));
            canvas.drawCircle(startKnob.x, startKnob.y, radius, paint);
            paint.setShader(null);
            paint.setColor(-1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShadowLayer(2.0f, 0.0f, 2.0f, -7829368);
            paint.setStrokeWidth(2.0f);
            canvas.drawCircle(startKnob.x, startKnob.y, radius, paint);
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-26368);
            XYRect lastRect = pageRect.rects.lastElement();
            Point endKnob;
            // For vertical text the end bar runs along the bottom of the last rectangle, with the
            // knob placed left of its start.
            if (!this.rs.readMode && pageRect.wModes.lastElement().intValue() != 0) {
                Point lineStart = getScreenPoint(this.rs.pageNum, lastRect.x, lastRect.y + lastRect.height - 1);
                Point lineEnd = getScreenPoint(this.rs.pageNum, lastRect.x + lastRect.width - 1, lastRect.y + lastRect.height - 1);
                canvas.drawRect(lineStart.x, lineStart.y - 1.5f, lineEnd.x, lineStart.y + 1.5f, paint);
                endKnob = new Point(lineStart.x - radius, lineStart.y);
            } else {
                Point lineStart = getScreenPoint(this.rs.pageNum, lastRect.x + lastRect.width - 1, lastRect.y);
                Point lineEnd = getScreenPoint(this.rs.pageNum, lastRect.x + lastRect.width - 1, lastRect.y + lastRect.height - 1);
                canvas.drawRect(lineStart.x - 1.5f, lineStart.y, lineStart.x + 1.5f, lineEnd.y, paint);
                endKnob = new Point(lineEnd.x, lineEnd.y + radius);
            }
            paint.setShader(new RadialGradient(endKnob.x, endKnob.y - radius / 2, radius, -13312, -26368, Shader.TileMode.CLAMP));
            canvas.drawCircle(endKnob.x, endKnob.y, radius, paint);
            paint.setShader(null);
            paint.setColor(-1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShadowLayer(2.0f, 0.0f, 2.0f, -7829368);
            paint.setStrokeWidth(2.0f);
            canvas.drawCircle(endKnob.x, endKnob.y, radius, paint);
            paint.clearShadowLayer();
            paint.clearShadowLayer();
        }
    }
}
