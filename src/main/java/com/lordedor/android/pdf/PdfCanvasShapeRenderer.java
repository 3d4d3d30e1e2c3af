/*
 * Renders one drawing shape into an android.graphics.Canvas. drawFill casts that canvas to
 * PdfCanvas and hands it AWT geometry, while shadows and lines get android.graphics.Path copies of
 * the same geometry. ShapePathBuilder builds every path from a twip frame plus the float draw
 * size. The width, height, matrix and four path fields are lazy state shared by the drawing steps.
 * Each step returns its paths to PathFactory and nulls the matching field, so the next step builds
 * fresh ones. The NativeCanvas entry points route group shapes to a drawer from
 * PdfCanvasShapeRendererFactory, then let an optional IShapeTextRenderer draw text at the
 * rectangle's origin.
 */
package com.lordedor.android.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.common.imageutil.CancelableRenderer;
import com.tf.common.util.PathFactory;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeUtil;
import com.tf.drawing.util.UnitConverter;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.util.ColorResolver;
import com.tf.thinkdroid.drawing.view.PaintFactory;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;
import com.tf.thinkdroid.drawing.view.ShapePathBuilder;
import com.tf.thinkdroid.drawing.view.ShapeTextRenderer;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;
import com.tf.thinkdroid.drawing.view.IShapeTextRenderer;
import com.tf.thinkdroid.drawing.view.LineRenderer;
import com.tf.thinkdroid.drawing.view.ShadowRenderer;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.drawing.GroupShape;
import com.lordedor.android.pdf.jproxy.PdfCanvas;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * Draws one non-group shape onto a canvas that must be a PdfCanvas, in the order shadow,
 * fill, picture, line, then text. Geometry paths and the flip/rotation matrix are cached per draw
 * size and dropped by sizeChanged.
 */
public class PdfCanvasShapeRenderer implements ShapeDrawer2, IShapeRenderer {

    /** 도형 모델 */
    protected final IShape model;

    /**
     * Width is read through getTwipWidthForPath as the path frame width, with -1 meaning not yet
     * known; setSize writes the draw-area width into this same field.
     */
    protected int width = -1;
    protected int height = -1;

    /**
     * Built by getMatrix from the size given on its first call after a reset, and dropped by
     * sizeChanged.
     */
    protected Matrix matrix;

    /**
     * One cache field per path tag that the getters pass to createPath; each holds a PathFactory
     * path until a drawing step releases it and sets the field back to null.
     */
    protected java.awt.geom.GeneralPath fillPath = null;
    protected java.awt.geom.GeneralPath linePath = null;
    protected java.awt.geom.GeneralPath outPath = null;
    protected java.awt.geom.GeneralPath inPath = null;
    /**
     * Used by drawText on the Android Canvas path; shapeTextRenderer is used only by the
     * NativeCanvas draw, and each is set by its own setShapeTextRenderer overload.
     */
    ShapeTextRenderer textRenderer;
    IShapeTextRenderer shapeTextRenderer;
    /**
     * Passed to ShadowRenderer, PaintFactory and DrawingImageManager so long renders can be
     * stopped; null unless a setCancelInfo overload stores one.
     */
    CancelableRenderer cancelInfo;

    /**
     * Nothing is computed here; size, matrix and paths are all resolved on the first draw.
     */
    public PdfCanvasShapeRenderer(IShape model) {
        this.model = model;
    }

