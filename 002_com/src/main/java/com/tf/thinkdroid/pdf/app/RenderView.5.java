package com.tf.thinkdroid.pdf.app;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.blocker.PageRect;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnotList;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

public class RenderView extends SurfaceView implements SurfaceHolder.Callback, TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener {
    private Thread calcLinksThread;
    private FindBar findBar;
    private boolean linksEnabled;
    private TextView pageNumCtrl;
    private PageNumControlHandler pnch;
    private PopupBar popupBar;
    RenderState rs;
    private boolean scrollingToPage;
    private ObjRange selectionRange;
    private ToolBar toolBar;
    private TextToSpeech tts;
    private Toast zoomToast;
    private FlingManager flingManager = new FlingManager(this);
    private int activeLink = -1;
    private LinkRects linkRects = new LinkRects();
    private Stack<HistoryInfo> history = new Stack<>();
    private int ttsState = 0;
    Context ctx;
    private Resources res;
    private Toast pageToast;
    public ObjectSelector selector;

    private void showRangePopup(boolean more) {
        Rect clientRect = new Rect(0, 0, getClientWidth(), getClientHeight());
        int sx = clientRect.centerX();
        int sy = getClientHeight();
        int ex = clientRect.centerX();
        int ey = 0;
        String[] captions = null;
        boolean result = false;
        // Among all selection rects that overlap the client area, the popup is anchored between
        // the topmost top edge and the bottommost bottom edge. If none overlap, no popup is shown.
        Enumeration<XYRect> enum1 = this.rs.pdfRender.getPageRectFromObjRange(this.selectionRange, false, this.rs.readMode, this.rs.pageNum).rects.elements();
        while (enum1.hasMoreElements()) {
            Rect selectionRect = getScreenRect(this.rs.pageNum, enum1.nextElement());
            // Rect.intersect narrows selectionRect to the visible part, so the anchors always lie
            // inside the client area.
            if (selectionRect.intersect(clientRect)) {
                if (selectionRect.top < sy) {
                    sx = selectionRect.centerX();
                    sy = selectionRect.top;
                }
                if (selectionRect.bottom > ey) {
                    ex = selectionRect.centerX();
                    ey = selectionRect.bottom;
                }
                result = true;
            }
        }
        if (result) {
            int[] ids = null;
            if (more) {
                ids = new int[]{ResourceHelper.getStringId("tfp_misc_sticky_note"), ResourceHelper.getStringId("tfp_misc_underline"), ResourceHelper.getStringId("tfp_misc_crossout")};
                captions = new String[]{"sticky", "underline", "crossout"};
            }
            if (ids == null) {
                // The copy/search menu has 2 items, or 4 when annotations are enabled (copy,
                // highlight, search, more). The captions array always has 4 slots, so unused
                // trailing captions stay null.
                ids = new int[PdfAnnotList.isEnabled() ? 4 : 2];
                captions = new String[4];
                int i = 0 + 1;
                ids[0] = ResourceHelper.getStringId("tfp_misc_copy");
                captions[0] = "copy";
                if (PdfAnnotList.isEnabled()) {
                    ids[i] = ResourceHelper.getStringId("tfp_misc_highlight");
                    captions[i] = "highlight";
                    i++;
                }
                ids[i] = ResourceHelper.getStringId("tfp_misc_search");
                captions[i] = "search";
                i++;
                if (PdfAnnotList.isEnabled()) {
                    ids[i] = ResourceHelper.getStringId("tfp_misc_more");
                    captions[i] = "more";
                }
            }
            this.popupBar = new PopupBar(this, ids, captions, false, 1, new PopupBar.PopupBarListener() {
                public void onClick(int id, String caption) {
                    RenderView.this.hidePopupBar();
                    if (caption.equals("copy")) {
                        if (RenderView.this.rs.pdfRender.okToExtractText()) {
                            RenderView.this.copySelection();
                        } else {
                            Utils.showAlertDlg(RenderView.this.ctx, ResourceHelper.getStringId("tfp_security_copy"), false);
                        }
                    } else if (caption.equals("highlight")) {
                        if (RenderView.this.rs.pdfRender.allowAnnotationEdits()) {
                            RenderView.this.addAnnotation(2, RenderView.this.getSelectedText(), null, -256);
                        } else {
                            Utils.showAlertDlg(RenderView.this.ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                        }
                    } else if (caption.equals("underline")) {
                        if (RenderView.this.rs.pdfRender.allowAnnotationEdits()) {
                            RenderView.this.addAnnotation(3, RenderView.this.getSelectedText(), null, -16711936);
                        } else {
                            Utils.showAlertDlg(RenderView.this.ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                        }
                    } else if (caption.equals("crossout")) {
                        if (RenderView.this.rs.pdfRender.allowAnnotationEdits()) {
                            RenderView.this.addAnnotation(4, RenderView.this.getSelectedText(), null, -65536);
                        } else {
                            Utils.showAlertDlg(RenderView.this.ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                        }
                    } else if (caption.equals("search")) {
                        ((RenderScreen) RenderView.this.ctx).showSearch(RenderView.this.getSelectedText());
                    } else if (caption.equals("more")) {
                        // Choosing "more" replaces this bar with a second bar offering sticky
                        // note, underline and crossout for the same selection.
                        RenderView.this.showRangePopup(true);
                    } else if (!caption.equals("sticky")) {
                    } else {
                        if (!RenderView.this.rs.pdfRender.allowAnnotationEdits()) {
                            Utils.showAlertDlg(RenderView.this.getContext(), ResourceHelper.getStringId("tfp_security_comments"), false);
                        } else if (RenderView.this.rs.readMode) {
                            Utils.showAlertDlg(RenderView.this.ctx, ResourceHelper.getStringId("tfp_err_create_page_comment"), false);
                        } else {
                            RenderView.this.addStickyNoteAnnotation(RenderView.this.getSelectedText());
                        }
                    }
                }
            });
            if (this.popupBar != null) {
                // The reference is cleared on dismiss because backPressed treats a non-null
                // popupBar as an open popup.
                this.popupBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        RenderView.this.popupBar = null;
                    }
                });
                this.popupBar.show(new Point(sx, sy), new Point(ex, ey));
            }
        }
    }

