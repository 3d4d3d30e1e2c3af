package com.tf.thinkdroid.show.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.tf.thinkdroid.scribblepad.ShapeContainer;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.track.TrackerDrawable;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.comment.CommentBounds;
import com.tf.thinkdroid.show.comment.CommentRenderer;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.view.PictureHolder;
import com.tf.thinkdroid.show.view.SlideViewManager;

import java.awt.Dimension;
import java.util.List;

/**
 * This class is a slide view.
 */
public class SlideView extends MultiTrackerView {
    /** The picture manager that provides the slide pictures. */
    public SlideViewManager pictureManager;

    /** The current scale. -1 if it is not set yet. */
    public float scale = -1;

    /** The picture of the slide contents. */
    public SlideImageRenderer slidePicture = null;

    /** The temporary slide drawer. */
    public SlideImageRenderer tempPicture = null;

    /** Whether the text editor is opened. */
    public boolean editingText = false;

    /** The picture used while editing text. */
    private BitmapDrawable editingPicture = null;

    /** The saved picture restored when text editing ends. */
    private BitmapDrawable savedPicture = null;

    /** The previously drawn picture of the slide. */
    public PictureHolder beforePicture = null;

    /** The previous picture of the slide drawing object. */
    public PictureHolder beforeSlidesPicture = null;

    /**
     * constructor for this class.
     *
     * @param activity the activity object.
     * @param slideIndex the slide index to draw.
     * @param pictureManager the picture manager for drawing each slide.
     */
    public SlideView(ShowActivity activity, int slideIndex, SlideViewManager pictureManager) {
        // Renders one slide, or a placeholder, at the current zoom scale inside the show_drawing
        // scroll view.
        super(activity);

        docModel = activity.getSlideController().getDocument().controller;

        this.slideIndex = slideIndex;
        this.pictureManager = pictureManager;
        slidePicture = SlideViewManager.createDrawer(activity);
        
        scrollView = (ShowScrollView)activity.findViewById(R.id.show_drawing);
    }
    
    private ShowScrollView scrollView;
    
