/*
 * Keeps a pen stroke or shape as a Drawable whose geometry lives in a TraceablePath. The
 * constructors flatten a source shape's path into a fresh copy. Later moveTo, lineTo and cubicTo
 * calls extend that copy until close() or reset(), and setPoints and setPointsWithArrows build
 * straight-line paths directly. render paints a fill pass and then a stroke pass with one shared
 * Paint. When the shape is arrowed, it trims the line and adds heads using the settings of a new
 * LineFormat. serialize writes the bounds, the normalized path data, both colors and the width as
 * one text record, and writeToParcel sends that same text.
 */
package com.tf.thinkdroid.scribblepad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.tf.drawing.LineFormat;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Drawable backed by a TraceablePath. A null fillColor or lineColor means that part is not
 * drawn; if both are null, the path is drawn with the dashed defaultPaint.
 */
public class ScribbleShape extends Drawable implements Parcelable{

    /**
     * Black stroke with a 2-on, 4-off dash, used by render only when both fillColor and lineColor
     * are null.
     */
    private static final Paint defaultPaint;
    private static float defaultWidth = 1;
    /**
     * Final, so every edit and every transform works on the same TraceablePath object that the
     * constructor built.
     */
    final TraceablePath path;

    public Integer fillColor = null;
    public Integer lineColor = null;
    /**
     * Shared by the fill and stroke passes of render, which reset its style, color and width each
     * time before drawing.
     */
    private final Paint strokePaint;
    public float lineWidth;
    /**
     * When set, serialize takes its bounds from here, truncated to ints, instead of from the path
     * geometry.
     */
    public RectF boundsRect;
    public Paint.Cap cap;
    /**
     * Once true, moveTo, lineTo and cubicTo do nothing until reset() clears it.
     */
    public boolean closed;
    /** The shape's type as the pad's inserts give it, or the arrow's direction for an arrowed line. */
    public int type;
    public boolean isLine;
    public boolean arrowed;
    public boolean flipped;
    /**
     * Starts at three times the stroke width and is rescaled by every transform() through
     * mapRadius.
     */
    private float pathRadius;
    public float rotation;
    /**
     * Two-element x,y pair that only setLastPoint writes; the path is not changed by it.
     */
    public float[] lastPoint = new float[2];

    static {
        // Built once for the class, so every shape with neither color shares this dashed outline
        // paint.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setPathEffect(new DashPathEffect(new float[] {2,4}, 0));
        defaultPaint = paint;
        defaultWidth = 1;
    }

    /**
     * Same as the full constructor with direction 0 and a new Paint.
     */
    public ScribbleShape(ScribbleShape src, Integer fillColor, Integer strokeColor, float strokeWidth) {
        this(src, fillColor, strokeColor, strokeWidth, 0);
    }

    public ScribbleShape(ScribbleShape src, Integer fillColor, Integer strokeColor, float strokeWidth,
            int direction) {
        this(src, fillColor, strokeColor, strokeWidth, direction, new Paint());
    }

    /**
     * The source path is flattened with strokeWidth as both the chord angle and the radius
     * arguments. A null or empty source leaves the copy empty. closed is copied from the source,
     * and the given paint is kept rather than copied, with anti-aliasing turned on.
     */
    public ScribbleShape(ScribbleShape src, Integer fillColor, Integer strokeColor, float strokeWidth,
            int direction, Paint paint) {
        final TraceablePath copiedPath = new TraceablePath();
        // Set before flattening, so the copy fills with the even-odd rule whatever the source
        // used.
        copiedPath.setFillType(Path.FillType.EVEN_ODD);
        TraceablePath srcPath = null;
        if (src != null) {
            srcPath = src.path;
        }
        if (srcPath != null && !srcPath.isEmpty()) {
            srcPath.flattenInto(copiedPath, strokeWidth, strokeWidth);
        }
        paint.setAntiAlias(true);
        this.strokePaint = paint;
        this.path = copiedPath;
        this.fillColor = fillColor;
        this.lineColor = strokeColor;
        this.lineWidth = strokeWidth;
        this.cap = Paint.Cap.ROUND;
        this.closed = src != null && src.closed;
        this.type = direction;
        this.pathRadius = 3 * strokeWidth;
        this.rotation = 0;
    }

