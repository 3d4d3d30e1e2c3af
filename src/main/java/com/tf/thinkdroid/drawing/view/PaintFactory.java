package com.tf.thinkdroid.drawing.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.util.TypeConverter;
import com.tf.thinkdroid.renderer.NativeCanvas;
import com.tf.thinkdroid.renderer.NativePaint;
import com.tf.thinkdroid.renderer.NativePath;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * This class provides a factory of Paint for ShapeRenderer
 */
public class PaintFactory extends ZenrefenStub {

	protected PaintFactory() {
	}

	/**
	 * Fill paint creation for a shape of the given width and height. cancelInfo is passed
	 * so long-running fills can be interrupted.
	 */
	public static NativePaint createFillPaint(NativeCanvas canvas, IShape shape, FillFormat fillFormat, float width,
			float height, IDrawingCancelInfo cancelInfo) {
		return createFillPaint(canvas, shape, fillFormat, width, height, cancelInfo, null, null, null);
	}

	/**
	 * Variant that takes a paint to fill in plus the shape geometry and shade path.
	 */
	public static NativePaint createFillPaint(NativeCanvas canvas, IShape shape, FillFormat fillFormat, float width,
			float height, IDrawingCancelInfo cancelInfo,
			NativePaint outPaint, GeneralPath shapeGP, NativePath shadePath) {
		NativePaint result = outPaint != null ? outPaint : NativePaint.create$();
		Paint p = createFillPaint(canvas.getAndroidCanvas(), shape, fillFormat, width, height, cancelInfo,
				result.getAndroidPaint(), shapeGP, shadePath == null ? null : shadePath.getAndroidPath());
		return p == null ? null : result;
	}

    /**
     * Fill of a shade rectangle for a shape, shaded to the title bounds jDR when there is a title.
     */
    public static void fillShadeToTitle(NativeCanvas canvas, Rectangle shadeR, IShape shape, boolean rotateWithShape, Rectangle jDR) {
        drawShadeToTitle(canvas.getAndroidCanvas(), shadeR, shape, rotateWithShape, jDR);
    }

    /**
     * Fills the frame with the gradient of the background shape, shaded to the title: the gradient
     * is centred on the title bounds when the slide has a title, else on the frame.
     */
    public static void drawShadeToTitle(Canvas canvas, Rectangle frame, IShape shape, boolean hasTitle, Rectangle titleBounds) {
        Paint p = createFillPaint(canvas, shape, shape.getFillFormat(), frame.width, frame.height, null, null, null, null);
        if (p == null) {
            return;
        }
        if (p.getShader() != null) {
            Matrix m = new Matrix();
            m.setTranslate(frame.x, frame.y);
            if (hasTitle && titleBounds != null) {
                m.postTranslate((float) titleBounds.getCenterX() - frame.x - frame.width / 2f,
                        (float) titleBounds.getCenterY() - frame.y - frame.height / 2f);
            }
            p.getShader().setLocalMatrix(m);
        }
        canvas.drawRect(frame.x, frame.y, frame.x + frame.width, frame.y + frame.height, p);
    }

    /** A new paint with the default settings; callers set color, style and antialiasing. */
    public static Paint createPaint() {
        return new Paint();
    }

    /**
     * The width on the canvas of a line width given in points; partRatio is the number of points
     * per canvas unit.
     */
    public static float getLineWidth(double width, float partRatio) {
        return (float) (width / (partRatio > 0 ? partRatio : 1f));
    }

    /** Same as {@link #getLineWidth(double, float)}. */
    public static float computeStrokeWidth(double width, float partRatio) {
        return getLineWidth(width, partRatio);
    }