    private void showThicknessPicker(final PdfAnnot annot) {
        // Only type 7 offers a "no border" entry, so its list has one more item and its index maps
        // straight to the width code. Other types add 1 so index 0 means 0.5 point.
        String[] captions = new String[(annot.getType() == 7 ? 7 : 6)];
        int i = 0;
        if (annot.getType() == 7) {
            i = 0 + 1;
            captions[0] = this.res.getString(ResourceHelper.getStringId("tfp_misc_no_border"));
        }
        captions[i++] = this.res.getString(ResourceHelper.getStringId("tfp_misc_05_point"));
        captions[i++] = this.res.getString(ResourceHelper.getStringId("tfp_misc_1_point"));
        captions[i++] = this.res.getString(ResourceHelper.getStringId("tfp_misc_2_points"));
        captions[i++] = this.res.getString(ResourceHelper.getStringId("tfp_misc_3_points"));
        captions[i++] = this.res.getString(ResourceHelper.getStringId("tfp_misc_5_points"));
        captions[i] = this.res.getString(ResourceHelper.getStringId("tfp_misc_9_points"));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(ResourceHelper.getStringId("tfp_misc_thickness"));
        builder.setItems(captions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                float width = 1.0f;
                int width2 = annot.getType() == 7 ? which : which + 1;
                // Code 2 has no case and keeps the default of 1.0, which matches the "1 point"
                // entry.
                switch (width2) {
                    case 0:
                        width = 0.0f;
                        break;
                    case 1:
                        width = 0.5f;
                        break;
                    case 3:
                        width = 2.0f;
                        break;
                    case 4:
                        width = 3.0f;
                        break;
                    case 5:
                        width = 5.0f;
                        break;
                    case 6:
                        width = 9.0f;
                        break;
                }
                // The chosen width is saved as the default for the annotation's kind (type 7, type
                // 18, or everything else) and also applied to this annotation.
                if (annot.getType() == 7) {
                    Prefs.setTextBoxBorderWidth(RenderView.this.getContext(), width);
                } else if (annot.getType() == 18) {
                    Prefs.setFreehandWidth(RenderView.this.getContext(), width);
                } else {
                    Prefs.setDrawingWidth(RenderView.this.getContext(), width);
                }
                annot.setBorderWidth(width);
                RenderView.this.selector.refresh();
                RenderView.this.redrawAnnotations();
                RenderView.this.showSelectionPopup();
            }
        });
        // Cancelling the dialog restores the selection popup just as choosing an item does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                RenderView.this.showSelectionPopup();
            }
        });
        builder.show();
    }

    private void speakText(String text) {
        // The fixed utterance id is what lets the completion callback fire. ttsState is set to 2
        // after speak is queued.
        this.tts.setOnUtteranceCompletedListener(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("utteranceId", "UID");
        this.tts.speak(text, 0, params);
        this.ttsState = 2;
    }

    private void updatePageToast(int pg) {
        String caption = null;
        if (this.pageNumCtrl != null) {
            this.pageNumCtrl.setText(Integer.toString(pg) + "/" + Integer.toString(getNumPages()));
            this.pageNumCtrl.setVisibility(VISIBLE);
            // Each update restarts the 3-second hide timer, so the page number stays visible until
            // 3 seconds after the last change.
            this.pnch.removeMessages(1);
            this.pnch.sendEmptyMessageDelayed(1, 3000);
        } else if (this.pageToast != null) {
            caption = Integer.toString(pg) + " / " + Integer.toString(getNumPages());
            if (caption == null) {
                caption = res.getString(ResourceHelper.getStringId("tfp_misc_page"));
                caption = Utils.replace(caption, "%1", Integer.toString(pg));
                caption = Utils.replace(caption, "%2", Integer.toString(getNumPages()));
            }
            pageToast.setText(caption);
            Rect r = new Rect();
            ((Activity) this.ctx).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int[] windowpos = new int[2];
            getLocationOnScreen(windowpos);
            // This gravity is overwritten by the next call, so the toast ends up offset by the
            // action bar height.
            pageToast.setGravity(53, 0, windowpos[1] - r.top);
            pageToast.setGravity(53, 0, ((RenderScreen) this.ctx).getActionBarHeight());
            pageToast.show();
        }
    }

    private void updateZoomControls() {
        if (this.toolBar != null) {
            // Each zoom button is enabled only when getNewViewLevel finds a next level in that
            // direction; -1 means none exists.
            this.toolBar.zoomControls.setIsZoomInEnabled(getNewViewLevel(-1, true) != -1);
            this.toolBar.zoomControls.setIsZoomOutEnabled(getNewViewLevel(-1, false) != -1);
        }
    }

    private void updateZoomToast() {
        int level;
        if (this.rs.readMode) {
            level = this.rs.readingLevel;
        } else {
            level = getZoomLevel();
        }
        // The level is divided by 100 for display, so a stored 15000 is shown as 150.
        String text = Utils.replace(this.ctx, "tfp_menu_zoom_percent", "%1", Integer.toString(level / 100));
        if (this.zoomToast == null) {
            this.zoomToast = Toast.makeText(this.ctx, text, 0);
        } else {
            this.zoomToast.setText(text);
        }
        this.zoomToast.setGravity(53, 0, ((RenderScreen) this.ctx).getActionBarHeight());
        this.zoomToast.show();
    }

    // Clamps the scroll position to the range allowed by the current fling mode and layout.
    private void validateScroll(XYPoint dev, boolean local) {
        int off_top = 0;
        int off_left = 0;
        XYPoint sr = this.rs.rc.getScrollRange();
        int cw = getClientWidth();
        int ch = getClientHeight();
        int off_right = Math.max(0, sr.x - cw);
        int off_bottom = Math.max(0, sr.y - ch);
        XYRect iterate;
        if (inFlingToReadMode()) {
            XYPoint first = this.rs.rc.getFirstReflowPos();
            if (local) {
                XYPoint last = this.rs.rc.getLastReflowPos();
                off_left = first.x;
                off_top = first.y;
                off_right = last.x;
                off_bottom = last.y;
            } else if (isVerticalLayout()) {
                off_bottom = first.y;
                XYPoint pt = this.rs.rc.getNextReflowPos(first);
                while (pt != null) {
                    if (pt.y <= this.rs.scroll.y) {
                        off_bottom = pt.y;
                    }
                    pt = this.rs.rc.getNextReflowPos(pt);
                }
                // Setting top equal to bottom fixes scroll.y at that reflow stop; only the
                // vertical axis is snapped here.
                off_top = off_bottom;
            } else {
                off_right = first.x;
                XYPoint pt = this.rs.rc.getNextReflowPos(first);
                while (pt != null) {
                    if (pt.x <= this.rs.scroll.x) {
                        off_right = pt.x;
                    }
                    pt = this.rs.rc.getNextReflowPos(pt);
                }
                off_left = off_right;
            }
        } else if (inFlingToPageMode()) {
            if (local) {
                if (!this.scrollingToPage) {
                    iterate = this.rs.rc.getDevRect(this.rs.rc.getMostVisiblePage(this.rs.scroll));
                    XYRect first = this.rs.rc.getDevRect(1);
                    XYRect last = this.rs.rc.getDevRect(getNumPages());
                    if (isHorizontalLayout()) {
                        // Each page is centred when narrower than the client, otherwise kept at
                        // least 5 pixels from the edge. Example: cw 800, page width 600 gives a
                        // margin of 100; page width 900 gives -50, so 5 is used.
                        off_left = first.x - Math.max((cw - first.width) / 2, 5);
                        off_right = Math.max(0, ((last.x + last.width) + Math.max((cw - last.width) / 2, 5)) - cw);
                        off_top = iterate.y - Math.max((ch - iterate.height) / 2, 5);
                        off_bottom = Math.max(0, ((iterate.y + iterate.height) + Math.max((ch - iterate.height) / 2, 5)) - ch);
                    } else {
                        off_left = iterate.x - Math.max((cw - iterate.width) / 2, 5);
                        off_right = Math.max(0, ((iterate.x + iterate.width) + Math.max((cw - iterate.width) / 2, 5)) - cw);
                        off_top = first.y - Math.max((ch - first.height) / 2, 5);
                        off_bottom = Math.max(0, ((last.y + last.height) + Math.max((ch - last.height) / 2, 5)) - ch);
                    }
                }
            } else if (isHorizontalLayout()) {
                iterate = this.rs.rc.getDevRect(this.rs.pageNum);
                if (iterate.width <= cw) {
                    // A page no wider than the client gets left equal to right, pinning it centred
                    // horizontally; a wider page is only pulled back when more than 5 pixels of
                    // gap would show at an edge.
                    off_right = iterate.x - ((cw - iterate.width) / 2);
                    off_left = off_right;
                } else if (iterate.x - 5 > this.rs.scroll.x) {
                    off_right = iterate.x - 5;
                    off_left = off_right;
                } else if (iterate.x + iterate.width + 5 < this.rs.scroll.x + cw) {
                    off_right = (iterate.x + iterate.width) + 5 - cw;
                    off_left = off_right;
                }
                off_top = iterate.y - Math.max((ch - iterate.height) / 2, 5);
                off_bottom = (iterate.y + iterate.height) + Math.max((ch - iterate.height) / 2, 5) - ch;
            } else {
                iterate = this.rs.rc.getDevRect(this.rs.pageNum);
                off_left = iterate.x - Math.max((cw - iterate.width) / 2, 5);
                off_right = (iterate.x + iterate.width) + Math.max((cw - iterate.width) / 2, 5) - cw;
                if (iterate.height <= ch) {
                    off_bottom = iterate.y - ((ch - iterate.height) / 2);
                    off_top = off_bottom;
                } else if (iterate.y - 5 > this.rs.scroll.y) {
                    off_bottom = iterate.y - 5;
                    off_top = off_bottom;
                } else if (iterate.y + iterate.height + 5 < this.rs.scroll.y + ch) {
                    off_bottom = (iterate.y + iterate.height) + 5 - ch;
                    off_top = off_bottom;
                }
            }
        }
        if (dev != null) {
            // With a soft keyboard showing in horizontal layout, the vertical range is rebuilt
            // around the current page so that it stays reachable above the keyboard.
            int kb = this.selector.getSoftKeyboardSize();
            if (kb > 0 && isHorizontalLayout()) {
                int fullyVisMaxY;
                int i;
                iterate = this.rs.rc.getDevRect(this.rs.pageNum);
                if (iterate.height < ch) {
                    fullyVisMaxY = (getHeight() - ch) / 2;
                    i = (getHeight() - ch) / 2;
                } else {
                    fullyVisMaxY = iterate.y - this.rs.rc.getPagePadY();
                    i = (iterate.y + iterate.height) + this.rs.rc.getPagePadY() + 4;
                    i -= ch;
                }
                // While flinging, the range is widened to include dev.y so that the fling target
                // is not cut short.
                if (flingManager.isFlinging()) {
                    fullyVisMaxY = Math.min(dev.y, fullyVisMaxY);
                    i = Math.max(dev.y, i);
                }
                off_top = fullyVisMaxY;
                off_bottom = i;
            } else if (kb == 0 && isVerticalLayout()) {
                off_bottom = Math.max(dev.y, off_bottom);
            }
        }
        // Left is checked before right, so if the bounds cross, the left bound wins on x; the same
        // holds for top over bottom on y.
        if (this.rs.scroll.x < off_left) {
            this.rs.scroll.x = off_left;
        } else if (this.rs.scroll.x > off_right) {
            this.rs.scroll.x = off_right;
        }
        if (this.rs.scroll.y < off_top) {
            this.rs.scroll.y = off_top;
        } else if (this.rs.scroll.y > off_bottom) {
            this.rs.scroll.y = off_bottom;
        }
    }

    /**
     * No selection is made in reading view. Otherwise any current object selection is cancelled
     * before the annotation becomes the selector.
     */
    void activateAnnotation(PdfAnnot annot) {
        if (!isReadingView()) {
            cancelSelectedObject(false);
            this.selector = new AnnotSelector(this, annot, false);
            this.selector.state = 3;
            showSelectionPopup();
        }
    }

    public boolean areAnnotationsVisible(int pageNum) {
        return false;
    }

    /**
     * Back actions are tried in priority order: search, popup, find bar, speech, history,
     * selection, then closing the document. It returns false only when the document close reports
     * false.
     */
    public boolean backPressed() {
        boolean deactivate = true;
        SearchManager searchManager = SearchManager.getInstance();
        if (searchManager.isVisible((Activity) this.ctx)) {
            searchManager.hideSearch((Activity) this.ctx, false);
        } else if (this.popupBar != null) {
            cancelSelection(false);
            cancelSelectedObject(true);
        } else if (this.findBar == null || !this.findBar.isShown()) {
            if (!cancelTTS()) {
                if (!this.history.empty()) {
                    navigateBack();
                } else if (!this.selector.isEmpty()) {
                    cancelSelectedObject(false);
                    invalidate();
                } else if (!closeDocWithSave(true, null)) {
                    deactivate = false;
                }
            }
            return deactivate;
        } else {
            this.findBar.close();
        }
        return true;
    }

    public void bringToFront() {
        // Children are raised in order, so each later view ends up above the earlier ones, with
        // this view at the bottom of the group.
        ViewGroup vg = (ViewGroup) getParent();
        requestFocus();
        vg.bringChildToFront(this);
        vg.bringChildToFront(((Activity) this.ctx).findViewById(ResourceHelper.getViewId("tfp_gallery_port")));
        vg.bringChildToFront(((Activity) this.ctx).findViewById(ResourceHelper.getViewId("tfp_gallery_land")));
        View shader = findViewById(ResourceHelper.getViewId("tfp_land_thumb_background_shadow"));
        if (shader != null) {
            vg.bringChildToFront(shader);
        }
        shader = findViewById(ResourceHelper.getViewId("tfp_port_thumb_background_shadow"));
        if (shader != null) {
            vg.bringChildToFront(shader);
        }
        vg.bringChildToFront(((Activity) this.ctx).findViewById(ResourceHelper.getViewId("tfp_btn_left")));
        vg.bringChildToFront(((Activity) this.ctx).findViewById(ResourceHelper.getViewId("tfp_btn_right")));
        vg.bringChildToFront(((Activity) this.ctx).findViewById(ResourceHelper.getViewId("tfp_btn_up")));
        vg.bringChildToFront(((Activity) this.ctx).findViewById(ResourceHelper.getViewId("tfp_btn_down")));
        vg.bringChildToFront(((Activity) this.ctx).findViewById(ResourceHelper.getViewId("tfp_annot_tools")));
    }

    public void calcLinks() {
        // This runs at most one link calculation at a time, and only for a linkified page whose
        // link rects are not computed yet.
        if (!(this.linksEnabled && this.rs.pageLinkified && !this.rs.pageLinkRected) || this.calcLinksThread != null) {
            return;
        }
        // Stale rects are cleared first so the previous page's links are not hit-tested while the
        // thread runs.
        this.linkRects.setRects(null);
        this.calcLinksThread = new Thread() {
            public void run() {
                try {
                    Vector<PageRect> selectRects = RenderView.this.rs.pdfRender.getLinkRects(RenderView.this.rs.readMode, RenderView.this.rs.pageNum);
                    RenderView.this.linkRects.setRects(selectRects);
                    if (RenderView.this.linkRects.haveLinks() && RenderView.this.activeLink != -1) {
                        RenderView.this.rs.ph.pdfUpdate(18, RenderView.this.rs.pageNum);
                    }
                    // The page is marked as rected only on success. On an exception or
                    // out-of-memory error it stays unset, so a later call tries again.
                    RenderView.this.rs.pageLinkRected = true;
                } catch (Exception e) {
                    return;
                } catch (OutOfMemoryError e2) {
                    return;
                } finally {
                    // The thread reference is cleared on every exit path so that calcLinks can
                    // start again.
                    RenderView.this.calcLinksThread = null;
                }
            }
        };
        this.calcLinksThread.start();
    }

}
