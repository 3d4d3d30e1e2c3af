package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.tf.thinkdroid.pdf.blocker.BlockObj;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;

// The view that draws a document and handles touch, selection, zoom, popups, text-to-speech
// and progress display.
public class RenderView extends SurfaceView implements SurfaceHolder.Callback,
        TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener
{
    RenderState rs;
    Context ctx;
    public ObjectSelector selector;

    private PopupBar editBar;
    private ToolBar toolBar;

    private BlockObj selectionBlockObj;
    private ObjRange selectionRange;
    private int selectionMode = 0;
    private Point selectionPt0 = new Point();
    private Point selectionPt1 = new Point();
    private int activeLink = -1;
    private boolean allowPageSync = true;

    private int touchZoomMode = 0;
    private Point touchZoomCenterPt = new Point();
    private int touchZoomMinLevel;
    private int touchZoomMaxLevel;
    private int touchZoomCurrentLevel;

    private boolean surfaceValid;
    private long lastScaleGestureTime;

    public void showEditBar(final View parent, boolean show) {
        if (!show)
        {
            if (editBar != null) editBar.dismiss();
            return;
        }
        // The edit bar needs the page's block data, so until the page is blocked the user is only
        // told to wait.
        if (!rs.pageBlocked)
        {
            Utils.showWaitPageLoad(ctx);
            return;
        }

        int rid[] = new int[] {
                ResourceHelper.getStringId("tfp_menu_select_text"),
                ResourceHelper.getStringId("tfp_misc_select_all"),
                ResourceHelper.getStringId("tfp_misc_add_sticky_note"),
                ResourceHelper.getStringId("tfp_misc_draw_rectangle"),
                ResourceHelper.getStringId("tfp_misc_draw_oval"),
                ResourceHelper.getStringId("tfp_misc_draw_line"),
                ResourceHelper.getStringId("tfp_misc_draw_arrow"),
                ResourceHelper.getStringId("tfp_misc_draw_freehand"),
                ResourceHelper.getStringId("tfp_misc_draw_text_box")
        };

        editBar = new PopupBar(parent, rid, null, true, 2, new PopupBar.PopupBarListener() {
            public void onClick(int key, String text) {
                // The bar is dismissed before acting on the choice, so editBar is cleared through
                // the dismiss listener before any mode switch.
                showEditBar(parent, false);
                if (key == ResourceHelper.getStringId("tfp_menu_select_text"))
                    startSelection(6);
                else if (key == ResourceHelper.getStringId("tfp_misc_select_all"))
                    selectAll();

                else if (!rs.pdfRender.allowAnnotationEdits())
                    Utils.showAlertDlg(getContext(),
                            ResourceHelper.getStringId("tfp_security_comments"), false);
                else if (rs.readMode)
                    Utils.showAlertDlg(getContext(),
                            ResourceHelper.getStringId("tfp_err_create_page_comment"), false);

                else if (key == ResourceHelper.getStringId("tfp_misc_add_sticky_note"))
                    setDrawMode(1);
                else if (key == ResourceHelper.getStringId("tfp_misc_draw_rectangle"))
                    setDrawMode(3);
                else if (key == ResourceHelper.getStringId("tfp_misc_draw_oval"))
                    setDrawMode(4);
                else if (key == ResourceHelper.getStringId("tfp_misc_draw_line"))
                    setDrawMode(5);
                else if (key == ResourceHelper.getStringId("tfp_misc_draw_arrow"))
                    setDrawMode(6);
                else if (key == ResourceHelper.getStringId("tfp_misc_draw_freehand"))
                    setDrawMode(2);
                else if (key == ResourceHelper.getStringId("tfp_misc_draw_text_box"))
                    setDrawMode(7);
            }
        });

        editBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Clearing the field on dismiss lets the next showEditBar(false) call skip a
                // dismiss on a bar that is already closed.
                editBar = null;
            }
        });

        // The bar is anchored at the bottom centre of the parent, lifted by the bar's padding so
        // it stays inside the parent.
        Point pt = new Point(parent.getWidth() / 2, parent.getHeight() - editBar.getPadding());
        editBar.show(pt,pt);
    }

    void showSelectionPopup()
    {
        // A popup is shown only when there is no block selection. A text range takes priority over
        // the selector's own type.
        hidePopupBar();
        if (selectionBlockObj == null)
        {
            if (selectionRange != null)
                showRangePopup(false);
            else if (selector.type() == 4)
                showAnnotPopup();
            else if (selector.type() == 3)
                showDrawingPopup();
            else if (selector.type() == 1)
                showPointPopup();
        }
    }

    public void startSelection(int type)
    {
        // Any earlier selection is cancelled first so that its popup and highlight do not survive
        // into the new mode.
        cancelSelection(true);

        selectionMode = type;
        // Mode 6 is text selection. Both end points start at the same page point, so the selection
        // begins empty.
        if (selectionMode == 6)
        {
            // start the text selection at the centre of the visible area
            Point pt = getPagePoint(rs.pageNum, getClientWidth()/2, getClientHeight()/2);
            selectionPt0.x = selectionPt1.x = pt.x;
            selectionPt0.y = selectionPt1.y = pt.y;
        }
        activeLink = -1;
        invalidate();
    }
    //========================================= TTS Functionality ====================================//
    private TextToSpeech tts;

    /**
     * Root point by calling startTTS() method which will initiate the functionality.
     */
    public void startTTS() {
        // The engine is created only once. Later calls reuse it by calling onInit directly with
        // SUCCESS, because the constructor's callback does not fire again.
        if (tts == null) {
            tts = new TextToSpeech(ctx, this);
        } else{
            onInit(TextToSpeech.SUCCESS);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        invalidate();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceValid = true;
        invalidate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Drawing code checks this flag, and the surface must not be drawn to once it has been
        // destroyed.
        surfaceValid = false;
    }

    //***************************************** UI Functionality ******************************************//
    public boolean syncVisiblePage()
    {
        // Sync is skipped while allowPageSync is off. The method returns false only when it moved
        // to a different page, so a caller can tell that the page changed.
        if (rs != null && rs.rc != null && allowPageSync)
        {
            int pageNum = rs.rc.getMostVisiblePage(rs.scroll);
            if (pageNum != rs.pageNum)
            {
                gotoPage(pageNum, null, false, false, true);
                return false;
            }
        }
        return true;
    }

    void updateAfterSaveAs (Uri uri, String docTitle, String pathName)
    {
        rs.uri = uri;
        rs.docTitle = docTitle;
        rs.pathName = pathName;
        ((RenderScreen)ctx).setTitle(docTitle);

        // The temp copy is no longer needed once the document has a saved location. A
        // SecurityException leaves rs.tempFile set.
        if (rs.tempFile != null)
        {
            try {
                rs.tempFile.delete();
                rs.tempFile = null;
            } catch (SecurityException e) { }
        }

        saveRecent();   // keep doc in recent list
    }

    public void updateLayout()
    {
        // 65538 selects horizontal page scrolling and 131074 vertical, and only the preference
        // "horz" (case ignored) gives horizontal. The layout is rebuilt only when this value
        // differs from the current one, so calling this repeatedly costs nothing.
        int layout = Prefs.getPageScrolling(ctx).equalsIgnoreCase("horz") ? 65538 : 131074;
        if (rs != null && rs.rc != null &&
            layout != rs.rc.getLayout())
        {
            // The most visible page must be read before setLayout changes the page geometry,
            // because afterwards the old scroll position no longer matches the pages.
            int pageNum = rs.rc.getMostVisiblePage(null);
            rs.layout = layout;
            rs.rc.setLayout(rs.layout);
            if (rs.readMode)
            {
                // In reading mode the view is rebuilt at the current reading level, scrolled to
                // the top-left padding of the new layout.
                XYPoint scroll = new XYPoint(-rs.rc.getPagePadX(), -rs.rc.getPagePadY());
                calcView(true, rs.readingLevel, scroll, 2);
            }
            else
            {
                // When scrolling has drifted onto another page, the current page is centred in the
                // view. For example, a page at x=0 with width 800 in a 480-wide view gives
                // scroll.x = 0 + 400 - 240 = 160.
                if (pageNum != rs.pageNum)
                {
                    XYRect r = rs.rc.getDevRect(rs.pageNum);
                    rs.scroll.x = r.x + r.width/2 - getWidth()/2;
                    rs.scroll.y = r.y + r.height/2 - getHeight()/2;
                }
                validateScroll(null, false);
                rs.rc.updateScroll(rs.scroll);
            }
            invalidate();
        }
    }

    public void updateProgress(int progress)
    {
        if (rs != null && ctx != null)
        {
            Activity ctxActivity = (Activity)ctx;

            if (rs.supportsCustomTitle)
            {
                if (rs.supportsProgressBar)
                {
                    ProgressBar pb = (ProgressBar)ctxActivity.findViewById(ResourceHelper.getViewId("tfp_progress_horizontal"));
                    // -1 and 100 both hide the bar. A value of 0 leaves it unchanged, because 0
                    // only switches on the circular indeterminate indicator below.
                    if (progress == -1 || progress == 100)
                        pb.setVisibility(View.GONE);
                    else if (progress > 0)
                    {
                        pb.setVisibility(View.VISIBLE);
                        // The progress value is multiplied by 100, so a value of 37 is passed to
                        // the bar as 3700.
                        pb.setProgress(progress*100);
                    }
                }

                if (rs.supportsIndeterminateProgress)
                {
                    ProgressBar pb = (ProgressBar)ctxActivity.findViewById(ResourceHelper.getViewId("tfp_progress_circular"));
                    if (progress == 0)
                        pb.setVisibility(View.VISIBLE);
                    else if (progress == -1 || progress == 100)
                        pb.setVisibility(View.GONE);
                }
            }
            else
            {
                if (rs.supportsProgressBar)
                {
                    // Unlike the custom-title branch, 100 does not hide the bar here. Only -1
                    // hides it.
                    if (progress == -1)
                            ctxActivity.setProgressBarVisibility(false);
                    else if (progress > 0)
                            ctxActivity.setProgress(progress*100);
                }

                if (rs.supportsIndeterminateProgress)
                {
                    if (progress == 0)
                        ctxActivity.setProgressBarIndeterminateVisibility(true);
                    else if (progress == -1 || progress == 100)
                        ctxActivity.setProgressBarIndeterminateVisibility(false);
                }
            }
        }
    }
    public void updateSiblingViews(boolean this_zoomed)
    {
        ((RenderScreen)ctx).updateSiblingViews(this_zoomed);
    }

    public void zoomIn()
    {
        // getNewViewLevel returns -1 when there is no further level in that direction, and in that
        // case nothing is zoomed.
        int level = getNewViewLevel(-1/*arg*/, true/*zoom_in*/);
        if (level != -1)
            performZoom(level);
    }

    public void zoomOut()
    {
        int level = getNewViewLevel(-1/*arg*/, false/*zoom_in*/);
        if (level != -1)
            performZoom(level);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        public boolean onScale(ScaleGestureDetector detector)
        {
            float scale = detector.getScaleFactor();
            pinchZoom(scale);
            return true;
        }
        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            XYPoint pt = new XYPoint((int)detector.getFocusX(), (int)detector.getFocusY());

            // The pinch is tied to the page under the focus point, which becomes the current page
            // before the zoom limits are worked out.
            int pageNum = rs.rc.getPageFromPoint(pt);
            if (pageNum != rs.pageNum)
                gotoPage(pageNum, null, false, false, true);

            touchZoomCenterPt = getPagePoint(rs.pageNum, pt.x, pt.y);
            if (rs.readMode)
            {
                // Reading mode limits the pinch to the first and last entries of readingLevels.
                // This assumes the array is in ascending order.
                touchZoomMinLevel = rs.readingLevels[0];
                touchZoomMaxLevel = rs.readingLevels[rs.readingLevels.length-1];
                touchZoomCurrentLevel = rs.readingLevel;
            }
            else
            {
                touchZoomMinLevel = rs.rc.calcFitPageZoomLevel();
                touchZoomMaxLevel = rs.zoomLevels[rs.zoomLevels.length-1];

                // if we are doing fling-to-page, do not zoom out past the fit-page level
                if (inFlingToPageMode())
                    touchZoomMinLevel = Math.max(touchZoomMinLevel, rs.rc.calcFitPageZoomLevel(rs.pageNum));

                touchZoomCurrentLevel = getZoomLevel();
            }
            // Mode 1 marks a pinch as active until onScaleEnd sets it back to 0. The toolbar and
            // gallery are hidden for the duration of the gesture.
            touchZoomMode = 1;

            if (toolBar != null)
                toolBar.show(false);

            ((RenderScreen)ctx).showGalleryViews(false);
            return true;
        }
        public void onScaleEnd(ScaleGestureDetector detector)
        {
            // The end time is recorded so that touch handling can tell a stray movement that
            // follows a pinch apart from a new gesture.
            lastScaleGestureTime = System.currentTimeMillis();
            touchZoomMode = 0;
            updateZoomToast();
        }
    }
}