    /** {@inheritDoc} */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // centerOnLayout is a one-shot request: the view is centred in the scroll view once, then
        // the flag is cleared.
        if(((ShowActivity)getContext()).getZoomController().centerOnLayout) {
            scrollView.scrollTo((getWidth() - scrollView.getWidth()) / 2, (getHeight() - scrollView.getHeight()) / 2);
            ((ShowActivity)getContext()).getZoomController().centerOnLayout = false;
        }
    }

    /**
     * draws the slide.
     *
     * @param canvas the canvas object to draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while the activity's keepScreenOn flag is set.
        if(((ShowActivity)getContext()).keepScreenOn) {
            return;
        }
        
        PictureHolder holder = null;
        
        // slide index 9999 has no slide picture
        if (slideIndex != 9999) {
            // slides with special shapes or edited text take the cached picture
            if (!((ShowActivity)getContext()).getStateManager().isViewerMode()
                    && (getSlide() != null && getSlide().hasSpecialShapes() || editingText)) {
                // On a cache miss the slide is prepared and rendered, but this frame falls back to
                // the previous picture.
                SlideViewManager manager = pictureManager;
                int index = slideIndex;
                holder = (PictureHolder) manager.renderer.pictureCache.get(index);
                if (holder == null) {
                    manager.prepareSlide(index);
                    manager.renderSlide(index, false, false);
                }
            } else {
                holder = pictureManager.getSlidePicture(slideIndex, false);
            }

            // Any picture that was found becomes the new fallback, which may release the old one.
            if (holder == null) {
                holder = beforePicture;
            } else {
                setBeforePicture(holder);
            }
        }

        if(holder != null) {
            Picture picture = holder.getPicture();
            if(picture != null) {
                if(picture != null) {
                    canvas.save();
                    // The picture is recorded at the bitmap size, so drawScale maps it to the
                    // measured size.
                    canvas.scale(drawScale, drawScale);
                    canvas.drawPicture(picture, pageRect);
                    canvas.restore();
                    
                    drawComments(canvas);
                    
                    // report the loading status once.
                    try {
                        // isReported is static, so loading is reported once per process, not once
                        // per view.
                        if(!isReported) {
                            ((TFActivity)getContext()).loadingController.onDocumentRendered(docModel.showDoc);
                            isReported = true;
                        }
                    } catch (Throwable th) {
                        th.printStackTrace(System.err);
                    }
                }
                
                super.onDraw(canvas);
            }
        } else {
            // draw a slide snapshot image if one is available.
            boolean skip = false;
            
            if(ShowActivity.hasDocumentLoader()) {
                int slideNo = ((ShowActivity)getContext()).getSlideViewManager().toSlideIndex(slideIndex);
                // Snapshots are tried only for slides numbered 0 to 2.
                if(slideNo != -1 && slideNo < 3) {
                    Bitmap bm = SlideSnapshotManager.getInstance().getSnapshot(slideNo);
                    if(bm != null) {
                        if (bm != null && SlideSnapshotManager.getInstance() != null) {
                            canvas.save();
                            canvas.scale(drawScale, drawScale);
                            canvas.drawBitmap(bm, pageRect, pageRect, null);
                            canvas.restore();
                        }
                        skip = true;
                    }
                }
            }

            // if it is new file, does not draw the placeholder text to the canvas.
            if(!skip && !((ShowActivity)getContext()).getIntent().getBooleanExtra("newfile", false)) {
                canvas.save();
                canvas.scale(drawScale, drawScale);
    
                pictureManager.drawPlaceholderText(canvas, pageRect, 
                    pictureManager.largeTextBounds, SlideViewManager.largeTextPaint,
                    pictureManager.largeAscent, pictureManager.largeDescent, slideIndex, true);
                canvas.restore();
            }
        }
    }
    
    /** {@inheritDoc} */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ShowActivity showActivity = (ShowActivity)getContext();
        SlideBitmapStorage slideBitmapStorage = SlideBitmapStorage.getInstance();
        
        // handled the slide size.
        Dimension slideSize = slideBitmapStorage.slideSize;
        // A scale of -1 means unset. The zoom controller's scale is used first, then the fit
        // scale.
        if(scale == -1) {
            scale = ((ShowActivity)getContext()).getZoomController().getScale();
            if(scale == -1) {
                scale = ((ShowActivity)getContext()).getZoomController().scaleFitter.getFitScale();
            }
        }

        // The measured size is the slide size times the scale. For example, 960 by 720 at 0.5
        // gives 480 by 360.
        int width = (int) Math.round(slideSize.width* scale);
        int height = (int) Math.round(slideSize.height* scale);

        // handled the bitmap size.
        Dimension bmpSize = slideBitmapStorage.bitmapSize;
        int bmpWidth = bmpSize.width;
        int bmpHeight = bmpSize.height;
        pageRect.set(0, 0, bmpWidth, bmpHeight);
        
        this.setMeasuredDimension(width, height);

        baseRatio = slideBitmapStorage.scale;
        // drawScale turns bitmap coordinates into view coordinates. For example, a scale of 0.5
        // with a storage scale of 0.25 gives 2.
        drawScale = scale/baseRatio;
    }
    
    /** This rectangle is the draw area for the picture. */
    private Rect pageRect = new Rect();
    
    /** The base ratio for the drawning. */
    private float baseRatio;
    
    /** The drawning scale of the bitmap. */
    private float drawScale;

    public void setScale(float scale) {
        // Negative values are clamped to 0. Any change triggers a relayout and, during text
        // editing, updates the editor's zoom.
        scale = Math.max(0, scale);
        if (scale != this.scale) {
            this.scale = scale;

            requestLayout();
            if(((ShowActivity)getContext()).getStateManager().isTextEditing()) {
                SelectableRootView selectableRootView = ((ShowActivity)getContext()).getStateManager().getSelectableRootView();
                if(selectableRootView != null) {
                    selectableRootView.setZoomFactor(scale);
                    ((ShowActivity)getContext()).getStateManager().getTextSelection().refresh();
                }
            }
        }
    }

    private ShowDocController docModel;
    
    /**
     * get the Show Document Model information.
     *
     * @return the document model information.
     */
    public final ShowDoc getDoc() {
        return docModel != null ? docModel.showDoc : null;
    }

    /**
     * Gets the slide object.
     *
     * @return A slide object for this view.
     */
    public final Slide getSlide() {
        Slide slide = null;
        // -1 and 9999 are indexes that have no document slide.
        if (slideIndex != -1 && slideIndex != 9999) {
            ShowDoc doc = docModel.showDoc;
            if (doc != null) {
                slide = doc.getSlide(slideIndex);
            }
        }
        return slide;
    }

    /**
     * draws the comment of this slide.
     *
     * @param canvas the canvas.
     *
     * @return {@code true} if it is rendered
     */
    private final boolean drawComments(Canvas canvas) {
        try {
            ShowActivity show = (ShowActivity) getContext();
    
            if(show.isSlideLoopEnabled()) {
                CommentRenderer cr = getCommentRenderer();
                Slide slide = getSlide();
                float scale = this.scale;
                
                if(slide != null) {
                    // Comments are drawn only when slide loop is enabled. Any exception is
                    // printed, and the method then returns false.
                    List commentList = slide.commentList;
                    RectF rect = new RectF();
                    int commentsCount = commentList.size();
                    for(int ii=0; ii < commentsCount; ii++) {
                        ShowComment comment = (ShowComment)commentList.get(ii);
                        CommentBounds.computeBounds(comment, rect, scale);
                        cr.drawComment(canvas, comment, rect);
                    }
                }
                
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }
    
    /** The general comment-renderer for the whole slides. */
    protected CommentRenderer commentRenderer;

    @Override
    protected final void setCurrentTracker(GestureTracker tracker) {
        // Switching to another tracker clears the shape selection flag.
        if(currentTracker != tracker) {
            // remove the selected flag for shape items.
            ((ShowActivity)getContext()).getStateManager().itemSelected = false;
        }
        super.setCurrentTracker(tracker);
    }
    
    public final void refreshTrackDrawing() {
        final TrackerDrawable tracker = getTracker(0);
        if(tracker != null) {
            Object object = tracker.getTarget();
            if(object instanceof ShapeContainer) {
                final ShapeTracker selectionTracker = (ShapeTracker) tracker;
                final ShapeContainer root = (ShapeContainer) object;
                
                // Refreshing the items is posted so it runs after the current event.
                post(new Runnable() {
                    public final void run() {
                        selectionTracker.refreshItems(root);
                    }
                });
            }
        }
    }
    
    /** Gets the comment renderer for this slide. */
    public final CommentRenderer getCommentRenderer() {
        if(commentRenderer == null) {
            getContext();
            commentRenderer = new CommentRenderer();
        }
        return commentRenderer;
    }

    /** {@inheritDoc} */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if(!gainFocus) {
            releaseBeforePicture();
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    private void releaseBeforePicture() {
        // A picture is released only if the manager does not still hold it.
        if (beforePicture != null && !pictureManager.containsPicture(beforePicture)) {

            ShowActivity showActivity = (ShowActivity)getContext();
            SlideBitmapStorage.getInstance().releaseView(beforePicture);
        }
    }

    public void setBeforePicture(PictureHolder beforePicture) {
        // Setting the same holder again does nothing. A different holder first releases the old
        // one.
        if (this.beforePicture != beforePicture) {
            if (this.beforePicture != null) {
                releaseBeforePicture();
            }

            this.beforePicture = beforePicture;
        }
    }

    public void setBeforeSlidesPicture(PictureHolder beforeSlidesPicture) {
        if (this.beforeSlidesPicture != beforeSlidesPicture) {
            if (this.beforeSlidesPicture != null) {
                releaseBeforeSlidesPicture();
            }

            this.beforeSlidesPicture = beforeSlidesPicture;
        }
    }

    public final void releaseBeforeSlidesPicture() {
        if(beforeSlidesPicture != null && !pictureManager.containsPicture(beforeSlidesPicture)) {
            ShowActivity showActivity = (ShowActivity)getContext();
            SlideBitmapStorage.getInstance().releaseView(beforeSlidesPicture);
        }
    }

    public void setEditingText(boolean editingText) {
        // When editing ends, the saved picture becomes the editing picture again.
        if (!editingText) {
            editingPicture = savedPicture;
        }

        this.editingText = editingText;
    }

    /** The current slide index. */
    public int slideIndex;
    
    /** Whether the drawn document has been reported to the loading controller. */
    private static boolean isReported = false;
}
