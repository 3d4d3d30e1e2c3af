/*
 * Draws a scrolling strip of PDF page thumbnails that can be collapsed to a gripper or expanded,
 * laid out left-to-right when portLayout is set and top-to-bottom otherwise. init attaches the
 * RenderView and loads the bitmaps; onSizeChanged dereferences renderView, so init must run before
 * the first layout. onSizeChanged derives margins, padding and cell sizes, which getItemRect, the
 * visible-range helpers and onDraw all read. Drags reach scrollDelta through a GestureDetector,
 * and flings run through FlingRunnable. A release picks the nearest page, and ensureVisible
 * scrolls to it and can report it to the RenderView. scrollPos is the scroll state shared by
 * drawing, hit-testing and scrolling.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.tf.thinkdroid.pdf.render.ColorMode;
import com.tf.thinkdroid.pdf.render.RenderComps;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYDimension;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

public class GalleryView extends View {

    /**
     * Page width over height, about 0.77. In onDraw, pages at or below this ratio are fitted by
     * height first, and wider pages are fitted by width first.
     */
    private static float DEFAULT_ASPECT_RATIO        = (float) 17 / 22;
    /**
     * When overScrollEnabled is set, a fling may travel this many pixels past either end of the
     * strip before snapping back.
     */
    private static int   FLING_OVERSCROLL_AMOUNT     = 100; // overscroll on fling
    /**
     * Hints for scrollDelta. NONE clamps to the scroll range in every case. ONSCROLL enables the
     * half-speed drag past the edges. With overScrollEnabled set, FLING and ONSCROLL are not
     * clamped.
     */
    private static int   SCROLL_HINT_NONE            = 0;
    private static int   SCROLL_HINT_FLING           = 1;
    private static int   SCROLL_HINT_ONSCROLL        = 2;

    /**
     * When true, ensureVisible centers its target, onSizeChanged sets margins so the end cells can
     * sit at the center, and a finished fling snaps to the centermost page.
     */
    private boolean             centeringEnabled;
    /**
     * Decides whether ensureVisible animates through flinger or jumps through scrollDelta; it also
     * gates onFling.
     */
    private boolean             flingingEnabled      = true;
    private boolean             overScrollEnabled    = false;
    private RenderView          renderView;

    /**
     * margins surround the whole run of cells, and padding lies inside each cell around the
     * thumbnail area. Both are rebuilt by onSizeChanged while expanded.
     */
    private Rect                margins              = new Rect();
    private Rect                padding              = new Rect();
    /**
     * Content offset in pixels. Only the axis along the strip is scrolled in practice, because the
     * scroll range across it is 0.
     */
    private Point               scrollPos            = new Point();
    private BitmapDrawable      backExpanded;
    /**
     * Thickness of the collapsed strip. When it is 0, no gripper is drawn or hit-tested.
     */
    private int                 gripperSize;

    /**
     * Set on ACTION_DOWN only if the press landed in the gripper; a release toggles the layout
     * only when both the press and the release were inside it.
     */
    private boolean             tracking;
    private Bitmap              bmArrowUp;
    private Bitmap              bmArrowDown;
    private Bitmap              bmArrowLeft;
    private Bitmap              bmArrowRight;
    private Bitmap              bmSelection;
    private int                 itemWidth;
    private int                 itemHeight;
    /**
     * How far the selection bitmap overhangs a cell on each side. The cell pitch is the selection
     * bitmap size minus twice these insets.
     */
    private int                 selInsetX;
    private int                 selInsetY;
    /**
     * Distance from one cell to the next along the strip. getFirstVisiblePos and getLastVisiblePos
     * divide by these values, so they must be set by onSizeChanged before drawing or hit-testing.
     */
    private int                 paddedItemWidth;
    private int                 paddedItemHeight;

    /**
     * Zero-based page index, or -1 for no selection. RenderView page numbers are one-based, hence
     * the pos + 1 conversions.
     */
    int                         selectedPos          = -1;
    private int                 backColor            = 0xFF273D54;
    private FlingRunnable       flinger              = new FlingRunnable();
    private GestureDetector     gestureDetector;
    
    private BitmapDrawable landBottomShadow;
    private BitmapDrawable portLeftShadow;
    private BitmapDrawable portRightShadow;
    /**
     * Picks the padding, selection insets, label size, label shadow and edge shadows used for this
     * device.
     */
    private int                 deviceType;
    
    /**
     * portLayout gives a horizontal strip. animExpanding and animAmount are written by
     * GalleryAnimator and read by drawBackground; animAmount 0 means no slide in progress.
     */
    private boolean portLayout;
    boolean expanded;
    boolean animExpanding;
    float animAmount;
    
    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With long-press disabled, holding a finger still lets a later drag produce onScroll
        // events.
        gestureDetector = new GestureDetector(context, new SimpleOnGestureListener());
        gestureDetector.setIsLongpressEnabled(false);
        setFocusableInTouchMode(true);
        deviceType = Utils.getDeviceType(context);
    }
    
    /**
     * Renders the annotation objects of one-based page i (onDraw passes i + 1), scaled so the page
     * width maps to targetBounds' width. The clip box is a fixed 10000-pixel square, and the
     * canvas translation is undone before returning, so the caller's canvas is left unchanged.
     */
    private void drawAnnotations(Canvas canvas, Rect targetBounds, int i) {

        RenderState renderState = renderView.getRenderState();
        Vector<RenderObj> renderObjs = renderState.pdfRender.getAnnotList().getRenderObjs(i);
        int         numObjs     = renderObjs.size();
        if (numObjs == 0) {
            return;
        }
        Paint       paint       = new Paint();
        RenderComps rc          = new RenderComps(canvas, paint, null);
        XYRect      clipBounds  = new XYRect(0, 0, 10000, 10000);
        XYRect      pageBounds  = renderState.rc.getUserRect(i, false);
        rc.setParms(targetBounds.width(), pageBounds.width, 0, 0, clipBounds, new ColorMode());

        // onDraw hands in a canvas already shifted by -rect.left and -rect.top, so this translate
        // returns the origin to the offscreen bitmap's corner. For example, with rect.left 40 the
        // net shift is 0.
        canvas.translate(targetBounds.left, targetBounds.top);
        for (int j = 0; j < numObjs; j++) {
            RenderObj renderObj = renderObjs.elementAt(j);
            renderObj.render(rc);
        }
        canvas.translate(-targetBounds.left, -targetBounds.top);
    }

    /**
     * With no RenderView background drawable, fills with backColor only while expanded; during a
     * slide it paints a black band and translates the canvas. That translation is not undone, so
     * the thumbnails drawn later in onDraw move with the panel.
     */
    private void drawBackground(Canvas canvas, Paint paint) {
        int     topOverlap;
        Drawable 	backNested 	= renderView.getBackgroundDrawable();
        if(backNested == null){
			if (!expanded || (backColor == 0))
				return;
        	paint.setStyle(Paint.Style.FILL);
	        if (animAmount == 0)
	            canvas.drawColor(backColor);
	        else if(portLayout){
	        		// Expanding at animAmount 0.25 on a 400 px height gives animY 300: black from
	        		// 0 to 300 and the panel below it, rising as animAmount grows. When
	        		// collapsing, animAmount is used directly, so the panel sinks.
	        		int		animY = (int)(((animExpanding ) ? 1.f - animAmount : animAmount) * getHeight());
	                paint.setColor(0xFF000000);
	                canvas.drawRect(0, 0, getWidth(), animY, paint);
	                paint.setColor(backColor);
	                canvas.drawRect(0, animY, getWidth(), getHeight(), paint);
	                canvas.translate(0, animY);
	        }
	        else{
	        	 // Expanding at animAmount 0.25 with width 200 gives animW -150, so the panel
	        	 // spans -150..50 and slides in from the left. When collapsing, animW runs from 0
	        	 // down to -width.
	        	 int animW = (int)(((animExpanding) ? ((animAmount) - 1.f) : -1.f*(animAmount)) * getWidth());
	                paint.setColor(backColor);
	                canvas.drawRect(animW, 0, animW + getWidth(), getHeight(), paint);
	                paint.setColor(0xFF000000);
	                // Blacks out the strip to the right of the sliding panel.
	                canvas.drawRect( getWidth() + animW,0, getWidth(),  getHeight(), paint);
	                canvas.translate(animW, 0);
	        }
        }
        else{
        	 // In the vertical layout, the RenderView background is drawn shifted up by this
        	 // view's top layout margin and then shifted back. The cast requires
        	 // MarginLayoutParams.
        	 if(!portLayout){
        		 topOverlap		= ((ViewGroup.MarginLayoutParams)getLayoutParams()).topMargin;
        		 canvas.translate(0,- topOverlap);
        		 backNested.draw(canvas);
        		 canvas.translate(0, topOverlap);
        	 }
        	 // backExpanded is stretched over the whole view and is not null-checked, so init must
        	 // have loaded it.
        	 backExpanded.setBounds(0, 0, getWidth(), getHeight());
        	 backExpanded.draw(canvas);
        }

    }

    /**
     * Moves only along the strip axis: it centers the item, or takes the smallest move that brings
     * it fully into view, then clamps so scrollPos stays within 0..max. For example, horizontal,
     * width 480, item centerX 700 and center true give offsetX 460; with scrollPos.x 100 and max
     * 400, the target 560 is clamped to offsetX 300.
     */
    final void ensureVisible(int pos, boolean center, boolean notifyItemSelected) {
        Rect itemRect = getItemRect(pos, true);
        int offsetX = 0;
        int offsetY = 0;

        if (portLayout) {
            if (centeringEnabled || center)
                offsetX = itemRect.centerX() - getWidth() / 2;
            else if (itemRect.right > getWidth())
                offsetX = itemRect.right - getWidth();
            else if (itemRect.left < 0)
                offsetX = itemRect.left;
        }
        else {
            if (centeringEnabled || center)
                offsetY = itemRect.centerY() - getHeight() / 2;
            else if (itemRect.bottom > getHeight())
                offsetY = itemRect.bottom - getHeight();
            else if (itemRect.top < 0)
                offsetY = itemRect.top;
        }

        // clamp the offsets to the scroll range
        int x = scrollPos.x + offsetX;
        // Clamping the offset rather than the position keeps the fling or jump from starting a
        // move that validateScrollPos would undo.
        if (x < 0)
            offsetX = -scrollPos.x;
        else if (x > getMaxScrollPosX())
            offsetX = getMaxScrollPosX() - scrollPos.x;
        int y = scrollPos.y + offsetY;
        if (y < 0)
            offsetY = -scrollPos.y;
        else if (y > getMaxScrollPosY())
            offsetY = getMaxScrollPosY() - scrollPos.y;

        // When animated, the fling's finishing snap may move further, and notifyItemSelected is
        // carried so a centering snap can report its page.
        if (flingingEnabled)
            flinger.startUsingDistance(offsetX, offsetY, notifyItemSelected);
        else
            scrollDelta(offsetX, offsetY, SCROLL_HINT_NONE);

        // Skips gotoPage when the RenderView already shows that one-based page.
        if (notifyItemSelected && renderView.getPageNum() != pos + 1)
            renderView.gotoPage(pos + 1, null, true, false, false);

        postInvalidate();
    }

    /**
     * Returns width over height for the one-based page pageIndex + 1, measured at 72 dpi, or 0
     * without a render state. A 0 ratio leads onDraw to a zero-width thumbnail.
     */
    private float getAspectRatio(int pageIndex) {

        RenderState 	renderState = renderView.getRenderState();
        float[]			wid_height;
        if(renderState!=null){
        	
	        XYDimension   extent      = renderState.pdfRender.getPageDimensions(pageIndex + 1,72, 72);
	  		wid_height  = new float[]{extent.width,extent.height};
	  		return wid_height[0]/wid_height[1];
        }
        return 0;
    }

    /**
     * Returns the visible page closest to the view's center along the strip.
     */
    private int getCentermostPos() {
        return getNearestPos(getWidth() / 2, getHeight() / 2);
    }

    /**
     * Returns the index of the cell at the leading edge. For example, scrollPos.x 250,
     * margins.left 0 and pitch 100 give 2; the max keeps it from going negative when the margins
     * exceed the scroll offset or when overscrolled.
     */
    private int getFirstVisiblePos() {
        return Math.max(0,(portLayout) ?
                (scrollPos.x - margins.left ) / paddedItemWidth:(scrollPos.y - margins.top) / paddedItemHeight);
    }

    /**
     * Returns a cell's rectangle in view coordinates. With isForSelection set it is the full
     * padded cell used for the selection; otherwise padding is removed, leaving the thumbnail and
     * hit-test area.
     */
    private Rect getItemRect(int pos, boolean isForSelection) {
        Rect rect = new Rect();
        if (portLayout) {
            rect.left = margins.left + paddedItemWidth * pos;
            rect.top = margins.top;
        }
        else {
            rect.left = margins.left;
            rect.top = margins.top + paddedItemHeight * pos;
        }
        rect.right = rect.left + paddedItemWidth;
        rect.bottom = rect.top + paddedItemHeight;

        if (!isForSelection) {
            rect.left += padding.left;
            rect.top += padding.top;
            rect.right -= padding.right;
            rect.bottom -= padding.bottom;
        }

        // offset by scrollPos
        rect.offset(-scrollPos.x, -scrollPos.y);

        return rect;
    }

    /**
     * Returns the index of the cell under the trailing edge, capped at the last page. For example,
     * scrollPos.x 250, width 480 and pitch 100 give 7, or 4 if there are 5 pages; with 0 pages it
     * gives -1 and the callers' loops run no iterations.
     */
    private int getLastVisiblePos() {

        int lastVisiblePos = portLayout ?
                (scrollPos.x - margins.left + getWidth()) / paddedItemWidth : (scrollPos.y - margins.top + getHeight()) / paddedItemHeight;
        return Math.min(renderView.getNumPages() - 1, lastVisiblePos);
    }

    /**
     * Both maxima are 0 when the content fits or the strip is collapsed, because the ranges are
     * then 0.
     */
    private int getMaxScrollPosX() {
        return Math.max(0, computeHorizontalScrollRange() - getWidth());
    }

    private int getMaxScrollPosY() {
        return Math.max(0, computeVerticalScrollRange() - getHeight());
    }

    /**
     * Compares distances along the strip axis only and scans just the visible cells. The strict
     * comparison makes ties keep the earlier index, and 0 is returned if nothing is visible.
     */
    private int getNearestPos(int x, int y) {
        int     nearestPos  = 0;
        int     shortest    = Integer.MAX_VALUE;
        int     firstVisPos = getFirstVisiblePos();
        int     lastVisPos  = getLastVisiblePos();

        for (int i = firstVisPos; i <= lastVisPos; i++) {
            Rect    rect        = getItemRect(i, false);
            int     centerDist  = portLayout
                    ? Math.abs(x - rect.centerX())
                    : Math.abs(y - rect.centerY());
            if (centerDist < shortest) {
                shortest = centerDist;
                nearestPos = i;
            }
        }

        return nearestPos;
    }

    /**
     * Applies a scroll and reports whether the position actually changed; FlingRunnable relies on
     * a false result to detect the end of a scroll. Scroll bars and a repaint are triggered only
     * on change.
     */
    private boolean scrollDelta(int dx, int dy, int hint) {
        Point   prevScrollPos = new Point(scrollPos);


        // Inside the range the full delta is applied; otherwise the whole delta is halved. For
        // example, max 400, x 390 and dx 20 give 410, which is out of range, so x becomes 400.
        if (overScrollEnabled && hint == SCROLL_HINT_ONSCROLL) {
            if (portLayout) {
                int     localX = scrollPos.x + dx;
                if (localX >= 0 && localX <= getMaxScrollPosX())
                    scrollPos.x = localX;
                else
                    scrollPos.x += dx / 2; // half-speed drag past the edges
            }
            else {
                int     localY    = scrollPos.y + dy;
                if (localY >= 0 && localY <= getMaxScrollPosY())
                    scrollPos.y = localY;
                else
                    scrollPos.y += dy / 2;
            }
        }
        else {
            scrollPos.x += dx;
            scrollPos.y += dy;
        }

        // Positions past the ends survive only when overscroll is enabled and the hint is not
        // NONE.
        if (!overScrollEnabled || hint == SCROLL_HINT_NONE)
            validateScrollPos();

        boolean ret     = false;
        if (!(prevScrollPos.x == scrollPos.x && prevScrollPos.y == scrollPos.y)) {
            ret = true;
            awakenScrollBars();
            postInvalidate();
        }
        return ret;
    }

    /**
     * Clamps each axis independently into 0..max.
     */
    private void validateScrollPos() {
        int     maxX    = getMaxScrollPosX();
        if (scrollPos.x < 0)
            scrollPos.x = 0;
        else if (scrollPos.x > maxX)
            scrollPos.x = maxX;
        int     maxY    = getMaxScrollPosY();
        if (scrollPos.y < 0)
            scrollPos.y = 0;
        else if (scrollPos.y > maxY)
            scrollPos.y = maxY;
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return scrollPos.x;
    }

    /**
     * Nonzero only when the strip is expanded, horizontal and has more than one page: margins plus
     * one pitch per page. For example, 5 pages at 132 with zero margins give 660.
     */
    @Override
    protected int computeHorizontalScrollRange() {
        int     extent  = 0;
        if (expanded && portLayout && renderView != null && renderView.getNumPages() > 1)
            extent = Math.max(0, margins.left + renderView.getNumPages() * paddedItemWidth + margins.right);
        return extent;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return scrollPos.y;
    }

    /**
     * The vertical counterpart of the horizontal range, used when portLayout is false.
     */
    @Override
    protected int computeVerticalScrollRange() {
        int     extent  = 0;
        if (expanded && !portLayout && renderView != null && renderView.getNumPages() > 1)
            extent = Math.max(0, margins.top + renderView.getNumPages() * paddedItemHeight + margins.bottom);
        return extent;
    }

    /**
     * Returns the page nearest the view center, which can differ from selectedPos.
     */
    public int getSelection() {
        return getCentermostPos();
    }

    /**
     * Stores the render view and orientation, then loads the selection and background bitmaps and,
     * for device types 3 and 4, the edge shadows. ResourceHelper signals a missing resource with
     * -1, which leaves that field null. onSizeChanged and onMeasure use bmSelection and
     * backExpanded without checks once expanded.
     */
    public void init(RenderView renderView, boolean portLayout) {

        this.renderView = renderView;
        this.portLayout = portLayout;
        Resources   res = getResources();
        // selection bitmap
        int     drawableID  = -1;
        if (portLayout)
            drawableID = ResourceHelper.getDrawableId("tfp_port_thumb_hover");
        else
            drawableID = ResourceHelper.getDrawableId("tfp_land_thumb_hover");
        if (drawableID != -1)
            bmSelection = BitmapFactory.decodeResource(res, drawableID);
        //--- background thumb bitmap
        if (portLayout)
            drawableID = ResourceHelper.getDrawableId("tfp_port_thumb_background");
        else
            drawableID = ResourceHelper.getDrawableId("tfp_land_thumb_background");
        if (drawableID != -1) {
            Bitmap  bm          = BitmapFactory.decodeResource(res, drawableID);
            this.backExpanded   = new BitmapDrawable(getResources(), bm);
        }
        //--- tablets
        if (deviceType == 3 || deviceType == 4) {
            if (portLayout) {
                drawableID = ResourceHelper.getDrawableId("tfp_port_thumb_left_shadow");
                if (drawableID != -1) {
                    Bitmap  bm          = BitmapFactory.decodeResource(res, drawableID);
                    this.portLeftShadow = new BitmapDrawable(getResources(), bm);
                }
                drawableID = ResourceHelper.getDrawableId("tfp_port_thumb_right_shadow");
                if (drawableID != -1) {
                    Bitmap  bm          = BitmapFactory.decodeResource(res, drawableID);
                    this.portRightShadow= new BitmapDrawable(getResources(), bm);
                }
            }
            else {
                drawableID = ResourceHelper.getDrawableId("tfp_land_thumb_bottom_shadow");
                if (drawableID != -1) {
                    Bitmap  bm              = BitmapFactory.decodeResource(res, drawableID);
                    this.landBottomShadow   = new BitmapDrawable(getResources(), bm);
                }
            }
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns early until init has run. When expanded, it draws the background, the gripper, each
     * visible page's selection, frame, thumbnail, annotations and number, then the edge shadows,
     * and finally reports the visible page range. When collapsed, only the background and gripper
     * are drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (renderView == null) {
            return;
        }
        int     bounds          = 0;
        Paint   paint           = new Paint();


        paint.setAntiAlias(true);
        drawBackground(canvas, paint);      // Background View
        //--- scroll tray-indicator
        if (expanded) {
            // Without an arrow bitmap, a 96 px gray bar centered on the gripper edge stands in.
            if (gripperSize > 0) {
            	if (portLayout) {
		            if (bmArrowDown != null) 
		                 canvas.drawBitmap(bmArrowDown, getWidth() / 2 - bmArrowDown.getWidth() / 2, 0, paint);
		            else {
		                 paint.setColor(0xFFCCCCCC);
		                 canvas.drawRect(getWidth() / 2 - 48, 0, getWidth() / 2 + 48, gripperSize, paint);
		            }
	            } else {
	            	if (bmArrowLeft != null) 
	            		canvas.drawBitmap(bmArrowLeft, getWidth()- bmArrowLeft.getWidth(), getHeight() / 2 - bmArrowLeft.getHeight() / 2, paint);
	            	else {
	            		paint.setColor(0xFFCCCCCC);
	            		canvas.drawRect(getWidth() - gripperSize, getHeight() / 2 - 48, getWidth(), getHeight() / 2 + 48, paint);
	            	}
	            }
            }
            Rect      bmSrcRect   = new Rect();
            Rect      bmDstRect   = new Rect();
            RenderState renderState = renderView.getRenderState();
            // Guards the per-page loop, and the visible-range report to the renderer, against an
            // empty document.
            if (renderView.getNumPages() > 0) {

                int firstVisPos = getFirstVisiblePos();
                int lastVisPos  = getLastVisiblePos();
                //--- draw thumbnail images
                for (int i = firstVisPos; i <= lastVisPos; i++) {
                    //--- selection
                    if (i == selectedPos) {
	                    Rect currRect = getItemRect(i, true);
	                    //
                        if (bmSelection != null) {
                            // A negative inset grows the cell by selInsetX and selInsetY on each
                            // side, so the selection bitmap overhangs it.
                            currRect.inset(-selInsetX, -selInsetY);
                            bmSrcRect.set(0, 0, bmSelection.getWidth(), bmSelection.getHeight());
                            canvas.drawBitmap(bmSelection, bmSrcRect, currRect, paint);
                        } else {
                            paint.setColor(0xFF4085A0);
                            canvas.drawRect(currRect, paint);
                        }
                        //
                    }
                    // draw to fit & center aspect ratio
                    Rect    rect            = getItemRect(i, false);
                    int     rectWidth       = rect.width() ;
                    int     rectHeight      = rect.height();
                    int     thumbnailWidth  = rectWidth;
                    int     thumbnailHeight = rectHeight;
                    // Fit example with a 100 x 130 area: ratio 0.7 is at or below the default, so
                    // the height stays 130 and the width is round(91), which fits. Ratio 1.4 takes
                    // width 100 and height round(71.4), which is 71.
                    float   aspectRatio     = getAspectRatio(i);

                    // fit to available size
                        if (aspectRatio <= DEFAULT_ASPECT_RATIO) {
                            //--portrait
                            thumbnailHeight = itemHeight;
                            thumbnailWidth  = Math.round(itemHeight * aspectRatio);
                            if (thumbnailWidth > itemWidth) {
                                thumbnailWidth  = itemWidth;
                                thumbnailHeight = Math.round(itemWidth / aspectRatio);
                            }
                        }
                        else {
                            //--landscape
                            thumbnailWidth  = itemWidth;
                            thumbnailHeight = Math.round(itemWidth / aspectRatio);
                            if (thumbnailHeight > itemHeight) {
                                thumbnailHeight = itemHeight;
                                thumbnailWidth  = Math.round(itemHeight * aspectRatio);
                            }
                        }
                    // Centers the fitted size in the unpadded area. For example, a 100 x 130 area
                    // with 91 x 130 gives a left offset of (100 - 91) / 2 = 4.
                    rect.set(
                        rect.left + (rectWidth - thumbnailWidth) / 2,
                        rect.top + (rectHeight - thumbnailHeight) / 2,
                        rect.left + (rectWidth - thumbnailWidth) / 2 + thumbnailWidth,
                        rect.top + (rectHeight - thumbnailHeight) / 2 + thumbnailHeight);
                    //
                    // draw page frame
                    if (i == selectedPos) {
                        // The selected page gets a filled pink rectangle with a glow behind the
                        // thumbnail; the 2 px stroke makes it show as a border.
                        paint.setColor(0xFFFF379C);
                        paint.setShadowLayer(Utils.calcScaledPixelSize(getContext(), 7), 0, 0, 0xFFFF379C);
                        paint.setStyle(Paint.Style.FILL_AND_STROKE);
                        paint.setStrokeWidth(2);
                        canvas.drawRect(rect, paint);
                        // The glow, stroke and style are reset so later fills in this loop are
                        // drawn without them.
                        paint.clearShadowLayer();
                        paint.setStyle(Paint.Style.FILL);
                        paint.setStrokeWidth(1);
                    }
                    // draw thumbnail image or placeholder rect
                    Bitmap  thumb = renderState.pdfRender.getThumbnailBitmap(i + 1);
                    if (thumb != null) {
                        bmSrcRect.set(0, 0, thumb.getWidth(), thumb.getHeight());
                        canvas.drawBitmap(thumb, bmSrcRect, rect, paint);
                        // Annotations go into a transparent bitmap the size of the thumbnail, so
                        // anything drawn outside it is cut off. The bitmap is composited and
                        // recycled on each draw.
                        Bitmap  bmp = Bitmap.createBitmap(rect.width(),rect.height(), Bitmap.Config.ARGB_8888);
                        Canvas  tmp = new Canvas(bmp);

                        // Shifts the offscreen canvas so drawAnnotations' translate to rect's
                        // corner lands at the bitmap origin.
                        tmp.translate(-rect.left, -rect.top);
                        drawAnnotations(tmp,rect,i+1);

                        canvas.drawBitmap(bmp, rect.left, rect.top, paint);
                        bmp.recycle();
                    }
                    else {
                        //--- draw placeholder rect
                        paint.setColor(0xFFFFFFFF);
                        canvas.drawRect(rect, paint);
                    }
                    rect    = getItemRect(i, false);	// retrieve the unfitted grid item rect
                    //--- draw page number text
                    paint.setColor(0xFFCCCCCC);
                    paint.setColor(0xFFFFFFFF);
                    // Only device types 1 and 2 get a dark shadow under the number; type 1 also
                    // gets the smaller 11 px text.
                    if (deviceType == 2 || deviceType == 1) {
                    	paint.setShadowLayer(Utils.calcScaledPixelSize(getContext(), 7),0, 0, 0xFF000000);
                    }
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(18);
                    if (deviceType == 1) {
                        paint.setTextSize(11);
                    }
                    //
                    int     textX = 0;
                    int     textY = 0;
                    if (portLayout) {
                        textX = rect.centerX();			// each grid's central point
                        textY = rect.bottom + padding.bottom / 2;	// the bottom line + half of the bottom padding
                    }
                    else {
                        // In the vertical layout the number sits in the middle of the left
                        // padding.
                        textX = rect.left - padding.left / 2;
                        textY = rect.centerY();
                    }
                    // ascent is negative, so subtracting half of it lowers the baseline, roughly
                    // centering the digits on textY.
                    canvas.drawText(Integer.toString(i + 1), textX, textY - paint.ascent() / 2, paint);
                    //
                    paint.clearShadowLayer();
                }	// visible-pages-LOOP eof
                // Shadows are drawn after the thumbnails, so they overlay the strip's edges.
                if (portLayout) {
                    if (portLeftShadow != null) {
                        bounds  = portLeftShadow.getIntrinsicWidth();
                        portLeftShadow.setBounds(0, 0, bounds, getHeight());
                        portLeftShadow.draw(canvas);
                    }
                    if (portRightShadow != null) {
                        bounds  = portRightShadow.getIntrinsicWidth();
                        portRightShadow.setBounds(getWidth() - bounds, 0, getWidth(), getHeight());
                        portRightShadow.draw(canvas);
                    }
                }
                else {
                    if (landBottomShadow != null) {
                        bounds = landBottomShadow.getIntrinsicHeight();
                        landBottomShadow.setBounds(0, getHeight() - bounds, getWidth(), getHeight());
                        landBottomShadow.draw(canvas);
                    }
                }
                // Reports the visible range to the renderer as one-based page numbers.
                renderState.pdfRender.setThumbnailArray(firstVisPos + 1, lastVisPos + 1);
                //
            }
        }
        else {
            if (gripperSize > 0) {
            	if (portLayout) {
            		if (bmArrowUp != null) 
            			canvas.drawBitmap(bmArrowUp, getWidth() / 2 - bmArrowUp.getWidth() / 2, 0, paint);
            		else {
            			paint.setColor(0xFFCCCCCC);
            			canvas.drawRect(getWidth() / 2 - 48, 0, getWidth() / 2 + 48, gripperSize, paint);
            		}
            	} else {
            		if (bmArrowRight != null) 
		                canvas.drawBitmap(bmArrowRight, getWidth() - bmArrowRight.getWidth(), getHeight() / 2 - bmArrowRight.getHeight() / 2, paint);
		            else {
		                paint.setColor(0xFFCCCCCC);
		                canvas.drawRect(getWidth() - gripperSize, getHeight() / 2 - 48, getWidth(), getHeight() / 2 + 48, paint);
		            }
            	}
            }
        }   // Expanded View eof
    }

    /**
     * If both layout dimensions are negative (wrap or match), default measuring applies. Otherwise
     * the size across the strip comes from the spec, and the thickness comes from backExpanded's
     * intrinsic size when expanded or from gripperSize when collapsed. The context must be an
     * Activity for the cast.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        ViewGroup.LayoutParams  lp          = getLayoutParams();
        // if neither width nor height is an exact size, skip desirable size measurement
        if (lp.width < 0 && lp.height < 0)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else {
            DisplayMetrics dm  = new DisplayMetrics();
            ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int     width   = 0;
            int     height  = 0;
            if (portLayout) {
                width = MeasureSpec.getSize(widthMeasureSpec);
                if (expanded) {
                	if(dm.heightPixels == 960){
                		height	= (dm.heightPixels/2);
                	}
                	else{
                		float	hRatio		= (float)dm.heightPixels * 30/100;
                		height				= (int)hRatio;
                	}
                    height	= backExpanded.getIntrinsicHeight();
                }
                else
                    height = gripperSize;
            }
            else {
                if (expanded){
	                if(dm.widthPixels == 960){
	                	width	= (dm.widthPixels/2);
	                }
                	else{
                		float	wRatio		= (float)dm.widthPixels * 30/100;
                		width				= (int)wRatio;
                	}
	                    width	= backExpanded.getIntrinsicWidth();
                }
                else
                    width = gripperSize;
                height = MeasureSpec.getSize(heightMeasureSpec);
            }
            //
            setMeasuredDimension(width, height);
        }
    }

    /**
     * When expanded, recomputes margins and padding from the size and device type, derives cell
     * sizes from the selection bitmap, re-shows the selection and clamps the scroll. When
     * collapsed, the layout fields are left as they were. Thumbnail visibility is reported on
     * every size change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        RenderState renderState = renderView.getRenderState(); // For query thumbnail
        if (expanded) {
            int     dimAlong;
            if (portLayout) {
					if (h >= 480)
					{
						margins.bottom	= margins.top = 104;
						padding.left	= 15;
						padding.top		= 18;
						padding.right	= 15;
						padding.bottom	= 50;
					}
					else if (h >= 384)
					{
						margins.bottom	= margins.top = 40;
						padding.left	= 15;
						padding.top		= 14;
						padding.right	= 15;
						padding.bottom	= 42;
					}
					else
					{
						margins.top = margins.bottom = gripperSize;
						padding.left = 12;
						padding.top = 11;
						padding.right = 12;
						padding.bottom = 38;
					}
					// The margin across the strip is measured up from the bottom edge by the
					// selection bitmap's height.
					margins.top		= h - bmSelection.getHeight();
					margins.bottom	= 0;

				//--- Set adjustment values per device type
				if (deviceType == 3) 
	            {
	            	selInsetX = 18;
		            padding.left = 19;
		            padding.top = 30;
		            padding.right = 19;
		            padding.bottom = 54;
	            }
	            else if (deviceType == 4) {
	            	selInsetX = 25;
		            padding.left = 18;
		            padding.top = 35;
		            padding.right = 18;
		            padding.bottom = 71;
	            }
	            else if (deviceType == 2) {
	            	selInsetX = 15;
		            padding.left = 15;
		            padding.top = 25;
		            padding.right = 15;
		            padding.bottom = 50;
	            }
	            else {
	            	selInsetX = 9;
		            padding.left = 6;
		            padding.top = 12;
		            padding.right = 6;
		            padding.bottom = 25;
	            }
	            //--
	            dimAlong        = h - margins.top - margins.bottom - padding.top - padding.bottom;
            }
            else {
                if (w >= 480) {
	                margins.right        = margins.left = 104;
	                padding.left        = 50;
	                padding.top         = 15;
	                padding.right       = 18;
	                padding.bottom      = 15;
	                }
	                else if (w >= 384){
                    margins.right = margins.left = 40;
                    margins.right = gripperSize;
                    padding.left = 42;
                    padding.top = 15;
	                padding.right = 14;
	                padding.bottom = 15;
	                }
                else{
                	margins.left = margins.right = gripperSize;
                    padding.left = 38;
	                padding.top = 12;
	                padding.right = 11;
	                padding.bottom = 12;
	            }    
	            margins.left        = 0;
	            // Cells start at the left edge; the right margin takes whatever width the
	            // selection bitmap leaves.
	            margins.right       = w- bmSelection.getWidth();
	            
	            //
	            if (deviceType == 3) 
	            {
	            	selInsetY = 15;
		            padding.left = 28;
		            padding.top = 11;
		            padding.right = 24;
		            padding.bottom = 11;
	            }
	            else if (deviceType == 4) {
	            	selInsetY = 23;
		            padding.left = 50;
		            padding.top = 20;
		            padding.right = 40;
		            padding.bottom = 20;
	            }
	            else if (deviceType == 2) {
	            	selInsetY = 15;
		            padding.left = 50;
		            padding.top = 15;
		            padding.right = 40;
		            padding.bottom = 15;
	            }
	            else {
	            	selInsetY = 5;
		            padding.left = 25;
		            padding.top = 6;
		            padding.right = 20;
		            padding.bottom = 6;
	            }
                dimAlong = w - margins.left - margins.right - padding.left - padding.right;
            }

            // fit centered w/o going off the 'padded' edges
            if (DEFAULT_ASPECT_RATIO <= 1.0f) {
                itemHeight = dimAlong;
                itemWidth  = Math.round(itemHeight * DEFAULT_ASPECT_RATIO);
            }
            else {
                itemWidth  = dimAlong;
                itemHeight = Math.round(itemWidth / DEFAULT_ASPECT_RATIO);
            }
            paddedItemWidth     = Math.max(1, itemWidth + padding.left + padding.right);
            paddedItemHeight    = Math.max(1, itemHeight + padding.top + padding.bottom);
            // The final cell sizes come from the selection bitmap. For example, a bitmap 150 wide
            // with selInsetX 9 gives a pitch of 132, and padding 6 + 6 leaves itemWidth 120.
            paddedItemWidth     = bmSelection.getWidth() - (selInsetX * 2);
            paddedItemHeight    = bmSelection.getHeight()- (selInsetY * 2);
            itemWidth           = paddedItemWidth - padding.left - padding.right;
            itemHeight          = paddedItemHeight- padding.top - padding.bottom;
            // With centering, the along-strip margins are half the view minus half a cell. For
            // example, w 480 and pitch 132 give 174, so the first and last cells can reach the
            // center.
            if (portLayout) {
                if (centeringEnabled)
                    margins.left = margins.right = w / 2 - paddedItemWidth / 2;
                else
                    margins.left = margins.right = 0;
            }
            else {
                if (centeringEnabled)
                    margins.top = margins.bottom = h / 2 - paddedItemHeight / 2;
                else
                    margins.top = margins.bottom = 0;
            }
            // Keeps the selection in view after a resize, then clamps in case the range shrank.
            if (selectedPos != -1)
                ensureVisible(selectedPos, false, false);
            validateScrollPos();
            // The renderer receives the thumbnail's pixel area, not its dimensions.
            if (renderState != null)
                renderState.pdfRender.setThumbnailBitmapSize(itemWidth * itemHeight);
        }
        if (renderState != null)
            renderState.pdfRender.setThumbnailVisibility(expanded);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Every event goes to the gesture detector first, so a fling on release starts before the tap
     * logic below checks the scroller. Returning true keeps the whole touch stream coming to this
     * view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        boolean     insideGripper   = false;
        if (gripperSize > 0) {
            Rect    rect    = new Rect();
            if (portLayout) {
                if (bmArrowUp != null) {
                	int     x   = getWidth() / 2;
                	rect.left       = x - bmArrowUp.getWidth();
                	rect.top        = 0;
                	rect.right      = x + bmArrowUp.getWidth();
                	// The hit box is twice the arrow's width and 1.5 times its height. For
                	// example, a 40 x 20 arrow gives an 80 x 30 box from the top edge.
                	rect.bottom     = rect.top + bmArrowUp.getHeight() * 3/2;
                } else {
	                rect.left = getWidth() / 2 - 48;
	                rect.top = 0;
	                rect.right = rect.left + 96;
	                rect.bottom = rect.top + gripperSize;
                }
            }
            else {
                if (bmArrowLeft != null) {
                	int     y   = getHeight() / 2;
                	// The landscape box mirrors the horizontal one, reaching 1.5 arrow widths in
                	// from the right edge.
                	rect.left       = getWidth() - bmArrowLeft.getWidth() * 3/2;
                	rect.top        = y - bmArrowLeft.getHeight();
                	rect.right      = getWidth();
                	rect.bottom     = y + bmArrowLeft.getHeight();
                } else {
	                rect.left = getWidth() - gripperSize;
	                rect.top = getHeight() / 2 - 48;
	                rect.right = rect.left + gripperSize;
	                rect.bottom = rect.top + 96;
                }
            }
            insideGripper = rect.contains((int)event.getX(), (int)event.getY());
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN)
            tracking = insideGripper;
        else if (action == MotionEvent.ACTION_UP) {
            // A gripper tap toggles the layout. Otherwise a release while expanded selects the
            // page nearest the finger, but only if no fling is running; a fling begun by this same
            // release therefore skips selection, while a plain drag that stops selects.
            if (insideGripper && tracking)
                toggleLayout();
            else if (expanded && flinger.scroller.isFinished()) {
                // Select the nearest position. If it is not the current center then settle on it.
                selectedPos = getNearestPos((int)event.getX(), (int)event.getY());
                ensureVisible(selectedPos, false, true);
            }
        }
        return true;
    }	// onTouchEvent eof

    /**
     * Relayouts only on an actual change and, unlike toggleLayout, does not scroll to the
     * selection.
     */
    public void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            requestLayout();
        }
    }

    /**
     * Scrolls to the page without calling gotoPage on the RenderView.
     */
    public void setSelection(int pos) {
        selectedPos = pos;
        ensureVisible(pos, false, false);
    }

    /**
     * The scroll to the centered selection uses the current sizes, since the requested layout runs
     * later.
     */
    public void toggleLayout() {
        expanded = !expanded;
        requestLayout();
        if (expanded)
            ensureVisible(selectedPos, true, false);
    }

    /**
     * Animates scrollPos with a Scroller by reposting itself each frame and applying the
     * difference between the scroller's position and scrollPos through scrollDelta. When the
     * animation ends it snaps to a page.
     */
    private class FlingRunnable implements Runnable {
        private Point           lastPos             = new Point();
        private boolean         notifyItemSelected;
        private Scroller        scroller;

        public FlingRunnable() {
            scroller    = new Scroller(getContext());
        }

        /**
         * Cancels any running animation first, so only one chain of posted runs exists.
         */
        private void startCommon(boolean notifyItemSelected) {
            stop();
            lastPos.x           = scrollPos.x;
            lastPos.y           = scrollPos.y;
            this.notifyItemSelected = notifyItemSelected;
        }

        /**
         * Keeps posting while the scroller runs. It stops early only when scrollDelta moved
         * nothing and the position equals the scroller's final point.
         */
        public void run() {
            boolean     atEnd   = true;
            if (scroller.computeScrollOffset()) {
                atEnd           = false;
                int     currX   = scroller.getCurrX();
                int     currY   = scroller.getCurrY();
                int dx          = currX - scrollPos.x;
                int dy          = currY - scrollPos.y;
                // A clamped move also returns false, but the run continues until the scroller
                // itself finishes.
                if (!scrollDelta(dx, dy, SCROLL_HINT_FLING))
                    if (scrollPos.x == scroller.getFinalX() && scrollPos.y == scroller.getFinalY())
                        atEnd   = true; // natural end
            }
            // With centering, it settles on the centermost page; otherwise a strip left past
            // either end animates back to the first or last page. Each snap goes through
            // ensureVisible, and the chain ends once the remaining distance is 0.
            if (atEnd) {
                // Snap it down
                if (centeringEnabled)
                    ensureVisible(getCentermostPos(), false, notifyItemSelected);
                else if ((portLayout && scrollPos.x < 0) || (!portLayout && scrollPos.y < 0))
                    ensureVisible(0, false, false);
                else if ((portLayout && scrollPos.x > getMaxScrollPosX()) || (!portLayout && scrollPos.y > getMaxScrollPosY()))
                    ensureVisible(renderView.getNumPages() - 1, false, false);
            }
            else
                post(this);
        }

        /**
         * A zero distance posts nothing, which is what ends a snap chain.
         */
        public void startUsingDistance(int dx, int dy, boolean notifyItemSelected) {
            if (dx != 0 || dy != 0) {
                // snapping at the first or the last item is handled when the scroll finishes
                startCommon(notifyItemSelected);
                scroller.startScroll(scrollPos.x, scrollPos.y, dx, dy);
                post(this);
            }
        }

        /**
         * Fling bounds stretch by FLING_OVERSCROLL_AMOUNT along the strip when overscroll is
         * enabled. For example, a max of 400 becomes -100..500.
         */
        public void startUsingVelocity(int vx, int vy, boolean notifyItemSelected) {
            if (vx != 0 || vy != 0) {
                startCommon(notifyItemSelected);
                int minX = 0;
                if (overScrollEnabled && portLayout) minX = FLING_OVERSCROLL_AMOUNT;
                int minY = 0;
                if (overScrollEnabled && !portLayout) minY = FLING_OVERSCROLL_AMOUNT;
                scroller.fling(scrollPos.x, scrollPos.y, vx, vy, -minX, getMaxScrollPosX() + minX, -minY, getMaxScrollPosY() + minY);
                post(this);
            }
        }

        /**
         * Drops pending runs and forces the scroller finished, so isFinished reports true
         * afterward.
         */
        public void stop() {
            removeCallbacks(this);
            scroller.forceFinished(true);
        }
    }

    /**
     * Consumes taps and double taps without acting on them. A touch-down halts any fling, and
     * drags and flings are turned into scrolls.
     */
    private class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            flinger.stop();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // Velocity is negated because the content offset moves opposite to the finger.
            if (flingingEnabled)
                flinger.startUsingVelocity((int)-vX, (int)-vY, true);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) {
            // GestureDetector's distance is the previous position minus the current one, which
            // already has the sign of the scroll offset.
            scrollDelta((int)dX, (int)dY, SCROLL_HINT_ONSCROLL);
            return true;
        }

        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }	// SimpleOnGestureListener eof
}	// GalleryView eof