    /**
     * Writes "x,y,w,h path fill line width" separated by spaces. A null color prints as "null",
     * and a color prints as a signed int, so opaque black is -16777216. For example, a boundsRect
     * of left 10.7, top 3.2, width 50.9 and height 20.1 starts the record with "10,3,50,20".
     */
    public final void serialize(Appendable appender) throws IOException {
        Rectangle rectangle2D;
        if (this.boundsRect == null) {
            rectangle2D = this.path.state.getBounds();
        } else {
            rectangle2D = new Rectangle((int) this.boundsRect.left, (int) this.boundsRect.top, (int) this.boundsRect
                    .width(), (int) this.boundsRect.height());
        }
        appender.append(String.valueOf(rectangle2D.x));
        appender.append(",").append(String.valueOf(rectangle2D.y));
        appender.append(",").append(String.valueOf(rectangle2D.width));
        appender.append(",").append(String.valueOf(rectangle2D.height));
        appender.append(" ");
        this.path.writePathData(appender);
        appender.append(" ").append(String.valueOf(this.fillColor));
        appender.append(" ").append(String.valueOf(this.lineColor));
        appender.append(" ").append(String.valueOf(this.lineWidth));
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws at scale 1, so the stroke width in pixels equals lineWidth.
        render(canvas, null, 1);
    }

