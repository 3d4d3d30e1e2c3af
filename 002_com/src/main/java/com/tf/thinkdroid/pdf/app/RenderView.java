package com.tf.thinkdroid.pdf.app;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.tf.thinkdroid.pdf.blocker.BlockObj;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.blocker.PageRect;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

public class RenderView extends SurfaceView implements SurfaceHolder.Callback, TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener {
    private FlingManager flingManager = new FlingManager(this);
    
    private boolean scrollingToPage;
    
    private boolean allowPageSync = true;
    private boolean animatePageSnapBack = true;
    private int findColor = 0x00c000;
    private int activeLink = -1;
    private LinkRects linkRects = new LinkRects();
    private boolean linksEnabled;
    private boolean historyEnabled;
    private Stack<HistoryInfo> history = new Stack<>();
    
    private SurfaceHolder holder;
    private boolean surfaceValid;
    
    private Toast pageToast;
    private PageNumControlHandler pnch;
    
    private boolean longPressActive;
    
    private boolean activeLinkPressed;

    private static final int TRACKBALL_IGNORE_TIME = 500;
    private static final int SCALE_GESTURE_IGNORE_TIME = 250;
    private static final int TRACKBALL_SLOP = 3;
    private static final int MIN_FLING_VELOCITY = 500;
    private static final int SCROLL_DIVISOR = 10;
    private static final int SELECT_MIN_MOVE_AMOUNT = 3;
    private static final int MIN_LINK_VISIBLE_WH = 2;
    
    private static final int DIR_LEFT = 1;
    private static final int DIR_UP = 2;
    private static final int DIR_RIGHT = 3;
    private static final int DIR_DOWN = 4;
    
    public static final int CV_NONE = 0;
    public static final int CV_CENTER = 1;
    public static final int CV_OFFSET = 2;
    public static final int CV_RELATIVE = 3; 
    
    public static final int DM_NONE = 0;
    public static final int DM_STICKY_NOTE = 1;
    public static final int DM_FREEHAND = 2;
    public static final int DM_RECTANGLE = 3;
    public static final int DM_OVAL = 4;
    public static final int DM_LINE = 5;
    public static final int DM_ARROW = 6;
    public static final int DM_TEXT_BOX = 7;
    
    public static final int SH_NONE = 0;
    public static final int SH_FLING_INITIAL = 1;
    public static final int SH_FLING_SUBSEQUENT = 2;
    public static final int SH_FLING_FINAL = 3;
    public static final int SH_KEYPAD = 4;
    public static final int SH_TOUCH = 5;
    public static final int SH_TRACKBALL = 6;
    
    private int trackBallDeltaX;
    private int trackBallDeltaY;
    private long ignoreTrackballUntilTime;
    
    private int touchZoomCurrentDist;
    private int touchZoomCurrentLevel;
    private int touchZoomMaxLevel;
    private int touchZoomMinLevel;
    
    private static final int TZ_NONE = 0;
    private static final int TZ_PINCH_ZOOMING = 1;
    private int touchZoomMode = TZ_NONE;
    private Point touchZoomCenterPt = new Point();
    
    private boolean pageTurnActive;
    private boolean pageTurnEnabled = false;
    private boolean pageTurnTouch = false;
    private RectF pageTurnForeRect;
    private Bitmap pageTurnBackBitmap;
    private Bitmap pageTurnForeBitmap;
    private Point pageTurnCurPt = new Point();
    private Point pageTurnStartPt = new Point();
    
    private long lastScaleGestureTime;
    
    public static final int SM_NONE = 0;
    public static final int SM_IMAGE_SELECTED = 1;
    public static final int SM_TEXT_SELECTED = 2;
    public static final int SM_TOUCH_SELECTING_IMAGE = 3;
    public static final int SM_TOUCH_SELECTING_TEXT = 4;
    public static final int SM_TOUCH_SELECTING_WORD = 5;
    public static final int SM_TRACKBALL_POSITIONING_CURSOR = 6;
    public static final int SM_TRACKBALL_SELECTING_TEXT = 7;
    
    public ObjectSelector selector;
    
