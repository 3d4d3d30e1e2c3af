package com.lordedor.show.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.lordedor.animation.AnimationContext;
import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

/**
 * What the slide show view draws for the slide it plays: the slide's picture at the zoom that fits
 * the view ({@link #zoomRect}, centred), the frame a transition hands over ({@link #setBitmap}), and
 * the engine's parts and shape copies while the slide's effects play.
 */
public final class SlideShowPresenter {

    /** The copies of the slide's shapes that the effects change while they play. */
    public static final class ShapeCopies {
        public final List<IShape> shapes = new ArrayList<IShape>();

        public void add(IShape shape) {
            shapes.add(shape);
        }
    }

    public static final ShapeCopies shapeCopies = new ShapeCopies();

    /** Draws the slide at the presenter's zoom onto its cache bitmap. */
    public final class SlideRenderer {
        private final SlideImageRenderer renderer;

        SlideRenderer(ShowActivity activity) {
            renderer = new SlideImageRenderer(activity);
        }

        public void prepare(Slide slide) throws Exception {
            if (zoomWidth <= 0 || zoomHeight <= 0) {
                return;
            }
            if (cacheBitmap == null || cacheBitmap.isRecycled() || cacheBitmap.getWidth() != zoomWidth
                    || cacheBitmap.getHeight() != zoomHeight) {
                recycleBitmap(cacheBitmap);
                cacheBitmap = createBitmap(zoomWidth, zoomHeight);
            }
            Canvas canvas = new Canvas(cacheBitmap);
            canvas.drawColor(Color.WHITE);
            Dimension size = slide.getPaperSize();
            canvas.scale(zoomWidth / ShowUtils.scaleDimension(size.width), zoomHeight / ShowUtils.scaleDimension(size.height));
            renderer.drawSlide(canvas, slide, false);
        }
    }

    public final SlideRenderer renderer;

    public Slide slide;
    public List shapes;
    public AnimationContext animationContext;

    public boolean running;
    public boolean animationFinished;
    public boolean hasAnimation;

    public final Rect zoomRect = new Rect();
    public int zoomLeft;
    public int zoomTop;
    public int zoomWidth;
    public int zoomHeight;
    public float scale;
    public boolean scaleChanged;

    /** The slide's picture at the zoom. */
    public Bitmap cacheBitmap;
    /** The picture drawn last on the view. */
    public Bitmap frameBitmap;
    /** The slide's picture at its own size, for the effects' transforms. */
    public Bitmap matrixBitmap;

    /** The picture a transition hands over, shown in place of the slide's; null for the slide's. */
    private Bitmap bitmap;

    public SlideShowPresenter(ShowActivity activity) {
        renderer = new SlideRenderer(activity);
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The picture to show: the one handed over, else the slide's. */
    public synchronized Bitmap getBitmap() {
        return bitmap != null ? bitmap : cacheBitmap;
    }

    /** Draws the picture to show into the zoom rectangle of the canvas. */
    synchronized void draw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        Bitmap shown = getBitmap();
        if (shown != null && !shown.isRecycled()) {
            canvas.drawBitmap(shown, null, zoomRect, null);
            if (frameBitmap != null && !frameBitmap.isRecycled()) {
                new Canvas(frameBitmap).drawBitmap(shown, null, new Rect(0, 0, zoomWidth, zoomHeight), null);
            }
        }
    }

    public static Bitmap createBitmap(int width, int height) {
        return AnimationSupport.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