    /**
     * The fill is drawn before the stroke, so the outline sits on top of it. scale multiplies
     * lineWidth, and the second parameter is not read here.
     */
    public final void render(Canvas canvas, Paint matrix, float scale) {
        final TraceablePath path = this.path;
        Paint paint = strokePaint;
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(Paint.Join.ROUND);

        final Integer fillColor = this.fillColor;

        final Integer strokeColor = this.lineColor;

        // With neither color set, the shape still shows as a dashed outline instead of
        // disappearing.
        if (fillColor == null && strokeColor == null) {
            canvas.drawPath(path, defaultPaint);
        } else {
            if (fillColor != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColor);
                canvas.drawPath(path, paint);
            }
            if (strokeColor != null) {
                // For example, scale 2 and lineWidth 1.5 give a 3 pixel stroke.
                float aStrokeWidth = scale * lineWidth;
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(strokeColor);
                paint.setStrokeWidth(aStrokeWidth);
                // The arrow sizes come from a fresh LineFormat with an end arrowhead set, so every
                // arrowed shape uses the same style and size settings.
                if (this.arrowed) {
                    LineFormat lf = new LineFormat();
                    lf.setEndArrowhead(1);
                    int l = lf.getIntProperty(LineFormat.BEGIN_ARROW_STYLE);
                    float scaleX = endScaleX(lf.getIntProperty(LineFormat.BEGIN_ARROW_LENGTH));
                    float scaleY = endScaleY(lf.getIntProperty(LineFormat.BEGIN_ARROW_WIDTH));
                    int i2 = lf.getIntProperty(LineFormat.END_ARROW_STYLE);

                    float endScaleX = endScaleX(lf.getIntProperty(LineFormat.END_ARROW_LENGTH));
                    float endScaleY = endScaleY(lf.getIntProperty(LineFormat.END_ARROW_WIDTH));

                    float width = paint.getStrokeWidth();
                    // Thin strokes get bigger heads by the factor sqrt(4/width). For example,
                    // width 1 doubles every arrow scale, width 2 multiplies it by about 1.41, and
                    // width 4 or more leaves it unchanged.
                    if (width > 0 && width < 4) {
                        //need to make the arrowed bigger.
                        float modifier = (float)Math.sqrt(4.0/width);
                        scaleX *= modifier;
                        scaleY *= modifier;
                        endScaleX *= modifier;
                        endScaleY *= modifier;
                    }

                    int compMode = lf.getIntProperty(LineFormat.COMPOUND_STYLE);

                    //draw arrow
                    if (canvas != null) {
                        if (path != null && !path.isEmpty()) {
                            if (paint != null) {
                                RectF rf = new RectF(canvas.getClipBounds());
                                int saveCount = -1;
                                // A translucent paint draws into one alpha layer, and the pieces
                                // are then drawn opaque, so the places where the line and a head
                                // overlap do not blend twice.
                                boolean hasAlpha = paint.getAlpha() != 0xFF;
                                if (hasAlpha) {
                                    saveCount = canvas.saveLayerAlpha(rf, paint.getAlpha(), Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
                                }

                                Paint angularPaint = new Paint(paint);
                                angularPaint.setAlpha(0xFF);//restore alpha
                                LineEndStyle start = LineEndStyle.fromValue(l);
                                LineEndStyle end = LineEndStyle.fromValue(i2);

                                // Local that hides the field: this is the stroke width in pixels,
                                // already multiplied by scale.
                                float lineWidth = angularPaint.getStrokeWidth();
                                PathMeasure measure = new PathMeasure(path, false);
                                float len = measure.getLength();

                                // Head size equals the arrow scale times the stroke width. For
                                // example, width 2 and scale 3 raised by 1.41 give about 8.49
                                // pixels.
                                float startScaleX = scaleX * lineWidth;
                                float startScaleY = scaleY * lineWidth;
                                // cp and tp of each end style, times that end's length factor,
                                // give how far the line is cut back and where the head's direction
                                // is sampled.
                                float startClip = start.cp * startScaleX;
                                float startTail = start.tp * startScaleX;

                                float endScaleX_ = endScaleX * lineWidth;
                                float endScaleY_ = endScaleY * lineWidth;
                                float endClip = end.cp * endScaleX_;
                                float endTail = end.tp * endScaleX_;

                                //update path with clipped values
                                Path clippedPath = new Path();
                                // Keeps only the part between startClip and len - endClip. When
                                // the cuts overlap, getSegment returns false and the line body is
                                // skipped, but the heads are still drawn.
                                if (measure.getSegment(startClip, len - endClip, clippedPath, true)) {

                                    //adjust compound mode
                                    Xfermode oxfer = angularPaint.getXfermode();
                                    // Modes 1 to 3 draw the full width and then XOR a band one
                                    // third as wide, which hollows out the middle and leaves two
                                    // parallel lines. Mode 4 XORs a 2/3 band and then a 1/3 band,
                                    // which leaves three lines. Each is rendered into an
                                    // off-screen bitmap so the XOR affects only this stroke.
                                    switch (compMode) {
                                    case 1:
                                    case 2:
                                    case 3: {
                                        RectF ubound = new RectF();
                                        clippedPath.computeBounds(ubound, true);
                                        // The bitmap is the path bounds plus one stroke width, and
                                        // the half-width translate keeps the stroke's outer edges
                                        // inside it.
                                        Bitmap b = Bitmap.createBitmap((int)(ubound.width() + lineWidth),
                                             (int)(ubound.height() + lineWidth), Bitmap.Config.ARGB_8888);
                                        Canvas c = new Canvas(b);
                                        float margin = lineWidth / 2;
                                        c.translate(margin, margin);
                                        angularPaint.setStrokeWidth(lineWidth);
                                        c.drawPath(clippedPath, angularPaint);
                                        angularPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                                        angularPaint.setStrokeWidth(lineWidth / 3);
                                        c.drawPath(clippedPath, angularPaint);
                                        canvas.drawBitmap(b, ubound.left - margin, ubound.top - margin, null);
                                        break;
                                    }
                                    case 4: {
                                        RectF ubound = new RectF();
                                        clippedPath.computeBounds(ubound, true);
                                        Bitmap b = Bitmap.createBitmap((int)(ubound.width() + lineWidth),
                                             (int)(ubound.height() + lineWidth), Bitmap.Config.ARGB_8888);
                                        Canvas c = new Canvas(b);
                                        float margin = lineWidth / 2;
                                        c.translate(margin, margin);
                                        angularPaint.setStrokeWidth(lineWidth);
                                        c.drawPath(clippedPath, angularPaint);
                                        angularPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                                        angularPaint.setStrokeWidth(2 * lineWidth / 3);
                                        c.drawPath(clippedPath, angularPaint);
                                        angularPaint.setStrokeWidth(lineWidth / 3);
                                        c.drawPath(clippedPath, angularPaint);
                                        canvas.drawBitmap(b, ubound.left - margin, ubound.top - margin, null);
                                        break;
                                    }
                                    default: {
                                        clippedPath.close();
                                        canvas.drawPath(clippedPath, angularPaint);
                                    }
                                    }

                                    // Puts back the xfermode the copied paint had, because the
                                    // head paints are derived from angularPaint.
                                    angularPaint.setXfermode(oxfer);
                                }

                                //draw start
                                if (!LineEndStyle.NONE.equals(start)) {
                                    Matrix sScaleRotTrans = arrowMatrix(measure, startTail, true);
                                    Matrix sScale = new Matrix();
                                    sScale.setScale(startScaleX, startScaleY);
                                    Path sp = new Path();
                                    start.path.transform(sScale, sp);

                                    //no compound mode for arrow
                                    Paint sPaint = start.createPaint(angularPaint);

                                    int sxc = canvas.save();
                                    canvas.concat(sScaleRotTrans);
                                    canvas.drawPath(sp, sPaint);
                                    canvas.restoreToCount(sxc);
                                }

                                //draw end
                                if (!LineEndStyle.NONE.equals(end)) {
                                    Matrix sScaleRotTrans = arrowMatrix(measure, len - endTail, false);
                                    Matrix sScale = new Matrix();
                                    sScale.setScale(endScaleX_, endScaleY_);
                                    Path sp = new Path();
                                    end.path.transform(sScale, sp);

                                    //no compound mode for arrow
                                    Paint sPaint = end.createPaint(angularPaint);

                                    int exc = canvas.save();
                                    canvas.concat(sScaleRotTrans);
                                    canvas.drawPath(sp, sPaint);
                                    canvas.restoreToCount(exc);
                                }

                                if (hasAlpha) {
                                    canvas.restoreToCount(saveCount);
                                }
                            }
                        }
                    }

                } else {
                    canvas.drawPath(path, paint);
                }
            }
        }
    }

