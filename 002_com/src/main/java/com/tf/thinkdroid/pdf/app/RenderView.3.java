package com.tf.thinkdroid.pdf.app;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tf.thinkdroid.pdf.blocker.BlockObj;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.blocker.PageRect;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnotList;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Enumeration;
import java.util.Vector;

public class RenderView extends SurfaceView implements
        SurfaceHolder.Callback, TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    RenderState rs;

    public ObjectSelector selector;   

    private ObjRange selectionRange;
    private BlockObj selectionBlockObj;

    private LinkRects linkRects = new LinkRects();

    private Resources res;
    Context ctx;

    private int trackBallDeltaX;
    private int trackBallDeltaY;

    private boolean pageTurnEnabled = false;

    //Touch selection
    private int selectionMode = 0;
    
    private String getRepliGoVersion() {
        return null;
    }

    private String getTextToSpeak(boolean forPageUp) {
        String text = null;
        if (rs.readMode) {
            int w = getWidth();
            int h = getHeight();
            Point p0;
            Point p1;

            // The text to speak is whatever falls in a one-screen rectangle. For page-up that
            // rectangle is shifted one screen ahead: down in vertical layout, right otherwise.
            if (isVerticalLayout()) {
                if (forPageUp) {
                    p0 = getPagePoint(rs.pageNum, 0, h);
                    p1 = getPagePoint(rs.pageNum, w, h*2);
                } else {
                    p0 = getPagePoint(rs.pageNum, 0, 0);
                    p1 = getPagePoint(rs.pageNum, w, h);
                }
            } else if (forPageUp) {
                p0 = getPagePoint(rs.pageNum, w, 0);
                p1 = getPagePoint(rs.pageNum, w*2, h);
            } else {
                p0 = getPagePoint(rs.pageNum, 0, 0);
                p1 = getPagePoint(rs.pageNum, w, h);
            }
            ObjRange or = rs.pdfRender.getObjRangeFromPoints(p0, p1, true, rs.readMode, isPenModeTextActive(), false, rs.pageNum);
            if (or != null) {
                PageRect pr = rs.pdfRender.getPageRectFromObjRange(or, true, rs.readMode, rs.pageNum);
                text = pr.str;
            }   
        } else {
            text = rs.pdfRender.getPageText(rs.pageNum);
        }
        // Never returns null, so callers can hand the result straight to speech.
        if(text == null || text.length() <= 0) text = "";

        return text;
    }

    /**
     * Trackball movement filter: returns true to swallow small moves. Each axis counts consecutive
     * ticks and resets when the sign flips. A move passes through only on the third same-direction
     * tick, e.g. +1,+1 swallowed, then +1 acted on. Any action other than 6, and any passed move,
     * resets both counters.
     */
    private boolean isTrackBallSlop(int action, int dx, int dy)
    {
        if (action == 6) {
            if (dx > 0) {
                if (trackBallDeltaX < 0)
                    trackBallDeltaX = 0;
                ++trackBallDeltaX;
            } else if (dx < 0) {
                if (trackBallDeltaX > 0)
                    trackBallDeltaX = 0;
                --trackBallDeltaX;
            }
            if (dy > 0) {
                if (trackBallDeltaY < 0)
                    trackBallDeltaY = 0;
                ++trackBallDeltaY;
            } else if (dy < 0) {
                if (trackBallDeltaY > 0)
                    trackBallDeltaY = 0;
                --trackBallDeltaY;
            }
            if ((dx != 0 && Math.abs(trackBallDeltaX) < 3) ||
                (dy != 0 && Math.abs(trackBallDeltaY) < 3))
                return true;
        }
        trackBallDeltaX = trackBallDeltaY = 0;
        return false;
    }

    private boolean isOrientationLandscape() {
        return res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isHorizontalLayout() {
        return rs != null && rs.rc != null && rs.rc.isHorizontalLayout();
    }

    private boolean isPenModeTextActive() {
        return false;
    }

    private boolean inFlingToPageMode() {
        return rs != null && !rs.readMode && rs.rc != null && rs.rc.isSinglePageLayout();
    }

    private boolean inFlingToReadMode() {
        return rs != null && rs.readMode && rs.rc != null && rs.rc.isSinglePageLayout();
    }

    /**
     * Returns the rects of the page rect that show on screen by more than 2 pixels in both
     * directions. Slivers at the edge therefore do not count as visible.
     */
    private Vector<XYRect> getVisibleRects(PageRect pageRect)
    {
        Vector<XYRect> visRects = new Vector<XYRect>();

        if(rs.rc != null)
        {
            RectF u = new RectF(0, 0, getClientWidth(), getClientHeight());

            Matrix m = getMatrix(rs.pageNum);
            RectF rf = new RectF();

            Enumeration<XYRect> e = pageRect.rects.elements();
            int n = pageRect.rects.size();

            for(int i=0; i<n; ++i) {
                XYRect r = e.nextElement();
                m.mapRect(rf, r.getRectF());

                // intersect() changes the rect it is called on, so test against a copy
                RectF clip = new RectF(u);
                if (clip.intersect(rf))
                    if(clip.width() > 2 && clip.height() > 2)
                        visRects.addElement(r);
            }
        }
        return visRects;
    }

    private boolean isLinkVisible(int index)
    {
        if(rs.rc == null || !linkRects.haveLinks() || index == -1) return false;

        RectF u = new RectF(0, 0, getClientWidth(), getClientHeight());

        Matrix m = getMatrix(rs.pageNum);
        RectF rf = new RectF();

        Enumeration<XYRect> e = linkRects.getRect(index).rects.elements();
        while(e.hasMoreElements()) {
            XYRect r = e.nextElement();
            m.mapRect(rf, r.getRectF());

            // intersect() changes the rect it is called on, so test against a copy
            RectF clip = new RectF(u);
            if(clip.intersect(rf) && clip.width() > 2 && clip.height() > 2) return true;
        }

        return false;
    }

    private int getFirstVisibleLink()
    {
        if(!linkRects.haveLinks()) return -1;

        int n = linkRects.size();
        for(int i = 0; i < n; ++i) {
            if(isLinkVisible(i)) return i;
        }

        return -1;
    }

    
    private int getNextVisibleLink(int index)
    {
        if(!linkRects.haveLinks() || index == -1) return -1;

        int n = linkRects.size();
        for(int i = index+1; i < n; ++i) {
            if(isLinkVisible(i)) return i;
        }

        return -1;
    }

    /**
     * Searches annotations from last to first, so the topmost drawn one is hit first. A hit on an
     * annotation that may not be edited shows an alert and stops the search instead of falling
     * through to one underneath.
     */
    private PdfAnnot getAnnotFromEvent(MotionEvent event)
    {
        PdfAnnotList al = rs.pdfRender.getAnnotList();

        if(rs.rc == null
        || !PdfAnnotList.isEnabled()
        || !al.hasAnnotObjs(rs.pageNum)) return null;

        Point point = getPagePoint(rs.pageNum, event);
        Vector<PdfAnnot> annots = al.getAnnotObjs(rs.pageNum, true);

        for(int i = annots.size()-1; i >= 0; --i){
            PdfAnnot annot = annots.elementAt(i);

            if(annot.isSupported() &&
                    annot.contains(point.x, point.y, rs.readMode)) {
                if(annot.isFormField() || rs.pdfRender.allowAnnotationEdits()){
                    return annot;
                } else {
                    Utils.showAlertDlg(getContext(), ResourceHelper.getStringId("tfp_security_comments"), false);
                    break;
                }
            }
        }
        return null;
    }

    private int getDefaultColor(int annotType) {
        int color;
        switch (annotType) {
            case 1 : color = Prefs.getStickyNoteColor(getContext());
                break;
            case 2 : color = Prefs.getHighlightColor(getContext());
                break;
            case 3 : color = Prefs.getUnderlineColor(getContext());
                break;
            case 4 : color = Prefs.getCrossOutColor(getContext());
                break;
            case 7 : color = Prefs.getTextBoxColor(getContext());
                break;
            case 18 : color = Prefs.getFreehandColor(getContext());
                break;
            default : color = Prefs.getDrawingColor(getContext());
                break;
        }
        
        return color;
    }

    private int getDefaultFillColor(int annotType) {
        return (annotType == 7? Prefs.getTextBoxFillColor(getContext()) : 0);
    }
    
    private float getDefaultWidth(int annotType) {
        float width;
        if(annotType == 7)width = Prefs.getTextBoxBorderWidth(getContext()); 
        else if(annotType == 18)width = Prefs.getFreehandWidth(getContext());
        else width = Prefs.getDrawingWidth(getContext());
        return width;
    }
    
    /**
     * Clamps the fit zoom between zoomLevels[1] and the last entry. Entry 0 is skipped as the
     * lower bound.
     */
    private int getFitZoomLevel(XYRect rect)
    {
        return Math.max(
                Math.min(rs.rc.calcFitZoomLevel(rect.width, rect.height),
                        rs.zoomLevels[rs.zoomLevels.length-1]),
                        rs.zoomLevels[1]);
    }

    /**
     * Bounding box of all freehand strokes. It is null for other selector types or when nothing
     * has been drawn. A single point gives a zero-size rect.
     */
    private XYRect getDrawingPathBBox()
    {
        // type 3: freehand drawing
        if(selector.type() == 3) {
            FreehandTool ft = (FreehandTool)selector;
            Vector<Vector<XYPoint>> paths = ft.getDrawingPaths();
            if(!paths.isEmpty()) {
                int minX = Integer.MAX_VALUE;
                int minY = Integer.MAX_VALUE;
                int maxX = Integer.MIN_VALUE;
                int maxY = Integer.MIN_VALUE;

                for(Vector<XYPoint> path : paths)
                    for(XYPoint pt : path) {
                        if (minX > pt.x) minX = pt.x;
                        if (minY > pt.y) minY = pt.y;
                        if (maxX < pt.x) maxX = pt.x;
                        if (maxY < pt.y) maxY = pt.y;
                    }
                return new XYRect(minX, minY, maxX - minX, maxY - minY);
            }
        }
        return null;
    }
    
    /**
     * Steps the view level by 3000 within the scale list. Returns -1 when already at the limit,
     * e.g. at max zooming in yields -1.
     */
    private int getNewViewLevel(int initialLevel, boolean zoomIn)
    {
        int[] scales =
        (rs.readMode? rs.readingLevels : getSortedZoomPercents());

        int oldViewLevel =
                (initialLevel != -1? initialLevel :
                (rs.readMode? rs.readingLevel : rs.zoomLevel));

        int newViewLevel;
        int min = scales[0];
        int max = scales[scales.length-1];

        if(zoomIn) {
            newViewLevel = Math.min(oldViewLevel + 3000, max);
            if(newViewLevel <= oldViewLevel) newViewLevel = -1;
        } else {
            newViewLevel = Math.max(oldViewLevel - 3000, min);
            if(newViewLevel >= oldViewLevel) newViewLevel = -1;
        }
         
        return newViewLevel;
    }

    /**
     * Picks the link nearest the current one in a direction: 1 is left, 3 is right, and 2 and 4
     * are the up/down pair. Returns -1 when there are no links or none lies that way. A link on
     * the same line always wins over a closer one on a nearby line.
     */
    private int getNextVisibleLink(int index, int direction)
    {
        if(!linkRects.haveLinks()) return -1;

        int nearestIndex = -1;
        int nearestLineIndex = -1;
        int nearestDist1 = Integer.MAX_VALUE;
        int nearestDist2 = Integer.MAX_VALUE;
        int n = linkRects.size();

        if(n == 0) return -1; //empty

        int x0 = 0;
        int y0 = 0;
        int x1 = 0;
        int y1 = 0;

        // With no current link, the search starts from the origin for directions 3 and 4 and from
        // Integer.MAX_VALUE for the others, so every visible link then lies ahead.
        if(index == -1) {
            if(direction == 3 || direction == 4) //find from the top left end
            {
                y0 = x0 = 0;
                y1 = x1 = 0;
            } else {
                x0 = y0 = Integer.MAX_VALUE;                
                x1 = y1 = Integer.MAX_VALUE;
            }
        } else {
            // Only visible rects count as the start point. If the current link has scrolled fully
            // off screen, the search falls back to the same start as for no link.
            Vector<XYRect> visibleRects = getVisibleRects(linkRects.getRect(index));
            if(visibleRects.size() == 0) {
                if(direction == 3 || direction == 4) //find from the top left end
                {
                    y0 = x0 = 0;
                    y1 = x1 = 0;
                } else {
                    x0 = y0 = Integer.MAX_VALUE;                
                    x1 = y1 = Integer.MAX_VALUE;
                }
            } else {
                XYRect xyr = visibleRects.elementAt(0); //first visible rect of the current link
                x0 = xyr.x;
                y0 = xyr.y;
                x1 = xyr.x + xyr.width;
                y1 = xyr.y + xyr.height;
            }
        }

        if(direction == 1 || direction == 3) //left / right
        {
            for(int i = 0; i < n; ++i) {
                if(isLinkVisible(i)) {
                    PageRect pr = linkRects.getRect(i);
                    XYRect xyr = pr.rects.elementAt(0);

                    // For left, dist is the gap from the candidate's right edge to our left edge.
                    // For right, it is the gap from our right edge to its left edge. dist <= 0
                    // means overlapping or behind, so the link is skipped.
                    int dist = (direction == 1?
                        x0 - (xyr.x + xyr.width) :
                            xyr.x - x1);

                    if(dist <= 0) continue;

                    // The two rects share some vertical span, so they count as one line of text.
                    if(xyr.y < y1 && y0 < xyr.y + xyr.height) {//line up
                        if(dist < nearestDist1) {
                            nearestDist1 = dist;
                            nearestLineIndex = i;
                        }
                    } else { //nearer line?
                        // A link on another line counts only if it is more sideways than vertical
                        // (vDist < dist/2) and within 450 units. It is then scored with vertical
                        // distance doubled, e.g. dist 300 and vDist 100 score 500.
                        int vDist = Math.abs(xyr.y - y0);                            
                        if(vDist < (dist / 2) && vDist < 450 &&
                        dist + 2 * vDist < nearestDist2) {
                            nearestDist2 = dist + 2 * vDist;
                            nearestIndex = i;
                        }
                    }
                }            
            }
        } else { //up / down
            for(int i = 0; i < n; ++i) {
                Vector<XYRect> visRects = getVisibleRects(linkRects.getRect(i));
                int m = visRects.size();

                if(m > 0) {
                    int dist0 = Integer.MIN_VALUE;
                    int dy1 = Integer.MIN_VALUE;
                    XYRect xyr = null;

                    // Takes the first visible rect of the link that lies ahead in the given
                    // direction. In read mode the test uses the far edge, so a link starting above
                    // but ending below the current one still counts.
                    for(int j = 0; j < m; ++j) {
                        xyr = visRects.elementAt(j);

                        dy1 = xyr.y + xyr.height;
                        
                        if(direction == 4) {
                            dist0 = (rs.readMode? dy1 : xyr.y) - y0;
                        } else {
                            dist0 = (rs.readMode? y1 - xyr.y : y0 - xyr.y);
                        }

                        if(dist0 > 0) break;
                    }

                    if(dist0 <= 0) continue;                    

                    // In read mode, a link that shares the current line but sits behind it
                    // horizontally is skipped. This keeps up/down from jumping back along the same
                    // line.
                    if(rs.readMode && (direction == 4 ?
                        (y1 > xyr.y && x0 >= xyr.x) :
                            (y0 < dy1 && x0 <= xyr.x))) continue;

                    // Horizontal overlap with the current link puts the candidate in the same
                    // column, which takes priority.
                    if(xyr.x < x1 && xyr.x+xyr.width > x0) {
                        if(dist0 < nearestDist1) {
                            nearestLineIndex = i;
                            nearestDist1 = dist0;
                        }
                    } else {
                        if(dist0 < nearestDist2) {
                            nearestIndex = i;
                            nearestDist2 = dist0;
                        }                    
                    }
                }
            }        
        }

        // a link in line with the current one wins over one on a nearby line
        if(nearestLineIndex != -1) nearestIndex = nearestLineIndex;

        return nearestIndex;
    }

    private void goToLink(int index)
    {
        PageRect pr = linkRects.getRect(index);
        if(pr.type == 3) {
            LinkTarget linkTarget = new LinkTarget(pr.link, rs.pdfRender);
            if(linkTarget.isValid())
            {
                gotoLocation(
                linkTarget.getPageNum(),
                9,
                linkTarget.getScrollPoint(),
                0, true);
            }
        } else if(pr.type == 4) gotoURI(pr.str);
    }

    private int getLinkFromEvent(MotionEvent event)
    {
        if(rs.rc == null) return -1;

        float x = event.getX();
        float y = event.getY();

        Matrix m = getMatrix(rs.pageNum);
        RectF rf = new RectF();

        for(int indx = getFirstVisibleLink();
                indx != -1;
                indx = getNextVisibleLink(indx)) {
            Enumeration<XYRect> e = linkRects.getRect(indx).rects.elements();
            while(e.hasMoreElements()) {
                XYRect r = e.nextElement();
                m.mapRect(rf, r.getRectF());

                if (rf.contains(x, y))
                    return indx;
            }
        }

        return -1;
    }

    // zoom levels 0..3 stand for fit page, fit width, fit height and fit portrait
    private int getZoomLevel()
    {
        if (rs.zoomLevel == 0)
            return rs.rc.calcFitPageZoomLevel();
        else if (rs.zoomLevel == 1)
            return rs.rc.calcFitWidthZoomLevel();
        else if (rs.zoomLevel == 2)
            return rs.rc.calcFitHeightZoomLevel();
        else if (rs.zoomLevel == 3)
            return rs.rc.calcFitPortraitZoomLevel();
        else
            return rs.zoomLevel;
    }

    /**
     * True for fit portrait either when stored as the symbolic level 3 or when the literal level
     * equals the computed fit-portrait value. This never holds in read mode. The other fit checks
     * follow the same pattern.
     */
    private boolean isFitPortraitZoomLevel()
    {
        return !rs.readMode &&
        rs.zoomLevel != 0 &&
        rs.zoomLevel != 1 &&
        rs.zoomLevel != 2 &&
        (rs.zoomLevel == 3 || 
        rs.zoomLevel == rs.rc.calcFitPortraitZoomLevel());
    }

    private boolean isFitPageZoomLevel()
    {
        return !rs.readMode &&
        rs.zoomLevel != 1 &&
        rs.zoomLevel != 2 && 
        rs.zoomLevel != 3 &&
        (rs.zoomLevel == 0 || 
        rs.zoomLevel == rs.rc.calcFitPageZoomLevel());
    }

    private boolean isFitHeightZoomLevel()
    {
        return !rs.readMode &&
        rs.zoomLevel != 0 &&
        rs.zoomLevel != 1 &&
        rs.zoomLevel != 3 &&
        (rs.zoomLevel == 2 || 
        rs.zoomLevel == rs.rc.calcFitHeightZoomLevel());
    }

    private boolean isFitWidthZoomLevel()
    {
        return !rs.readMode &&
        rs.zoomLevel != 0 &&
        rs.zoomLevel != 2 && 
        rs.zoomLevel != 3 &&
        (rs.zoomLevel == 1 || 
        rs.zoomLevel == rs.rc.calcFitWidthZoomLevel());
    }
    
    /**
     * A block object selection and a resizable text selection stay open with a popup. Without
     * resizing support, or in mode 7, the text is copied and the selection is dropped at once.
     */
    private void finishSelection() {
        if (selectionBlockObj != null) {
            selectionMode = 1;
            invalidate();
            showSelectionPopup();
        } else if (selectionRange != null) {
            if (rs.supportsResizableSelections && selectionMode != 7) {
                if(!isPenModeTextActive()) selectionMode = 2;
                invalidate();
                showSelectionPopup();
            } else {
                copySelection();
                cancelSelection(true);
            }
        } else if (!selector.isEmpty()) {
            showSelectionPopup();
        }
    }
    
    /**
     * Maps page user space to view pixels. In read mode only the scroll offset applies. Otherwise
     * the page is scaled from user DPI to device DPI and rotated. The rotated page is then
     * translated so its new top-left corner lands on the device rect, which is why 90/180/270 add
     * the width or height.
     */
    private Matrix getMatrix(int pageNum)
    {
        XYRect devRect = rs.rc.getDevRect(pageNum);
        Matrix matrix = new Matrix();
        if (rs.readMode) {
            matrix.postTranslate(devRect.x-rs.scroll.x, devRect.y-rs.scroll.y);
        } else {
            matrix.postScale((float)rs.rc.hDevDPI/rs.rc.hUserDPI, (float)rs.rc.vDevDPI/rs.rc.vUserDPI);
            matrix.postRotate(rs.rotation);
            if (rs.rotation == 0)
                matrix.postTranslate(devRect.x-rs.scroll.x, devRect.y-rs.scroll.y);
            else if (rs.rotation == 90)
                matrix.postTranslate(devRect.x+devRect.width-rs.scroll.x, devRect.y-rs.scroll.y);
            else if (rs.rotation == 180)
                matrix.postTranslate(devRect.x+devRect.width-rs.scroll.x, devRect.y+devRect.height-rs.scroll.y);
            else if (rs.rotation == 270)
                matrix.postTranslate(devRect.x-rs.scroll.x, devRect.y+devRect.height-rs.scroll.y);
        }
        return matrix;
    }

    final String getSelectedText()
    {
        String txt = null;
        if(selectionRange != null) {
            PageRect pageRect = rs.pdfRender.getPageRectFromObjRange(selectionRange, true, rs.readMode, rs.pageNum);
            if(pageRect != null) txt = pageRect.str;
        }
        return txt;
    }

    /**
     * Builds ascending zoom stops: fit page, then fit width only if it is more than 200 above fit
     * page, then every preset from index 1 that is over 200 above fit width. This keeps stops that
     * are nearly equal from being listed twice.
     */
    private int[] getSortedZoomPercents()
    {
        Vector zp = new Vector();
        int fpw = rs.rc.calcFitPageZoomLevel();
        int fww = rs.rc.calcFitWidthZoomLevel();
        zp.addElement(Integer.valueOf(fpw));
        if( fww > fpw + 200 ){
            zp.addElement(Integer.valueOf(fww));
        }
        fww += 200;
        for(int i = 1; i < rs.zoomLevels.length; i++)
            if( rs.zoomLevels[i] > fww )
                zp.addElement(Integer.valueOf(rs.zoomLevels[i]));
        int[] zpar = new int[zp.size()];
        for(int i = 0; i < zpar.length; i++)
            zpar[i] = ((Integer)zp.elementAt(i)).intValue();
        return zpar;
    }
    
    private int getSelectionHandleRadius()
    {
        return getScreenDPI()/24;
    }

    private boolean isPointInSelection(int x, int y)
    {
        if(selectionRange != null) {
            Enumeration<XYRect> e = rs.pdfRender.getPageRectFromObjRange(
                  selectionRange, false, rs.readMode, rs.pageNum).rects.elements();

            while(e.hasMoreElements()) {
                XYRect r = e.nextElement();
                if(getScreenRect(rs.pageNum, r).contains(x, y)) return true;
            }
        }
        return false;
    }

    /**
     * Page turns animate in read mode. Otherwise they animate only when the whole page fits in the
     * view.
     */
    private boolean isPageTurnAnimated(int pageNum)
    {
        if(!pageTurnEnabled) return false;
        if(rs.readMode) return true;
        XYRect devRect = rs.rc.getDevRect(pageNum);
        return devRect.width <= getWidth() && devRect.height <= getHeight();
    }

    /**
     * Pinch zoom needs the system property to mention "pinch" (the default) and multitouch
     * hardware.
     */
    private boolean isPinchZoomSupported()
    {
          String str =
            System.getProperty("com.seltatec.zoompolicy", "pinch");
          return str.toLowerCase().indexOf("pinch") >= 0
                  && Utils.isMultitouchSupported(ctx);
    }

    private boolean isOverlayingScrollBars()
    {
        return true;
    }
}