    /**
     * Renders a graphical shape.
     */
    public void draw(final Canvas canvas, final Rect drawRect, RectF drawRectF, float pixelsPerPoint) {
        IShape shape = getModel();
        int shapeType = shape.getShapeType();

        // The integer rectangle decides whether cached state survives: drawing at 100x50 twice
        // keeps the matrix, while 120x50 clears it. Paths are still built from the float size w
        // and h.
        setSize(drawRect.width(), drawRect.height());
        float w = drawRectF.width();
        float h = drawRectF.height();

        int save = canvas.save();
        // All later drawing uses shape-local coordinates with the origin at the rectangle's
        // top-left, and the final restoreToCount(save) undoes this translation.
        canvas.translate(drawRectF.left, drawRectF.top);


        boolean shadowOk = shape.isShadowOK();
        boolean fillOk = shape.isFillOK();
        boolean lineOk = shape.isStrokeOK();
        // if the shape is a picture, render the background selectively.
        boolean isPicture = ShapeUtil.isPictureType(shapeType);
        // A picture gets a fill or line only when the shape defines one (or takes its formats
        // from a resolve parent). Otherwise the image is drawn with no background or border.
        if (isPicture) {
            // For example, a picture with no resolve parent and no defined line format gets lineOk
            // false, so only the image itself is drawn.
            fillOk &= shape.getResolveParent() != null || shape.isDefined(IShape.FILL_FORMAT);
            lineOk &= shape.getResolveParent() != null || shape.isDefined(IShape.LINE_FORMAT);
        }

        // shadow
        if (shadowOk) {
            OuterShadowFormat outerShadowFormat = shape.getOuterShadowFormat();
            // This runs before the matrix below is concatenated, because ShadowRenderer receives
            // the matrix as an argument.
            drawShadow(canvas, shape, outerShadowFormat, w, h, pixelsPerPoint, isPicture);

        }

        // matrix
        int save2 = canvas.save();
        Matrix matrix = getMatrix(w, h);
        if (!matrix.isIdentity()) {
            canvas.concat(matrix);
        }

        // fill & picture-frame
        if (w != 0 && h != 0) {
            if (fillOk) {
                FillFormat fillFormat = shape.getFillFormat();
                drawFill(canvas, shape, fillFormat, w, h);
            }
            if (isPicture) {
                BlipFormat blipFormat = shape.getBlipFormat();
                try {
                    drawBlip(canvas, shape, blipFormat, w, h);
                } catch (Exception e) {
                    // A picture that fails to decode or draw is only logged, and drawing continues
                    // with the line.
                    TFLog.d(TFLog.Category.DRAWING, e.getMessage());
                }

            }
        }

        // line
        if (lineOk) {
            LineFormat lineFormat = shape.getLineFormat();
            drawLine(canvas, shape, lineFormat, w, h, pixelsPerPoint);
        }

        canvas.restoreToCount(save2);

        if (ShapeUtil.isPlainType(shapeType) && shape.getClientTextbox() != null) {

            TextFormat textFormat = shape.getTextFormat();

            // do the local transformation of Text
            Matrix transform = new Matrix();

            float rotation = (float) shape.getRotation();
            boolean isFlipV = shape.isFlipV();
            if (rotation != 0) {
                // The sign of the rotation flips when exactly one axis is flipped, matching
                // getMatrix.
                if (shape.isFlipH() ^ isFlipV) {
                     rotation *= -1;
                }
            }
            // ROTATION counts quarter turns: ROTATION 1 with shape rotation 30 and no flips gives
            // 120 degrees about the centre. With flipV alone the rotation becomes -30, so 90 - 30
            // + 180 = 240.
            float textAngle = (float) (textFormat.getDoubleProperty(TextFormat.ROTATION) * 90.0 + rotation);
            if (isFlipV) {
                textAngle += 180f;
            }
            transform.postRotate(textAngle, w * .5f, h * .5f);

            if (!transform.isIdentity()) {
                canvas.concat(transform);
            }

            // draw text.
            drawText(canvas, shape, (int) w, (int) h);
        }

        // This pops both the translation and the text transform, leaving the canvas as the caller
        // passed it.
        canvas.restoreToCount(save);
    }

