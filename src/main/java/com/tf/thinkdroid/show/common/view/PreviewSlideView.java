/*
 * Draws a scrollable strip of slide thumbnails, stacked top to bottom when orientation is 2 and
 * laid out in a row otherwise; the row is reversed when the activity is mirrored. measureContent
 * sizes one slot per slide from the scroll view's size. Scrolling keeps visibleRect and the
 * first/last visible indices current, and drawing, hit testing and lazy picture loading through
 * slideViewManager all read them. A tap selects a slide or opens the control bar menu. A long
 * press starts a drag that floats a preview in the window manager and reports the origin and
 * target positions to a listener on release. Drawable and state change events repaint, relayout or
 * scroll the strip.
 */
package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.anim.CTTimeNodeList;
import com.tf.show.doc.anim.ShowTimeNode;
import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.ShowStateManager;
import com.tf.thinkdroid.show.animation.AnimationFlags;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.view.PictureHolder;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.ContextMenuController;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeListener;

import java.util.ArrayList;

/**
 * Acts as its own long-click, state-change and drawable-change listener; the constructor only
 * registers the drawable listener with slideViewManager.
 */
public class PreviewSlideView extends ZoomableView implements View.OnLongClickListener, StateChangeListener, DrawableChangeListener {
    /**
     * Added to the tap timeout and the event's down time to schedule the long-press message in
     * onTouchEvent.
     */
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    /**
     * Window of the scroll view over this content in scaled pixels, updated from the scroll
     * position and resized in measureContent.
     */
    private final Rect visibleRect = new Rect();
    private final Rect slideRect = new Rect();
    private final Rect textBounds = new Rect();
    private final Rect thumbRect = new Rect();
    /**
     * Integer.MAX_VALUE marks a range not yet computed: updateVisibleRange skips mirroring while
     * it holds, and loadSlidesFrom rejects it; -1 means no slide is visible.
     */
    public int firstVisibleIndex = Integer.MAX_VALUE;
    public int lastVisibleIndex = -2147483648;
    public ShowActivity activity;
    public SlideViewManager slideViewManager;
    /**
     * A value of 2 stacks slots vertically, and any other value lays them out horizontally;
     * mirroring only reverses the horizontal row.
     */
    public int orientation = 1;
    /**
     * Size of the 4:3 thumbnail area inside a slot's margins, set by measureContent.
     */
    int contentWidth;
    int contentHeight;
    /**
     * Used as the width-to-height ratio of the drawn thumbnail inside the content area: at 0.75
     * and a content height of 256 the thumbnail is 256 tall and 192 wide.
     */
    public float zoomScale = 0.75f;
    private Bitmap animIcon = null;
    private Bitmap hiddenIcon = null;
    private Bitmap spareBitmap = null;
    private boolean fullScreenMode = false;
    private boolean pendingLoad = false;
    private boolean dragging = false;
    private boolean tabletMode;
    private boolean slidesEditable = true;
    private boolean arrangeSupported = true;
    boolean needsRelayout = false;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int previousSlideCount = 0;
    /**
     * Cleared when a drag leaves the strip, so the next release neither commits a rearrangement
     * nor counts as a tap; that release sets it back to true.
     */
    private boolean tapEnabled = true;
    /**
     * Set when scrolling changes the visible range; the slides are loaded later by onSlideLoadEnd
     * or onPageStateChanged, which clear it.
     */
    private boolean pendingVisibleUpdate = false;
    /**
     * Carries the delayed long-press message scheduled on touch down and removed on release or
     * cancel.
     */
    private Handler touchHandler = new Handler(new TouchCallback(this, (byte) 0));
    private Paint numberPaint = new Paint();
    private Paint iconPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private OnViewportChangeListener arrangeFinishListener;
    /**
     * Margins as fractions of slot size; the tablet ratios apply to the vertical layout and the
     * phone ratios to the row, with values chosen in the constructor from the screen density.
     */
    private final float tabletLeftRatio;
    private final float tabletTopRatio;
    private final float tabletRightRatio;
    private final float tabletBottomRatio;
    private final float phoneLeftRatio;
    private final float phoneTopRatio;
    private final float phoneRightRatio;
    private final float phoneBottomRatio;
    /**
     * One slot including margins, in unscaled content pixels; slide i covers i*size to (i+1)*size
     * along the layout axis.
     */
    private int slideWidth;
    private int slideHeight;
    private int topMargin;
    private int bottomMargin;
    private int leftMargin;
    private int rightMargin;
    private int textPadding;
    private int strokeWidth;
    private int thumbWidth;
    private int thumbHeight;
    private int currentIndex = 0;
    private int downX = 0;
    private int downY = 0;
    private Drawable highlightDrawable;
    private DragPreviewView dragPreview;
    private WindowManager.LayoutParams popupLayoutParams;
    private int[] location = new int[2];
    /**
     * Slide positions of the drag start and the current drop target, both -1 when no drag is
     * active.
     */
    private int dragOriginIndex = -1;
    private int dragTargetIndex = -1;
    /**
     * Holds a slide index when the preview is first shown and a screen coordinate on later moves;
     * -1 means hidden.
     */
    private int dragPreviewIndex = -1;
    private final Rect highlightRect = new Rect();

