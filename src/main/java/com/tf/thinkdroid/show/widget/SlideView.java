package com.tf.thinkdroid.show.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.drawing.IShape;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.common.widget.track.TrackerView;
import com.tf.thinkdroid.drawing.edit.ShapeBoundsAdapter;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.comment.CommentBounds;
import com.tf.thinkdroid.show.comment.CommentBubbleDrawer;
import com.tf.thinkdroid.show.comment.CommentDimensions;
import com.tf.thinkdroid.show.comment.CommentHitTester;
import com.tf.thinkdroid.show.comment.CommentTracker;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;
import com.tf.thinkdroid.show.view.ISlideViewProvider;

import java.awt.Dimension;

/**
 * This class is a slide view. It shows the rendered image of one slide, which its provider renders
 * in the background into a pooled bitmap, at the view's scale; the tracker that selects, moves and
 * resizes the shapes of the slide is drawn over it.
 */
public class SlideView extends TrackerView {

    /** Rendering states: nothing asked, requested, being rendered, done. */
    public static final byte STATE_NONE = 0;
    public static final byte STATE_REQUESTED = 1;
    public static final byte STATE_RENDERING = 2;
    public static final byte STATE_DONE = 3;

    /** The document of the slide. */
    protected final AsyncShowDoc doc;

    /** The provider that renders the slide images. */
    protected final ISlideViewProvider provider;

    private CommentBubbleDrawer commentRenderer;
    private CommentTracker commentTracker;
    private boolean commentTouch;

    /** The current scale, from slide pixels to view pixels. */
    public float scale = 1f;

    /** Whether the placement guides of the placeholders are drawn. */
    protected boolean drawGuides = false;

    /** Whether the text editor is opened on this slide. */
    public boolean editingText = false;

    private int slideId = -1;

    private volatile byte renderingState = STATE_NONE;

    private boolean directRendering;

    private boolean emptySlideView;

    private final SlideImageRenderer renderer;

    private final Paint blankPaint = new Paint();

    /**
     * constructor for this class.
     *
     * @param context the activity.
     * @param doc the document whose slide this view shows.
     * @param provider the provider of the slide images.
     */
    public SlideView(Context context, AsyncShowDoc doc, ISlideViewProvider provider) {
        super(context);
        this.doc = doc;
        this.provider = provider;
        this.renderer = createSlideRenderer(context);
        blankPaint.setColor(Color.WHITE);
        // the comment buttons are measured and drawn in the screen's dimensions
        CommentDimensions.resources = context.getResources();
        setFocusable(true);
    }

    /** The renderer that draws the slide into its image. */
    protected SlideImageRenderer createSlideRenderer(Context c) {
        return new SlideImageRenderer(c);
    }

    public int getSlideId() {
        return slideId;
    }

    public void setSlideId(int slideId) {
        this.slideId = slideId;
        if (slideId != -1) {
            emptySlideView = false;
        }
    }

    /** The slide shown, or null for the empty view of a slide not read yet. */
    public Slide getSlide() {
        return slideId != -1 && doc != null ? doc.findSlideById(slideId) : null;
    }

    public byte getRenderingState() {
        return renderingState;
    }

    public void setRenderingState(byte state) {
        renderingState = state;
    }

    /** Whether the image is shown while it is being rendered, not only when done. */
    public boolean isDirectRendering() {
        return directRendering;
    }

    public void setDirectRendering(boolean directRendering) {
        this.directRendering = directRendering;
    }

    /** The view shown for a slide that is not read yet. */
    public boolean isEmptySlideView() {
        return emptySlideView;
    }

    public void setEmptySlideView(boolean empty) {
        emptySlideView = empty;
        if (empty) {
            slideId = -1;
            renderingState = STATE_NONE;
            invalidate();
        }
    }

    /** The slide's width in pixels at scale 1. */
    public int getSlideWidth() {
        return Math.round(ShowUtils.scaleDimension(getPaperSize().width));
    }

    /** The slide's height in pixels at scale 1. */
    public int getSlideHeight() {
        return Math.round(ShowUtils.scaleDimension(getPaperSize().height));
    }

    private Dimension getPaperSize() {
        Slide slide = getSlide();
        if (slide != null) {
            return slide.getPaperSize();
        }
        if (doc != null && doc.getDocument() != null) {
            return doc.getDocument().getPageSetup()._paperSize;
        }
        int[] size = BoundsUtil.getPaperSize(0);
        return new Dimension(size[0], size[1]);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        scale = Math.max(0, scale);
        if (scale != this.scale) {
            this.scale = scale;
            requestLayout();
            invalidateShapeTracker();
        }
    }

