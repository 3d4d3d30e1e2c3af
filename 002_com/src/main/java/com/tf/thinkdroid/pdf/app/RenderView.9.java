package com.tf.thinkdroid.pdf.app;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.speech.tts.TextToSpeech;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.blocker.PageRect;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Mostly handles scrolling and main UI logic.
 */
public class RenderView extends SurfaceView
        implements SurfaceHolder.Callback, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    private long ignoreTrackballUntilTime;
    private boolean scrollingToPage;
    private boolean allowPageSync = true;
    private int findColor = 0xC000;
    private ToolBar toolBar;
    private FindBar findBar;
    private ObjRange findRange, selectionRange;
    private int activeLink = -1;
    private FlingManager flingManager = new FlingManager(this);

    Context ctx;
    public ObjectSelector selector;
    private Resources res;
    RenderState rs;

    /**
     * Scroll by the given delta amount.
     *
     * @param dx horizontal delta to add to current scroll position.
     * @param dy vertical delta to add to current scroll position.
     * @param nType the type of event that triggered this call.
     */
    public void scrollDelta(int dx, int dy, int nType) {
        if (rs == null || rs.rc == null) return;
        hidePopupBar();

        // Ignore fling events while we are flinging.
        if (nType == 4 && flingManager.isFlinging()) return;

        // Careful not to interrupt paged flinging.
        if (nType == 6 &&
           (flingManager.isFlinging() || System.currentTimeMillis() < ignoreTrackballUntilTime))
            return;

        // Event types 1 to 3 always scroll smoothly rather than by screenful or page.
        boolean bSmooth = false;
        if (nType == 1 || nType == 2
            || nType == 3)
            bSmooth = true;

        // Before the view moves at all, check whether a screenful step or page step is possible.
        // The scroll itself is then done by the smooth fling that scrollScreenful starts, not by
        // dx and dy.
        if (!bSmooth && nType != 5 && inFlingToReadMode()) {
            boolean bNextScreenful = false;
            boolean bPrevScreenful = false;

            if (isVerticalLayout()) {
                if (Math.abs(dy) > Math.abs(dx)) {
                    if (dy > 0) {
                        bNextScreenful = scrollScreenful(true, true);
                    }
                    else {
                        bPrevScreenful = scrollScreenful(false, true);
                    }
                }
            }
            // In horizontal layout, swapping x and y to check for movement allows using
            // relatively vertical trackball movement to go back and forth in reading mode.
            else if (Math.abs(dx) > Math.abs(dy)) {
                if (dx > 0) {
                    bNextScreenful = scrollScreenful(true, true);
                }
                else {
                    bPrevScreenful = scrollScreenful(false, true);
                }
            }
            else if (Math.abs(dy) > Math.abs(dx)) {
                if (dy > 0) {
                    bNextScreenful = scrollScreenful(true, true);
                }
                else {
                    bPrevScreenful = scrollScreenful(false, true);
                }
            }

            if (bNextScreenful || bPrevScreenful) {
                // When a trackball move is too small to count, it returns here, before any
                // scrolling or guard time is set.
                if (isTrackBallSlop(nType, dx, dy)) return;

                flingManager.stop();
                scrollScreenful(bNextScreenful, false);

                // Ignore further paged events for a short guard time.
                ignoreTrackballUntilTime = System.currentTimeMillis() + 500;
                return;
            }
        }

        // Keep the position from before the move, so that validateScroll can clamp against it and
        // the code below can tell whether anything really moved.
        XYPoint curScroll = new XYPoint(rs.scroll);
        rs.scroll.x += dx;
        rs.scroll.y += dy;

        boolean bReadMode = bSmooth || nType == 5;
        validateScroll(curScroll, bReadMode);

        // Only fling (4) and trackball (6) events can turn a page in fling-to-page mode. Smooth
        // drags and programmatic scrolls just stop at the page edge.
        if (inFlingToPageMode() && (nType == 4 || nType == 6)) {
            int nTargetPage = -1;

            // The page only turns when validateScroll left the position where it was on this axis,
            // so the page is already at its edge. The drag must also be mostly along this axis.
            if (curScroll.x == rs.scroll.x && Math.abs(dx) > Math.abs(dy)) {
                if (dx > 0 && rs.pageNum < getNumPages()) {
                    nTargetPage = rs.pageNum + 1;
                }
                else if (dx < 0 && rs.pageNum > 1) {
                    nTargetPage = rs.pageNum - 1;
                }
            }

            // This check runs after the horizontal one. When both could apply, a vertical result
            // replaces the horizontal target page.
            if (curScroll.y == rs.scroll.y && Math.abs(dy) > Math.abs(dx)) {
                if (dy > 0 && rs.pageNum < getNumPages()) {
                    nTargetPage = rs.pageNum + 1;
                }
                else if (dy < 0 && rs.pageNum > 1) {
                    nTargetPage = rs.pageNum - 1;
                }
            }

            if (nTargetPage != -1) {
                if (isTrackBallSlop(nType, dx, dy)) return;

                flingManager.stop();
                scrollToPage(nTargetPage, true);
                ignoreTrackballUntilTime = System.currentTimeMillis() + 500;
                return;
            }
        }

        boolean bScrolled = (curScroll.x != rs.scroll.x ||
                             curScroll.y != rs.scroll.y);
        if (bScrolled) {
            postInvalidate();
            if (isOverlayingScrollBars()) awakenScrollBars();

            // The page toast only updates when the most visible page changes. Moving inside a
            // single page does not show it.
            int prevMVPage = rs.rc.getMostVisiblePage(curScroll);
            int mvPage = rs.rc.getMostVisiblePage(rs.scroll);
            if (mvPage != prevMVPage) updatePageToast(mvPage);
        }

        if (nType == 3 ||
            nType == 4 ||
            nType == 6)
        {
            checkReshowSelectionPopup();

            // Fling-to-read mode moves by screenfuls, so the current page is not resynced from the
            // visible area in that mode.
            if (!inFlingToReadMode()) syncVisiblePage();
        }
    }

    /**
     * Scroll down or up one screenful.
     * @param bDown true to scroll down.
     * @param bCheckOnly flag to just check if we can scroll (not actually scroll). Useful for event
     * handling.
     * @return true if we scrolled or if we are able to.
     */
    public boolean scrollScreenful(boolean bDown, boolean bCheckOnly) {
        XYPoint scroll;

        if (bDown) scroll = rs.rc.getNextReflowPos(rs.scroll);
        else       scroll = rs.rc.getPrevReflowPos(rs.scroll);

        int nTime = 500;

        boolean bScrolled = false;
        if (scroll != null) {
            if (!bCheckOnly) {
                // The fling gets its velocity as the current position minus the target, which is
                // the same sign scrollToPage uses when it subtracts the pad totals from rs.scroll.
                int xVel = rs.scroll.x - scroll.x;
                int yVel = rs.scroll.y - scroll.y;
                flingManager.start(xVel, yVel, nTime);
            }
            bScrolled = true;
        }
        else if (bDown && rs.pageNum < getNumPages()) {
            if (!bCheckOnly) gotoLocation(rs.pageNum + 1, 8, null, 0, false);
            bScrolled = true;
        }
        else if (!bDown && rs.pageNum > 1) {
            if (!bCheckOnly) gotoLocation(rs.pageNum - 1, 5, null, 0, false);
            bScrolled = true;
        }

        // A real screenful move clears the active link, so keyboard or trackball link focus starts
        // again on the new screen.
        if (!bCheckOnly && bScrolled) activeLink = -1;
        return bScrolled;
    }

    public void scrollToLocation() {
        int nType = rs.location.getType();
        int nOptions = rs.location.getOptions();

        if (nType != 0) {
            XYRect pageRect = rs.rc.getDevRect(rs.pageNum);

            if (nType == 1 ||
                nType == 7 ||
                nType == 4)
            {
                XYRect rect = rs.location.getRect();

                if (rs.readMode) {
                    Vector<XYRect> rects = new Vector<XYRect>();
                    rects.add(rect);
                    PageRect pageRect2 = null;

                    if (nType == 4) {
                        pageRect2 = rs.pdfRender.getPageRectFromTextRects(rects, false, rs.readMode, rs.pageNum);
                    }
                    else if (nType == 1) {
                        pageRect2 = rs.pdfRender.getPageRectFromImageRects(rects, rs.readMode, rs.pageNum);
                    }
                    if (pageRect2 != null && pageRect2.rects != null) {
                        Rect screenRect = getScreenRect(rs.pageNum, pageRect2.rects.firstElement());

                        if (isVerticalLayout()) rs.scroll.y = pageRect.y + screenRect.top;
                        else rs.scroll.x = pageRect.x + screenRect.left;
                    }
                }
                else {
                    // In normal mode the target is placed about 10 density-scaled pixels in from
                    // the top-left corner, so it does not sit right against the edge.
                    int nRange = Utils.calcScaledPixelSize(ctx, 10);
                    Point screenPoint = getScreenPoint(rs.pageNum, rect.x, rect.y);
                    scrollDelta(screenPoint.x - nRange, screenPoint.y - nRange, 0);
                }
            }
            else if (nType == 8) {
                if (isVerticalLayout()) rs.scroll.y = pageRect.y;
                else rs.scroll.x = pageRect.x;
            }
            else if (nType == 5) {
                // Type 5 lines the end of the page up with the end of the view, which makes the
                // last screenful of the page visible.
                if (isVerticalLayout()) rs.scroll.y = pageRect.y + pageRect.height - getHeight();
                else rs.scroll.x = pageRect.x + pageRect.width - getWidth();
            }
            else if (nType == 6) {
                XYPoint pagePoint = rs.location.getPoint();
                rs.scroll.x = pageRect.x + pagePoint.x;
                rs.scroll.y = pageRect.y + pagePoint.y;
            }
            else if (nType == 3) {
                ObjRange range = rs.location.getRange();
                XYPoint offsetPoint =
                    rs.pdfRender.getScrollOffset(range, rs.pageNum, rs.readMode);
                if (rs.readMode) {
                    if (isVerticalLayout()) rs.scroll.y = pageRect.y + offsetPoint.y;
                    else rs.scroll.x = pageRect.x + offsetPoint.x;
                }
                else {
                    Point screenPoint = getScreenPoint(rs.pageNum, offsetPoint.x, offsetPoint.y);
                    scrollDelta(screenPoint.x, screenPoint.y, 0);
                }
            }
            else if (nType == 9) {
                XYPoint xyDevPoint, xyPoint = rs.location.getPoint();
                xyDevPoint = rs.pdfRender.cvtScaledUserToDev(xyPoint.x, xyPoint.y, rs.pageNum);

                if (rs.readMode) {
                    XYPoint offsetPoint = rs.pdfRender.getScrollOffset(xyDevPoint, rs.pageNum, rs.readMode);
                    if (isVerticalLayout()) {
                        rs.scroll.y = pageRect.y + offsetPoint.y;
                        // Option 1 centres the target point in the view instead of putting it at
                        // the top-left corner.
                        if (nOptions == 1) {
                            rs.scroll.x -= getWidth() / 2;
                            rs.scroll.y -= getHeight() / 2;
                        }
                    }
                    else rs.scroll.x = pageRect.x + offsetPoint.x;
                }
                else {
                    Point screenPoint = getScreenPoint(rs.pageNum, xyDevPoint.x, xyDevPoint.y);
                    if (nOptions == 1) {
                        screenPoint.x -= getWidth() / 2;
                        screenPoint.y -= getHeight() / 2;
                    }
                    scrollDelta(screenPoint.x, screenPoint.y, 0);
                }
            }
            else if (nType == 2) {
                // The location string is "<occurrence index>:<search text>".
                String string = rs.location.getString();
                // The text before the first colon must parse as an int. A colon inside the search
                // text is kept, because only the first one splits the string, so "2:a:b" means the
                // third match of "a:b".
                int i = string.indexOf(':');
                int findIndex = Integer.parseInt(string.substring(0, i));
                string = string.substring(i + 1);
                String pageText = rs.pdfRender.getPageText(rs.pageNum);

                if (pageText != null) {
                    // Pattern.LITERAL makes the search text match as plain characters, so regex
                    // symbols typed by the user need no escaping; CASE_INSENSITIVE makes "Abc"
                    // also match "aBC". The occurrence index counts matches found this same way,
                    // from 0.
                    Pattern pattern = Pattern.compile(string, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
                    Matcher m = pattern.matcher(pageText);
                    int occurrence = 0;

                    while (m.find()) {
                        if (occurrence == findIndex) {
                            // ObjRange takes an inclusive end, so one is taken off the exclusive
                            // Matcher end. A match at 4..7 (m.end() == 7) becomes the range 4 to
                            // 6.
                            findRange = new ObjRange(m.start(), m.end() - 1);
                            PageRect pageRect2 =
                                rs.pdfRender.getPageRectFromObjRange(findRange, false,
                                                                     rs.readMode,
                                                                     rs.pageNum);
                            ensureVisible(pageRect2, true);
                            break;
                        }
                        occurrence++;
                    }
                }
            }

            // A consumed location is reset so that it only scrolls once. The final validateScroll
            // with no previous point clamps every absolute position set above.
            allowPageSync = true;
            rs.location.reset();
            validateScroll(null, false);
        }
    }

    /**
     * Scroll so that the given page becomes visible.
     *
     * @param scrollTo the page to make visible.
     * @param bSmooth whether to scroll smoothly or not.
     * @return true if we scrolled.
     */
    boolean scrollToPage(int scrollTo, boolean bSmooth) {
        boolean bScrolled = false;
        int bottomPad = 0, topPad = 0, leftPad = 0, rightPad = 0;
        XYRect pageRect = rs.rc.getDevRect(scrollTo);

        // Each pad is a signed distance to subtract from rs.scroll. A page narrower or shorter
        // than the client area is centred: with a client width of 800 and a page width of 600,
        // xGap is 200, so the target is pageRect.x - 100.
        if (inFlingToPageMode()) {
            int clientWidth = getClientWidth();
            int clientHeight = getClientHeight();

            if (isHorizontalLayout()) {
                // The 5 pixels keep a small margin between the view edge and the page edge when an
                // oversized page is aligned.
                leftPad = rs.scroll.x - pageRect.x + 5;
                rightPad = (rs.scroll.x + clientWidth - pageRect.x -
                            pageRect.width - 5);

                if (pageRect.width <= clientWidth) {
                    int xGap = clientWidth - pageRect.width;
                    leftPad = rs.scroll.x - (pageRect.x - xGap / 2);
                    rightPad = 0;
                }
                else if (scrollTo >= rs.pageNum) {
                    if (scrollTo > rs.pageNum) rightPad = 0;
                    else if (rightPad > 0) leftPad = 0;
                    else if (leftPad < 0) rightPad = 0;
                    else leftPad = rightPad = 0;
                }
                else leftPad = 0;
            }
            else {
                topPad = rs.scroll.y - pageRect.y + 5;
                bottomPad = (rs.scroll.y + clientHeight - pageRect.y -
                             pageRect.height - 5);

                if (pageRect.height <= clientHeight) {
                    int yGap = clientHeight - pageRect.height;
                    topPad = rs.scroll.y - (pageRect.y - yGap / 2);
                    bottomPad = 0;
                }
                else if (scrollTo < rs.pageNum) topPad = 0;
                else if (scrollTo > rs.pageNum) bottomPad = 0;
                else if (bottomPad > 0) topPad = 0;
                else if (topPad < 0) bottomPad = 0;
                else topPad = bottomPad = 0;
            }
        }
        else if (scrollTo != rs.pageNum) {
            // Outside fling-to-page mode the page's top-left corner, less the layout padding, goes
            // to the view origin. Asking for the current page does nothing.
            topPad = rs.scroll.y - pageRect.y + rs.rc.getPagePadY();
            bottomPad = 0;
            leftPad = rs.scroll.x - pageRect.x + rs.rc.getPagePadX();
            rightPad = 0;
        }

        if (topPad != 0 || bottomPad != 0 || leftPad != 0 || rightPad != 0) {
            int totalXPad = leftPad + rightPad;
            int totalYPad = topPad + bottomPad;
            if (bSmooth) {
                int nTime = 500;
                flingManager.start(totalXPad, totalYPad, nTime);
                // This marks that the fling was started by a page jump, so code that runs when the
                // fling finishes can tell it apart from a user fling.
                scrollingToPage = true;
            }
            else {
                rs.scroll.x -= totalXPad;
                rs.scroll.y -= totalYPad;
                invalidate();
            }
            bScrolled = true;
        }
        return (bScrolled);
    }

    public void selectAll() {
        Point p1 = new Point(0, 0);
        // The two corner points cover the whole page, so every object on the current page is
        // selected. A null range means the page has nothing that can be selected.
        Point p2 = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        selectionRange =
            rs.pdfRender.getObjRangeFromPoints(p1, p2, true, rs.readMode,
                                               isPenModeTextActive(), false,
                                               rs.pageNum);
        if (selectionRange != null) {
            finishSelection();
        }
        else {
            Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_misc_no_selection"), false);
        }
    }

    public void setDrawMode(int nMode) {
        // Save any pending freehand drawing as an annotation.
        if (selector.type() == 3 &&
            !selector.isCancelled())
        {
            FreehandTool tool = (FreehandTool) selector;
            if (!tool.getDrawingPaths().isEmpty()) {
                String title = res.getString(ResourceHelper.getStringId("tfp_misc_pencil"));
                addAnnotation(18, title, null, Prefs.getDrawingColor(getContext()));
                showSelectionPopup();
            }
        }

        // The current selection and selector are cleared before a new one is made, so two tools
        // are never active at once.
        cancelSelection(false);
        hidePopupBar();
        selector.cancel(true);

        if (nMode == 0) {
            selector = new ObjectSelector(this);
        }
        else if (nMode == 2) {
            selector = new FreehandTool(this);
        }
        else if (nMode == 1) {
            cancelSelectedObject(false);

            // The sticky note starts at the centre of the view, turned into page coordinates.
            Point p = getPagePoint(rs.pageNum, getWidth() / 2, getHeight() / 2);
            selector = new PointSelector(this, p, null);
            addStickyNoteAnnotation(null);
        }
        else if (nMode == 3) {
            // The second argument picks the shape the RectSelector draws (0 to 3). Each shape has
            // its own annotation type once the selection is finished.
            selector = new RectSelector(this, 0, Prefs.getDrawingWidth(getContext()), Prefs.getDrawingColor(getContext()), 0, new RectSelector.OnSelectedListener() {
                @Override
                public void onSelected(RectSelector selector) {
                    String title = getResources().getString(ResourceHelper.getStringId("tfp_misc_rectangle"));
                    addAnnotation(12, title, null, Prefs.getDrawingColor(getContext()));
                }
            });
        }
        else if (nMode == 4) {
            selector = new RectSelector(this, 1, Prefs.getDrawingWidth(getContext()), Prefs.getDrawingColor(getContext()), 0, new RectSelector.OnSelectedListener() {
                @Override
                public void onSelected(RectSelector selector) {
                    String title = getResources().getString(ResourceHelper.getStringId("tfp_misc_oval"));
                    addAnnotation(13, title, null, Prefs.getDrawingColor(getContext()));
                }
            });
        }
        else if (nMode == 5) {
            selector = new RectSelector(this, 2, Prefs.getDrawingWidth(getContext()), Prefs.getDrawingColor(getContext()), 0, new RectSelector.OnSelectedListener() {
                @Override
                public void onSelected(RectSelector selector) {
                    String title = getResources().getString(ResourceHelper.getStringId("tfp_misc_line"));
                    addAnnotation(10, title, null, Prefs.getDrawingColor(getContext()));
                }
            });
        }
        else if (nMode == 6) {
            selector = new RectSelector(this, 3, Prefs.getDrawingWidth(getContext()), Prefs.getDrawingColor(getContext()), 0, new RectSelector.OnSelectedListener() {
                @Override
                public void onSelected(RectSelector selector) {
                    String title = getResources().getString(ResourceHelper.getStringId("tfp_misc_line"));
                    addAnnotation(11, title, null, Prefs.getDrawingColor(getContext()));
                }
            });
        }
        else if (nMode == 7) {
            // The text box uses the text box border width, border colour and fill colour instead
            // of the drawing ones, and passes 0 as the annotation colour.
            selector = new RectSelector(this, 0, Prefs.getTextBoxBorderWidth(getContext()), Prefs.getTextBoxColor(getContext()), Prefs.getTextBoxFillColor(getContext()), new RectSelector.OnSelectedListener() {
                @Override
                public void onSelected(RectSelector selector) {
                    String title = getResources().getString(ResourceHelper.getStringId("tfp_misc_text_box"));
                    addAnnotation(7, title, null, 0);
                }
            });
        }
    }

    public void setFindBar(FindBar findBar) {
        if (findBar != null) {
            this.findBar = findBar;
            findBar.init(this);
        }
    }

    public void setFindColor(int color) {
        findColor = color;
    }

    public void setFindRange(ObjRange findRange) {
        this.findRange = findRange;
    }

    public void setPageNumControl(TextView pageNumControl) {
        if (pageNumControl != null) {
            pageNumControl.setVisibility(TextView.GONE);
        }
    }

    public void setReadMode(boolean bReadMode) {
        cancelSelection(false);
        cancelSelectedObject(false);

        if (!bReadMode) {
            // When leaving reading mode, the zoom is never allowed to drop below fit-page.
            rs.zoomLevel = Math.max(getZoomLevel(), rs.rc.calcFitPageZoomLevel());
        }

        int nZoomLevel = bReadMode ? rs.readingLevel : rs.zoomLevel;
        calcView(bReadMode, nZoomLevel, null, 0);

        invalidate();
    }

    public void setToolBar(ToolBar theToolBar) {
        toolBar = theToolBar;
        toolBar.zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toolBar.show(true);
                zoomIn();
            }
        });
        toolBar.zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toolBar.show(true);
                zoomOut();
            }
        });
    }

    public void showAnnotDeleteDialog(final PdfAnnot annot) {
        // Don't allow annotation edits if the security setting says no.
        if (!rs.pdfRender.allowAnnotationEdits()) {
            Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        builder.setTitle(ResourceHelper.getStringId("tfp_app_name"));
        builder.setMessage(res.getString(ResourceHelper.getStringId("tfp_confirm_delete_comment")));
        builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    rs.pdfRender.getAnnotList().removeAnnotObj(annot);
                    cancelSelectedObject(true);
                    redrawAnnotations();
                }
                catch (Exception e) {
                    Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_err_operation_failed"), false);
                }
            }
        });

        builder.setNegativeButton(ResourceHelper.getStringId("tfp_misc_no"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing No shows the selection popup again, so the annotation stays selected.
                showSelectionPopup();
            }
        });
        builder.show();
    }
}