    @Override
    public final void onDrawableChanged(DrawableChangeEvent drawableChangeEvent) {
        // Type 1 means one slide's picture changed, and types 2 and 3 need a new layout.
        switch (drawableChangeEvent.getEventType()) {
            case 1: {
                // The value returned by getSlideIndex is used as a slide id and converted to a
                // strip position with indexOfSlide.
                int slideId = drawableChangeEvent.getSlideIndex();
                int slideIndex = this.activity.getSlideController().getDocumentHolder().docController.indexOfSlide(slideId);
                SlideView slideView = this.activity.getSlideViewManager().getExistingSlideView(slideId);
                // Skips the repaint while that slide's text is being edited or when its position
                // is outside the visible range.
                if (slideView != null && slideView.editingText || this.firstVisibleIndex > slideIndex || slideIndex > this.lastVisibleIndex) break;
                this.invalidate();
                break;
            }
            case 2:
            case 3: {
                // A mirrored row has to re-anchor its scroll view after the relayout, so this is
                // recorded before requesting the layout.
                if (this.activity.mirrored && this.orientation == 1) {
                    this.needsRelayout = true;
                }
                this.requestLayout();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        ShowStateManager showStateManager = this.activity.getStateManager();
        // Nothing is drawn during a slide show unless the view is used in full screen.
        if (showStateManager.isSlideShowMode() && !this.fullScreenMode) {
            return;
        }
        float scale = this.getScale();
        int saveCount = canvas.save();
        // All geometry below is in unscaled slot units, so the canvas scale alone applies the
        // zoom.
        canvas.scale(scale, scale);
        int first = this.firstVisibleIndex;
        int last = this.lastVisibleIndex;
        int lastIndex = this.getSlideCount() - 1;
        // first is -1 when nothing is visible, and then no slides are drawn.
        if (first >= 0) {
            for (int index = first; index <= last; index++) {
                // In a mirrored row slide index i is drawn in column lastIndex - i; with 5 slides,
                // index 0 lands in column 4.
                int column = this.activity.mirrored && this.orientation == 1 ? lastIndex - index : index;
                PictureHolder holder = null;
                int slideId = this.activity.getSlideController().getDocumentHolder().docController.getSlideId(index);
                // The manager's current picture is preferred. Once it exists, the slide view's
                // older before-slides picture is released, and until then that older picture is
                // drawn instead.
                if (this.slideViewManager.hasPicture(slideId)) {
                    holder = this.slideViewManager.peekPicture(slideId);
                }
                SlideView slideView = this.slideViewManager.getExistingSlideView(slideId);
                if (slideView != null) {
                    PictureHolder beforePicture = slideView.beforeSlidesPicture;
                    if (holder != null) {
                        if (beforePicture != null) {
                            slideView.releaseBeforeSlidesPicture();
                            slideView.setBeforeSlidesPicture(null);
                        }
                    } else if (beforePicture != null) {
                        holder = beforePicture;
                    }
                }
                int slideLeft;
                int slideTop;
                if (this.orientation == 2) {
                    slideLeft = 0;
                    slideTop = this.slideHeight * index;
                } else {
                    slideLeft = this.slideWidth * column;
                    slideTop = 0;
                }
                // The current slide gets the highlight drawable over its whole slot, behind the
                // border and thumbnail.
                if (index == this.activity.getSlideController().currentSlideIndex) {
                    if (this.orientation == 2) {
                        this.slideRect.set(0, slideTop, this.slideWidth, this.slideHeight + slideTop);
                    } else {
                        this.slideRect.set(slideLeft, 0, this.slideWidth + slideLeft, this.slideHeight);
                    }
                    Drawable drawable = this.getHighlightDrawable();
                    drawable.setBounds(this.slideRect);
                    drawable.draw(canvas);
                }
                int contentLeft;
                int contentTop;
                if (this.orientation == 2) {
                    // When mirrored, the content area sits against the slot's right side while
                    // keeping the left margin's width there.
                    contentLeft = this.activity.mirrored ? this.slideWidth - this.contentWidth - this.leftMargin : this.leftMargin;
                    contentTop = slideTop + this.topMargin;
                } else {
                    contentLeft = this.activity.mirrored ? slideLeft + (this.slideWidth - this.contentWidth - this.leftMargin) : slideLeft + this.leftMargin;
                    contentTop = slideTop + this.topMargin;
                }
                // Centers the thumbnail in the content area: a content width of 341 and a
                // thumbnail width of 192 give offsetX 74.
                int offsetX = (int) ((this.contentWidth - this.thumbWidth) / 2.0f);
                int offsetY = (int) ((this.contentHeight - this.thumbHeight) / 2.0f);
                this.thumbRect.set(contentLeft + offsetX, contentTop + offsetY, offsetX + contentLeft + this.thumbWidth, offsetY + contentTop + this.thumbHeight);
                // The border rectangle is one stroke larger on each side than the thumbnail, so
                // the thumbnail drawn over it leaves a frame.
                this.highlightRect.set(this.thumbRect.left - this.strokeWidth, this.thumbRect.top - this.strokeWidth, this.thumbRect.right + this.strokeWidth, this.thumbRect.bottom + this.strokeWidth);
                canvas.drawRect(this.highlightRect, this.borderPaint);
                if (holder != null) {
                    Picture picture = holder.getPicture();
                    if (picture != null) {
                        // The clip keeps the recorded picture from drawing outside the thumbnail
                        // rectangle.
                        canvas.save(2);
                        canvas.clipRect(this.thumbRect);
                        canvas.drawPicture(picture, this.thumbRect);
                        canvas.restore();
                    }
                } else {
                    // Without any picture, placeholder text for the slide id is drawn in the
                    // thumbnail area.
                    Slide slide = this.activity.getSlideController().getDocumentHolder().docController.getSlide(index);
                    SlideViewManager manager = this.slideViewManager;
                    Rect rect = this.thumbRect;
                    int placeholderSlideId = slide.slideId;
                    manager.drawPlaceholderText(canvas, rect, manager.smallTextBounds, SlideViewManager.smallTextPaint, manager.smallAscent, manager.smallDescent, placeholderSlideId, true);
                }
                this.drawSlideNumber(canvas, index, contentLeft, contentTop);
            }
        }
        // While dragging, a marker is drawn at the slot boundary where the slide would be dropped.
        if (this.dragging) {
            boolean mirrored = this.activity.mirrored;
            int origin = this.dragOriginIndex;
            int target = this.dragTargetIndex;
            Drawable horizontalMarker = this.activity.getResources().getDrawable(2130838164);
            Drawable verticalMarker = this.activity.getResources().getDrawable(2130838163);
            if (this.orientation == 2) {
                int markerHeight = horizontalMarker.getIntrinsicHeight();
                int halfLeft = this.leftMargin / 2;
                int halfRight = this.rightMargin / 2;
                // Moving forward puts the marker after the target slot and moving backward puts it
                // before; when target equals origin no marker is drawn.
                if (target > origin) {
                    // The right edge reduces to slideWidth - halfRight, so the marker spans half
                    // the left margin to half the right margin.
                    horizontalMarker.setBounds(halfLeft, this.slideHeight * (target + 1) - markerHeight / 2, this.slideWidth - halfLeft - halfRight + halfLeft, (target + 1) * this.slideHeight + markerHeight / 2);
                    horizontalMarker.draw(canvas);
                } else if (target < origin) {
                    horizontalMarker.setBounds(halfLeft, this.slideHeight * target - markerHeight / 2, this.slideWidth - halfLeft - halfRight + halfLeft, target * this.slideHeight + markerHeight / 2);
                    horizontalMarker.draw(canvas);
                }
            } else {
                int markerWidth = verticalMarker.getIntrinsicWidth();
                int halfTop = this.topMargin / 2;
                if (target > origin) {
                    // Converts the target to the mirrored column so the marker lands on the drawn
                    // boundary.
                    if (mirrored) {
                        target = lastIndex - target - 1;
                    }
                    verticalMarker.setBounds(this.slideWidth * (target + 1) - markerWidth / 2, this.slideHeight - this.contentHeight - this.bottomMargin - halfTop, (target + 1) * this.slideWidth + markerWidth / 2, this.slideHeight - halfTop);
                    verticalMarker.draw(canvas);
                } else if (target < origin) {
                    if (mirrored) {
                        target = lastIndex - target + 1;
                    }
                    verticalMarker.setBounds(this.slideWidth * target - markerWidth / 2, this.slideHeight - this.contentHeight - this.bottomMargin - halfTop, target * this.slideWidth + markerWidth / 2, this.slideHeight - halfTop);
                    verticalMarker.draw(canvas);
                }
            }
        }
        canvas.restoreToCount(saveCount);
    }

    private void drawSlideNumber(Canvas canvas, int index, int contentLeft, int contentTop) {
        // Draws the slide number under the thumbnail, plus a hidden-slide icon or an animation
        // icon.
        ShowDocController docController = this.activity.getSlideController().getDocumentHolder().docController;
        Slide slide = docController.getSlide(index);
        boolean hidden = false;
        boolean hasTransition = false;
        boolean animated = false;
        if (slide != null) {
            hidden = !slide.isVisible();
            hasTransition = slide.resolveTransition() != null;
            int slideId = slide.slideId;
            animated = false;
            // Whether a slide is animated is cached in AnimationFlags by slide id, so the timing
            // tree is inspected only on the first draw of that slide.
            if (AnimationFlags.hasFlag(slideId)) {
                animated = AnimationFlags.getFlag(slideId);
            } else {
                SlideTiming timing = slide.timing;
                if (timing != null) {
                    CTTimeNodeList timeNodeList = timing.getTimeNodeList();
                    if (timeNodeList != null) {
                        // A slide counts as animated when the first time node's first child has at
                        // least one child node.
                        if (timing.element != null && timeNodeList.get(0) != null
                                && ((ShowTimeNode) timeNodeList.get(0)).getChildNode(0) != null
                                && ((ShowTimeNode) timeNodeList.get(0)).getChildNode(0).getChildNodes().size() != 0) {
                            animated = true;
                        } else {
                            animated = false;
                        }
                    }
                    AnimationFlags.setFlag(slideId, animated);
                }
            }
        }
        int firstSlideNumber = docController.document.getDocumentProperties()._nFirstSlideNumber;
        int slideCount = docController.document.getSlideCount();
        // The label is offset by the document's first slide number, so with a first number of 1
        // position 0 shows "1".
        String number = String.valueOf(firstSlideNumber + index);
        this.numberPaint.getTextBounds(number, 0, number.length(), this.textBounds);
        this.numberPaint.setAlpha(255);
        this.numberPaint.setColor(-7171438);
        // The hidden icon's width places that icon against the right margin in every layout.
        Bitmap bitmap = this.getIconBitmap();
        int textX;
        int textY;
        int iconTop;
        int animIconX;
        int hiddenIconX;
        // The label is centered between the margins of its own slot, and the animation icon is
        // placed at the left margin.
        if (this.orientation == 2) {
            if (this.activity.mirrored) {
                textX = this.rightMargin + (this.slideWidth - this.leftMargin - this.rightMargin) / 2 - this.textBounds.width() / 2;
                animIconX = this.rightMargin;
                hiddenIconX = this.slideWidth - this.leftMargin - bitmap.getWidth();
            } else {
                textX = this.leftMargin + (this.slideWidth - this.leftMargin - this.rightMargin) / 2 - this.textBounds.width() / 2;
                animIconX = this.leftMargin;
                hiddenIconX = this.slideWidth - this.rightMargin - bitmap.getWidth();
            }
            // The icon row starts under the thumbnail border plus padding, and the text baseline
            // is one text height and another padding lower.
            iconTop = this.slideHeight * index + this.topMargin + this.contentHeight + this.strokeWidth + this.textPadding;
            textY = this.textPadding + this.textBounds.height() + iconTop;
        } else {
            if (this.activity.mirrored) {
                // Uses the mirrored column so the label follows the thumbnail drawn by
                // drawContent.
                int mirroredColumn = slideCount - 1 - index;
                textX = mirroredColumn * this.slideWidth + this.leftMargin + (this.slideWidth - this.leftMargin - this.rightMargin) / 2 - this.textBounds.width() / 2;
                animIconX = mirroredColumn * this.slideWidth + this.leftMargin;
                hiddenIconX = mirroredColumn * this.slideWidth + this.slideWidth - this.rightMargin - bitmap.getWidth();
            } else {
                textX = this.slideWidth * index + this.leftMargin + (this.slideWidth - this.leftMargin - this.rightMargin) / 2 - this.textBounds.width() / 2;
                animIconX = this.slideWidth * index + this.leftMargin;
                hiddenIconX = this.slideWidth * index + this.slideWidth - this.rightMargin - bitmap.getWidth();
            }
            iconTop = this.topMargin + this.contentHeight + this.strokeWidth + this.textPadding;
            textY = this.textPadding + this.textBounds.height() + iconTop;
        }
        canvas.drawText(number, textX, textY, this.numberPaint);
        // Empty slides get only the number.
        if (slide != null && !slide.empty) {
            try {
                if (hidden) {
                    canvas.drawBitmap(this.getIconBitmap(), hiddenIconX, iconTop, this.iconPaint);
                } else if (!hasTransition && !animated) {
                    AnimationFlags.setFlag(slide.slideId, false);
                } else {
                    if (this.animIcon == null) {
                        this.animIcon = ((BitmapDrawable) this.activity.getResources().getDrawable(2130838157)).getBitmap();
                    }
                    canvas.drawBitmap(this.animIcon, animIconX, iconTop, this.iconPaint);
                    AnimationFlags.setFlag(slide.slideId, true);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    protected final void measureContent(int widthMeasureSpec, int heightMeasureSpec, float zoom) {
        int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Slot sizes follow the scroll view's measured size, not the measure spec, so one slot
        // fills the viewport across the layout axis.
        this.viewWidth = this.findScrollView().getMeasuredWidth();
        this.viewHeight = this.findScrollView().getMeasuredHeight();
        // Keeps the visible window's origin and resizes it to the new viewport.
        this.visibleRect.set(this.visibleRect.left, this.visibleRect.top, this.visibleRect.left + this.viewWidth, this.visibleRect.top + this.viewHeight);
        int slideCount = this.activity.getSlideController().getDocumentHolder().docController.document.getSlideCount();
        int measuredWidth;
        int measuredHeight;
        // Vertical layout: the slot width is the viewport width, the content height is three
        // quarters of the content width, and the total height is one slot per slide.
        if (this.orientation == 2) {
            this.leftMargin = (int) (this.slideWidth * this.tabletLeftRatio);
            this.topMargin = (int) (this.slideHeight * this.tabletTopRatio);
            this.rightMargin = (int) (this.slideWidth * this.tabletRightRatio);
            this.bottomMargin = (int) (this.slideHeight * this.tabletBottomRatio);
            this.slideWidth = this.viewWidth;
            measuredWidth = Math.max(this.slideWidth, specWidth);
            this.contentWidth = this.slideWidth - this.leftMargin - this.rightMargin;
            this.contentHeight = (int) (this.contentWidth * 0.75f);
            this.slideHeight = this.contentHeight + this.topMargin + this.bottomMargin;
            measuredHeight = Math.max(slideCount * this.slideHeight, specHeight);
            // A ratio above 1 fits the thumbnail to the content width; otherwise it fits to the
            // content height.
            if (this.zoomScale > 1.0f) {
                this.thumbWidth = this.contentWidth;
                this.thumbHeight = (int) (this.thumbWidth / this.zoomScale);
            } else {
                this.thumbHeight = this.contentHeight;
                this.thumbWidth = (int) (this.thumbHeight * this.zoomScale);
            }
            if (this.activity.mirrored) {
                this.findScrollView().setLayoutParams(new FrameLayout.LayoutParams(-1, this.findScrollView().getLayoutParams().height, -1));
            }
        } else {
            // Row layout example with 400 px height and ratios 0.07, 0.08, 0.07, 0.28: margins 28,
            // 32, 28, 112, content 256 high and 341 wide, slot 397 wide, and ten slides measure
            // 3970.
            this.slideHeight = this.viewHeight;
            this.leftMargin = (int) (this.slideHeight * this.phoneLeftRatio);
            this.topMargin = (int) (this.slideHeight * this.phoneTopRatio);
            this.rightMargin = (int) (this.slideHeight * this.phoneRightRatio);
            this.bottomMargin = (int) (this.slideHeight * this.phoneBottomRatio);
            measuredHeight = Math.max(this.slideHeight, specHeight);
            this.contentHeight = this.slideHeight - this.topMargin - this.bottomMargin;
            this.contentWidth = (int) (this.contentHeight / 0.75f);
            this.slideWidth = this.contentWidth + this.leftMargin + this.rightMargin;
            measuredWidth = Math.max(slideCount * this.slideWidth, specWidth);
            if (this.zoomScale > 1.0f) {
                this.thumbWidth = this.contentWidth;
                this.thumbHeight = (int) (this.thumbWidth / this.zoomScale);
            } else {
                this.thumbHeight = this.contentHeight;
                this.thumbWidth = (int) (this.thumbHeight * this.zoomScale);
            }
            if (this.activity.mirrored) {
                this.findScrollView().setLayoutParams(new FrameLayout.LayoutParams(-2, this.findScrollView().getLayoutParams().height, 5));
            }
        }
        // The measured size includes the zoom factor, while slot fields stay unzoomed.
        this.setMeasuredDimension((int) (measuredWidth * zoom), (int) (measuredHeight * zoom));
    }

    @Override
    public void setPositioning() {
        ShowSlideController showSlideController = this.activity.getSlideController();
        if (showSlideController == null) return;
        {
            ShowDocController showDocController = this.activity.getSlideController().getDocumentHolder().docController;
            int slideCount = showDocController.document.getSlideCount();
            int current = showSlideController.currentSlideIndex;
            // The current slide counts as visible only before lastVisibleIndex, because the last
            // index may be partly visible.
            if (this.firstVisibleIndex <= current && current < this.lastVisibleIndex) {
                if (this.activity.mirrored) {
                    // A mirrored row showing its left edge while on slide 0 is first scrolled to
                    // its far end, then moved to the slide.
                    if (current == 0 && this.visibleRect.left == 0 && this.orientation == 1) {
                        this.findScrollView().fullScrollHorizontally(66);
                    }
                    this.scrollToSlide(current, true);
                }
            } else if (this.previousSlideCount < slideCount && !this.activity.mirrored) {
                if (current < slideCount - 1) {
                    this.scrollToSlide(1, false);
                } else if (this.orientation == 2) {
                    this.findScrollView().fullScrollVertically(130);
                } else {
                    this.findScrollView().fullScrollHorizontally(66);
                }
            } else {
                this.scrollToSlide(current, true);
            }
            this.previousSlideCount = slideCount;
        }
    }

    /**
     * With absolute true, scrolls so the slide's slot starts at the viewport edge; otherwise index
     * is a number of slots to scroll by.
     */
    private void scrollToSlide(int index, boolean absolute) {
        ShowSlideController showSlideController = this.activity.getSlideController();
        if (showSlideController == null) return;
        {
            if (this.orientation == 2) {
                // Offsets are in scaled pixels: slot height 300 at scale 1.5 and index 2 give 900.
                int offset = (int) (this.slideHeight * index * this.getScale());
                if (absolute) {
                    this.findScrollView().scrollTo(0, offset);
                } else {
                    this.findScrollView().scrollBy(0, offset);
                }
            } else {
                int position = this.slideWidth * index;
                // In a mirrored row, slide i is drawn at column count - 1 - i, so the offset uses
                // that column.
                int offset = (int) ((this.activity.mirrored
                        ? (showSlideController.getDocumentHolder().docController.document.getSlideCount() - 1 - index) * this.slideWidth
                        : position) * this.getScale());
                if (absolute) {
                    this.findScrollView().scrollTo(offset, 0);
                } else {
                    this.findScrollView().scrollBy(offset, 0);
                }
            }
            // Requests the slide's picture with selected set to false when the index lies past the
            // first visible slide.
            if (this.firstVisibleIndex < index) {
                this.setSlideSelected(index, false);
            }
            this.invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!changed) return;
        if (this.visibleRect.right > right) {
            // With right 1000, window 700 to 1100 and viewport 400, overflow is 100 and the window
            // becomes 600 to 1000.
            int overflow = this.visibleRect.right - right;
            int newLeft = Math.max(this.visibleRect.left - overflow, 0);
            this.visibleRect.set(newLeft, this.visibleRect.top, this.visibleRect.left + this.viewWidth - overflow, this.visibleRect.top + this.viewHeight);
        }
        this.updateVisibleRange();
    }

    @Override
    public final void onSlideLoadStart() {
        // Set while a slide load runs and cleared in onSlideLoadEnd.
        this.pendingLoad = true;
    }

    @Override
    public final void onSlideLoadEnd(int x, int y) {
        if (this.pendingVisibleUpdate) {
            int startIndex = this.firstVisibleIndex;
            // Coordinates of -1 mean no point was given, and then loading starts at the first
            // visible slide; a mirrored row always hit-tests the point.
            if (x != -1 && y != -1 || this.activity.mirrored && this.orientation != 2) {
                startIndex = this.slideIndexAt(x, y);
            }
            this.loadSlidesFrom(startIndex);
            this.pendingVisibleUpdate = false;
        }
        this.pendingLoad = false;
    }

    @Override
    public final void onStateChanged(StateChangeEvent event) {
        // The event's new state must be an Integer slide index; a null would throw when unboxed.
        int newIndex = (Integer) event.newState;
        this.invalidate();
        if (newIndex == this.currentIndex) return;
        // Nothing scrolls when the new slide is already visible before the last visible index.
        if (this.firstVisibleIndex <= newIndex && newIndex < this.lastVisibleIndex) return;
        // Moving backward, or any move in a mirrored strip, scrolls directly to the slide. Moving
        // forward scrolls by one slot, or to the end when the new slide is the last.
        if (newIndex < this.currentIndex || this.activity.mirrored) {
            this.scrollToSlide(newIndex, true);
        } else if (newIndex < this.activity.getSlideController().getDocumentHolder().docController.document.getSlideCount() - 1) {
            this.scrollToSlide(1, false);
        } else if (this.orientation == 2) {
            this.findScrollView().fullScrollVertically(130);
        } else {
            this.findScrollView().fullScrollHorizontally(66);
        }
        this.currentIndex = newIndex;
    }

    @Override
    public boolean onLongClick(View view) {
        ShowActivity context = (ShowActivity) this.getContext();
        ShowStateManager showStateManager = this.activity.getStateManager();
        if (showStateManager.isSlideMode()) return false;
        if (!this.arrangeSupported) return false;
        if (!this.activity.getStateManager().isTextMode()) return false;
        // Stops the scroll view from taking over the gesture once a drag may start.
        this.findScrollView().requestDisallowInterceptTouchEvent(true);
        ShowDocController docController = context.getSlideController().getDocumentHolder().docController;
        boolean loaded = docController != null ? docController.isLoaded() : false;
        if (!loaded) return false;
        int x = this.downX;
        int y = this.downY;
        // Hit-tests the down point against each slot from last to first, ending at -1 when no slot
        // contains it.
        int index = this.getSlideCount() - 1;
        while (true) {
            if (index < 0) {
                index = -1;
                break;
            }
            Rect rect = this.orientation == 2 ? new Rect(0, this.slideHeight * index, this.slideWidth, this.slideHeight * (index + 1)) : new Rect(this.slideWidth * index, 0, this.slideWidth * (index + 1), this.slideHeight);
            if (rect.contains(x, y)) {
                break;
            }
            index--;
        }
        // A drag starts only when none is running and slides are editable; in a mirrored row the
        // hit column is converted back to a slide index.
        if (!this.dragging && this.slidesEditable && index >= 0) {
            Rect rect = this.slideRect;
            if (this.orientation == 2) {
                rect.offset(this.slideRect.left, 0);
                if (this.downX > rect.left && this.downX < rect.right) {
                    this.beginDrag(index, -1);
                }
                return false;
            }
            rect.offset(0, this.slideRect.top);
            if (this.downY > rect.top && this.downY < rect.bottom) {
                this.beginDrag(this.activity.mirrored ? docController.document.getSlideCount() - 1 - index : index, -1);
                return false;
            }
        }
        return false;
    }

    @Override
    public final void onPageStateChanged(int state) {
        super.onPageStateChanged(state);
        if (state != 1) return;
        if (!this.pendingVisibleUpdate) return;
        // When the view is not visible, the pending update is dropped without loading.
        if (this.getVisibility() == View.VISIBLE) {
            for (int index = this.firstVisibleIndex; index <= this.lastVisibleIndex; index++) {
                int slideId = this.slideViewManager.toSlideId(index);
                if (!this.slideViewManager.hasPicture(slideId)) {
                    this.slideViewManager.loadSlide(slideId, false, false);
                }
            }
        }
        this.pendingVisibleUpdate = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.activity.supportsPresentation()) {
            return true;
        }
        if (this.activity.getStateManager().isSlideShowMode() && !this.fullScreenMode) {
            return super.onTouchEvent(motionEvent);
        }
        switch (motionEvent.getAction() & 255) {
            // ACTION_DOWN records the point used later by onLongClick.
            case 0: {
                this.playSoundEffect(0);
                this.downX = (int) motionEvent.getX();
                this.downY = (int) motionEvent.getY();
                // the long press is reported through a delayed handler message
                this.touchHandler.removeMessages(1);
                this.touchHandler.sendEmptyMessageAtTime(1, motionEvent.getDownTime() + TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
                break;
            }
            // ACTION_UP ends a drag, handles a tap, or only re-enables taps after a cancelled
            // drag.
            case 1: {
                if (this.dragging) {
                    this.endDrag();
                    this.findScrollView().requestDisallowInterceptTouchEvent(false);
                } else if (this.tapEnabled) {
                    // The tap position is hit-tested, and the result becomes the current index.
                    this.currentIndex = this.slideIndexAt((int) motionEvent.getX() - this.visibleRect.left, (int) motionEvent.getY() - this.visibleRect.top);
                    if (this.firstVisibleIndex >= 0) {
                        int selectedIndex = this.activity.getSlideController().currentSlideIndex;
                        ShowStateManager stateManager = this.activity.getStateManager();
                        // Tapping the already selected slide opens the control bar at the finger's
                        // screen position, if menus are allowed, slides are editable and the
                        // document is not busy.
                        if (selectedIndex == this.currentIndex) {
                            if (stateManager.canShowMenu() && !stateManager.isSlideMode()) {
                                int[] screenLocation = new int[]{0, 0};
                                this.getLocationOnScreen(screenLocation);
                                int screenX = (int) (screenLocation[0] + motionEvent.getX());
                                int screenY = (int) (screenLocation[1] + motionEvent.getY());
                                ContextMenuController controlBar = this.activity.getControlBar();
                                if (controlBar != null && this.slidesEditable && !this.activity.getSlideController().getDocumentHolder().docController.isInProgress()) {
                                    controlBar.show(5, this, this.orientation != 1 ? 3 : 2, screenX, screenY, null, null);
                                }
                            }
                        } else {
                            // Tapping another slide selects it, asks for its picture and switches
                            // to full screen unless in slide mode.
                            this.setSlideSelected(this.currentIndex, true);
                            this.activity.getSlideController().selectSlide(this.currentIndex);
                            this.invalidate();
                            if (!stateManager.isSlideMode()) {
                                this.activity.fullScreener.setFullScreen(true);
                            }
                        }
                    }
                } else {
                    this.tapEnabled = true;
                }
                this.touchHandler.removeMessages(1);
                break;
            }
            // ACTION_MOVE matters only while dragging.
            case 2: {
                if (!this.dragging) break;
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                int index = this.getSlideCount() - 1;
                while (true) {
                    if (index < 0) {
                        index = -1;
                        break;
                    }
                    Rect rect = this.orientation == 2 ? new Rect(0, this.slideHeight * index, this.slideWidth, this.slideHeight * (index + 1)) : new Rect(this.slideWidth * index, 0, this.slideWidth * (index + 1), this.slideHeight);
                    if (rect.contains(x, y)) {
                        break;
                    }
                    index--;
                }
                // In a mirrored row the hit column is converted to a slide index.
                if (this.activity.mirrored && this.orientation == 1 && index >= 0) {
                    index = this.getSlideCount() - 1 - index;
                }
                // The inner switch compares the full action value, so only a plain move with no
                // pointer index bits is handled.
                switch (motionEvent.getAction()) {
                    case 2: {
                        System.out.println("position : " + index);
                        if (index >= 0) {
                            int[] screenLocation = new int[]{0, 0};
                            this.getLocationOnScreen(screenLocation);
                            int screenPosition;
                            if (this.orientation == 2) {
                                screenPosition = (int) (screenLocation[1] + motionEvent.getY());
                            } else {
                                screenPosition = (int) (screenLocation[0] + motionEvent.getX());
                            }
                            if (this.dragging) {
                                int slideCount = this.slideViewManager.getSlideCount();
                                if (index >= 0 && index < slideCount) {
                                    // The drop target follows the finger, while the origin stays
                                    // fixed for the drag.
                                    if (this.hasDragOrigin() && index != this.dragTargetIndex) {
                                        this.dragTargetIndex = index;
                                    }
                                    // After the first showing, the preview takes the finger's
                                    // screen coordinate along the layout axis.
                                    this.showDragPreview(screenPosition >= 0 ? screenPosition : index);
                                }
                            }
                        } else {
                            // Leaving the strip cancels the drag; because tapEnabled is cleared
                            // first, endDrag does not report a rearrangement.
                            this.tapEnabled = false;
                            this.endDrag();
                        }
                        this.invalidate();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            // ACTION_CANCEL removes the pending long-press message.
            case 3: {
                this.touchHandler.removeMessages(1);
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * The context must be a ShowActivity, since it is cast directly and used for the slide manager
     * and the state.
     */
    public PreviewSlideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.activity = (ShowActivity) context;
        this.slideViewManager = this.activity.getSlideViewManager();
        this.slideViewManager.addDrawableListener(this);
        // The margin ratios below depend on whether the screen is extra-high density, and they
        // stay fixed for the view's lifetime.
        this.tabletMode = DeviceUtils.isXHighDpi(context);
        if (this.tabletMode) {
            this.tabletLeftRatio = 0.19f;
            this.tabletTopRatio = 0.08f;
            this.tabletRightRatio = 0.07f;
            this.tabletBottomRatio = 0.22f;
            this.phoneLeftRatio = 0.2f;
            this.phoneTopRatio = 0.14f;
            this.phoneRightRatio = 0.06f;
            this.phoneBottomRatio = 0.14f;
        } else {
            this.tabletLeftRatio = 0.16f;
            this.tabletTopRatio = 0.08f;
            this.tabletRightRatio = 0.1f;
            this.tabletBottomRatio = 0.22f;
            this.phoneLeftRatio = 0.07f;
            this.phoneTopRatio = 0.08f;
            this.phoneRightRatio = 0.07f;
            this.phoneBottomRatio = 0.28f;
        }
        this.initResources();
    }

    /**
     * Ignored while a drag is running or when the index is outside 0 to count - 1; the second
     * argument is not read.
     */
    private void beginDrag(int index, int unused) {
        if (this.dragging) {
            return;
        }
        int slideCount = this.slideViewManager.getSlideCount();
        if (index < 0) return;
        if (index >= slideCount) return;
        this.dragging = true;
        this.updateDragOrigin(true, index);
        this.showDragPreview(index);
    }

    /**
     * A start records origin and target only when there is no origin yet; an end clears both.
     */
    private void updateDragOrigin(boolean start, int originIndex) {
        if (start) {
            if (!this.hasDragOrigin() && originIndex != this.dragOriginIndex) {
                this.dragOriginIndex = originIndex;
                this.dragTargetIndex = originIndex;
            }
        } else if (this.hasDragOrigin()) {
            this.dragOriginIndex = -1;
            this.dragTargetIndex = -1;
        }
    }

    /**
     * Hides the preview, reports origin and target to the listener only if taps are still enabled
     * and the slide moved, then clears the drag state.
     */
    private void endDrag() {
        if (!this.dragging) return;
        this.dragging = false;
        this.showDragPreview(-1);
        if (this.tapEnabled) {
            int origin = this.dragOriginIndex;
            int target = this.dragTargetIndex;
            OnViewportChangeListener onViewportChangeListener = this.arrangeFinishListener;
            if (onViewportChangeListener != null && target != origin) {
                onViewportChangeListener.onPositionChanged(origin, target);
            }
        }
        this.updateDragOrigin(false, -1);
    }

    /**
     * Shows, moves or hides the floating drag preview; repeating the last position does nothing.
     */
    private void showDragPreview(int position) {
        int previous = this.dragPreviewIndex;
        if (position == previous) {
            return;
        }
        this.dragPreviewIndex = position;
        if (position >= 0) {
            // The first showing treats position as a slide index, and later calls treat it as a
            // screen coordinate.
            if (previous < 0) {
                if (position < 0) return;
                Context context = this.getContext();
                // A preview built for a different slide is discarded and rebuilt.
                if (this.dragPreview != null && this.dragPreview.slideIndex != position) {
                    this.dragPreview.destroyDrawingCache();
                    this.dragPreview = null;
                }
                if (this.dragPreview == null) {
                    this.dragPreview = new DragPreviewView(this, context, position);
                    Bitmap bitmap = this.slideViewManager.getBitmap(this.slideViewManager.toSlideId(position));
                    // Without a bitmap for the slide, the preview is not added to the window.
                    if (bitmap == null) return;
                    this.dragPreview.setImageBitmap(bitmap);
                    this.dragPreview.setBackgroundResource(2130838250);
                }
                this.getLocationInWindow(this.location);
                int offsetX;
                int offsetY;
                // Vertical layout places the preview at the slot's horizontal middle; a row places
                // it over the slot's column, a quarter slot height above the view.
                if (this.orientation == 2) {
                    offsetX = this.slideWidth / 2;
                    offsetY = this.slideHeight * position;
                } else {
                    offsetX = this.slideWidth * position;
                    if (this.activity.mirrored) {
                        offsetX = this.slideWidth * (this.getSlideCount() - 1 - position);
                    }
                    offsetY = -(this.slideHeight / 4);
                }
                int windowX = offsetX + this.location[0];
                int windowY = offsetY + this.location[1];
                WindowManager.LayoutParams layoutParams = this.getPopupLayoutParams();
                layoutParams.x = windowX;
                layoutParams.y = windowY;
                this.getWindowManager().addView(this.dragPreview, layoutParams);
                return;
            }
            ImageView preview = this.dragPreview;
            if (preview == null) return;
            WindowManager.LayoutParams layoutParams = this.getPopupLayoutParams();
            if (this.orientation == 2) {
                // Centers the preview on the finger; before its first layout its height is 0, so
                // the content height is used instead.
                layoutParams.y = this.dragPreviewIndex - preview.getHeight() / 2;
                if (preview.getHeight() == 0) {
                    layoutParams.y = this.dragPreviewIndex - this.contentHeight / 2;
                }
            } else {
                layoutParams.x = this.dragPreviewIndex - preview.getWidth() / 2;
                if (preview.getWidth() == 0) {
                    layoutParams.x = this.dragPreviewIndex - this.contentWidth / 2;
                }
            }
            try {
                this.getWindowManager().updateViewLayout(preview, layoutParams);
                return;
            }
            catch (IllegalArgumentException iae) {
                iae.printStackTrace();
                return;
            }
        }
        // A negative position hides a preview that was showing.
        if (previous < 0) return;
        this.removeDragPreview();
    }

    public void removeDragPreview() {
        // The view is removed from the window only while shown, and its drawing cache is freed
        // either way.
        if (this.dragPreview == null) return;
        if (this.dragPreview.isShown()) {
            this.getWindowManager().removeView(this.dragPreview);
        }
        this.dragPreview.destroyDrawingCache();
        this.dragPreview = null;
    }

    private boolean hasDragOrigin() {
        if (this.dragOriginIndex < 0) return false;
        return true;
    }

    /**
     * Turns a point in viewport pixels into a slide index by adding the scroll offset and dividing
     * by the scale; scale 2, left 600, x 100 gives 350, which is index 1 for 200-wide slots.
     */
    private int slideIndexAt(int x, int y) {
        float position;
        if (this.orientation == 2) {
            position = (this.visibleRect.top + y) / this.getScale();
        } else {
            position = (this.visibleRect.left + x) / this.getScale();
        }
        // Only visible slots are searched. A match also updates currentIndex, and with no match
        // the previous currentIndex is returned.
        for (int index = this.firstVisibleIndex; index <= this.lastVisibleIndex; index++) {
            if (this.orientation == 2) {
                int start = this.slideHeight * index;
                if (start <= position && position <= start + this.slideHeight) {
                    this.currentIndex = index;
                    break;
                }
            } else {
                int start = this.slideWidth * index;
                if (this.activity.mirrored) {
                    start = (this.getSlideCount() - 1 - index) * this.slideWidth;
                }
                if (start <= position && position <= start + this.slideWidth) {
                    this.currentIndex = index;
                    break;
                }
            }
        }
        return this.currentIndex;
    }

    /**
     * Sets up the number paint, the stroke width, the text padding and the border color, and
     * resets the inherited scale to 1.
     */
    private void initResources() {
        Resources resources = this.getResources();
        float textSize = resources.getDimension(2131296777);
        this.numberPaint.setTextSize(textSize);
        this.numberPaint.setAntiAlias(true);
        this.scale = 1.0f;
        this.strokeWidth = (int) DensityUtils.dpToPx(1.0f);
        this.textPadding = resources.getDimensionPixelOffset(2131296785);
        this.borderPaint.setColor(-4934476);
    }

    /**
     * Reloads the paints and sizes when the mode changes; the margin ratios keep their constructor
     * values.
     */
    public void setTabletMode(boolean tabletMode) {
        if (this.tabletMode == tabletMode) {
            return;
        }
        this.tabletMode = tabletMode;
        this.initResources();
    }

    /**
     * The highlight drawable is loaded once and reused for every draw.
     */
    private Drawable getHighlightDrawable() {
        if (this.highlightDrawable != null) return this.highlightDrawable;
        this.highlightDrawable = this.getResources().getDrawable(2130838247);
        return this.highlightDrawable;
    }

    /**
     * Lazily loads the hidden-slide icon, which also supplies the width used to place it.
     */
    private Bitmap getIconBitmap() {
        if (this.hiddenIcon != null) return this.hiddenIcon;
        this.hiddenIcon = ((BitmapDrawable) this.activity.getResources().getDrawable(2130838158)).getBitmap();
        return this.hiddenIcon;
    }

    /**
     * Derives the first and last visible slot from the visible window by integer division, clamped
     * to existing slides, and reports whether either changed.
     */
    private boolean updateVisibleRange() {
        int last = -1;
        int slideCount = this.getSlideCount();
        int first;
        if (slideCount > 0 && !this.visibleRect.isEmpty()) {
            int start;
            int end;
            int size;
            if (this.orientation == 2) {
                start = this.visibleRect.top;
                end = this.visibleRect.bottom;
                size = this.slideHeight;
            } else {
                start = this.visibleRect.left;
                end = this.visibleRect.right;
                size = this.slideWidth;
            }
            // Guards the division before the first measure, when the slot size is still 0.
            if (size == 0) {
                size = 1;
            }
            // Row example: slot width 200, window 350 to 950, ten slides give first 1 and last 4.
            first = Math.max(0, Math.min(start / size, slideCount - 1));
            last = Math.max(0, Math.min(end / size, slideCount - 1));
        } else {
            first = -1;
        }
        // In a mirrored row the window's columns map to reversed indices: with ten slides, columns
        // 1 to 4 become slides 5 to 8.
        if (this.activity.mirrored && this.orientation == 1 && this.firstVisibleIndex != Integer.MAX_VALUE) {
            int lastIndex = this.getSlideCount() - 1;
            int mirroredLast = lastIndex - first;
            first = lastIndex - last;
            last = mirroredLast;
        }
        boolean changed = first != this.firstVisibleIndex || last != this.lastVisibleIndex;
        this.firstVisibleIndex = first;
        this.lastVisibleIndex = last;
        return changed;
    }

    private WindowManager getWindowManager() {
        // Looks up the window manager, which hosts the floating drag preview, through the standard
        // "window" system service.
        return (WindowManager) this.getContext().getSystemService("window");
    }

    /**
     * The popup parameters are built once and shared between showing and moving the preview, so a
     * move keeps the previous x or y on the other axis.
     */
    private WindowManager.LayoutParams getPopupLayoutParams() {
        WindowManager.LayoutParams layoutParams = this.popupLayoutParams;
        if (layoutParams != null) return layoutParams;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = 408;
        layoutParams.gravity = 51;
        layoutParams.width = -2;
        layoutParams.height = -2;
        layoutParams.format = -3;
        layoutParams.alpha = 0.8f;
        this.popupLayoutParams = layoutParams;
        return layoutParams;
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        this.visibleRect.set(this.findScrollView().getScrollX(), this.findScrollView().getScrollY(), this.findScrollView().getScrollX() + this.viewWidth, this.findScrollView().getScrollY() + this.viewHeight);
        if (!this.updateVisibleRange()) return;
        this.pendingVisibleUpdate = true;
    }

    /**
     * Collects visible slide ids for loading, after moving the start past a slide that is mostly
     * scrolled out of view.
     */
    public final void loadSlidesFrom(int startIndex) {
        boolean valid = startIndex != -1 && startIndex != Integer.MAX_VALUE;
        if (!valid) {
            return;
        }
        int start;
        int size;
        if (this.orientation == 2) {
            start = this.visibleRect.top;
            size = this.slideHeight;
        } else {
            start = this.activity.mirrored ? this.visibleRect.right : this.visibleRect.left;
            size = this.slideWidth;
        }
        // For a nonzero start index, offset is how far the first slot is scrolled out: slot 400,
        // window start 1500 and index 3 give 300, above 240, so loading starts at slide 4.
        int offset = startIndex != 0 ? start % size : start;
        // skip a slide that is mostly scrolled out of view
        if (!this.activity.mirrored && offset > size * 0.6f) {
            startIndex++;
        }
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        // Slides before the start index are still added; with first 2, last 5 and start 3 the list
        // holds the ids for slides 2, 3, 4 and 5.
        if (startIndex > this.firstVisibleIndex) {
            for (int index = this.firstVisibleIndex; index < startIndex; index++) {
                arrayList.add(this.activity.getSlideController().getDocumentHolder().docController.getSlideId(index));
            }
        }
        for (int index = Math.min(startIndex, this.lastVisibleIndex); index <= this.lastVisibleIndex; index++) {
            arrayList.add(this.activity.getSlideController().getDocumentHolder().docController.getSlideId(index));
        }
        this.slideViewManager.loadSlides(arrayList);
    }

    private int getSlideCount() {
        // With no manager the strip counts as having no slides.
        if (this.slideViewManager == null) return 0;
        return this.slideViewManager.getSlideCount();
    }

    private void setSlideSelected(int index, boolean selected) {
        // Converts the position to a slide id and asks the manager for its picture with the given
        // selected flag.
        int slideId = this.activity.getSlideController().getDocumentHolder().docController.getSlideId(index);
        this.slideViewManager.getSlidePicture(slideId, selected);
    }

    /**
     * When true, the strip keeps drawing and handling touches during a slide show.
     */
    public void setUseInFullScreen(boolean fullScreenMode) {
        this.fullScreenMode = fullScreenMode;
    }

    /**
     * Receives origin and target positions when a drag ends on a different slot.
     */
    public void setOnSlideArrangeFinishListener(OnViewportChangeListener onViewportChangeListener) {
        this.arrangeFinishListener = onViewportChangeListener;
    }

    public void setSlidesEditable(boolean slidesEditable) {
        this.slidesEditable = slidesEditable;
    }

    /**
     * Stored only; the new layout is used by the next measure and draw.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSupportArranging(boolean arrangeSupported) {
        this.arrangeSupported = arrangeSupported;
    }
}