    private int selectionMode = SM_NONE;
    private Bitmap selectionHandleLeft;
    private Bitmap selectionHandleRight;
    private Point selectionPt0 = new Point();
    private Point selectionPt1 = new Point();
    private Point selectionPtEvent = new Point();
    private Point selectionPtOffset = new Point();
    private boolean selectionTouching;
    private boolean doubleTapZooming;
    private ObjRange selectionRange;
    private BlockObj selectionBlockObj;
    private FindManager findManager;
    private boolean ttsTracking;
    private ObjRange findRange;
    private int ttsOrientation;
    private boolean ttsOrientationLocked;
    private Toast ttsToast;
    private Toast zoomToast;
    
    private static final int TTS_NONE = 0;
    private static final int TTS_STARTING = 1;
    private static final int TTS_ACTIVE = 2;
    private static final int TTS_PENDING = 3;
    private int ttsState = TTS_NONE;
    
    private static final int KEYCODE_CTRL_RIGHT = 114;
    private static final int KEYCODE_FORWARD_DEL = 112;
    
    private long initialTouchDownTime;
    private XYPoint initialTouchDownScrollPos = new XYPoint();
    
    private Handler longPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be the MotionEvent of the original press. The order matters here.
            // cancelSelection runs while longPressActive is true, and only then does the selector
            // decide whether long presses are still allowed.
            if (rs.supportsLongPressSelections) {
                longPressActive = true;
                RenderView.this.cancelSelection(true);
                longPressActive = selector.allowLongPressEvents();
                if (selector.isSelected() && longPressActive) {
                    cancelSelectedObject(true);
                }
                
                MotionEvent e = (MotionEvent) msg.obj;
                Point pt = getPagePoint(rs.pageNum, (int)e.getX(), (int)e.getY());                        
                PdfAnnot annot = getAnnotFromEvent(e);              
                // Markup annotations take priority over text. Text-markup annotations are not
                // given an AnnotSelector, but they still end the long press.
                if (annot != null && annot.isMarkup()) {
                    if (!annot.isTextMarkup()) {
                        selector.cancel(true);
                        selector = new AnnotSelector(RenderView.this, annot, false);
                        selector.onTouchEvent(e);
                    }
                    longPressActive = false;
                    invalidate();
                } else if (longPressActive && rs.pdfRender.isTextAtPoint(pt, rs.readMode, rs.pageNum)) {
                    selectionRange = rs.pdfRender.getObjRangeFromPoints(pt,
                        pt, false, rs.readMode, isPenModeTextActive(), true, rs.pageNum);
                    selectionPtOffset.set(0, 0);
                    selectionMode = SM_TOUCH_SELECTING_WORD;
                    longPressActive = false;
                    invalidate();
                } else {
                    // With nothing selected, a PointSelector records the pressed page point before
                    // the selection is finished.
                    if (longPressActive && selector.isEmpty()) {
                        selector = new PointSelector(RenderView.this, pt, null);
                    }
                    finishSelection();
                }
            }
        }
    };
    
    private TextToSpeech tts;
    Context ctx;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    
    private PopupBar popupBar;
    private PopupBar editBar;
    private FindBar findBar;
    private ToolBar toolBar;
    private TextView pageNumCtrl;
    private Resources res;
    
    RenderState rs;
    private Thread loadDocThread;
    private Thread calcLinksThread;

    private static String UPDATES_FILE_EXT = ".pdf.tmp";
    
    public RenderView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        this.ctx = ctx;
        this.res = ctx.getResources();
        holder = getHolder();
        holder.addCallback(this);
        setScrollbarFadingEnabled(true);
        setFocusableInTouchMode(true);

        pageToast = Toast.makeText(ctx, "", Toast.LENGTH_SHORT);

        findManager = new FindManager(this);
        
        selector = new ObjectSelector(this);

        gestureDetector = new GestureDetector(ctx, new SimpleOnGestureListener());
        // Long presses are handled by longPressHandler instead, so the detector's own long-press
        // handling is turned off.
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(ctx, new ScaleListener());
        
        selectionHandleLeft = BitmapFactory.decodeResource(res,
                ResourceHelper.getDrawableId("tfp_text_select_handle_left"));
        selectionHandleRight = BitmapFactory.decodeResource(res,
                ResourceHelper.getDrawableId("tfp_text_select_handle_right"));

        Utils.performStartupChecks(ctx);
    }
    
    private boolean activateLinkOnNonTouchEvent(float x, float y) {
        if (selector.isEditing()) {
            return false;
        }

        if (!linkRects.haveLinks()) {
            return false;
        }

        // map the direction into page space for the current rotation
        if (!rs.readMode) {
            if (rs.rotation == 90) {
                float tmp = -x;
                x = y;
                y = tmp;
            } else if (rs.rotation == 180) {
                x = -x;
                y = -y;
            } else if (rs.rotation == 270) {
                float tmp = x;
                x = -y;
                y = tmp;
            }
        }

        int dir;
        // The larger component decides the direction. A tie goes to the vertical axis.
        if (Math.abs(x) > Math.abs(y)) {
            dir = x < 0 ? DIR_LEFT : DIR_RIGHT;
        } else {
            dir = y < 0 ? DIR_UP : DIR_DOWN;
        }
        int nextActiveLink = getNextVisibleLink(activeLink, dir);
        // -1 means there is no visible link in that direction. The active link is kept, and false
        // lets the caller handle the event some other way.
        if (nextActiveLink != -1) {
            activeLink = nextActiveLink;
            activeLinkPressed = false;
            invalidate();
            return true;
        }

        return false;
    }

    final void addAnnotation(int type, final String name, final String contents, int color) {
        // The quads come from the active selection in this priority order: a text range, freehand
        // paths, a single point as a zero-size rect, or a rectangle. They are gathered before the
        // selection is cancelled below. If none applies, or the freehand paths are empty, no
        // annotation is created but the view is still redrawn.
        Vector quads = null;
        Vector<Integer> wModes = null;
        if (selectionRange != null) {
            PageRect pageRect = rs.pdfRender.getPageRectFromObjRange(selectionRange, true, false, rs.pageNum);
            quads = pageRect.rects;
            wModes = pageRect.wModes;
        } else if (selector.type() == 3) {
            Vector<Vector<XYPoint>> drawingPaths = ((FreehandTool) selector).getDrawingPaths();
            if (drawingPaths == null || drawingPaths.isEmpty()) {
                quads = null;
            } else {
                quads = new Vector<Object>();
                for (Vector<XYPoint> path : drawingPaths) {
                    quads.addElement(path);
                }
            }
        } else if (selector.type() == 1) {
            Point pt = ((PointSelector) selector).getPoint();
            quads = new Vector<Object>();
            quads.addElement(new XYRect(pt.x, pt.y, 0, 0));
        } else if (selector.type() == 2) {
            XYRect sr = ((RectSelector) selector).getRect();
            quads = new Vector<Object>();
            quads.addElement(sr);
        }
        cancelSelection(false);
        cancelSelectedObject(false);
        if (quads != null) {
            PdfAnnot userAnnot = PdfAnnot.createInstance(type, name, "", quads, wModes, rs.pageNum,
                    getDefaultColor(type), getDefaultFillColor(type), getDefaultWidth(type),
                    rs.pdfRender.getAnnotList());
            rs.pdfRender.getAnnotList().addUserAnnotObj(userAnnot);
            userAnnot.setContents(contents);
            // In reflow mode, the reflow blocks are rebuilt so the new annotation appears in them.
            // Otherwise the new annotation is selected for editing, if it is supported and is not
            // text markup.
            if (rs.readMode) {
                rs.pdfRender.makeReflowAnnotationBlocks(rs.pageNum, rs.rc.hDevDPI, rs.rc.hUserDPI);
            } else if (userAnnot.isSupported() && !userAnnot.isTextMarkup()) {
                selector = new AnnotSelector(this, userAnnot, true);
                showSelectionPopup();
            }
        }
        // The render cache is reset and pages redrawn whether or not an annotation was added,
        // because the selection was cancelled either way.
        rs.rc.reset(true);
        rs.rc.drawPages(null, rs.scroll, getPageMsg(), true);
        updateSiblingViews(true);
    }

    final void addStickyNoteAnnotation(String initialNote) {
        final NoteDialog d = new NoteDialog(getContext(), initialNote,
                true, new NoteDialog.OnNoteChangeListener() {
                    public void onNoteChange(String newNote) {
                        addAnnotation(1, res.getString(
                                ResourceHelper.getStringId("tfp_misc_sticky_note")), newNote, 0xffffff00);
                    }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                checkReshowSelectionPopup();
            }
        });
        d.show();
    }
    
    private void animatePageTurn(boolean fwd) {
        // Animates a page turn, then switches to the new page if one was entered. A forward turn
        // shows the live bitmap behind a copy that peels away; a backward turn swaps these roles.
        // If there is no next or previous page or reflow position, pageTurnActive stays false and
        // nothing happens.
        int pendingPageNum = rs.pageNum;
        if (fwd) {
            if (rs.readMode 
                    && rs.rc.getNextReflowPos(rs.scroll) != null) {
                pageTurnActive = true;
                pageTurnForeRect = new RectF(0, 0, getClientWidth(), getClientHeight());
                rs.scroll = rs.rc.getNextReflowPos(rs.scroll);
            } else if (rs.pageNum < getNumPages()) {
                pageTurnActive = true;
                if (rs.readMode) {
                    pageTurnForeRect = new RectF(0, 0, getClientWidth(), getClientHeight());
                } else {
                    pageTurnForeRect = rs.rc.getDevRect(rs.pageNum).getRectF();
                    pageTurnForeRect.offset(-rs.scroll.x, -rs.scroll.y);
                }
                pendingPageNum = rs.pageNum + 1;
                XYRect r0 = rs.rc.getDevRect(pendingPageNum);
                // Centres the target page horizontally. For example, a 600 px page in a 1000 px
                // client area gives scroll.x = r0.x - 200.
                rs.scroll.x = r0.x - (getClientWidth() - r0.width) / 2;
            }
            if (pageTurnActive) {
                pageTurnBackBitmap = rs.rc.bm;
                pageTurnForeBitmap = rs.rc.bm.copy(rs.rc.bm.getConfig(), false);
            }
        } else {
            if (rs.readMode 
                    && rs.rc.getPrevReflowPos(rs.scroll) != null) {
                pageTurnActive = true;
                pageTurnForeRect = new RectF(0, 0, getClientWidth(), getClientHeight());
                rs.scroll = rs.rc.getPrevReflowPos(rs.scroll);
            } else if (rs.pageNum > 1) {
                pageTurnActive = true;
                if (rs.readMode) {
                    pageTurnForeRect = new RectF(0, 0, getClientWidth(), getClientHeight());
                } else {
                    pageTurnForeRect = rs.rc.getDevRect(rs.pageNum).getRectF();
                    pageTurnForeRect.offset(-rs.scroll.x, -rs.scroll.y);
                }
                pendingPageNum = rs.pageNum - 1;
                XYRect r0 = rs.rc.getDevRect(pendingPageNum);
                rs.scroll.x = r0.x - (getClientWidth() - r0.width) / 2;
            }
            if (pageTurnActive) {
                pageTurnBackBitmap = rs.rc.bm.copy(rs.rc.bm.getConfig(), false);
                pageTurnForeBitmap = rs.rc.bm;
            }
        }
        if (pageTurnActive) {
            pageTurnStartPt.set((int)pageTurnForeRect.right, (int)pageTurnForeRect.bottom);
            pageTurnCurPt.set((int)pageTurnForeRect.right, (int)pageTurnForeRect.bottom - 1);
            // Thread and renderer priorities are raised for the animation and restored afterwards.
            // The restore lines must stay after the loop.
            int priority = Thread.currentThread().getPriority();
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            int renderPriority = rs.pdfRender.setPriority(1);
            DecelerateInterpolator intp = new DecelerateInterpolator();
            float topY = pageTurnForeRect.bottom;
            float topXOffset = pageTurnForeRect.height() / 3.0f;
            float lifT = 0;
            float lifX = 0;
            float lifY = 0;
            // k scales the parabola so its lowest point, at lifTT = 0.5, is topXOffset above topY.
            // For a 900 px high page, topXOffset = 300 and k = 300 / 0.25 = 1200.
            float k = (float)(topXOffset / Math.pow(0.5, 2.0));
            long startTime = System.currentTimeMillis();
            // animate the turning corner along a parabola over 750 ms
            while (rs != null && rs.pdfRender != null) {
                lifT = System.currentTimeMillis() - startTime;
                lifT /= 750;
                lifT = Math.min(1, lifT);
                lifT = intp.getInterpolation(lifT);
                // DecelerateInterpolator maps 1 to 1, so this exits once the full 750 ms have
                // passed.
                if (lifT >= 1) {
                    break;
                }
                float lifTT = lifT;
                if (!fwd) {
                    // A backward turn runs the same curve in reverse, so the corner travels back
                    // toward the right edge.
                    lifTT = 1 - lifTT;
                }
                // Over the turn, lifX goes from 0 to twice the page width, so the corner can sweep
                // past the left edge. lifY starts at topY, rises to topY - topXOffset at the
                // midpoint, and returns to topY. With the 900 px example, the corner rises 300 px
                // at the midpoint.
                lifX = 2 * pageTurnForeRect.width() * lifTT;
                lifY = (int)(Math.pow(lifTT - 0.5f, 2.0) * k) + (topY - topXOffset);
                pageTurnCurPt.set((int)(pageTurnForeRect.right - lifX),
                        (int)lifY - 1);
                invalidate();
            }
            pageTurnActive = false;
            // The scroll was already moved to the target page above. This call commits the page
            // change only after the animation has finished drawing the old content.
            if (pendingPageNum != rs.pageNum) {
                gotoPage(pendingPageNum, null, false, false, true);
            }
            Thread.currentThread().setPriority(priority);
            rs.pdfRender.setPriority(renderPriority);
        }
    }

    
    private void clickSelectionCursor() {
        // The first click fixes the anchor at the cursor and starts extending the selection. The
        // second click finishes it.
        if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR) {
            selectionMode = SM_TRACKBALL_SELECTING_TEXT;
            selectionPt0.x = selectionPt1.x;
            selectionPt0.y = selectionPt1.y;
            invalidate();
        } else if (selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
            finishSelection();
        }
    }
    
    /**
     * Projects P3 onto the infinite line through P1 and P2, not onto the segment, so U may fall
     * outside 0..1. P1 and P2 must differ; otherwise the denominator is zero and the result is
     * NaN.
     */
    private PointF closestPoint(float P1x, float P1y, float P2x, float P2y, float P3x, float P3y) {
        float A = P2x - P1x;
        float B = P2y - P1y;
        float C = P3x - P1x;
        float D = P3y - P1y;

        float U = (A * C + B * D) / (A * A + B * B);

        PointF rval = new PointF();
        rval.x = U * A + P1x;
        rval.y = U * B + P1y;

        return rval;
    }
    
    private void copySelection() {
        String selText = getSelectedText();
        if (selText != null) {
            ClipboardManager clipboardManager = (ClipboardManager)ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                clipboardManager.setText(selText);
                int toastStringId = ResourceHelper.getStringId("tfp_text_copied");
                Toast textCopiedToast = Toast.makeText(ctx, toastStringId, Toast.LENGTH_SHORT);
                textCopiedToast.setGravity(
                        Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                        0, this.getClientHeight() / 4);
                textCopiedToast.show();
            }
        }
    }
    
    private void drawFindResults(Canvas dc) {
        if (findManager.inFindMode()) {
            int hit = findManager.getHitIndex();
            int numHits = findManager.getNumHits();
            for (int i = 0; i < numHits; i++) {
                drawPageRect(dc, findManager.getHitRect(i), findColor,
                        i == hit);
            }
        } else {
            // Outside find mode, only the single remembered findRange is highlighted, always
            // solid.
            if (findRange != null) {
                PageRect pr = rs.pdfRender.getPageRectFromObjRange(findRange,
                        false, rs.readMode, rs.pageNum);
                if (pr != null) {
                    drawPageRect(dc, pr, findColor, true);
                }
            }
        }
    }
    
    private void drawLink(Canvas dc, int i, boolean solid) {
        // -1 is the "no active link" value and draws nothing.
        if (linkRects.haveLinks() && i != -1) {
            PageRect pr = linkRects.getRect(i);
            int color = 0x00e77921;
            drawPageRect(dc, pr, color, solid);
        }
    }

    private void drawMagnifier(Canvas dc) {
    }

    private void drawPageRect(Canvas dc, PageRect pr, int color, boolean solid) {
        Region aRegion = new Region();
        Enumeration<XYRect> e = pr.rects.elements();
        Rect lastRect = null;
        while (e.hasMoreElements()) {
            Rect screenRect = getScreenRect(rs.pageNum, e.nextElement());
            Rect rect = screenRect;
            // join horizontally overlapping rects so the outline has no gaps
            if (lastRect != null
                    && screenRect.right >= lastRect.left
                    && screenRect.left <= lastRect.right) {
                int top = Math.min(screenRect.top, lastRect.bottom);
                int bottom = Math.max(screenRect.bottom, lastRect.top);
                rect = new Rect(screenRect.left, top, screenRect.right, bottom);
            }
            aRegion.union(rect);
            lastRect = screenRect;
        }
        Paint p = new Paint();
        // MULTIPLY blending draws the outline without hiding the page content under it. The colour
        // constants carry no alpha, so alpha is set explicitly afterwards.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        p.setColor(color);
        p.setAlpha(255);
        int radiusPx = Utils.calcScaledPixelSize(ctx, 3);
        p.setPathEffect(new CornerPathEffect(radiusPx));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(radiusPx);
        p.setAntiAlias(true);
        Path path = aRegion.getBoundaryPath();
        dc.drawPath(path, p);
        // Solid mode adds a half-transparent normal fill over the same path, on top of the
        // outline.
        if (solid) {
            p.setXfermode(null);
            p.setAlpha(128);
            p.setStyle(Paint.Style.FILL);
            dc.drawPath(path, p);
        }
    }

    private class HistoryInfo {
        public int pageNum;
        public boolean readMode;
        public int viewLevel;
        public XYPoint scroll = new XYPoint();
        public int activeLink;
        HistoryInfo(int pageNum, boolean readMode, int viewLevel, 
                XYPoint scroll, int activeLink) {
            this.pageNum = pageNum;
            this.readMode = readMode;
            this.viewLevel = viewLevel;
            this.scroll = scroll;
            this.activeLink = activeLink;
        }
    }
    
    private class LinkRects {
        private Vector<PageRect> rects;

        LinkRects() {
        }

        /**
         * With no link data, this returns a single empty rect so drawing has something harmless to
         * use. An index past the end is clamped to the last link. Callers check haveLinks first,
         * so the list is not empty here.
         */
        synchronized PageRect getRect(int i) {
            PageRect rval = null;
            if (rects == null) {
                XYRect tmp = new XYRect(0,0,0,0);
                Vector<XYRect> vec = new Vector<XYRect>();
                vec.addElement(tmp);
                rval = new PageRect(vec, 0);
            } else if (i >= rects.size()) {
                i = rects.size() - 1;
                rval = rects.elementAt(i);
            } else {
                rval = rects.elementAt(i);
            }
            return rval;
        }

        synchronized boolean haveLinks() {
            return rects != null && !rects.isEmpty();
        }

        /**
         * The previous list is cleared before it is replaced, so anyone still holding it sees it
         * as empty.
         */
        synchronized void setRects(Vector<PageRect> links) {
            if (rects != null) {
                rects.clear();
                rects = null;
            }
            rects = links;
        }

        synchronized int size() {
            return rects == null ? 0 : rects.size();
        }
    }
    
    private class PageNumControlHandler extends Handler {
        PageNumControlHandler(){}
        @Override 
        public void handleMessage(Message msg) {
            // This hides the page number control when the message arrives. Sending it delayed
            // gives an auto-hide.
            if (pageNumCtrl != null) {
                pageNumCtrl.setVisibility(View.GONE);
            }
        }
    }

}