    /**
     * Draws the shadow of the shape.
     */
    protected void drawShadow(Canvas canvas, IShape shape, OuterShadowFormat shadowFormat, float w, float h, float pixelsPerPoint, boolean isPicture) {

        // 비활성화 시 그리지 않기
        if (shadowFormat == null || !shadowFormat.getBooleanProperty(OuterShadowFormat.ON)) {
            return;
        }

        // a picture always casts the shadow of its fill area
        boolean isFillOn = isPicture;
        boolean isLineOn = false;

        Matrix matrix = this.getMatrix(w, h);
        if (!isPicture) {
            if (shape.isFillOK()) {
                isFillOn = shape.getFillFormat().getBooleanProperty(FillFormat.ON);
            }
        }
        if (shape.isStrokeOK()) {
            isLineOn = shape.getLineFormat().getBooleanProperty(LineFormat.ON);
        }

        // get paths.
        java.awt.geom.GeneralPath awtFillPath = null;
        java.awt.geom.GeneralPath awtLinePath = null;
        java.awt.geom.GeneralPath awtOutPath = null;
        java.awt.geom.GeneralPath awtInPath = null;

        // Paths are built only for the parts that are on, so a fill-only shape casts a shadow from
        // the fill path alone.
        if (isFillOn) {
            awtFillPath = getFillPath(w, h);
        }
        if (isLineOn) {
            awtLinePath = getLinePath(w, h);
            awtOutPath = getOutlinePath(w, h);
            awtInPath = getInlinePath(w, h);
        }

        // With zero opacity or no path, nothing is drawn, but any built paths are still released
        // below.
        double alpha = shadowFormat.getDoubleProperty(OuterShadowFormat.OPACITY);
        if (alpha > 0 && (awtFillPath != null || awtLinePath != null || awtOutPath != null || awtInPath != null)) {
            // The shadow renderer takes the opacity from the format and applies the flip/rotation
            // matrix itself; the fill, the line and both arrowheads cast one shadow in a single pass.
            ShadowRenderer.drawOuterShadow(canvas, shape, shadowFormat, w, h, matrix,
                    toAndroidPath(awtFillPath), toAndroidPath(awtLinePath), toAndroidPath(awtOutPath), toAndroidPath(awtInPath),
                    pixelsPerPoint, cancelInfo);
        }

        // The instanceof test doubles as a null check. Clearing the field makes drawFill and
        // drawLine build new paths after the shadow has released these ones.
        if (awtFillPath instanceof java.awt.geom.GeneralPath) {
            PathFactory.release(awtFillPath);
            fillPath = null;

        }
        if (awtLinePath instanceof java.awt.geom.GeneralPath) {
            PathFactory.release(awtLinePath);
            linePath = null;

        }
        if (awtOutPath instanceof java.awt.geom.GeneralPath) {
            PathFactory.release(awtOutPath);
            outPath = null;

        }
        if (awtInPath instanceof java.awt.geom.GeneralPath) {
            PathFactory.release(awtInPath);
            inPath = null;

        }

    }

    /**
     * Fills the shape.
     */
    protected void drawFill(Canvas canvas, IShape shape, FillFormat fillFormat, float w, float h) {

        // 비활성화 시 그리지 않기
        if (!(fillFormat.getBooleanProperty(FillFormat.ON))) {
            return;
        }

        // The AWT path is what PdfCanvas draws; the Android path from createAndroidPath is only
        // handed to PaintFactory.
        java.awt.geom.GeneralPath awtFillPath = getFillPath(w, h);

        Path fillPath = createAndroidPath(0, w, h);
        // Returning here happens before a pooled Paint is taken.
        if (fillPath == null) {
            return;
        }

        Paint paint = PaintPool.obtain();

        paint = PaintFactory.createFillPaint(canvas, shape, fillFormat, w, h, null, paint, awtFillPath, fillPath);
        if (paint == null) {
            return;
        }
        // Paint alpha still scales a shader's output, so an opaque white colour leaves the shader
        // at full strength.
        if (fillFormat.getIntProperty(FillFormat.TYPE) != 0) {
            paint.setColor(0xFFFFFFFF);
        }
        Bitmap shaderBitmap = null;
        Shader shader = paint.getShader();
        // The texture bitmap is fetched by the fill's blip id only when the paint carries a
        // BitmapShader.
        if (shader != null && shader instanceof BitmapShader) {
            shaderBitmap = DrawingImageManager.getBitmap(fillFormat.getIntProperty(FillFormat.BLIP_ID), shape, cancelInfo);
        }

        // This cast throws ClassCastException unless the canvas is the PDF canvas.
        PdfCanvas pCanvas = (PdfCanvas) canvas;
        boolean isTexture = false;
        if (shaderBitmap != null) {
            isTexture = true;
        }

        if (DebugFlags.isEnabled()) {
            Log.i("[PdfCanvas]", pCanvas.getLogPrefix() + "drawPath[3](" + awtFillPath + ", " + paint + ", " + isTexture + ");");
        }
        // isTexture is true exactly when a texture bitmap was found; that bitmap is then drawn
        // separately below.
        pCanvas.drawPath(awtFillPath, paint, isTexture);

        if (shaderBitmap != null) {
            Matrix matrix = new Matrix();
            // The shader's local matrix places the bitmap where the shader would have mapped it
            // onto the path.
            shader.getLocalMatrix(matrix);
            ((PdfCanvas) canvas).drawBitmap(shaderBitmap, matrix, paint);
        }

        PaintPool.release(paint);

        if (awtFillPath instanceof java.awt.geom.GeneralPath) {
            PathFactory.release(awtFillPath);
            this.fillPath = null;

        }
    }

