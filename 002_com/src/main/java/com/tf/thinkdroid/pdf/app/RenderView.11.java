package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import com.tf.thinkdroid.pdf.blocker.PageRect;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Vector;

public class RenderView extends SurfaceView implements SurfaceHolder.Callback, TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener {
    RenderState rs;
    public ObjectSelector selector;

    Context ctx;

    private int activeLink = -1;
    private boolean activeLinkPressed;
    private TextView pageNumCtrl;
    private long lastScaleGestureTime;
    private FlingManager flingManager = new FlingManager(this);
    private boolean animatePageSnapBack = true;
    private boolean scrollingToPage;

    private PopupBar popupBar;
    private XYPoint initialTouchDownScrollPos = new XYPoint();

    private int selectionMode = 0;

    private class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean singleTapUpHandledEvent;

        public SimpleOnGestureListener() {}

        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            boolean result = false;
            if (rs != null) {
                if (!rs.readMode) {
                    int zoomLevel = getZoomLevel();
                    int tappedPage = rs.rc.getPageFromPoint(new XYPoint((int) ev.getX(), (int) ev.getY()));
                    Point pagePoint = getPagePoint(tappedPage, ev);
                    int fitZoomLevel = getOrientationZoomLevel();
                    // The zoom target is twice the fitting level, capped at the largest entry in
                    // rs.zoomLevels, so that array must not be empty.
                    int zoomedInLevel = Math.min(fitZoomLevel * 2, rs.zoomLevels[rs.zoomLevels.length - 1]);
                    if (inFlingToPageMode()) {
                        // In fling-to-page mode the fitting level is at least the fit-page level
                        // of the current page, so a double tap zooms back out far enough to show
                        // the whole page.
                        fitZoomLevel = Math.max(fitZoomLevel, rs.rc.calcFitPageZoomLevel(rs.pageNum));
                    }
                    if (zoomedInLevel != -1) {
                        if (tappedPage != rs.pageNum) {
                            // The tapped page becomes the current one before zooming, so the zoom
                            // is applied relative to that page.
                            gotoPage(tappedPage, null, false, false, true);
                        }
                        // Toggle between the zoomed-in level and the fitting level.
                        int newZoomLevel = zoomLevel < zoomedInLevel ? zoomedInLevel : fitZoomLevel;
                        performZoom(newZoomLevel, pagePoint);
                    }
                }
                result = true;
            }
            return result;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent ev) {
            return super.onDoubleTapEvent(ev);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            boolean result = true;
            // A link is followed only when the release lands on the same link that was highlighted
            // by onShowPress. The flag set below makes the next onSingleTapConfirmed skip its own
            // handling.
            if (activeLinkPressed && activeLink != -1 && activeLink == getLinkFromEvent(ev)) {
                activeLinkPressed = false;
                singleTapUpHandledEvent = true;
                invalidate();
                goToLink(activeLink);
            } else {
                result = super.onSingleTapUp(ev);
            }
            return result;
        }

        @Override
        public void onShowPress(MotionEvent ev) {
            boolean needInval = false;

            int linkNumber = getLinkFromEvent(ev);
            if (linkNumber != activeLink) {
                activeLink = linkNumber;
                needInval = true;
            }

            if (activeLink != -1) {
                activeLinkPressed = true;
                needInval = true;
            } else {
                // A press that misses every link posts a delayed message with what=0, which stands
                // in for a long press. onScroll removes it, so dragging cancels it.
                Message msg = Message.obtain();
                msg.what = 0;
                // The event is copied because the framework recycles the original after dispatch.
                msg.obj = MotionEvent.obtain(ev);
                longPressHandler.sendMessageDelayed(msg, ViewConfiguration.getLongPressTimeout());
            }

            if (needInval) {
                invalidate();
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
            boolean result = true;

            // Try to differentiate between scale events and accidental flings
            // that happen shortly thereafter.
            long now = System.currentTimeMillis();
            // A fling arriving within 250 ms of the last scale gesture is treated as the tail of
            // the pinch, so it is consumed without scrolling. For example, a pinch ending at
            // t=1000 swallows any fling before t=1250.
            if ((now - lastScaleGestureTime) < 250) {
                return result;
            }

            if (rs != null && rs.docLoaded) {
                int transX1 = Integer.MIN_VALUE;
                int transX2 = Integer.MAX_VALUE;
                int transY1 = Integer.MIN_VALUE;
                int transY2 = Integer.MAX_VALUE;

                if (isPageTurnAnimated(rs.pageNum)) {
                    animatePageTurn(velX < 0);
                } else if (inFlingToReadMode()) {
                    if (isVerticalLayout() && (Math.abs(velY) > Math.abs(velX))) {
                        scrollScreenful(velY < 0, false);
                    } else if (isHorizontalLayout() && (Math.abs(velX) > Math.abs(velY))) {
                        scrollScreenful(velX < 0, false);
                    }
                } else {
                    if (inFlingToPageMode()) {
                        int flungToPage;
                        int targetPage = rs.rc.getMostVisiblePage(rs.scroll);
                        int startPage = rs.rc.getMostVisiblePage(initialTouchDownScrollPos);
                        if (targetPage != startPage) {
                            scrollToPage(targetPage, true);
                            return true;
                        }

                        flungToPage = startPage;
                        XYRect pageRect = rs.rc.getDevRect(flungToPage);

                        if (isHorizontalLayout()) {
                            int width = getClientWidth();

                            // These are signed distances to the page edges, each padded by 5
                            // pixels. rightBorderDist >= 0 means the right edge of the page is
                            // already visible (within 5 px). leftBorderDist <= 0 means the left
                            // edge is.
                            int rightBorderDist = rs.scroll.x + width - pageRect.x - pageRect.width - 5;
                            int leftBorderDist = rs.scroll.x - pageRect.x + 5;
                            // The "started near" flags look at the scroll position at touch-down,
                            // not the current one. A page change therefore needs the edge to have
                            // been visible before the drag began, so one fling cannot skip past a
                            // page the user was still reading.
                            boolean startedNearLeftBorder = initialTouchDownScrollPos.x - pageRect.x <= 0;
                            boolean startedNearRightBorder = initialTouchDownScrollPos.x + width - pageRect.x
                                    - pageRect.width >= 0;

                            // A page turn needs a mostly-horizontal fling of at least 500 px/s. A
                            // slower or diagonal fling falls through to snapping back inside the
                            // current page.
                            if ((Math.abs(velX) > Math.abs(velY)) && (Math.abs(velX) >= 500)) {
                                if (startedNearLeftBorder && velX > 0 && leftBorderDist <= 0 && flungToPage > 1) {
                                    // Scrolling to the previous page
                                    scrollToPage(flungToPage - 1, true);
                                    return true;
                                }
                                if (startedNearRightBorder && (velX < 0) && rightBorderDist >= 0
                                        && flungToPage < getNumPages()) {
                                    // Scrolling to the next page
                                    scrollToPage(flungToPage + 1, true);
                                    return true;
                                }
                            }

                            if (pageRect.width < width) {
                                // This is the offset from the scroll that would center a narrow
                                // page. For example, with width=800, pageRect.x=1000 and
                                // pageRect.width=600, the centered scroll x is 900. At
                                // scroll.x=950, centerOnDiff is 50.
                                int centerOnDiff = rs.scroll.x
                                        - (pageRect.x - (width - pageRect.width) / 2);
                                if (centerOnDiff < 0) {
                                    // The trans bounds limit how far the fling may travel on each
                                    // side. MIN_VALUE or MAX_VALUE leaves that side open. The
                                    // velocity is forced to at least 500 in the direction that
                                    // closes the gap, scaled as five times the distance.
                                    transX1 = centerOnDiff;
                                    transX2 = Integer.MAX_VALUE;
                                    velX = Math.min(-500, centerOnDiff * 5);
                                } else if (centerOnDiff > 0) {
                                    transX1 = Integer.MIN_VALUE;
                                    transX2 = centerOnDiff;
                                    velX = Math.max(500, centerOnDiff * 5);
                                } else {
                                    transX1 = 0;
                                    transX2 = 0;
                                }
                            } else if (rightBorderDist >= 0) {
                                transX1 = Integer.MIN_VALUE;
                                transX2 = rightBorderDist;
                                velX = Math.max(500, rightBorderDist * 5);
                            } else if (leftBorderDist <= 0) {
                                transX1 = leftBorderDist;
                                transX2 = Integer.MAX_VALUE;
                                velX = Math.min(-500, leftBorderDist * 5);
                            } else {
                                // Both edges are off screen, so the fling stays between the two
                                // edges and cannot reveal empty space beyond either one.
                                transX1 = rightBorderDist;
                                transX2 = leftBorderDist;
                            }

                            // With snap-back animation off, any open-ended bound jumps straight to
                            // the page and cancels the horizontal travel by setting both limits to
                            // 0.
                            if (!animatePageSnapBack && (transX1 == Integer.MIN_VALUE || transX2 == Integer.MAX_VALUE)) {
                                scrollToPage(targetPage, false);
                                transX1 = 0;
                                transX2 = 0;
                            }
                        } else {
                            int height = getClientHeight();
                            // This is the vertical counterpart of the horizontal distances, with
                            // the same 5-pixel padding and sign conventions.
                            int bottomBorderDist = rs.scroll.y + height - pageRect.y - pageRect.height - 5;
                            int topBorderDist = rs.scroll.y - pageRect.y + 5;
                            boolean startedNearTopBorder = initialTouchDownScrollPos.y - pageRect.y <= 0;
                            boolean startedNearBottomBorder = initialTouchDownScrollPos.y + height - pageRect.y
                                    - pageRect.height >= 0;

                            if ((Math.abs(velY) > Math.abs(velX)) && (Math.abs(velY) >= 500)) {
                                if (startedNearTopBorder && velY > 0 && topBorderDist <= 0 && flungToPage > 1) {
                                    // Scrolling to the previous page
                                    scrollToPage(flungToPage - 1, true);
                                    return true;
                                }
                                if (startedNearBottomBorder && (velY < 0) && bottomBorderDist >= 0
                                        && flungToPage < getNumPages()) {
                                    // Scrolling to the next page
                                    scrollToPage(flungToPage + 1, true);
                                    return true;
                                }
                            }

                            if (pageRect.height < height) {
                                int centerOnDiff = rs.scroll.y
                                        - (pageRect.y - (height - pageRect.height) / 2);
                                if (centerOnDiff < 0) {
                                    transY1 = centerOnDiff;
                                    transY2 = Integer.MAX_VALUE;
                                    velY = Math.min(-500, centerOnDiff * 5);
                                } else if (centerOnDiff > 0) {
                                    transY1 = Integer.MIN_VALUE;
                                    transY2 = centerOnDiff;
                                    velY = Math.max(500, centerOnDiff * 5);
                                } else {
                                    transY1 = 0;
                                    transY2 = 0;
                                }
                            } else if (bottomBorderDist >= 0) {
                                transY1 = Integer.MIN_VALUE;
                                transY2 = bottomBorderDist;
                                velY = Math.max(500, bottomBorderDist * 5);
                            } else if (topBorderDist <= 0) {
                                transY1 = topBorderDist;
                                transY2 = Integer.MAX_VALUE;
                                velY = Math.min(-500, topBorderDist * 5);
                            } else {
                                transY1 = bottomBorderDist;
                                transY2 = topBorderDist;
                            }

                            if (!animatePageSnapBack && (transY1 == Integer.MIN_VALUE || transY2 == Integer.MAX_VALUE)) {
                                scrollToPage(targetPage, false);
                                // Horizontal limits are reopened here while vertical travel is
                                // cancelled, which mirrors the horizontal branch with the axes
                                // swapped.
                                transX1 = Integer.MIN_VALUE;
                                transX2 = Integer.MAX_VALUE;
                                transY1 = 0;
                                transY2 = 0;
                            }
                        }
                    }
                    // This runs in plain scroll mode as well. There every bound is still open, so
                    // the fling is unconstrained.
                    flingManager.start((int) velX, (int) velY, transX1, transX2, transY1, transY2);
                }
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean onDown(MotionEvent ev) {
            // In fling-to-read mode a touch does not interrupt a running screenful scroll.
            if (!inFlingToReadMode()) {
                flingManager.stop();
                scrollingToPage = false;
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent ev) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = true;
            // Any scroll cancels the pending long-press message posted in onShowPress.
            longPressHandler.removeMessages(0);
            if (rs == null || inFlingToReadMode()) {
                result = false;
            } else {
                // Starting a drag drops the link highlight, so releasing over a link after
                // scrolling does not follow it.
                if (activeLink != -1) {
                    activeLink = -1;
                    activeLinkPressed = false;
                    invalidate();
                }

                if (!isPageTurnAnimated(rs.pageNum) && rs.docLoaded) {
                    scrollDelta((int) distanceX, (int) distanceY, 5);
                }
            }
            return result;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            boolean result = true;

            if (rs == null || rs.rc == null) {
                result = false;
            } else if (singleTapUpHandledEvent) {
                singleTapUpHandledEvent = false;
            } else {
                // Do not process it if a scale gesture was just received.
                long now = System.currentTimeMillis();
                // The same 250 ms window as in onFling keeps the end of a pinch from acting as a
                // tap.
                if ((now - lastScaleGestureTime) >= 250) {
                    boolean selectorIsEmpty = selector.isEmpty();
                    // When resizable selections are supported, a tap with an empty selector only
                    // dismisses the popup bar or leaves selection mode.
                    if (rs.supportsResizableSelections && selectorIsEmpty
                            && ((popupBar != null) || (selectionMode != 0))) {
                        cancelSelection(true);
                    } else {
                        PdfAnnot annot = getAnnotFromEvent(ev);
                        if (annot != null && annot.isMarkup()) {
                            // Drop the current selection before selecting the annotation.
                            cancelSelectedObject(false);

                            // The markup annotation becomes the new selector object, replacing the
                            // one dropped just above.
                            selector = new AnnotSelector(RenderView.this, annot, false);

                            // Pass the tap on to the new selector.
                            selector.onTouchEvent(ev);
                            showSelectionPopup();
                        } else if (selector.isEmpty()) {
                            // Nothing selected and no markup annotation hit: toggle the menus.
                            ((RenderScreen) ctx).showGalleryViews(!((RenderScreen) ctx).areGalleryViewsVisible());
                        } else {
                            cancelSelectedObject(true);
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * This holds the link rectangles for the view. All access is synchronized because the
     * rectangles may be replaced from another thread while they are being read.
     */
    private class LinkRects {

        LinkRects() {}

        synchronized PageRect getRect(int linkNumber) {
            PageRect rect;
            // With no rectangles a fresh zero-sized rect is returned, so callers never receive
            // null.
            if (rects == null) {
                // No links: return an empty rectangle.
                XYRect xyrect = new XYRect(0, 0, 0, 0);
                Vector<XYRect> xyrects = new Vector<XYRect>();
                xyrects.addElement(xyrect);
                rect = new PageRect(xyrects, 0);
            } else {
                // Clamp to the last link.
                if (linkNumber >= rects.size()) {
                    linkNumber = rects.size() - 1;
                }
                rect = rects.elementAt(linkNumber);
            }
            return rect;
        }

        synchronized boolean haveLinks() {
            return ((rects != null) && !rects.isEmpty());
        }

        synchronized void setRects(Vector<PageRect> value) {
            // The old vector is cleared before being replaced, so anyone still holding a reference
            // to it sees it as empty.
            if (rects != null) {
                rects.clear();
                rects = null;
            }
            rects = value;
        }

        synchronized int size() {
            return (rects == null) ? 0 : rects.size();
        }

        private Vector<PageRect> rects;

    }

    /**
     * Any message received hides the page-number control. Posting one delayed makes the indicator
     * fade after a pause.
     */
    private class PageNumControlHandler extends android.os.Handler {

        @Override
        public void handleMessage(Message msg) {
            if (pageNumCtrl != null) {
                pageNumCtrl.setVisibility(View.GONE);
            }
        }

    }

    /**
     * This is a snapshot of the view position: page, read mode, zoom level, scroll and active
     * link. Restoring it returns the view to that state. The scroll reference is stored as given,
     * not copied.
     */
    private class HistoryInfo {
        HistoryInfo(int pageNum, boolean readMode, int viewLevel, XYPoint scroll, int activeLink) {
            this.pageNum = pageNum;
            this.readMode = readMode;
            this.viewLevel = viewLevel;
            this.scroll = scroll;
            this.activeLink = activeLink;
        }

        public int pageNum;
        public boolean readMode;
        public int viewLevel;
        public XYPoint scroll = new XYPoint();
        public int activeLink;
    }
}