    /**
     * A stroke paint for the line: its colour and opacity, width, dashing (1 dash, 2 dot, 3 dash
     * dot, 4 dash dot dot, 5 long dash, ...), cap (0 round, 1 square, 2 flat) and join (0 bevel,
     * 1 miter, 2 round).
     */
    public static Paint createLinePaint(Canvas canvas, IShape shape, LineFormat lineFormat, float partRatio,
            IDrawingCancelInfo cancelInfo) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        MSOColor color = lineFormat.getColor();
        p.setColor(TypeConverter.convert(color == null ? MSOColor.DEFAULT_LINE_COLOR : color,
                lineFormat.getDoubleProperty(LineFormat.OPACITY), shape));
        float width = Math.max(1f, getLineWidth(lineFormat.getDoubleProperty(LineFormat.WIDTH), partRatio));
        p.setStrokeWidth(width);
        p.setStrokeMiter((float) lineFormat.getDoubleProperty(LineFormat.MITER_LIMIT));
        int cap = lineFormat.getIntProperty(LineFormat.CAP_STYLE);
        p.setStrokeCap(cap == 0 ? Paint.Cap.ROUND : cap == 1 ? Paint.Cap.SQUARE : Paint.Cap.BUTT);
        int join = lineFormat.getIntProperty(LineFormat.JOIN_STYLE);
        p.setStrokeJoin(join == 0 ? Paint.Join.BEVEL : join == 1 ? Paint.Join.MITER : Paint.Join.ROUND);
        float[] dashes = dashPattern(lineFormat.getIntProperty(LineFormat.DASHING));
        if (dashes != null) {
            for (int i = 0; i < dashes.length; i++) {
                dashes[i] *= width;
            }
            p.setPathEffect(new DashPathEffect(dashes, 0));
        }
        return p;
    }

    /** Dash and gap lengths in line widths, null for a solid line. */
    private static float[] dashPattern(int dashing) {
        switch (dashing) {
        case 1: case 6: return new float[] { 4, 3 };
        case 2: case 5: return new float[] { 1, 1 };
        case 3: case 9: return new float[] { 4, 3, 1, 3 };
        case 4: case 10: return new float[] { 4, 3, 1, 3, 1, 3 };
        case 7: return new float[] { 8, 3 };
        case 8: return new float[] { 8, 3, 1, 3 };
        default: return null;
        }
    }

    /**
     * Sets up outPaint to fill a w x h frame with the fill format: a solid colour, a pattern of
     * the fore and back colours, a picture (stretched) or texture (tiled), or a gradient along the
     * angle of the gradient (from the centre outward for shade types 5 and 6). Returns null when
     * nothing is to be painted (background fill, missing picture).
     */
    public static Paint createFillPaint(Canvas canvas, IShape shape, FillFormat fillFormat, float w, float h,
            IDrawingCancelInfo cancelInfo) {
        return createFillPaint(canvas, shape, fillFormat, w, h, cancelInfo, null, null, null);
    }

    /** The fill paint of the format, set up in outPaint (see above). */
    public static Paint createFillPaint(Canvas canvas, IShape shape, FillFormat fillFormat, float w, float h,
            IDrawingCancelInfo cancelInfo, Paint outPaint, GeneralPath shapeGP, Path shadePath) {
        Paint p = outPaint != null ? outPaint : new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setShader(null);
        MSOColor fore = fillFormat.getColor();
        if (fore == null) {
            fore = MSOColor.DEFAULT_FILL_COLOR;
        }
        double opacity = fillFormat.getDoubleProperty(FillFormat.OPACITY);
        int foreColor = TypeConverter.convert(fore, opacity, shape);
        p.setColor(foreColor);
        int type = fillFormat.getIntProperty(FillFormat.FILL_TYPE);
        GradientProperty gradient = fillFormat.getGradient();
        switch (type) {
        case FillFormat.SOLID:
            return p;
        case FillFormat.PATTERN_FILL: {
            MSOColor back = fillFormat.getBackColor();
            int backColor = TypeConverter.convert(back == null ? MSOColor.DEFAULT_FILL_COLOR : back,
                    fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY), shape);
            Shader shader = DrawingImageManager.makeShader((byte) fillFormat.getIntProperty(FillFormat.PATTERN),
                    foreColor & 0xFFFFFF, backColor & 0xFFFFFF);
            p.setShader(shader);
            return p;
        }
        case FillFormat.TEXTURE_FILL:
        case FillFormat.PICTURE_FILL: {
            Bitmap bm = DrawingImageManager.getBitmap(fillFormat.getIntProperty(FillFormat.BLIP_ID), shape, cancelInfo);
            if (bm == null) {
                return null;
            }
            BitmapShader shader = new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            if (type == FillFormat.PICTURE_FILL && bm.getWidth() > 0 && bm.getHeight() > 0) {
                Matrix m = new Matrix();
                m.setScale(w / bm.getWidth(), h / bm.getHeight());
                shader.setLocalMatrix(m);
            }
            p.setShader(shader);
            p.setColor(Color.WHITE);
            p.setAlpha((int) Math.round(opacity * 255));
            return p;
        }
        case FillFormat.BACKGROUND_FILL:
            return null;
        default:
            if (gradient == null) {
                return p;
            }
            p.setShader(createGradient(shape, fillFormat, gradient, type, w, h));
            return p;
        }
    }

    private static Shader createGradient(IShape shape, FillFormat fillFormat, GradientProperty gradient, int type,
            float w, float h) {
        GradientColorElement[] elements = gradient.getColorListToArray();
        int[] colors;
        float[] positions;
        if (elements == null || elements.length < 2) {
            MSOColor fore = fillFormat.getColor();
            MSOColor back = fillFormat.getBackColor();
            colors = new int[] {
                    TypeConverter.convert(fore == null ? MSOColor.DEFAULT_FILL_COLOR : fore,
                            fillFormat.getDoubleProperty(FillFormat.OPACITY), shape),
                    TypeConverter.convert(back == null ? MSOColor.DEFAULT_FILL_COLOR : back,
                            fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY), shape) };
            positions = null;
        } else {
            colors = new int[elements.length];
            positions = new float[elements.length];
            for (int i = 0; i < elements.length; i++) {
                colors[i] = TypeConverter.convert(elements[i].color, 1.0, shape);
                // positions must grow; a stop before the previous one is moved onto it
                positions[i] = (float) Math.max(i == 0 ? 0 : positions[i - 1], Math.min(1, elements[i].pos));
            }
        }
        if (type == 5 || type == 6) {
            float cx = w / 2, cy = h / 2;
            if (gradient.getFillToRect() != null) {
                cx = (float) (w * (gradient.getFillToRect().left + gradient.getFillToRect().right) / 2);
                cy = (float) (h * (gradient.getFillToRect().top + gradient.getFillToRect().bottom) / 2);
            }
            float radius = (float) Math.max(1, Math.hypot(Math.max(cx, w - cx), Math.max(cy, h - cy)));
            return new RadialGradient(cx, cy, radius, colors, positions, Shader.TileMode.CLAMP);
        }
        // the gradient runs along its angle through the centre, across the whole frame
        double rad = Math.toRadians(gradient.angle);
        double dx = Math.cos(rad), dy = Math.sin(rad);
        double half = (Math.abs(dx) * w + Math.abs(dy) * h) / 2;
        float cx = w / 2, cy = h / 2;
        return new LinearGradient((float) (cx - dx * half), (float) (cy - dy * half),
                (float) (cx + dx * half), (float) (cy + dy * half), colors, positions, Shader.TileMode.CLAMP);
    }
}
