/*
 * Static helpers that render slides to bitmaps through the slide show view's presenter, work out
 * the scale and centring offset that fit a slide into a view, and find the shape under a point.
 * getScaleForView() and getSlideOffset() apply the same slider-mode margins, so HyperLinkOverlay
 * calls them as a pair to map slide coordinates to pixels.
 */
package com.tf.thinkdroid.show.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lordedor.show.animation.SlideShowView;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShapeUtils;
import com.tf.thinkdroid.show.ShowActivity;

import java.awt.Dimension;

public final class AnimationUtils2 {
    /**
     * The three render helpers differ only in the int passed to renderSlide(). Each returns null
     * when the view or its presenter is missing.
     */
    public static Bitmap getCurrentSlideBitmap(ShowActivity activity, Slide slide) {
        SlideShowView view = activity.getSlideShowView();
        if (view == null || view.presenter == null)
            return null;

        return view.presenter.renderSlide(view.getContext(), slide, 16);
    }

    public static Bitmap getSlideBitmapSmall(ShowActivity activity, Slide slide) {
        SlideShowView view = activity.getSlideShowView();
        if (view == null || view.presenter == null)
            return null;

        return view.presenter.renderSlide(view.getContext(), slide, 1);
    }

    public static Bitmap getSlideBitmapLarge(ShowActivity activity, Slide slide) {
        SlideShowView view = activity.getSlideShowView();
        if (view == null || view.presenter == null)
            return null;

        return view.presenter.renderSlide(view.getContext(), slide, 0);
    }

    /**
     * Fits the paper size at scale 1 into the target view, or into the window's visible frame when
     * no view is given. Using the larger ratio makes the slide fit both ways. Example: a 960x720
     * slide in a 1920x1080 view gives sw 0.5 and sh 0.667, so the result is 1.5.
     */
    public static float getScaleForView(ShowActivity activity, View targetView) {
        Dimension size2d =
                activity.getSlideController().getDocumentHolder().docController.getScaledPaperSize(1);
        int slideWidth = (int) size2d.getWidth();
        int slideHeight = (int) size2d.getHeight();
        int cw, ch;
        if (targetView != null) {
            cw = targetView.getWidth();
            ch = targetView.getHeight();
        } else {
            Rect rect = new Rect();
            activity.containerView.getWindowVisibleDisplayFrame(rect);

            cw = rect.right - rect.left;
            ch = rect.bottom - rect.top;
        }

        // Slider mode takes a quarter of the width and an eighth of the height twice.
        // getSlideOffset() uses the same margins.
        if (activity.isSliderMode()) {
            cw -= cw * 0.25f;
            ch -= ch * 0.125f * 2;
        }

        float sw = (float) slideWidth / cw;
        float sh = (float) slideHeight / ch;
        float scale = Math.max(sw, sh);

        return (float) (1 / scale);
    }

    public static Point getSlideOffset(ShowActivity activity, float scale, View hostView) {
        Dimension size2d =
                activity.getSlideController().getDocumentHolder().docController.getScaledPaperSize(scale);
        int slideWidth = (int) size2d.getWidth();
        int slideHeight = (int) size2d.getHeight();

        int cw = hostView.getWidth();
        int ch = hostView.getHeight();
        int offset = 0;

        if (activity.isSliderMode()) {
            offset = (int) (ch * 0.125f);
            cw -= cw * 0.25f;
            ch -= ch * 0.125f * 2;
        }

        // Letterboxes by aspect ratio. A view wider than the slide fills the height and centres x;
        // otherwise it fills the width and centres y. Slider mode adds the top margin to y.
        // Example: a 4:3 slide in 1000x600 gives ow 800, oh 600, x 100, y 0.
        float sr = (float) slideWidth / slideHeight;
        float cr = (float) cw / ch;
        int ow, oh;
        if (cr >= sr) {
            oh = ch;
            ow = (int) (oh * sr);
        } else {
            ow = cw;
            oh = (int) (ow / sr);
        }

        int x = (cw - ow) / 2;
        int y = (ch - oh) / 2 + offset;

        return new Point(x, y);
    }

    public static Bitmap getSlideShowBitmap(ShowActivity activity) {
        SlideShowView view = activity.getSlideShowView();
        return view != null ? view.getCurrentBitmap() : null;
    }

    public static IShape findShapeAt(Context context, Slide slide, float scale, float x, float y) {
        if (slide != null) {
            ShapeCollection hitShapes = slide.getShapeCollection();
            int count = hitShapes.size();
            if (count > 0) {
                RectF displayBounds = new RectF();

                // topmost shape first
                for (int s = count - 1; s >= 0; s--){
                    IShape shape = hitShapes.getShape(s);

                    // Bounds come from getShapeRectMinSize with the given scale and two 10
                    // arguments, so x and y must use the same scaled coordinates. The topmost
                    // shape whose bounds contain the point is returned. The method returns null if
                    // no shape does or if there is no slide.
                    ShapeUtils.getShapeRectMinSize(context, shape, displayBounds, scale, 10, 10);
                    if (displayBounds.contains(x, y)) {
                        return shape;
                    }
                }
            }
        }

        return null;
    }
}
