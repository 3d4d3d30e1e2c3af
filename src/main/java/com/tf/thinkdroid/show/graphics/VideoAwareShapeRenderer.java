/*
 * Draws a shape through ShapeDrawer, then adds editor extras. For video media shapes, the
 * constructor scales the video_cover bitmap once, and drawShape stamps it at the bottom-right of
 * the drawn rectangle unless the hosting ShowActivity is in full-screen mode. drawTextbox skips
 * placeholder text when read-only, and otherwise hands text to shapeTextRenderer, which the
 * factories set after construction. When outlines are enabled, drawLine traces placeholders that
 * have no line of their own, in two passes with the pool's dashed paint.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelableRenderer;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.TextFormat;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.media.MediaType;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.ShapeDrawer;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.text.TextStylePool;

/**
 * This class renders a shape, outlines placeholders and overlays a video icon on video shapes.
 */
public class VideoAwareShapeRenderer extends ShapeDrawer {
    
    /** <code>Context</code> */
    protected final Context context;
    
    /** Whether it is readonly. */
    protected final boolean readOnly;
    
    /** Whether the outline is enabled.  */
    private final boolean outlineEnabled;
    
    /**
     * Static, so each constructor call overwrites it for all instances. It is passed to
     * TextStylePool.getDashedPaint when outlines are drawn.
     */
    private static boolean isRtl = false;
    
    /**
     * Set only for video media shapes; drawShape reads it only for such shapes.
     */
    private Bitmap videoOverlay;
    private Bitmap videoIcon;
    private boolean overlayReady = false;
    
    /**
     * Constructor.
     *
     * @param context a context
     * @param shape a shape to render
     */
    public VideoAwareShapeRenderer(Context context, IShape shape, boolean outlineEnabled, boolean readOnly) {
        super(shape);
        
        isRtl = DeviceUtils.isXHighDpi(context); 
        this.context = context;
        this.outlineEnabled = outlineEnabled;
        this.readOnly = readOnly;
        // Building any renderer switches on the shared pattern scale of DrawingImageManager as a
        // side effect.
        if (!DrawingImageManager.isPatternScale()) {
            DrawingImageManager.setPatternScale(true);
        }
        if (!overlayReady && shape instanceof ShowMediaShape && ((ShowMediaShape) shape).getMediaType() == MediaType.Video) {
            videoIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.video_cover);
            // The scale is 320 over the screen density, with each side clamped to at least one
            // pixel and then doubled. At 480 dpi, a 90-pixel icon side becomes 60 and then 120.
            double dstBitmapScale = 320.0 / context.getResources().getDisplayMetrics().densityDpi;
            int dstBitmapWidth = (int)(videoIcon.getWidth() * dstBitmapScale);
            if (dstBitmapWidth <= 0) {
                dstBitmapWidth = 1;
            }
            int dstBitmapHeight = (int)(videoIcon.getHeight() * dstBitmapScale);
            if (dstBitmapHeight <= 0) {
                dstBitmapHeight = 1;
            }
            dstBitmapWidth *= 2;
            dstBitmapHeight *= 2;
            videoOverlay = Bitmap.createScaledBitmap(videoIcon,
                    dstBitmapWidth, dstBitmapHeight, true);
            overlayReady = true;
        }
    }
    
    @Override
    public final void drawShape(Canvas g, Rect clip, RectF outRect, float degree, float scale, float opacity) {
        super.drawShape(g, clip, outRect, degree, scale, opacity);
        
        boolean isSlideshowMode = false;
        if (context instanceof ShowActivity) {
            isSlideshowMode = ((ShowActivity) context).isFullScreenMode();
        }
        
        // In full-screen mode the video icon is not drawn at all.
        if (!isSlideshowMode) {
            IShape shape = getShape();
            if (shape instanceof ShowMediaShape && ((ShowMediaShape)shape).getMediaType() == MediaType.Video) {
                int overlaywidth = videoOverlay.getWidth();
                int overlayheight = videoOverlay.getHeight();
                // The icon's right edge sits 5 pixels inside outRect.right, and its bottom sits 10
                // pixels below outRect.bottom. With right 500, bottom 400 and a 120-pixel icon, it
                // is drawn at (375, 290).
                int right = (int)outRect.right - overlaywidth - 5;
                int bottom = (int)outRect.bottom - overlayheight + 10;
                Matrix matrix = new Matrix();
                matrix.setTranslate(right, bottom);
                g.drawBitmap(videoOverlay, matrix, new Paint());
            }
        }
    }
    
    @Override
    public void drawTextbox(Canvas g, IShape shape, TextFormat textFormat, ClientTextbox tb, int flags, int alpha, CancelableRenderer cancelable) {
        // Text is skipped when the renderer is read-only and the shape is a placeholder on its
        // slide. A shape without a text document, or a renderer without shapeTextRenderer, draws
        // no text.
        if (!readOnly || !PlaceholderUtils.isPlaceholderOnSlide(shape)) {
            if (ShowTextUtils.getTextDocument(shape) != null && shapeTextRenderer != null) {
                shapeTextRenderer.drawTextbox(g, shape, flags, alpha);
            }
        }
    }
    
    @Override
    public final void drawLine(Canvas g, IShape shape, LineFormat lineFormat, float scale, float opacity, float pen2deviceScale) {
        super.drawLine(g, shape, lineFormat, scale, opacity, pen2deviceScale);

        if (outlineEnabled) {
            // Only placeholders whose line format has LINE_ON false get this outline; shapes with
            // their own line are left to super.drawLine.
            if (PlaceholderUtils.isPlaceholderOnSlide(shape) && !lineFormat.getBooleanProperty(LineFormat.LINE_ON)) {
                Path stroke = getStrokePath(scale, opacity);
                if (stroke != null) {
                    // The first pass draws with the path effect cleared, and the second draws the
                    // same path over it in XOR transfer mode.
                    Paint paint = TextStylePool.getDashedPaint(readOnly, isRtl);
                    paint.setPathEffect(null);
                    g.drawPath(stroke, paint);

                    Paint xorPaint = TextStylePool.getDashedPaint(readOnly, isRtl);
                    xorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                    g.drawPath(stroke, xorPaint);
                }
            }
        }
    }
}