    /**
     * Maps an arrow length setting of 0, 1 or 2 to a scale of 2, 3 or 5 stroke widths. Any other
     * value is treated as 1.
     */
    private static float endScaleX(final int size) {
        switch (size){
        case 0:
            return 2;//sml
        case 1:
            return 3;//med
        case 2:
            return 5;//lrg
        default:
            return 3;//med
        }
    }

    /**
     * Same mapping for the arrow width setting: 0, 1 and 2 give 2, 3 and 5, and anything else
     * gives 3.
     */
    private static float endScaleY(final int size) {
        switch (size){
        case 0:
            return 2;//sml
        case 1:
            return 3;//med
        case 2:
            return 5;//lrg
        default:
            return 3;//med
        }
    }

    /**
     * Places a head at one end of the path, rotated to point away from the point at clipDistance.
     * For example, a start at (0,0) with the tail point at (10,0) gives atan2(0,-10), which is
     * 180°, so the head faces -x. If no endpoint is found, the identity matrix is returned.
     */
    private static Matrix arrowMatrix(PathMeasure pm, float clipDistance, boolean s){
        Matrix m = new Matrix();
        float[] xy = new float[2];

        boolean pointAt = false;
        if (s) {
            pointAt = PathMeasureHelper.getStartPoint(pm, xy);
        } else {
            pointAt = PathMeasureHelper.getEndPoint(pm, xy);
        }

        if (pointAt) {
            float x = xy[0];
            float y = xy[1];
            float cx = x, cy = y;
            // When no point exists at clipDistance, the opposite end of the path gives the
            // direction instead.
            if (PathMeasureHelper.getPointAt(pm, clipDistance, xy)) {
                cx = xy[0];
                cy = xy[1];
            } else {
                if (s) {//start
                     if (PathMeasureHelper.getEndPoint(pm, xy)) {
                        cx = xy[0];
                        cy = xy[1];
                     }
                } else {//end
                     if (PathMeasureHelper.getStartPoint(pm, xy)) {
                        cx = xy[0];
                        cy = xy[1];
                     }
                }
            }

            // Rotation is applied before translation, so the head turns about its own origin and
            // is then moved onto the endpoint.
            m.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx)));
            m.postTranslate(x, y);
        }
        return m;
    }

    /**
     * Marks the shape closed, so any later segment calls are ignored until reset().
     */
    public final void close() {
        path.close();
        closed = true;
    }

    public final void moveTo(float x, float y) {
        if (!closed) {
            path.moveTo(x, y);
        }
    }

    public final void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        if (!closed) {
            path.cubicTo(x1, y1, x2, y2, x3, y3);
        }
    }

    /**
     * Keeps pathRadius in step with the geometry's scale. For example, a uniform scale of 2
     * doubles it.
     */
    public final void transform(Matrix matrix) {
        path.transform(matrix);
        pathRadius = matrix.mapRadius(pathRadius);
    }

    /**
     * A TraceablePath source copies both the native path and its geometry. Any other Path sets
     * only the native side, so serialize and flattening still see the previous geometry.
     */
    public final void setPath(android.graphics.Path path) {
        if (path instanceof TraceablePath) {
            TraceablePath tp = (TraceablePath)path;
            this.path.set(tp);
        } else {
            this.path.setRawPath(path);
        }
    }

    public final void computeBounds(RectF out, boolean exact) {
        path.computeBounds(out, exact);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sends the serialize text as a single string. If serialize throws, the stack trace is printed
     * and nothing is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            serialize(stringBuilder);
            dest.writeString(stringBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first point starts a subpath, and each later point adds a straight line to it. The
     * closed flag is not checked here. Every element must be a PointF, and an empty list changes
     * nothing.
     */
    public final void setPoints(ArrayList arrayList) {
        TraceablePath path = this.path;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            PointF point = (PointF) arrayList.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
    }

    public final void lineTo(float x, float y) {
        if (!closed) {
            path.lineTo(x, y);
        }
    }

    /**
     * Only the first two points are added to the path, as a line. flipped and type are taken from them
     * as well.
     */
    public final void setPointsWithArrows(ArrayList arrayList, boolean isArrowed) {
        TraceablePath path = this.path;
        int size = arrayList.size();
        this.arrowed = isArrowed;
        this.isLine = true;
        PointF previousPoint = null;
        for (int i = 0; i < size; i++) {
            PointF point = (PointF) arrayList.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else if (i == 1) {
                // flipped is set only when the two x values differ. For example, (0,0) to (10,-5)
                // has slope -0.5 and sets flipped to true, while a vertical pair leaves flipped
                // unchanged.
                float dx = point.x - previousPoint.x;
                if (dx != 0) {
                    float slope = (point.y - previousPoint.y) / dx;
                    this.flipped = slope < 0;
                }
                if (isArrowed) {
                    // type is 1 when the second point is further along y (for a vertical
                    // pair) or x (otherwise), and 5 when it is not.
                    if (previousPoint.x == point.x) {
                        //vertical
                        this.type = previousPoint.y < point.y ? 1 : 5;
                    } else {
                        //horizontal
                        this.type = previousPoint.x < point.x ? 1 : 5;
                    }
                }
                path.lineTo(point.x, point.y);
            }
            // Points after the second only move previousPoint forward; they add nothing to the
            // path.
            previousPoint = point;
        }
    }

    public final Integer getFillColor() {
        return fillColor;
    }

    public final Integer getLineColor() {
        return lineColor;
    }

    public final float getLineWidth() {
        return lineWidth;
    }

    public final boolean isEmpty() {
        return path.isEmpty();
    }

    /** Empties the path and opens it again, so the shape can take a new stroke. */
    public final void reset() {
        path.reset();
        closed = false;
    }

    /**
     * Only stores the pair in lastPoint.
     */
    public final void setLastPoint(float x, float y) {
        lastPoint[0] = x;
        lastPoint[1] = y;
    }

    /**
     * 0 is PixelFormat.UNKNOWN. Alpha and color filters are ignored, so colors come only from
     * fillColor and lineColor.
     */
    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

}