    /**
     * Draws the picture of the shape, with its glow and reflection.
     */
    protected void drawBlip(Canvas canvas, IShape shape, BlipFormat blip, float w, float h) {
        int blipRef = blip.getIntProperty(BlipFormat.BLIP_ID);
        // No cancel info is passed here, so this image lookup cannot be cancelled.
        Drawable drawable = DrawingImageManager.getDrawable(blipRef, shape, null);
        float gt = 0;

        // null가능성 열려있음
        if (drawable != null) {
            float gl;
            float gr;
            float gb;

            // Glow grows the box by dh and dw on each side. For a 120-pixel-high bitmap with a
            // 10-pixel glow and h = 100, dh = 100 / (120 - 20) * 10 = 10, so gt = -10 and gb =
            // 110.
            boolean glowon = shape.getGlowFormat().getBooleanProperty(GlowFormat.ON);
            if (glowon) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                float dh;
                float dw;
                if (bmp != null) {
                    float gh = bmp.getHeight();
                    float glowSize = UnitConverter.pointsToPixels(UnitConverter.emuToPoints(shape.getGlowFormat()
                            .getLongProperty(GlowFormat.RADIUS)));
                    dh = h / (gh - 2.0f * glowSize) * glowSize;
                    dw = glowSize * (w / (bmp.getWidth() - 2.0f * glowSize));
                } else {
                    dh = 0;
                    dw = 0;
                }

                gt = (-1 * dh);
                gb = (h + dh);
                gr = (w + dw);
                gl = (-1 * dw);
            } else {
                gb = h;
                gl = 0;
                gr = w;
            }

            RatioBounds ratioBounds = blip.getRatioBounds();
            double left = ratioBounds.left;
            double top = ratioBounds.top;
            double right = ratioBounds.right;
            double bottom = ratioBounds.bottom;

            // get from the ratio bounds.
            // sx = 그려질 이미지 사이즈(l,t,r,b) / 원본 이미지 사이즈
            float sx = (float) (1 / (right - left));
            float sy = (float) (1 / (bottom - top));
            float tx = (float) -(left * w);
            float ty = (float) -(h * top);

            boolean reflectionOn = shape.getReflectionFormat().getBooleanProperty(ReflectionFormat.ON);
            Bitmap reflectionBmp = null;
            float grHeight = 0;
            float grSize = 0;
            if (reflectionOn) {
                ReflectionFormat reflectionFormat = shape.getReflectionFormat();
                reflectionBmp = DrawingImageManager.getReflectionImage(blipRef, drawable, shape, null);
                grHeight = UnitConverter.pointsToPixels(UnitConverter.emuToPoints(reflectionFormat.getLongProperty(ReflectionFormat.DISTANCE)));
                // SIZE is divided by 100000, so 50000 makes the reflection half the picture
                // height.
                grSize = reflectionFormat.getIntProperty(ReflectionFormat.SIZE) / 100000.0F;
            }

            // A non-default crop is drawn into a temporary gr x gb bitmap, which is copied to the
            // origin and recycled at once.
            if (!ratioBounds.equals(RatioBounds.DEFAULT)) {
                Bitmap bitmap = Bitmap.createBitmap((int) gr, (int) gb, Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(bitmap);
                // The clip bottom reaches past the picture by the reflection gap and height, so
                // with h = 100, gb = 100, grSize 0.5 and grHeight 4 it ends at 154.
                tempCanvas.clipRect(gl, gt, gr, grSize * h + gb + grHeight);

                // draw the image
                tempCanvas.scale(sx, sy);
                tempCanvas.translate(tx, ty);
                drawable.setBounds((int) gl, (int) gt, (int) gr, (int) gb);
                drawable.draw(tempCanvas);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap.recycle();
            } else {
                canvas.save();
                canvas.clipRect(gl, gt, gr, grSize * h + gb + grHeight);
                canvas.scale(sx, sy);
                canvas.translate(tx, ty);
                if (drawable instanceof BitmapDrawable) {
                    drawable.setBounds((int) gl, (int) gt, (int) gr, (int) gb);
                    drawable.draw(canvas);
                } else {
                    // Bitmap이 아니면 drawable을 bitmap에 그려서 그린다
                    int width = (int) w;
                    int height = (int) h;
                    Bitmap bitmap = null;
                    try {
                        bitmap = DrawingImageManager.createRatioBitmap(width, height, Bitmap.Config.ARGB_8888, cancelInfo);
                        Canvas tempCanvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        drawable.draw(tempCanvas);
                    } catch (Throwable t) {
                        TFLog.d(TFLog.Category.DRAWING, t.getMessage());
                        if (bitmap != null) {
                            bitmap.recycle();
                            bitmap = null;
                        }
                    }
                    TFLog.log(TFLog.Category.DRAWING, "DEFAULT DRAWING META IMAGE");
                    canvas.drawBitmap(bitmap, null, new RectF(-gl, gt, w + gl, h), null);
                }

                if (reflectionOn) {
                    // The reflection sits below the picture; for h = 100, grHeight 4 and grSize
                    // 0.5 it spans y 104 to 150.
                    canvas.drawBitmap(reflectionBmp, null, new RectF(-gl, h + grHeight, gl + w, (grSize + 1) * h), null);
                }
                canvas.restore();
            }
        }
    }