    /**
     * Renders the slide into the drawable's bitmap, scaled to it.
     *
     * @return whether the slide was drawn completely (not cancelled)
     */
    public boolean renderSlideDrawable(BitmapDrawable slideDrawable) {
        Slide slide = getSlide();
        Bitmap bitmap = slideDrawable.getBitmap();
        if (slide == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        renderer.setCancelled(false);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.save();
        canvas.scale(bitmap.getWidth() / (float) getSlideWidth(), bitmap.getHeight() / (float) getSlideHeight());
        boolean drawn = renderer.drawSlide(canvas, slide, false);
        canvas.restore();
        return drawn;
    }

    /** Stops a rendering under way. */
    public void cancelRenderer() {
        renderer.setCancelled(true);
    }

    /** Drops the rendered image and asks for a new one. */
    public void invalidateCache() {
        if (slideId != -1) {
            provider.cancelRequest(slideId);
            provider.removeSlideDrawable(slideId);
            renderingState = STATE_NONE;
        }
        invalidate();
    }

    /** The tracker is laid out again over the slide. */
    public void invalidateShapeTracker() {
        Tracker<IShape> tracker = getTracker();
        if (tracker != null) {
            IShape target = tracker.getTarget();
            if (target instanceof IShape && tracker instanceof ShapeBoundsTracker) {
                ((ShapeBoundsTracker<IShape>) tracker).updateTracker(target);
            }
            tracker.invalidateSelf();
        }
        invalidate();
    }

    /**
     * Lets the user select, move and resize the slide's shapes through the adapter; a null adapter
     * removes the tracker.
     */
    public void setShapeBoundsAdapter(ShapeBoundsAdapter boundAdapter, Tracker.OnTargetChangeListener<IShape> onTargetChangeListener) {
        if (boundAdapter != null) {
            ShapeBoundsTracker<IShape> tracker = new ShapeBoundsTracker<IShape>(getContext(), boundAdapter);
            tracker.setOnTargetChangeListener(onTargetChangeListener);
            setTracker(tracker);
        } else {
            setTracker(null);
        }
    }

    /** The shape the tracker holds, or null. */
    public IShape getTargetShape() {
        Tracker<IShape> tracker = getTracker();
        return tracker != null ? tracker.getTarget() : null;
    }

    /** Makes the shape the tracker's target, as when the user selects it. */
    public void setTargetShape(IShape shape) {
        Tracker<IShape> tracker = getTracker();
        if (tracker != null && tracker.getTarget() != shape) {
            tracker.setTarget(shape);
            invalidate();
        }
    }

    /** Releases the view's renderer and tracker. */
    public void destroy() {
        cancelRenderer();
        setTracker(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(Math.round(getSlideWidth() * scale), Math.round(getSlideHeight() * scale));
    }

    /** Draws the slide's image (asking for it when there is none yet), then the tracker. */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = slideId != -1 ? provider.getSlideDrawable(slideId) : null;
        if (drawable != null) {
            canvas.save();
            float sx = getWidth() / (float) drawable.getBounds().width();
            float sy = getHeight() / (float) drawable.getBounds().height();
            canvas.scale(sx, sy);
            drawable.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), blankPaint);
            if (slideId != -1 && renderingState == STATE_NONE) {
                provider.sendRequest(slideId, this);
            }
        }
        super.onDraw(canvas);
        Slide slide = getSlide();
        if (slide != null && !slide.commentList.isEmpty() && getContext() instanceof ShowActivity) {
            RectF bounds = new RectF();
            for (Object comment : slide.commentList) {
                CommentBounds.computeBounds((ShowComment) comment, bounds, scale);
                getCommentRenderer().drawComment(canvas, (ShowComment) comment, bounds);
            }
        }
    }

    /** Draws the slide's comment buttons. */
    public CommentBubbleDrawer getCommentRenderer() {
        if (commentRenderer == null) {
            commentRenderer = new CommentBubbleDrawer();
        }
        return commentRenderer;
    }

    /**
     * A touch that goes down on a comment's button goes to the comment tracker until it is lifted:
     * the tracker shows the comment in the screen's comment popup.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            commentTouch = false;
            if (getContext() instanceof ShowActivity && getSlide() != null && !getSlide().commentList.isEmpty()) {
                if (commentTracker == null) {
                    ShowActivity activity = (ShowActivity) getContext();
                    commentTracker = new CommentTracker(activity, new CommentHitTester(this));
                    commentTracker.setPanel(activity.getCommentManager());
                }
                commentTouch = commentTracker.consumes(e);
            }
        }
        if (commentTouch) {
            return commentTracker.onTouch(this, e);
        }
        return super.dispatchTouchEvent(e);
    }
}
