/*
 * Draws a document's slides as a vertical strip that can be zoomed and scrolled, and asks the
 * SlideViewManager to load slides on and next to the screen. drawContent turns the scroll offset
 * into a range of visible positions and paints each slide from a snapshot, a cached bitmap or a
 * recorded Picture, adding note and hidden markers and a selection cursor. applyZoom derives
 * slideWidth, slideHeight, pageStride and the paddings, and drawing, hit testing, scrolling and
 * loading all read them. readyFlags gets bit 0x1 from loadDimensions and bit 0x2 from
 * onSizeChanged, and no scale is computed and no preloading happens until both bits are set. Load
 * results come back through onDrawableChanged, which redraws or takes the slide off loadQueue.
 */
package com.tf.thinkdroid.show.common.view.flow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.util.FrameRateMonitor;
import com.tf.thinkdroid.common.util.SelectionHandleResources;
import com.tf.thinkdroid.common.widget.track.TrackerDrawable;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowActivity$9;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.SlideSnapshotManager;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.common.view.FlowViewScroller;
import com.tf.thinkdroid.show.common.view.ZoomableSurfaceView;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.text.SelectableRootView;
import com.tf.thinkdroid.show.view.PictureHolder;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeListener;

import java.awt.Dimension;
import java.util.ArrayList;

public class FlowSlideView extends ZoomableSurfaceView implements DrawableChangeListener {
  /**
   * Pixel size of the cached slide bitmaps, taken from SlideBitmapStorage; it sets sourceRect so
   * each bitmap is drawn whole into its slide rectangle.
   */
  private int bitmapWidth;
  private int bitmapHeight;
  /**
   * Document slide ids that preloadSlides last sent to loadSlides; preloadRange skips ids that are
   * in it.
   */
  ArrayList pendingLoadIndices = new ArrayList();
  /**
   * Document slide ids gathered by onScrollChanged in its debounced small-step path.
   */
  ArrayList preloadIndices = new ArrayList();
  /**
   * Document slide ids gathered by onScrollChanged while the scroller is locked.
   */
  ArrayList scrollPreloadIndices = new ArrayList();
  /**
   * Document slide ids that preloadRange queues for preloadTask; onDrawableChanged removes an id
   * when its drawable arrives and skips the redraw for it.
   */
  ArrayList loadQueue = new ArrayList();
  /**
   * Reused for each slide band in toggleSlideSelection, so no Rect is allocated per touch.
   */
  private final Rect touchRect = new Rect();
  /**
   * Reused for each slide's on-screen rectangle during drawContent.
   */
  private final Rect slideRect = new Rect();
  /**
   * Covers the whole cached bitmap; set once in loadDimensions.
   */
  private final Rect sourceRect = new Rect();
  /**
   * Display positions of the first and last slide on screen, -1 until updateVisibleRange first
   * runs.
   */
  public int firstVisibleIndex = -1;
  public int lastVisibleIndex = -1;
  /**
   * Pixels of the first visible slide that lie above the top edge, i.e. scrollY modulo pageStride.
   */
  private int scrollOffsetInSlide = 0;
  public boolean selected = false;
  public int measuredWidth = 0;
  public int measuredHeight = 0;
  /**
   * Unscaled slide size from SlideBitmapStorage; applyZoom multiplies it by the scale to get
   * slideWidth and slideHeight.
   */
  private int baseSlideWidth = 0;
  private int slideWidth = 0;
  private int baseSlideHeight = 0;
  public int slideHeight = 0;
  /**
   * Vertical distance from one slide's top to the next one's: slideHeight plus slideGap.
   */
  public int pageStride = 0;
  private int slideGap = 0;
  /**
   * Centering offsets set by applyZoom when the view is wider than a slide or taller than all the
   * slides.
   */
  private int leftPadding = 0;
  public int topPadding = 0;
  private Bitmap noteIcon = null;
  private Bitmap hiddenIcon = null;
  /**
   * Selected display positions held as Integer; toggleSlideSelection toggles them and drawContent
   * draws the cursor for each one.
   */
  public ArrayList selectedIndices = new ArrayList();
  public TrackerDrawable trackRenderer = null;
  /**
   * firstVisibleIndex as of the last onLayoutComplete; preloadSlides compares against it to decide
   * the scroll direction.
   */
  private int lastFirstVisibleIndex = 0;
  /**
   * Bit 0x1 is set by loadDimensions and bit 0x2 by onSizeChanged; these are the only bits set, so
   * the ">= 3" checks and the "== 3" check both mean both are set.
   */
  private byte readyFlags = 0;
  private boolean scrollLoadEnabled = true;
  private long lastScrollTime = 0L;
  /**
   * onScrollChanged reloads no more than once per this many milliseconds, and only for steps under
   * scrollThreshold pixels.
   */
  private final long scrollDebounceMs = 200L;
  private final int defaultMode = 1;
  private final int scrollThreshold = 100;
  /**
   * Shared by every instance and set up once in the static block; textPaint is also the paint for
   * the note and hidden icons.
   */
  private static Paint textPaint = new Paint();
  private static Paint backgroundPaint;
  private boolean preloadEnabled = true;
  private final int preloadCount = 3;
  private final long preloadDelayMs = 300L;
  SlideViewManager slideManager;
  /**
   * When set, scrollToSlide centers the slide horizontally, setZoom scrolls to the center slide
   * and then clears the flag, and onScrollChanged skips page-number updates.
   */
  public boolean scrollToSelectedPending = false;
  /**
   * True only while setPositioning is scrolling, so that onScrollChanged does not call pauseRender
   * for that scroll.
   */
  private boolean updatingPosition = false;
  private Handler callbackHandler = null;
  private int pendingCount2 = 0;
  /**
   * Set once by onDrawableChanged when a changed slide sits at or past the last display position;
   * after that, drawContent stops using snapshots for slides that exist in the document.
   */
  public boolean reachedEnd = false;
  /**
   * Center index last passed to showPageNumber, kept so an unchanged center is not reported again.
   */
  private int lastSyncedIndex = 0;