    /**
     * Draws a line for the shape.
     */
    protected void drawLine(Canvas canvas, IShape shape, LineFormat lineFormat, float w, float h, float pixelsPerPoint) {

        if (!(lineFormat.getBooleanProperty(LineFormat.ON))) {
            return;
        }

        java.awt.geom.GeneralPath awtLinePath = null;
        java.awt.geom.GeneralPath awtOutPath = null;
        java.awt.geom.GeneralPath awtInPath = null;

        // paths
        awtLinePath = getLinePath(w, h);
        awtOutPath = getOutlinePath(w, h);
        awtInPath = getInlinePath(w, h);

        // A fill-only line draws just its start and end arrowheads. An open arrowhead is
        // stroked, a closed one filled.
        if (lineFormat.isFillOnly()) {
            Paint paint = PaintFactory.createLinePaint(canvas, shape, lineFormat, pixelsPerPoint, cancelInfo);
            boolean closePath;
            if (awtOutPath != null) {
                Path outlinePath = ColorResolver.toAndroidPath(awtOutPath);
                // forceClosed is false, so isClosed reports the contour exactly as
                // ShapePathBuilder built it.
                PathMeasure pathMeasure = new PathMeasure(outlinePath, false);

                closePath = !pathMeasure.isClosed();
                LineRenderer.drawCapPath(canvas, lineFormat, outlinePath, paint, closePath);

            }
            if (awtInPath != null) {
                Path innerPath = ColorResolver.toAndroidPath(awtInPath);
                PathMeasure pathMeasure = new PathMeasure(innerPath, false);

                closePath = !pathMeasure.isClosed();
                LineRenderer.drawCapPath(canvas, lineFormat, innerPath, paint, closePath);
            }

            PaintPool.release(paint);

        } else if (awtLinePath != null) {
            Paint paint = PaintFactory.createLinePaint(canvas, shape, lineFormat, pixelsPerPoint, cancelInfo);

            // The width is converted from points to pixels with pixelsPerPoint, so compound styles
            // split the stroke in device units.
            float width = PaintFactory.getLineWidth(lineFormat.getDoubleProperty(LineFormat.WIDTH), pixelsPerPoint);

            LineRenderer.drawCompoundLine(canvas, paint, lineFormat.getIntProperty(LineFormat.STYLE),
                    ColorResolver.toAndroidPath(awtLinePath), width);

            PaintPool.release(paint);
        }

        if (awtLinePath instanceof java.awt.geom.GeneralPath) {
            PathFactory.release(awtLinePath);
            linePath = null;

        }
        if (awtOutPath instanceof java.awt.geom.GeneralPath) {
            PathFactory.release(awtOutPath);
            outPath = null;

        }
        if (awtInPath instanceof java.awt.geom.GeneralPath) {
            PathFactory.release(awtInPath);
            inPath = null;

        }
    }

    /**
     * Returns the flip and rotation matrix of the shape, creating it when needed.
     */
    protected Matrix getMatrix(float w, float h) {

        // The w and h of the first call after a reset fix the centre; later calls return the
        // cached matrix, even with other sizes, until sizeChanged.
        if (matrix == null) {
            IShape s = this.model;

            matrix = new Matrix();
            boolean flipH = s.isFlipH();
            boolean flipV = s.isFlipV();
            double rot = s.getRotation();

            // Without flip or rotation the matrix stays identity, and draw then skips concat.
            if (flipH || flipV || rot != 0.0) {
                // 중심점은 사이즈의 반으로 한다.
                float xc = w * .5f;
                float yc = h * .5f;
                float sx = 1.0f;
                float sy = 1.0f;
                if (flipH) {
                    sx *= -1;
                }
                if (flipV) {
                    sy *= -1;
                }

                float r = (float) rot;
                // A single flip mirrors the angle's direction, so flipH with rotation 30 rotates
                // by -30.
                if (flipV ^ flipH) {
                    r *= -1;
                }

                // This scales and rotates about the centre: for w = 100 and h = 50, the point
                // (50,25) moves to (0,0), is flipped and rotated there, then moves back.
                matrix.setTranslate(-xc, -yc);
                matrix.postScale(sx, sy);
                matrix.postRotate(r);
                matrix.postTranslate(xc, yc);
            }
        }

        return matrix;
    }

    /**
     * Size가 바뀌었을때, 지연변수들을 초기화해준다.
     */
    protected void sizeChanged() {
        // width and height are kept, because setSize has already stored the new values.
        matrix = null;
        linePath = null;
        fillPath = null;
        outPath = null;
        inPath = null;
    }

    /**
     * 지정한 종류의 Android path를 만든다.
     */
    private Path createAndroidPath(int pathTag, float w, float h) {
        // The twip frame is the path's own coordinate space and bounds is the pixel size it is
        // fitted into.
        int twipWidth = this.getTwipWidthForPath();
        int twipHeight = this.getTwipHeightForPath();
        Rectangle pathFrame = new Rectangle(0, 0, twipWidth, twipHeight);
        Rectangle2D.Float bounds = new Rectangle2D.Float(0, 0, w, h);

        IShape shape = this.model;
        return ShapePathBuilder.buildPath(shape, pathTag, pathFrame, bounds);
    }

    /**
     * 지정한 종류(0: fill, 1: line with its arrowheads, 2: start arrowhead, 3: end arrowhead)의 path를 만든다.
     */
    private java.awt.geom.GeneralPath createPath(int pathTag, float w, float h) {
        int twipWidth = this.getTwipWidthForPath();
        int twipHeight = this.getTwipHeightForPath();
        Rectangle pathFrame = new Rectangle(0, 0, twipWidth, twipHeight);
        Rectangle2D bounds = new Rectangle2D.Float(0, 0, w, h);

        // A shape with no path gets a rectangle of the full size.
        return ShapePathBuilder.createGeometry(this.model, pathTag, pathFrame, bounds);
    }

    /** The Android form of a geometry path, or null when there is none. */
    private static Path toAndroidPath(java.awt.geom.GeneralPath path) {
        // The null guard lets drawShadow pass parts that are off straight to ShadowRenderer.
        return path == null ? null : ColorResolver.toAndroidPath(path);
    }

    /**
     * This is the same plain-type test that draw applies before drawing text.
     */
    protected boolean canDisplayVirtualText(IShape shape) {
        int shapeType = shape.getShapeType();
        return ShapeUtil.isPlainType(shapeType);
    }

    /**
     * When no textRenderer is set, text is silently skipped.
     */
    protected void drawText(Canvas canvas, IShape shape, int w, int h) {
        if (textRenderer != null) {
            textRenderer.drawTextbox(canvas, shape, w, h);
        }

    }

    protected void drawObjectVirtualText(Canvas canvas, IShape shape, int w, int h) {
    }




    /**
     * The size arguments only matter when the path is built; a cached path is returned as is.
     */
    protected java.awt.geom.GeneralPath getFillPath(float shapeWidth, float shapeHeight) {
        if (fillPath == null) {
            fillPath = createPath(0, shapeWidth, shapeHeight);
        }
        return fillPath;
    }

    protected java.awt.geom.GeneralPath getInlinePath(float shapeWidth, float shapeHeight) {
        if (inPath == null) {
            inPath = createPath(3, shapeWidth, shapeHeight);
        }
        return inPath;
    }

    protected java.awt.geom.GeneralPath getLinePath(float shapeWidth, float shapeHeight) {
        if (linePath == null) {
            linePath = createPath(1, shapeWidth, shapeHeight);
        }
        return linePath;
    }