  static {
    // Fill paint that covers the clip bounds before the slides are drawn.
    backgroundPaint = new Paint();
    backgroundPaint.setStyle(Paint.Style.FILL);
    backgroundPaint.setColor(-2039069);
    textPaint.setTextSize(24.0F);
    textPaint.setAntiAlias(true);
    textPaint.setColor(-10524046);
  }

  /**
   * Requires the context to be a ShowActivity, since the cast fails otherwise. Registers with the
   * activity's SlideViewManager so that load results reach onDrawableChanged, and loads the note
   * and hidden icons as bitmaps, which requires both resources to be BitmapDrawables.
   */
  public FlowSlideView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.slideManager = ((ShowActivity) getContext()).getSlideViewManager();
    this.slideManager.addDrawableListener(this);

    this.noteIcon = ((BitmapDrawable) getResources().getDrawable(2130837634)).getBitmap();
    this.hiddenIcon = ((BitmapDrawable) getResources().getDrawable(2130838156)).getBitmap();

    if (null == this.callbackHandler) {
      // The callback handler runs on the main looper no matter which thread builds the view.
      this.callbackHandler = new Handler(Looper.getMainLooper(), new UnitConverter(this, (byte) 0));
    }
  }

  @Override
  protected final void drawContent(Canvas canvas, boolean enablePrefetch) {
    // The background is painted first, so the gaps between slides and any early return show this
    // color.
    canvas.drawRect(canvas.getClipBounds(), backgroundPaint);

    if (this.activity.keepScreenOn) {
      return;
    }

    // The visible range is recomputed on every frame from the current scroll, so the loop below
    // always matches the scroller.
    FrameRateMonitor.checkScrollFps(getContext(), 200);
    updateVisibleRange();

    ShowDoc slideCountable = (ShowDoc) activity.getCountable();
    // Screen coordinates of the first visible slide. For example, with leftPadding 40, scrollX 0,
    // topPadding 0 and scrollOffsetInSlide 30, the slide is drawn at (40, -30), and after adding a
    // stride of 310 the next one starts at 280.
    int baseLeft = leftPadding - getScroller().getScrollX();
    int baseTop = topPadding - scrollOffsetInSlide;
    int scrollY = getScroller().getScrollY();
    int scaledW = slideWidth;
    int scaledH = slideHeight;
    int stride = pageStride;

    boolean hadSlide = false;
    for (int slideIdx = firstVisibleIndex; slideIdx <= lastVisibleIndex; slideIdx++) {
      boolean isSelected = selectedIndices.contains(slideIdx);
      // Translate visible position to doc slide index
      int docIdx = slideManager.toSlideId(slideIdx);
      slideRect.set(baseLeft, baseTop, baseLeft + scaledW, baseTop + scaledH);

      // With a document loader, positions inside the display range use snapshots
      // until the slide exists and the end of the deck has been reached
      boolean canDrawBitmap = false;
      // Snapshots are used only with a document loader and only for positions below its
      // displayCount. A position with no document slide (-1) always uses a snapshot; a created
      // slide uses one until reachedEnd is set and after that falls through to the bitmap or
      // Picture paths.
      if (ShowActivity.hasDocumentLoader()) {
        if (slideIdx < SlideBitmapStorage.getInstance().displayCount) {
          if (docIdx == -1) {
            // Slide hasn't been created yet
            canDrawBitmap = true;
          } else if (reachedEnd) {
            canDrawBitmap = false;
          } else {
            // Still loading
            canDrawBitmap = true;
          }
        }
      }
      
      if (canDrawBitmap) {
        Bitmap snapshot = SlideSnapshotManager.getInstance().getSnapshot(slideIdx);
        if (snapshot != null) {
          // Clipping to the slide keeps the bitmap and the cursor inside its rectangle; save and
          // restore undo the clip before the next slide.
          canvas.save(Canvas.CLIP_SAVE_FLAG);
          canvas.clipRect(slideRect);
          canvas.drawBitmap(snapshot, sourceRect, slideRect, null);
          if (isSelected) {
            SelectionHandleResources.drawCursor(canvas, slideRect.left, slideRect.top, slideRect.right, slideRect.bottom);
          }
          canvas.restore();
          // hadSlide is set only on the snapshot path, and it decides whether preloading runs
          // after the loop.
          hadSlide = true;
        } else {
          // No snapshot available - draw plain placeholder
          slideManager.drawPlaceholder(canvas, slideRect, -1, this.getScroller().getCurrentMode() == 0);
          hadSlide = true;
        }
      } else if (enablePrefetch) {
        // With enablePrefetch, the cached bitmap from slideManager is drawn, and a placeholder is
        // drawn when the slide has no picture or no document index.
        Bitmap slideBitmap = null;
        if (docIdx != -1) {
          if (slideManager.hasPicture(docIdx)) {
            slideBitmap = slideManager.getBitmap(docIdx);
          }
        }
        if (null != slideBitmap) {
          canvas.save(Canvas.CLIP_SAVE_FLAG);
          canvas.clipRect(slideRect);
          canvas.drawBitmap(slideBitmap, sourceRect, slideRect, null);
          if (isSelected) {
            SelectionHandleResources.drawCursor(canvas, slideRect.left, slideRect.top, slideRect.right, slideRect.bottom);
          }
          canvas.restore();
        } else {
          slideManager.drawPlaceholder(canvas, slideRect, docIdx, this.getScroller().getCurrentMode() == 0);
        }
      } else {
        // Without enablePrefetch, the recorded Picture is replayed scaled into slideRect; a holder
        // whose Picture is null leaves the slide area as plain background, with no placeholder.
        PictureHolder pictureHolder = null;
        if (docIdx != -1) {
          if (slideManager.hasPicture(docIdx)) {
            pictureHolder = slideManager.peekPicture(docIdx);
          }
        }
        if (pictureHolder != null) {
          Picture picture = pictureHolder.getPicture();
          if (picture != null) {
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(slideRect);
            canvas.drawPicture(picture, slideRect);
            if (isSelected) {
              SelectionHandleResources.drawCursor(canvas, slideRect.left, slideRect.top, slideRect.right, slideRect.bottom);
            }
            canvas.restore();
          }
        } else {
          slideManager.drawPlaceholder(canvas, slideRect, docIdx, this.getScroller().getCurrentMode() == 0);
        }
      }

      // Markers are looked up by the display position slideIdx, while the image paths above use
      // docIdx.
      Slide slideEntry = slideCountable.getSlide(slideIdx);

      if (slideEntry != null) {
        // Holds the x of the note icon when one is drawn; it stays 0 otherwise, and the
        // hidden-icon code tests that 0 to choose its placement.
        float hiddenMarkerX = 0.0F;
        float padding = DeviceUtils.dpToPx(this.activity, 10);
        String notesBody = slideEntry != null ? slideEntry.getNotesBody() : null;
        if (notesBody != null && !notesBody.equals("") && this.noteIcon != null) {
          int iconHeight = this.noteIcon.getHeight();
          // Icons sit on the slide's bottom edge, inset by padding. For example, baseTop 280,
          // slideHeight 300, icon height 32 and padding 20 give y = 528.
          float noteIconY = baseTop + this.slideHeight - iconHeight - padding;
          if (this.activity.rightToLeft) {
            int iconWidth = this.noteIcon.getWidth();
            hiddenMarkerX = baseLeft + scaledW - iconWidth - padding;
          } else {
            hiddenMarkerX = baseLeft + padding;
          }
          canvas.drawBitmap(this.noteIcon, hiddenMarkerX, noteIconY, textPaint);
        }

        boolean isSlideHidden = slideEntry != null ? !slideEntry.isVisible() : true;
        if (isSlideHidden) {
          int iconHeight = this.hiddenIcon.getHeight();
          float iconY = baseTop + this.slideHeight - iconHeight - padding;
          int iconWidth = this.noteIcon.getWidth();
          float baseX;
          // Alone, the hidden icon takes the note icon's corner; next to a note icon it goes 6dp
          // beyond it, to the right, or to the left in right-to-left layout. For example, in
          // left-to-right with baseLeft 40, padding 20, note width 32 and gap 12, the note is at
          // 60 and the hidden icon at 104.
          if (hiddenMarkerX == 0.0F) {
            baseX = this.activity.rightToLeft ? baseLeft + scaledW - iconWidth - padding
                : baseLeft + padding;
          } else {
            float gap = DeviceUtils.dpToPx(this.activity, 6);
            int noteIconWidth = this.noteIcon.getWidth();
            baseX = this.activity.rightToLeft ? hiddenMarkerX - gap - iconWidth : noteIconWidth
                + hiddenMarkerX + gap;
          }
          canvas.drawBitmap(this.hiddenIcon, baseX, iconY, textPaint);
        }
      }

      baseTop += stride;
    }

    if (this.trackRenderer != null) {
      // The tracker draws in content coordinates, so the canvas is shifted by topPadding minus
      // scrollY and then shifted back by the same amount.
      canvas.translate(0.0F, -scrollY + this.topPadding);
      this.trackRenderer.draw(canvas);
      canvas.translate(0.0F, scrollY - this.topPadding);
    }

    if (this.preloadEnabled && hadSlide) {
      // Passing hadSlide as fastestScroll raises the preload window from 3 to 5 slides; the
      // direction is always forward from the last visible slide.
      preloadRange(true, firstVisibleIndex, lastVisibleIndex, hadSlide);
    }
  }

  /**
   * Slide count used for layout. It falls back to the loader's displayCount, or to 3 without a
   * loader, when the controller is missing or reports no slides.
   */
  private int getPageCount() {
    int pageCount = 0;
    
    ShowDocController doc = this.activity.getSlideController().getDocumentHolder().docController;

    if (doc != null) {
      pageCount = doc.countSlides();
    }

    if (pageCount == 0) {
      // Fall back to the display count of a document loader
      if (ShowActivity.hasDocumentLoader()) {
        pageCount = SlideBitmapStorage.getInstance().displayCount;
      } else {
        pageCount = 3;
      }
    }

    return pageCount;
  }

  @Override
  public void setPositioning() {
    // Scrolls to the controller's current slide. updatingPosition stays true for the whole scroll
    // so that onScrollChanged leaves rendering running, then rendering is resumed and the flag
    // cleared.
    ShowActivity activity = (ShowActivity) getContext();
    if (activity == null || activity.getSlideController() == null) {
      return;
    }
    int currentSlideIndex = activity.getSlideController().currentSlideIndex;
    if (currentSlideIndex >= 0) {
      this.updatingPosition = true;
      scrollToSlide(currentSlideIndex);
    }
    resumeRender();
    this.updatingPosition = false;
  }

  // Scroll to the slide at the given position, loading it and the next few slides.
  // Negative positions are ignored.
  public final void scrollToSlide(int index) {
    if (index >= 0) {
      FlowViewScroller scroller = this.getScroller();

      if (scroller != null) {
        // Loads the target and the three positions after it, e.g. index 5 requests positions 5 to
        // 8, before the scroll exposes them.
        int prefetchEnd = index + 3;
        for (int slideIdx = index; slideIdx <= prefetchEnd; slideIdx++) {
          int docIdx = slideManager.toSlideId(slideIdx);
          if (!slideManager.hasPicture(docIdx)) {
            slideManager.loadSlide(docIdx, false, false);
          }
        }

        // The target top is index times pageStride, with no topPadding added; e.g. stride 310 and
        // index 4 scroll to y = 1240.
        int adjustedHeight = this.pageStride * index;

        if (scrollToSelectedPending) {
          int[] dispMet = DeviceUtils.getDisplaySizeInfo(((ShowActivity) activity));
          // Centers a slide that is wider than the display: an 1800 px slide on a 1080 px display
          // scrolls to x = 360. The result is negative when the slide is narrower.
          scroller.scrollTo((this.slideWidth - dispMet[0]) / 2, adjustedHeight);
        } else {
          scroller.scrollTo(scroller.getScrollX(), adjustedHeight);
        }
      }
    }

    // Once a scale exists, checks the first and last visible positions from the last range update
    // and runs preloadSlides if either one lacks a picture.
    if (this.scale != -1.0f) {
      int realVisibleF = activity.getSlideController().getDocumentHolder().docController.getSlideId(firstVisibleIndex);
      int realVisibleL = activity.getSlideController().getDocumentHolder().docController.getSlideId(lastVisibleIndex);

      if (!slideManager.hasPicture(realVisibleF)
          || !slideManager.hasPicture(realVisibleL)) {
        preloadSlides();
      }
    }
  }

  // Ensure visible slides are loaded and sync preloading decisions.
  private void preloadSlides() {
    // Does nothing until dimensions and size are both known. The direction is taken as downward
    // when firstVisibleIndex has grown since the last layout, and loading then starts from the
    // first visible slide; otherwise it starts from the last one.
    if (this.readyFlags >= 3) {
      this.pendingLoadIndices.clear();
      int baseIndex = firstVisibleIndex;
      boolean scrollingDown = this.lastFirstVisibleIndex < this.firstVisibleIndex;
      if (!scrollingDown) {
        baseIndex = lastVisibleIndex;
      }
      int firstRealSlideIndex = activity.getSlideController().getDocumentHolder().docController.getSlideId(baseIndex);
      // Only the base slide is checked with hasPicture; the loops below add the other visible ids
      // without checking.
      if (!slideManager.hasPicture(firstRealSlideIndex)) {
        this.pendingLoadIndices.add(firstRealSlideIndex);
      }
      // Upward example, first 2 and last 4: the ids for 4 (if missing), 4, 2 and 3 are queued in
      // that order. The clamped loop start repeats the last position. Downward with the same range
      // gives 2 (if missing), 3 and 4.
      if (!scrollingDown) {

        int lastRealSlideIndex;
        int loopStart = Math.min(baseIndex + 1, lastVisibleIndex);
        int loopEnd = lastVisibleIndex;
        for (int i = loopStart; i <= loopEnd; i++) {
          lastRealSlideIndex = activity.getSlideController().getDocumentHolder().docController.getSlideId(i);
          this.pendingLoadIndices.add(lastRealSlideIndex);
        }
        if (baseIndex > firstVisibleIndex) {
          loopStart = firstVisibleIndex;
          loopEnd = baseIndex;
          for (int i = loopStart; i < loopEnd; i++) {
            lastRealSlideIndex = activity.getSlideController().getDocumentHolder().docController.getSlideId(i);
            this.pendingLoadIndices.add(lastRealSlideIndex);
          }
        }
      } else {
        if (baseIndex > firstVisibleIndex) {
          int loopStart = firstVisibleIndex;
          int loopEnd = baseIndex;
          for (int i = loopStart; i < loopEnd; i++) {
            int lastRealSlideIndex = activity.getSlideController().getDocumentHolder().docController.getSlideId(i);
            this.pendingLoadIndices.add(lastRealSlideIndex);
          }
        }
        int lastRealSlideIndex;
        int loopStart = Math.min(baseIndex + 1, lastVisibleIndex);
        int loopEnd = lastVisibleIndex;
        for (int i = loopStart; i <= loopEnd; i++) {
          lastRealSlideIndex = activity.getSlideController().getDocumentHolder().docController.getSlideId(i);
          this.pendingLoadIndices.add(lastRealSlideIndex);
        }
      }
      // After the visible slides are requested and a redraw asked for, preloadRange queues up to
      // three neighbors beyond the visible range; preloadRange skips ids that are in
      // pendingLoadIndices.
      slideManager.loadSlides(this.pendingLoadIndices);
      resumeRender();
      if (this.preloadEnabled) {
        preloadRange(scrollingDown, firstVisibleIndex, lastVisibleIndex, false);
      }
    }
  }

  public final void redrawIfVisible() {
    // Skips the redraw until a visible range has been computed.
    if (this.firstVisibleIndex >= 0) {
      resumeRender();
    }
  }

  /**
   * Reads slide and bitmap sizes from the SlideBitmapStorage singleton, sets readiness bit 0x1 and
   * tries to compute the fit scale, which has no effect until onSizeChanged has also set bit 0x2.
   */
  public final void loadDimensions() {
    ShowActivity activity = (ShowActivity) this.activity;
    SlideBitmapStorage settingHelper = SlideBitmapStorage.getInstance();
    Dimension paperDimension = ((SlideBitmapStorage) settingHelper).slideSize;
    this.baseSlideWidth = (int) paperDimension.getWidth();
    this.baseSlideHeight = (int) paperDimension.getHeight();
    this.slideGap = (int) DeviceUtils.dpToPx(this.activity, 5);

    Dimension bitmapDimension = ((SlideBitmapStorage) settingHelper).bitmapSize;
    this.bitmapWidth = (int) bitmapDimension.getWidth();
    this.bitmapHeight = (int) bitmapDimension.getHeight();

    this.sourceRect.set(0, 0, this.bitmapWidth, this.bitmapHeight);

    this.readyFlags = (byte) (this.readyFlags | 0x1);

    computeFitScale();
  }

  // Compute fit scale after size is known.
  private void computeFitScale() {
    if (this.readyFlags == 3) {
      this.measuredWidth = this.getScroller().getMeasuredWidth();
      this.measuredHeight = this.getScroller().getMeasuredHeight();

      float newScale = -1.0f;

      if (this.measuredWidth != 0) {
        ShowActivity activity = (ShowActivity) this.activity;
        SlideBitmapStorage settingHelper = SlideBitmapStorage.getInstance();
        Dimension paperDimension = ((SlideBitmapStorage) settingHelper).slideSize;
        int paperW = (int) paperDimension.getWidth();
        int paperH = (int) paperDimension.getHeight();

        if (paperW >= paperH) {
          newScale = this.measuredWidth / (float) paperW;
        } else {
          newScale = this.measuredHeight / (float) paperH;

          if (newScale * paperW > this.measuredWidth) {
            newScale = this.measuredWidth / (float) paperW;
          }
        }
      }

      if (newScale != -1.0f) {
        // The fit scale becomes the minimum and the current scale together, so the view cannot
        // zoom out past the fit.
        this.fitScale = newScale;
        this.minScale = this.fitScale;
        this.scale = this.minScale;
        applyZoom(this.scale);
        pauseRender();
      }
    }
  }

  @Override
  public final void onDrawableChanged(DrawableChangeEvent event) {
    switch (event.getEventType()) {
      case 1:
        ShowActivity activity = (ShowActivity) this.activity;
        // The end position is the smaller of the loader's display count and the document's slide
        // count.
        int totalSlides = Math.min(
            SlideBitmapStorage.getInstance().displayCount,
            activity.getSlideController().getDocumentHolder().docController.countSlides());
        
        int changedDocIndex = event.getSlideIndex();
        // Get position index from doc index
        int changedIdx = slideManager.toSlideIndex(changedDocIndex);
        
        // Mark that we've reached the end when we encounter the last display slide
        if (!reachedEnd && changedIdx >= totalSlides - 1) {
          reachedEnd = true;

          // For a changed slide at position 0 to 2 with a real document index, an activity that
          // reports an empty document gets a ShowActivity$9 started with totalSlides; the view
          // then redraws in either case.
          if (changedIdx < 3 && changedDocIndex != -1) {
            ShowActivity sa = (ShowActivity) activity;
            if (sa.isEmptyDocument()) {
              new ShowActivity$9(sa, totalSlides, sa).start();
            }
            resumeRender();
          }
        }

        if (this.preloadEnabled) {
          int docIdx = changedDocIndex;
          // A drawable whose id is not in loadQueue triggers a redraw. One that preloadTask
          // requested is only removed from the queue, since it lies outside the visible range.
          boolean isNew = !this.loadQueue.contains(docIdx);

          if (isNew) {
            boolean canDraw = this.scrollLoadEnabled;
            // With scroll loading on, a redraw is requested only when one is not already pending;
            // otherwise rendering is paused and resumed.
            if (canDraw) {
              if (!this.redrawNeeded) {
                resumeRender();
              }
            } else {
              pauseRender();
              resumeRender();
            }
          } else {
            // Remove from queue by document index
            int removeIdx = this.loadQueue.indexOf(docIdx);
            // indexOf returns an int, so this remove takes the entry out by position.
            this.loadQueue.remove(removeIdx);
          }
        } else {
          boolean canDraw = this.scrollLoadEnabled;
          if (canDraw) {
            if (!this.redrawNeeded) {
              resumeRender();
            }
          } else {
            pauseRender();
            resumeRender();
          }
        }
        break;

      case 4:
        // Load the slide named by the event
        ShowActivity actLoad = (ShowActivity) this.activity;
        // Event type 4 asks the activity's SlideViewManager to load the slide index the event
        // carries.
        actLoad.getSlideViewManager().loadSlide(event.getSlideIndex(), false, false);
        break;
    }
  }

  public final void updateTrackVisibility() {
    if (!redrawNeeded && !((ShowActivity) activity).getStateManager().isPreviewing()) {
      boolean finished = getScroller().flinger.finished;
    }
  }

  public void toggleSlideSelection(MotionEvent event) {
    float xPos = event.getY();
    // Converts the touch into content coordinates and finds the visible slide whose vertical band
    // strictly contains it, so touches on gaps or exact edges select nothing. For example, stride
    // 310, topPadding 0, height 300 and touch 100 at scrollY 600 give 700, which lies in slide 2's
    // band from 620 to 920.
    float scrollYPos = this.getScroller().getScrollY();
    float touchYPos = xPos + scrollYPos;

    int documentSlideIndex = -1;

    for (int i = firstVisibleIndex; i <= lastVisibleIndex; i++) {
      this.touchRect.set(0, (this.pageStride * i) + this.topPadding, 0 + this.slideWidth,
          (this.pageStride * i) + this.topPadding + this.slideHeight);

      if (this.touchRect.top < touchYPos && touchYPos < this.touchRect.bottom) {
        documentSlideIndex = i;
        break;
      }
    }

    // Boxing matters: remove(Integer) removes the value, while remove(int) would remove by list
    // position.
    Integer integer = Integer.valueOf(documentSlideIndex);
    if (integer != -1) {
      if (this.selectedIndices.contains(integer)) {
        this.selected = false;
        this.selectedIndices.remove(integer);

        // Removing the last selection ends the activity's action mode.
        if (this.selectedIndices.size() == 0) {
          ((ShowActivity) activity).exitActionMode();
        }
      } else {
        this.selected = true;
        this.selectedIndices.add(integer);
      }

      // Redraws only when a slide was hit.
      this.resumeRender();
    }
  }

  @Override
  public final float clampScale(float scale) {
    float newScale = super.clampScale(scale);
    
    // Update zoom controller zoom level based on slide width ratio
    ShowSlideController slideController = ((ShowActivity) activity).getSlideController();
    // Reports the zoom as screen width times the clamped scale over the page width at scale 1;
    // e.g. 1080 * 1.5 / 720 = 2.25.
    if (slideController.getDocumentHolder().docController != null) {
      ShowDocController pres = slideController.getDocumentHolder().docController;
      Dimension pageDimension = pres.getScaledPaperSize(1.0F);
      float screenWidth = ((ShowActivity) activity).getResources().getDisplayMetrics().widthPixels;
      // The zoom level compares the scaled page width with the screen width, at the clamped scale.
      float zoomLevel = screenWidth * newScale / pageDimension.width;
      ((ShowActivity) activity).getZoomController().setZoomLevel(zoomLevel);
    }

    // A zero pageStride means applyZoom has not run yet, so a layout pass is requested instead of
    // resizing now.
    if (this.pageStride == 0) {
      requestLayout();
    } else {
      applyZoom(newScale);
    }
    return newScale;
  }


  @Override
  public void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);

    // Nothing is loaded or redrawn on scroll until computeFitScale has set a scale.
    if (this.scale != -1.0f) {

      if (this.scrollLoadEnabled) {
        if (!this.isScrollerLocked()) {
          int deltaY = oldt - t;
          int steppedDeltaY = Math.abs(deltaY);

          // Handles small steps (under 100 px) while a redraw is pending. A step within 200 ms of
          // the previous one only moves the timestamp forward, so continuous scrolling keeps
          // putting the load off.
          if (this.redrawNeeded && steppedDeltaY < this.scrollThreshold) {
            int dy = t - oldt;
            long now = System.currentTimeMillis();

            if (now - this.lastScrollTime < this.scrollDebounceMs) {
              this.lastScrollTime = now;
            } else {
              if (this.readyFlags >= 3) {
                this.lastScrollTime = now;
                this.preloadIndices.clear();

                int iOffset = firstVisibleIndex;
                boolean scrollUp = (dy > 0) ? true : false;
                if (!scrollUp) {
                  iOffset = lastVisibleIndex;
                }

                if (this.redrawNeeded) {
                  // When scrollY did not grow, loads from one position above the first visible
                  // slide up to max(2, iOffset - 2); e.g. first 5, last 7 loads positions 4 and 5.
                  // Negative ids are skipped.
                  if (!scrollUp) {
                    if (iOffset > this.firstVisibleIndex) {
                      for (int i = Math.max(0, this.firstVisibleIndex - 1); i <= Math.max(2,
                          iOffset - 1 - 1); i++) {
                        int realPageIdx = activity.getSlideController().getDocumentHolder().docController.getSlideId(i);
                        if (realPageIdx >= 0)
                          this.preloadIndices.add(realPageIdx);
                      }
                    }
                  } else {
                    // When scrollY grew, loads the positions after the first visible slide through
                    // the last one, capped by the slide count; e.g. first 5, last 7 loads 6 and 7.
                    int loopStart = Math.min(iOffset + 1, this.lastVisibleIndex);
                    int loopEnd = Math.min(this.lastVisibleIndex + 1 - 1, activity.getSlideController()
                        .getDocumentHolder().docController.getSlideCount());
                    for (int i = loopStart; i <= loopEnd; i++) {
                      int realPageIdx = activity.getSlideController().getDocumentHolder().docController.getSlideId(i);
                      if (realPageIdx >= 0)
                        this.preloadIndices.add(realPageIdx);
                    }
                  }
                } else {
                  if (!scrollUp) {
                    if (iOffset > this.firstVisibleIndex) {
                      for (int i = Math.max(0, this.firstVisibleIndex - 1); i <= Math.max(2, iOffset
                          - 1); i++) {
                        int realPageIdx = activity.getSlideController().getDocumentHolder().docController.getSlideId(i);
                        if (realPageIdx >= 0)
                          this.preloadIndices.add(realPageIdx);
                      }
                    }
                  } else {
                    int loopStart = Math.min(iOffset + 1, this.lastVisibleIndex);
                    int loopEnd = Math.min(this.lastVisibleIndex + 1, activity.getSlideController()
                        .getDocumentHolder().docController.getSlideCount());
                    for (int i = loopStart; i <= loopEnd; i++) {
                      int realPageIdx = activity.getSlideController().getDocumentHolder().docController.getSlideId(i);
                      if (realPageIdx >= 0)
                        this.preloadIndices.add(realPageIdx);
                    }
                  }
                }

                if (this.preloadIndices.size() > 0) {
                  slideManager.loadSlides(this.preloadIndices);
                }
              }
            }
          }
        }
      }

      // Scrolls made by setPositioning keep rendering running; any other scroll pauses it.
      if (!updatingPosition) {
      pauseRender();
      }

      boolean v = (((oldl - l) != 0) || ((oldt - t) != 0)) ? true : false;

      if (v) {
        // A locked scroller clears the key-scroll flag and then requests the whole visible range,
        // ordered by scroll direction as in preloadSlides, before redrawing.
        if (this.isScrollerLocked()) {
          this.setScrollByKey(false);
          int dy = t - oldt;
          if (this.readyFlags >= 3) {
            this.scrollPreloadIndices.clear();
            int bIdx = firstVisibleIndex;
            boolean scrollingDown = (dy > 0) ? true : false;
            if (!scrollingDown) {
              bIdx = lastVisibleIndex;
            }

            int loopEnd, loopStart, k;
            if (!scrollingDown) {
              int realSlideIndex;
              loopStart = Math.min(bIdx + 1, this.lastVisibleIndex);
              loopEnd = this.lastVisibleIndex;
              for (k = loopStart; k <= loopEnd; k++) {
                realSlideIndex = activity.getSlideController().getDocumentHolder().docController
                    .getSlideId(k);
                this.scrollPreloadIndices.add(realSlideIndex);
              }

              if (bIdx > this.firstVisibleIndex) {
                loopStart = this.firstVisibleIndex;
                loopEnd = bIdx;
                for (k = loopStart; k < loopEnd; k++) {
                  realSlideIndex = activity.getSlideController().getDocumentHolder().docController
                      .getSlideId(k);
                  this.scrollPreloadIndices.add(realSlideIndex);
                }
              }
            } else {
              int realSlideIndex;
              if (bIdx > this.firstVisibleIndex) {
                loopStart = this.firstVisibleIndex;
                loopEnd = bIdx;
                for (k = loopStart; k < loopEnd; k++) {
                  realSlideIndex = activity.getSlideController().getDocumentHolder().docController
                      .getSlideId(k);
                  this.scrollPreloadIndices.add(realSlideIndex);
                }
              }

              loopStart = Math.min(bIdx + 1, this.lastVisibleIndex);
              loopEnd = this.lastVisibleIndex;
              for (k = loopStart; k <= loopEnd; k++) {
                realSlideIndex = activity.getSlideController().getDocumentHolder().docController
                    .getSlideId(k);
                this.scrollPreloadIndices.add(realSlideIndex);
              }
            }

            slideManager.loadSlides(this.scrollPreloadIndices);
            resumeRender();
          }
        }

        if (!this.activity.getFullScreenHelper().getState().enabled) {
          if (this.activity.getStateManager().textViewShown) {
            SelectableRootView stv = this.activity.getStateManager().getTextView();
            if (stv != null) {
              LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) stv.getLayoutParams();
              if (tlp != null) {
                // Shifts the text view's top margin by the scroll step so it follows the slides;
                // scrolling from 100 to 150 lowers the margin by 50.
                tlp.setMargins(tlp.leftMargin, tlp.topMargin + (oldt - t), tlp.rightMargin,
                    tlp.bottomMargin);
                stv.requestLayout();
              }
            }
          }
          if (!this.activity.getStateManager().isTextEditing() && !this.activity.getStateManager().isPreviewing()) {
            // The page number is updated only for purely vertical moves, outside text editing and
            // preview, and only when the center index changes.
            v = ((oldl - l) != 0);
            if (!v) {
              int centerIndex = getCenterIndex();
              if (!scrollToSelectedPending) {
                if (lastSyncedIndex != centerIndex) {
                  this.activity.showPageNumber(centerIndex);
                  lastSyncedIndex = centerIndex;
                }
              }
            }
          }
        } else {
          ((ShowActivity) activity).showZoomPercent(this.scale, this.fitScale);
        }
      }
    }
  }

  /**
   * Returns the first visible position at the top of the scroll and the last one at the bottom;
   * otherwise it returns the midpoint rounded down, e.g. 3 and 6 give 4.
   */
  public final int getCenterIndex() {
    FlowViewScroller scroller = this.getScroller();
    float srollY = scroller.getScrollY();
    updateVisibleRange();

    if (srollY == 0) {
      return this.firstVisibleIndex;
    }
    if (srollY + measuredHeight == scroller.flowSlideViewHeight) {
      return this.lastVisibleIndex;
    }
    return (this.firstVisibleIndex + this.lastVisibleIndex) / 2;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    if (w > 0) {
      // A positive width sets readiness bit 0x2.
      this.readyFlags = (byte) (this.readyFlags | 0x2);
    }

    boolean actionMode = this.activity.actionMode != null;
    int absHeightChange = Math.abs(oldh - h);
    // The fit scale is recomputed only when both width and height change, outside full screen and
    // with no action mode; a change to the height alone leaves the scale as it is.
    boolean sizeChanged = (oldw != w) && (oldh != h);

    if (!this.activity.getFullScreenHelper().getState().enabled && !actionMode && sizeChanged) {
      computeFitScale();
    }
  }

  // Queue not yet loaded slides next to the visible range and load them after a delay.
  private void preloadRange(boolean scrollingDown, int firstVisibleIndex, int lastVisibleIndex,
      boolean fastestScroll) {
    // Cancels the pending task and clears the queue so that only the newest range is preloaded.
    // Because the loop runs while the size is <= preloadCount, up to 4 ids are queued normally and
    // up to 6 in fast mode.
    delayHandler.removeCallbacks(preloadTask);
    this.loadQueue.clear();

    int i = firstVisibleIndex;
    int totalSlides = activity.getSlideController().getDocumentHolder().docController.getSlideCount();
    int preloadCount = 3;
    if (fastestScroll) {
      preloadCount = 5;
    }
    if (scrollingDown) {
      int slideId;
      // Walks forward from lastVisibleIndex itself and stops before position totalSlides - 1, or
      // at a -1 id. Slides that already have pictures or are pending are skipped, but the walk
      // continues past them.
      i = lastVisibleIndex;
      while (this.loadQueue.size() <= preloadCount) {
        if (i >= totalSlides - 1) {
          break;
        }
        slideId = activity.getSlideController().getDocumentHolder().docController.getSlideId(i);

        if (slideId == -1) {
          break;
        }
        if (!slideManager.hasPicture(slideId)) {
          if (!this.pendingLoadIndices.contains(slideId)) {
            this.loadQueue.add(slideId);
          }
        }
        i++;
      }
    } else {
      int slideId;
      // Walks backward from firstVisibleIndex down to position 0, stopping at a -1 id, with the
      // same skipping.
      while (this.loadQueue.size() <= preloadCount) {
        if (i < 0) {
          break;
        }
        slideId = activity.getSlideController().getDocumentHolder().docController.getSlideId(i);
        if (slideId == -1) {
          break;
        }
        if (!slideManager.hasPicture(slideId)) {
          if (!this.pendingLoadIndices.contains(slideId)) {
            this.loadQueue.add(slideId);
          }
        }
        i--;
      }
    }

    // The queue is loaded 300 ms later; a new call within that time cancels this one.
    delayHandler.postDelayed(preloadTask, 300);
  }

  /**
   * The no-argument Handler binds to the looper of the thread that builds the view.
   */
  private Handler delayHandler = new Handler();

  private Runnable preloadTask = new Runnable() {

    @Override
    public void run() {
      // Reads loadQueue when it runs, not when it was posted, and checks hasPicture again since a
      // slide may have loaded in the meantime. Empty slides go to emptySlideCache and all others
      // to pictureCache.
      SlideViewManager slideViewManager = slideManager;
      ArrayList localLoadQueue = loadQueue;
      
      int size = localLoadQueue.size();
      for (int i = 0; i < size; i++) {
        Integer index = (Integer) localLoadQueue.get(i);
        if (!slideViewManager.hasPicture(index.intValue())) {
          Slide slideObj = slideViewManager.getOrCreateSlideView(index.intValue()).getSlide();
          if (slideObj != null && slideObj.empty) {
            slideViewManager.emptySlideCache.load(index.intValue(), false);
          } else {
            slideViewManager.pictureCache.load(index.intValue(), false);
          }
        }
      }
    }
  };

  private void applyZoom(float scale) {
    int pageCount = getPageCount();
    // For example, a 720x540 base at scale 1.5 gives 1080x810; with a 13 px gap the stride is 823,
    // and 10 slides make a scroll height of 8230.
    this.slideWidth = (int) (scale * this.baseSlideWidth);
    this.slideHeight = (int) (scale * this.baseSlideHeight);
    this.pageStride = this.slideHeight + this.slideGap;
    int scaledTotalHeight = this.pageStride * pageCount;

    this.leftPadding = 0;
    this.topPadding = 0;

    if (this.measuredWidth > this.slideWidth) {
      this.leftPadding = (int) ((this.measuredWidth - this.slideWidth) / 2);
    }

    int curHeight = scaledTotalHeight;
    // When all the slides together are shorter than the view, they are centered vertically and the
    // scroll height becomes the view height.
    if (this.measuredHeight > scaledTotalHeight) {
      curHeight = this.measuredHeight;
      this.topPadding = (int) ((this.measuredHeight - scaledTotalHeight) / 2);
    }

    this.getScroller().setFlowSlideViewHeight(curHeight);
    this.getScroller().setFlowSlideViewWidth(this.slideWidth);
  }

  /**
   * first = scrollY / stride, offset = scrollY % stride, and last = (scrollY + height) / stride,
   * both clamped to the page range. For example, stride 310, scrollY 700 and height 1200 give
   * first 2, offset 80 and last 6. With no pages, or scrollY -1, the result is 0, 0 and 1.
   */
  private void updateVisibleRange() {
    int pos = this.getScroller().getScrollY();
    int pageCount = getPageCount();

    int firstIndex = 0;
    int firstOffset = 0;
    int lastIndex = 1;

    if (pageCount > 0) {
      if (pos != -1) {
        firstIndex = pos / this.pageStride;
        firstOffset = pos % this.pageStride;
        firstIndex = Math.max(0, Math.min(firstIndex, pageCount - 1));

        int bottomPos = pos + this.measuredHeight;
        lastIndex = bottomPos / this.pageStride;
        lastIndex = Math.max(0, Math.min(lastIndex, pageCount - 1));
      }
    }

    this.firstVisibleIndex = firstIndex;
    this.lastVisibleIndex = lastIndex;
    this.scrollOffsetInSlide = firstOffset;
  }

  @Override
  public final void onLayoutComplete() {
    super.onLayoutComplete();
    // Records the first visible position as the reference for preloadSlides' direction test, then
    // clears the manager's cache.
    this.lastFirstVisibleIndex = this.firstVisibleIndex;
    this.slideManager.clearCache();
  }

  @Override
  protected final void setZoom(float nowZoom) {
    // Takes the scroller's measured size as the view size, applies the zoom unless it is -1 and
    // reports that size as measured.
    FlowViewScroller scroller = getScroller();
    this.measuredWidth = scroller.getMeasuredWidth();
    this.measuredHeight = scroller.getMeasuredHeight();

    if (nowZoom != -1)
      applyZoom(nowZoom);

    setMeasuredDimension(this.measuredWidth, this.measuredHeight);
    
    // After zoom is applied, scroll to the centered slide if requested
    if (scrollToSelectedPending) {
      int centerIdx = getCenterIndex();
      scrollToSlide(centerIdx);
      scrollToSelectedPending = false;
    }
    
    // In preview, a positive topPadding (slides shorter than the view) triggers the activity's
    // onPostInit.
    if (activity.getStateManager().isPreviewing() && topPadding > 0) {
      ((ShowActivity) activity).onPostInit();
    }
  }

  @Override
  public final void onScrollStateChanged(int newState) {
    super.onScrollStateChanged(newState);
    // Layout mode 0 ignores scroll state changes; mode 1 loads the visible slides while scrolling
    // or when scroll loading is off.
    if (this.layoutMode == 0) {
      return;
    }
    if (this.layoutMode == 1 && (!this.scrollLoadEnabled || this.isScrolling())) {
      preloadSlides();
    }
  }

  @Override
  public final void onRangeChanged(int first, int last) {
    // Range changes are passed on and acted on only once dimensions and size are both known.
    if (this.readyFlags >= 3) {
      super.onRangeChanged(first, last);
      preloadSlides();
    }
  }

  /**
   * Screen y of a slide's top relative to the first visible one; e.g. topPadding 0, offset 80,
   * stride 310 and index 4 with first 2 give 540.
   */
  public final int getSlideTop(int index) {
    return this.topPadding - this.scrollOffsetInSlide + this.pageStride
        * (index - this.firstVisibleIndex);
  }

  public boolean hasSlideManager() {
    // Reports whether the activity currently has an action mode.
    return ((ShowActivity) activity).actionMode != null;
  }

  public void setSelectedIndex(int index) {
  }

  public final void refreshLayout() {
    // Uses the same pause and resume pair as onDrawableChanged uses when scroll loading is off.
    pauseRender();
    resumeRender();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean consumed = super.onTouchEvent(event);

    // On finger lift, loads the visible slides while scrolling continues or when scroll loading is
    // off; the super result is returned unchanged.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (!this.scrollLoadEnabled || this.isScrolling()) {
        preloadSlides();
      }
    }

    return consumed;
  }
  
}