    /**
     * Returns the shape data model
     */
    public IShape getModel() {
        return model;
    }

    /**
     * Calculates the size of the Shape in twips to use consistently in Paths of this Shape object.
     */
    protected void calculateSizeForPath() {
        IShape shape = this.model;
        ShapeBounds bounds = shape.getBounds();
        Rectangle2D shapeSize;
        // Rectangular bounds give the size from the shape, and any other bounds use the coordinate
        // space.
        if (bounds instanceof ShapeRectBounds) {

            shapeSize = ((ShapeRectBounds) bounds).getRectangle(shape);
        } else {
            shapeSize = shape.getCoordinateSpace().space;
        }
        // Negative sizes are clamped to 0, so the result is never negative and is not computed
        // again.
        width = Math.max(0, (int) shapeSize.getWidth());
        height = Math.max(0, (int) shapeSize.getHeight());

    }

    protected java.awt.geom.GeneralPath getOutlinePath(float shapeWidth, float shapeHeight) {
        if (outPath == null) {
            outPath = createPath(2, shapeWidth, shapeHeight);
        }
        return outPath;
    }

    /**
     * @return the twipHeightForPath
     */
    protected int getTwipHeightForPath() {
        // Computed only while negative; setSize overwrites this same field with the draw height.
        if (height < 0) {
            calculateSizeForPath();
        }
        return height;
    }

    /**
     * @return the twipWidthForPath
     */
    protected int getTwipWidthForPath() {
        if (width < 0) {
            calculateSizeForPath();
        }
        return width;
    }

    public void setCancelInfo(CancelableRenderer cancelInfo) {
        this.cancelInfo = cancelInfo;
    }

    public void setShapeTextRenderer(ShapeTextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }

    /**
     * Set draw area width, height.
     */
    public void setSize(int areaWidth, int areaHeight) {

        // if it is not changed, exit.
        if (areaWidth == width && areaHeight == height) {
            return;
        }

        width = areaWidth;
        height = areaHeight;

        // Any change, including the first call from -1, clears the matrix and all cached paths.
        sizeChanged();
    }



    public void draw(Canvas canvas, Rect drawRect, float pixelsPerPoint) {
        // The overloads without pixelsPerPoint use 1, so point widths are taken as pixels.
        this.draw(canvas, drawRect, new RectF(drawRect), pixelsPerPoint);
    }

    public void draw(Canvas canvas, Rect drawRect) {
        this.draw(canvas, drawRect, new RectF(drawRect), 1);
    }

    public void draw(Canvas canvas, Rect drawRect, RectF drawRectF) {
        this.draw(canvas, drawRect, drawRectF, 1);
    }



    /**
     * Instances come from this static factory.
     */
    public static PdfCanvasShapeRenderer create$(IShape shape) {
        return new PdfCanvasShapeRenderer(shape);
    }

    public void draw(NativeCanvas canvas, Rectangle bound) {
        draw(canvas, bound, bound);
    }

    /**
     * Same as the two-argument draw, with an extra rectangle passed through: the shape is drawn into
     * rect. A group shape is drawn by the drawer the factory gives for it.
     */
    public void draw(NativeCanvas canvas, Rectangle bound, Rectangle rect) {
        // A group shape gets a GroupDrawable from the factory. The Rect is built from x, y, width
        // and height, so (10, 20, 30, 40) becomes Rect(10, 20, 40, 60).
        ShapeDrawer2 drawer = model instanceof GroupShape ? PdfCanvasShapeRendererFactory.createRenderer(model) : this;
        drawer.draw(canvas.getAndroidCanvas(), new Rect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height));
        // Text is drawn after the shape, on the NativeCanvas and at the rectangle's top-left.
        if (shapeTextRenderer != null) {
            shapeTextRenderer.drawText(canvas, model, rect.x, rect.y);
        }
    }

    public void setShapeTextRenderer(IShapeTextRenderer textRenderer) {
        this.shapeTextRenderer = textRenderer;
    }

    public void setCancelInfo(IDrawingCancelInfo cancelInfo) {
        // Any other implementation is ignored, and the previous cancel info stays in place.
        if (cancelInfo instanceof CancelableRenderer) {
            this.cancelInfo = (CancelableRenderer) cancelInfo;
        }
    }
}
