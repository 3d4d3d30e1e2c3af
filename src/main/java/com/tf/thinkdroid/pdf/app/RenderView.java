/*
 * Displays a PDF document on a SurfaceView and turns touch, key, trackball and pinch input into
 * scrolling, zooming, page turns, text and image selection, link navigation and annotation
 * editing. All view state lives in RenderState rs, which holds the CpdfRender engine, the layout
 * context rc, the scroll position and the zoom and reading levels. Drawing is synchronous:
 * invalidate locks the surface canvas and runs onDraw, which draws the pages through rc and then
 * the annotations, selector, find hits, active link, selection and page curl on top. initView must
 * run first. The first onDraw then starts loadDoc on a worker thread, and closeDoc releases
 * everything. Navigation flows through gotoPage and calcView into validateScroll, and zooming goes
 * through performZoom.
 */
package com.tf.thinkdroid.pdf.app;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.tf.thinkdroid.pdf.blocker.BlockObj;
import com.tf.thinkdroid.pdf.blocker.ObjRange;
import com.tf.thinkdroid.pdf.blocker.PageRect;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnot;
import com.tf.thinkdroid.pdf.cpdf.PdfAnnotList;
import com.tf.thinkdroid.pdf.cpdf.PdfTextBoxAnnot;
import com.tf.thinkdroid.pdf.pdf.AnnotObjWriter;
import com.tf.thinkdroid.pdf.pdf.BadCatalogException;
import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.pdf.DamagedException;
import com.tf.thinkdroid.pdf.pdf.EncryptedException;
import com.tf.thinkdroid.pdf.pdf.OpenFileException;
import com.tf.thinkdroid.pdf.pdf.PDFError;
import com.tf.thinkdroid.pdf.render.ColorMode;
import com.tf.thinkdroid.pdf.render.RenderComps;
import com.tf.thinkdroid.pdf.render.RenderContext;
import com.tf.thinkdroid.pdf.render.RenderObj;
import com.tf.thinkdroid.pdf.render.XYPoint;
import com.tf.thinkdroid.pdf.render.XYRect;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


public class RenderView extends SurfaceView implements SurfaceHolder.Callback, TextToSpeech.OnInitListener,
        TextToSpeech.OnUtteranceCompletedListener {
    /**
     * Drives animated scrolling. Many handlers check isFlinging() so they don't fight a running
     * animation, and onDown stops it except during reading-mode paging.
     */
    private FlingManager flingManager = new FlingManager(this);
    
    /**
     * True while scrollToPage's smooth fling is carrying the view to a page. While it is set,
     * validateScroll leaves the local fling-to-page bounds unset so the animation can cross page
     * borders. onDown clears it.
     */
    private boolean scrollingToPage;
    
    /**
     * Gates syncVisiblePage. It is cleared on touch down and by gotoLocation, so the page number
     * doesn't jump to the most visible page during a drag or while a location jump is pending. It
     * is set again on touch up and when scrollToLocation finishes.
     */
    private boolean allowPageSync = true;
    /**
     * When false, onFling snaps straight to the target page instead of letting the fling bounce
     * back within bounds.
     */
    private boolean animatePageSnapBack = true;
    /**
     * An RGB value with a zero alpha byte; drawPageRect forces alpha to 255, so only the colour
     * bits matter.
     */
    private int findColor = 0x00c000;
    /**
     * Index into linkRects of the link holding keyboard, trackball or touch focus, or -1 for none.
     * It is reset whenever the page changes or a touch drag scrolls.
     */
    private int activeLink = -1;
    /**
     * Filled by calcLinks' worker thread, which is why the holder's methods are synchronized.
     */
    private LinkRects linkRects = new LinkRects();
    private boolean linksEnabled;
    /**
     * Both flags are switched on together in initView. While historyEnabled is false, saveHistory
     * and navigateBack do nothing.
     */
    private boolean historyEnabled;
    /**
     * Back stack of positions: saveHistory pushes one before a link jump, and backPressed pops it
     * through navigateBack.
     */
    private Stack<HistoryInfo> history = new Stack<>();
    
    private SurfaceHolder holder;
    /**
     * Set and cleared by the SurfaceHolder callbacks; invalidate draws only while it is true.
     */
    private boolean surfaceValid;
    
    /**
     * One toast is reused for every page-number update, so fast page changes replace its text
     * instead of stacking toasts.
     */
    private Toast pageToast;
    private PageNumControlHandler pnch;
    
    /**
     * Set while a long press owns the touch stream; onTouchEvent swallows every event until the
     * matching ACTION_UP clears it.
     */
    private boolean longPressActive;
    
    /**
     * Makes the active link draw filled instead of outlined. It is set by a show-press or by DPAD
     * center/Enter and cleared when the link is followed.
     */
    private boolean activeLinkPressed;

    /**
     * Times are in milliseconds and distances in pixels; scrollDelta, onFling and isTrackBallSlop
     * use the same values as literals.
     */
    private static final int TRACKBALL_IGNORE_TIME = 500;
    private static final int SCALE_GESTURE_IGNORE_TIME = 250;
    private static final int TRACKBALL_SLOP = 3;
    private static final int MIN_FLING_VELOCITY = 500;
    private static final int SCROLL_DIVISOR = 10;
    private static final int SELECT_MIN_MOVE_AMOUNT = 3;
    private static final int MIN_LINK_VISIBLE_WH = 2;
    
    /**
     * Direction codes for getNextVisibleLink, derived from trackball motion by
     * activateLinkOnNonTouchEvent.
     */
    private static final int DIR_LEFT = 1;
    private static final int DIR_UP = 2;
    private static final int DIR_RIGHT = 3;
    private static final int DIR_DOWN = 4;
    
    /**
     * Anchor modes for calcView's anchorMode. Mode 1 centres the view on the anchor's relative
     * page position, 2 treats the point as an offset from the page origin, and 3 keeps the page
     * point under the given screen point.
     */
    public static final int CV_NONE = 0;
    public static final int CV_CENTER = 1;
    public static final int CV_OFFSET = 2;
    public static final int CV_RELATIVE = 3; 
    
    /**
     * Tools selected through setDrawMode; showEditBar passes the same values as literals.
     */
    public static final int DM_NONE = 0;
    public static final int DM_STICKY_NOTE = 1;
    public static final int DM_FREEHAND = 2;
    public static final int DM_RECTANGLE = 3;
    public static final int DM_OVAL = 4;
    public static final int DM_LINE = 5;
    public static final int DM_ARROW = 6;
    public static final int DM_TEXT_BOX = 7;
    
    /**
     * Event sources for scrollDelta. The three fling types scroll smoothly, keypad and trackball
     * can page, and touch only drags within bounds.
     */
    public static final int SH_NONE = 0;
    public static final int SH_FLING_INITIAL = 1;
    public static final int SH_FLING_SUBSEQUENT = 2;
    public static final int SH_FLING_FINAL = 3;
    public static final int SH_KEYPAD = 4;
    public static final int SH_TOUCH = 5;
    public static final int SH_TRACKBALL = 6;
    
    /**
     * Counts consecutive trackball ticks in one direction for isTrackBallSlop; a reversal resets
     * the count to zero before counting.
     */
    private int trackBallDeltaX;
    private int trackBallDeltaY;
    private long ignoreTrackballUntilTime;
    
    /**
     * Pinch-zoom state. The running level is multiplied by each scale factor and clamped between
     * the limits set in onScaleBegin. Levels are in hundredths of a percent, so 10000 shows as 100
     * in the zoom toast.
     */
    private int touchZoomCurrentDist;
    private int touchZoomCurrentLevel;
    private int touchZoomMaxLevel;
    private int touchZoomMinLevel;
    
    private static final int TZ_NONE = 0;
    private static final int TZ_PINCH_ZOOMING = 1;
    /**
     * Non-zero while a pinch is in progress. Gesture detection and pending long presses are
     * suspended until ACTION_UP or onScaleEnd resets it.
     */
    private int touchZoomMode = TZ_NONE;
    /**
     * Pinch focus in page coordinates, kept so every pinch step stays anchored under the same
     * screen point.
     */
    private Point touchZoomCenterPt = new Point();
    
    /**
     * Page-turn state. pageTurnActive makes onDraw call drawPageTurn, the two bitmaps are the page
     * underneath and the page being curled, and pageTurnCurPt is the moving corner.
     */
    private boolean pageTurnActive;
    private boolean pageTurnEnabled = false;
    /**
     * When false, touches are swallowed while a page turn animates.
     */
    private boolean pageTurnTouch = false;
    private RectF pageTurnForeRect;
    private Bitmap pageTurnBackBitmap;
    private Bitmap pageTurnForeBitmap;
    private Point pageTurnCurPt = new Point();
    private Point pageTurnStartPt = new Point();
    
    /**
     * Time the last pinch ended. Flings and confirmed single taps within 250 ms of it are treated
     * as leftovers of the pinch and ignored.
     */
    private long lastScaleGestureTime;
    
    /**
     * Selection states. The SM_TRACKBALL_* modes first position a cursor and then extend from it,
     * while the SM_TOUCH_* modes follow the finger.
     */
    public static final int SM_NONE = 0;
    public static final int SM_IMAGE_SELECTED = 1;
    public static final int SM_TEXT_SELECTED = 2;
    public static final int SM_TOUCH_SELECTING_IMAGE = 3;
    public static final int SM_TOUCH_SELECTING_TEXT = 4;
    public static final int SM_TOUCH_SELECTING_WORD = 5;
    public static final int SM_TRACKBALL_POSITIONING_CURSOR = 6;
    public static final int SM_TRACKBALL_SELECTING_TEXT = 7;
    
    /**
     * The current object tool: an empty ObjectSelector by default, or an annotation, point,
     * rectangle or freehand selector. It sees touches before the view's own selection and
     * scrolling logic does.
     */
    public ObjectSelector selector;
    
    private int selectionMode = SM_NONE;
    /**
     * Handle bitmaps decoded once in the constructor. When present they replace the drawn circular
     * knobs and fix the touch radius used to grab selection ends.
     */
    private Bitmap selectionHandleLeft;
    private Bitmap selectionHandleRight;
    /**
     * Selection anchor and moving end, both in page coordinates; getObjRangeFromPoints turns the
     * pair into selectionRange.
     */
    private Point selectionPt0 = new Point();
    private Point selectionPt1 = new Point();
    private Point selectionPtEvent = new Point();
    /**
     * Screen offset between the finger and the grabbed selection end, so dragging a handle doesn't
     * make the end jump under the fingertip.
     */
    private Point selectionPtOffset = new Point();
    private boolean selectionTouching;
    /**
     * True during performZoom's animation, so onDraw disables fast drawing.
     */
    private boolean doubleTapZooming;
    /**
     * Current text selection as an object range on the current page; null when no text is
     * selected.
     */
    private ObjRange selectionRange;
    /**
     * Image block chosen by touch. It is drawn as a rectangle and takes precedence over
     * selectionRange in finishSelection and showSelectionPopup.
     */
    private BlockObj selectionBlockObj;
    private FindManager findManager;
    /**
     * Set when volume-up began a TTS long-press gesture; further volume-up key downs are consumed
     * until key up clears it.
     */
    private boolean ttsTracking;
    /**
     * Range of a single search hit reached through a text location. It is drawn only while the
     * find manager is not in find mode.
     */
    private ObjRange findRange;
    /**
     * Orientation requested before onInit locked it; cancelTTS restores it when
     * ttsOrientationLocked is set.
     */
    private int ttsOrientation;
    private boolean ttsOrientationLocked;
    private Toast ttsToast;
    private Toast zoomToast;
    
    /**
     * TTS states. STARTING waits for the volume-up long press, ACTIVE is speaking, and PENDING
     * waits for the next page to be laid out before speaking again.
     */
    private static final int TTS_NONE = 0;
    private static final int TTS_STARTING = 1;
    private static final int TTS_ACTIVE = 2;
    private static final int TTS_PENDING = 3;
    private int ttsState = TTS_NONE;
    
    private static final int KEYCODE_CTRL_RIGHT = 114;
    private static final int KEYCODE_FORWARD_DEL = 112;
    
    /**
     * Time and scroll at ACTION_DOWN. onFling compares the most visible page at touch-down with
     * the current one, and touch up reshows popups only after a hold longer than the tap timeout.
     */
    private long initialTouchDownTime;
    private XYPoint initialTouchDownScrollPos = new XYPoint();
    
    /**
     * Receives the delayed message posted by onShowPress when the long-press timeout passes
     * without the finger moving or lifting. It picks, in order, a non-text markup annotation under
     * the finger, the word under the finger, or a point selection whose popup offers search,
     * select all and sticky note.
     */
    private Handler longPressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (rs.supportsLongPressSelections) {
                longPressActive = true;
                // longPressActive is raised before cancelling the selection and then replaced by
                // the selector's verdict on whether it accepts long-press events.
                RenderView.this.cancelSelection(true);
                longPressActive = selector.allowLongPressEvents();
                if (selector.isSelected() && longPressActive) {
                    cancelSelectedObject(true);
                }
                
                // The message carries a copy of the event made by onShowPress, so its coordinates
                // are still valid here.
                MotionEvent e = (MotionEvent) msg.obj;
                Point pt = getPagePoint(rs.pageNum, (int)e.getX(), (int)e.getY());                        
                PdfAnnot annot = getAnnotFromEvent(e);              
                // Text markup annotations are not taken over by an AnnotSelector here; the long
                // press simply ends and the view is redrawn.
                if (annot != null && annot.isMarkup()) {
                    if (!annot.isTextMarkup()) {
                        selector.cancel(true);
                        selector = new AnnotSelector(RenderView.this, annot, false);
                        selector.onTouchEvent(e);
                    }
                    longPressActive = false;
                    invalidate();
                } else if (longPressActive && rs.pdfRender.isTextAtPoint(pt, rs.readMode, rs.pageNum)) {
                    // Passing the same start and end point with word mode on selects the single
                    // word under the finger. The offset is zeroed because no handle is being
                    // dragged.
                    selectionRange = rs.pdfRender.getObjRangeFromPoints(pt,
                        pt, false, rs.readMode, isPenModeTextActive(), true, rs.pageNum);
                    selectionPtOffset.set(0, 0);
                    selectionMode = SM_TOUCH_SELECTING_WORD;
                    longPressActive = false;
                    invalidate();
                } else {
                    // Only an empty selector is replaced, so an existing object selection survives
                    // and finishSelection shows its popup.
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
    
    /**
     * Wires the surface callbacks, builds the find manager, an empty selector and the gesture and
     * pinch detectors, and decodes the selection-handle bitmaps. No document state exists until
     * initView creates rs.
     */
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
        // Long presses are detected by longPressHandler from onShowPress instead, so the
        // detector's own long-press callback stays off.
        gestureDetector.setIsLongpressEnabled(false);
        scaleDetector = new ScaleGestureDetector(ctx, new ScaleListener());
        
        selectionHandleLeft = BitmapFactory.decodeResource(res,
                ResourceHelper.getDrawableId("tfp_text_select_handle_left"));
        selectionHandleRight = BitmapFactory.decodeResource(res,
                ResourceHelper.getDrawableId("tfp_text_select_handle_right"));

        Utils.performStartupChecks(ctx);
    }
    
    /**
     * Moves the link focus in the direction of a trackball motion. It returns true when a new link
     * was focused so the caller skips scrolling, and does nothing while the selector is editing or
     * the page has no links.
     */
    private boolean activateLinkOnNonTouchEvent(float x, float y) {
        if (selector.isEditing()) {
            return false;
        }

        if (!linkRects.haveLinks()) {
            return false;
        }

        // map the direction into page space for the current rotation
        if (!rs.readMode) {
            // Example: at 90 degrees a rightward motion (1, 0) becomes (0, -1), which picks DIR_UP
            // on the page.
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
        // The dominant axis decides the direction, and ties go to the vertical axis.
        if (Math.abs(x) > Math.abs(y)) {
            dir = x < 0 ? DIR_LEFT : DIR_RIGHT;
        } else {
            dir = y < 0 ? DIR_UP : DIR_DOWN;
        }
        int nextActiveLink = getNextVisibleLink(activeLink, dir);
        if (nextActiveLink != -1) {
            activeLink = nextActiveLink;
            activeLinkPressed = false;
            invalidate();
            return true;
        }

        return false;
    }

    /**
     * Creates an annotation of the given type from whatever is selected: text quads and writing
     * modes from selectionRange, freehand paths, the point of a point selector, or the rectangle
     * of a rect selector. Colours and widths come from the per-type preference defaults.
     * Afterwards the layout is re-rendered and sibling views are updated.
     */
    final void addAnnotation(int type, final String name, final String contents, int color) {
        // The geometry must be captured before cancelSelection and cancelSelectedObject below,
        // because they clear selectionRange and replace the selector.
        Vector quads = null;
        Vector<Integer> wModes = null;
        if (selectionRange != null) {
            PageRect pageRect = rs.pdfRender.getPageRectFromObjRange(selectionRange, true, false, rs.pageNum);
            quads = pageRect.rects;
            wModes = pageRect.wModes;
        } else if (selector.type() == ObjectSelector.TYPE_FREEHAND) {
            Vector<Vector<XYPoint>> drawingPaths = ((FreehandTool) selector).getDrawingPaths();
            // An empty freehand drawing leaves quads null, so no annotation is created, but the
            // view is still re-rendered.
            if (drawingPaths == null || drawingPaths.isEmpty()) {
                quads = null;
            } else {
                quads = new Vector<Object>();
                for (Vector<XYPoint> path : drawingPaths) {
                    quads.addElement(path);
                }
            }
        } else if (selector.type() == ObjectSelector.TYPE_POINT) {
            Point pt = ((PointSelector) selector).getPoint();
            quads = new Vector<Object>();
            // A point becomes a zero-size rectangle at the tapped page position.
            quads.addElement(new XYRect(pt.x, pt.y, 0, 0));
        } else if (selector.type() == ObjectSelector.TYPE_RECT) {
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
            // Reading mode rebuilds its reflowed annotation blocks. In page mode a supported
            // annotation that isn't text markup is selected at once so its popup can edit it.
            if (rs.readMode) {
                rs.pdfRender.makeReflowAnnotationBlocks(rs.pageNum, rs.rc.hDevDPI, rs.rc.hUserDPI);
            } else if (userAnnot.isSupported() && !userAnnot.isTextMarkup()) {
                selector = new AnnotSelector(this, userAnnot, true);
                showSelectionPopup();
            }
        }
        // Resetting and drawing with a null canvas refreshes the rendered pages so they include
        // the new annotation before sibling views are told.
        rs.rc.reset(true);
        rs.rc.drawPages(null, rs.scroll, getPageMsg(), true);
        updateSiblingViews(true);
    }

    /**
     * Opens the note editor. Only a confirmed note creates the sticky note, and any dismissal
     * posts a check that reshows the selection popup.
     */
    final void addStickyNoteAnnotation(String initialNote) {
        final NoteDialog d = new NoteDialog(getContext(), initialNote,
                true, new NoteDialog.OnNoteChangeListener() {
                    public void onNoteChange(String newNote) {
                        addAnnotation(PdfAnnot.STICKY_NOTE, res.getString(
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
    
    /**
     * Plays a 750 ms corner-curl page turn on the calling thread, drawing synchronously through
     * invalidate in a busy loop. Forward moves to the next reflow screen in reading mode or to the
     * next page, and backward moves the other way. Nothing animates at the first or last page.
     */
    private void animatePageTurn(boolean fwd) {
        int pendingPageNum = rs.pageNum;
        if (fwd) {
            if (rs.readMode 
                    && rs.rc.getNextReflowPos(rs.scroll) != null) {
                // A reflow step stays on the same page, so pendingPageNum is unchanged and no
                // gotoPage follows the animation.
                pageTurnActive = true;
                pageTurnForeRect = new RectF(0, 0, getClientWidth(), getClientHeight());
                rs.scroll = rs.rc.getNextReflowPos(rs.scroll);
            } else if (rs.pageNum < getNumPages()) {
                pageTurnActive = true;
                if (rs.readMode) {
                    pageTurnForeRect = new RectF(0, 0, getClientWidth(), getClientHeight());
                } else {
                    // In page mode the curl covers only the page's on-screen rectangle: its device
                    // rect minus the scroll.
                    pageTurnForeRect = rs.rc.getDevRect(rs.pageNum).getRectF();
                    pageTurnForeRect.offset(-rs.scroll.x, -rs.scroll.y);
                }
                pendingPageNum = rs.pageNum + 1;
                XYRect r0 = rs.rc.getDevRect(pendingPageNum);
                // Centres the target page horizontally. For example, client width 1080 and page
                // width 900 at x 2000 give scroll.x 1910.
                rs.scroll.x = r0.x - (getClientWidth() - r0.width) / 2;
            }
            if (pageTurnActive) {
                // Forward turn: the live render bitmap lies underneath, and a frozen copy of the
                // current frame is the page that curls away.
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
                // Backward turn: a frozen copy of the current frame stays underneath while the
                // live bitmap curls in, with time run in reverse below.
                pageTurnBackBitmap = rs.rc.bm.copy(rs.rc.bm.getConfig(), false);
                pageTurnForeBitmap = rs.rc.bm;
            }
        }
        if (pageTurnActive) {
            // The curl starts at the bottom-right corner of the turning rectangle.
            pageTurnStartPt.set((int)pageTurnForeRect.right, (int)pageTurnForeRect.bottom);
            pageTurnCurPt.set((int)pageTurnForeRect.right, (int)pageTurnForeRect.bottom - 1);
            // Raises this thread and lowers the renderer's priority so frames stay smooth; both
            // priorities are restored after the loop.
            int priority = Thread.currentThread().getPriority();
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            int renderPriority = rs.pdfRender.setPriority(1);
            DecelerateInterpolator intp = new DecelerateInterpolator();
            float topY = pageTurnForeRect.bottom;
            float topXOffset = pageTurnForeRect.height() / 3.0f;
            float lifT = 0;
            float lifX = 0;
            float lifY = 0;
            // Parabola constant. At t 0 and t 1 the corner sits on the bottom edge, and at t 0.5
            // it peaks topXOffset (a third of the height) above it. For a height of 900,
            // topXOffset is 300 and k is 1200. The loop ends when the eased time reaches 1 or the
            // document is closed.
            float k = (float)(topXOffset / Math.pow(0.5, 2.0));
            long startTime = System.currentTimeMillis();
            // animate the turning corner along a parabola over 750 ms
            while (rs != null && rs.pdfRender != null) {
                lifT = System.currentTimeMillis() - startTime;
                lifT /= 750;
                lifT = Math.min(1, lifT);
                lifT = intp.getInterpolation(lifT);
                if (lifT >= 1) {
                    break;
                }
                float lifTT = lifT;
                if (!fwd) {
                    lifTT = 1 - lifTT;
                }
                // The corner travels twice the rectangle width, so it reaches the left edge
                // halfway through the curl.
                lifX = 2 * pageTurnForeRect.width() * lifTT;
                lifY = (int)(Math.pow(lifTT - 0.5f, 2.0) * k) + (topY - topXOffset);
                pageTurnCurPt.set((int)(pageTurnForeRect.right - lifX),
                        (int)lifY - 1);
                invalidate();
            }
            pageTurnActive = false;
            // Only a real page change needs gotoPage, which also relayouts and loads the new page.
            if (pendingPageNum != rs.pageNum) {
                gotoPage(pendingPageNum, null, false, false, true);
            }
            Thread.currentThread().setPriority(priority);
            rs.pdfRender.setPriority(renderPriority);
        }
    }

    
    /**
     * Trackball or keyboard click. The first click fixes the anchor at the cursor and starts
     * extending; the second ends the selection.
     */
    private void clickSelectionCursor() {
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
     * Projects P3 onto the line through P1 and P2 using U = ((P3-P1)·(P2-P1)) / |P2-P1|². Example:
     * P1 (0,0), P2 (2,0), P3 (1,5) give U 0.5 and the foot point (1,0).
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
    
    /**
     * Copies the selected text to the clipboard and shows a confirmation toast a quarter of the
     * client height below centre. Nothing happens without a selection or a clipboard service.
     */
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
    
    /**
     * In find mode, outlines every hit and fills the current one. Otherwise fills only findRange,
     * the single hit reached through a search location.
     */
    private void drawFindResults(Canvas dc) {
        if (findManager.inFindMode()) {
            int hit = findManager.getHitIndex();
            int numHits = findManager.getNumHits();
            for (int i = 0; i < numHits; i++) {
                drawPageRect(dc, findManager.getHitRect(i), findColor,
                        i == hit);
            }
        } else {
            if (findRange != null) {
                PageRect pr = rs.pdfRender.getPageRectFromObjRange(findRange,
                        false, rs.readMode, rs.pageNum);
                if (pr != null) {
                    drawPageRect(dc, pr, findColor, true);
                }
            }
        }
    }
    
    /**
     * Outlines link i, filled when solid; requires that links exist and that i is not -1.
     */
    private void drawLink(Canvas dc, int i, boolean solid) {
        if (linkRects.haveLinks() && i != -1) {
            PageRect pr = linkRects.getRect(i);
            int color = 0x00e77921;
            drawPageRect(dc, pr, color, solid);
        }
    }

    private void drawMagnifier(Canvas dc) {
    }

    /**
     * Draws a rounded outline around the screen union of a page rect list, plus a half-transparent
     * fill when solid. The outline multiplies with the page underneath, so text stays readable.
     */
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
                // Example: a previous line with bottom 120 and this line with top 130, overlapping
                // horizontally, produce a rect starting at 120, bridging the 10-pixel gap.
                int top = Math.min(screenRect.top, lastRect.bottom);
                int bottom = Math.max(screenRect.bottom, lastRect.top);
                rect = new Rect(screenRect.left, top, screenRect.right, bottom);
            }
            aRegion.union(rect);
            lastRect = screenRect;
        }
        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        p.setColor(color);
        p.setAlpha(255);
        // Corner radius and stroke width are both 3 density-independent pixels.
        int radiusPx = Utils.calcScaledPixelSize(ctx, 3);
        p.setPathEffect(new CornerPathEffect(radiusPx));
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(radiusPx);
        p.setAntiAlias(true);
        Path path = aRegion.getBoundaryPath();
        dc.drawPath(path, p);
        if (solid) {
            p.setXfermode(null);
            p.setAlpha(128);
            p.setStyle(Paint.Style.FILL);
            dc.drawPath(path, p);
        }
    }

    /**
     * One back-stack entry. The scroll is stored relative to the page's device rect, so it stays
     * meaningful after a relayout.
     */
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
    
    /**
     * Thread-safe holder of the current page's link rectangles. calcLinks' worker replaces it
     * wholesale, and drawing and hit testing read it.
     */
    private class LinkRects {
        private Vector<PageRect> rects;

        LinkRects() {
        }

        /**
         * With no rects loaded yet, returns a single empty rectangle so drawing has something
         * harmless; an index past the end is clamped to the last link. Callers check haveLinks
         * before passing an index.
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
         * Empties and drops the previous vector, then adopts the new one as is; null means no
         * links.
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
    
    /**
     * Hides the page-number control when the delayed message from updatePageToast arrives.
     */
    private class PageNumControlHandler extends Handler {
        PageNumControlHandler(){}
        @Override 
        public void handleMessage(Message msg) {
            if (pageNumCtrl != null) {
                pageNumCtrl.setVisibility(View.GONE);
            }
        }
    }


    
    /**
     * Draws one frame of the page curl: the back page, the unfolded part of the front page, the
     * folded flap showing a faint mirror of the front page, the flap outline and a blurred shadow
     * along the fold. The fold line is the perpendicular bisector of the segment from the grabbed
     * point on the right edge to the current corner point.
     */
    private void drawPageTurn(Canvas canvas) {
        // Keeps the corner inside the rectangle so the fold geometry stays defined.
        if (this.pageTurnCurPt.x >= this.pageTurnForeRect.right) {
            this.pageTurnCurPt.x = (int) this.pageTurnForeRect.right - 1;
        }
        if (this.pageTurnCurPt.y < this.pageTurnForeRect.top) {
            this.pageTurnCurPt.y = (int) this.pageTurnForeRect.top;
        } else if (this.pageTurnCurPt.y > this.pageTurnForeRect.bottom) {
            this.pageTurnCurPt.y = (int) this.pageTurnForeRect.bottom;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        PointF rCPt = new PointF(this.pageTurnForeRect.right, (float) this.pageTurnStartPt.y);
        PointF lCPt = new PointF(((float) this.pageTurnCurPt.x + rCPt.x) / 2.0f, ((float) this.pageTurnCurPt.y + rCPt.y) / 2.0f);
        // Slopes are computed with y pointing up, which is why the intersection formulas below
        // flip signs compared with screen coordinates. The value 0.001 stands in for zero to avoid
        // dividing by zero.
        float slopeLCPT = rCPt.y - ((float) this.pageTurnCurPt.y);
        if (slopeLCPT == 0.0f) {
            slopeLCPT = 0.001f;
        }
        // Fold line: perpendicular bisector of the segment from the grabbed edge point to the current touch point
        float slopePerpendicular = (-1.0f) / (slopeLCPT / (((float) this.pageTurnCurPt.x) - rCPt.x == 0.0f ? 0.001f : ((float) this.pageTurnCurPt.x) - rCPt.x));
        // pt1, pt2, pt3 and pt4 are where the fold line crosses the top, bottom, left and right
        // edges; each is null when that crossing lies outside the edge.
        float x = (((lCPt.y - this.pageTurnForeRect.top) / slopePerpendicular) + lCPt.x);
        PointF pt1 = (x >= this.pageTurnForeRect.left && x <= this.pageTurnForeRect.right) ? new PointF(x, this.pageTurnForeRect.top) : null;
        float x2 = ((lCPt.y - this.pageTurnForeRect.bottom) / slopePerpendicular) + lCPt.x;
        PointF pt2 = (x2 >= this.pageTurnForeRect.left && x2 <= this.pageTurnForeRect.right) ? new PointF(x2, this.pageTurnForeRect.bottom) : null;
        float y = ((lCPt.x - this.pageTurnForeRect.left) * slopePerpendicular) + lCPt.y;
        PointF pt3 = (y >= this.pageTurnForeRect.top && y <= this.pageTurnForeRect.bottom) ? new PointF(this.pageTurnForeRect.left, y) : null;
        float y2 = ((lCPt.x - this.pageTurnForeRect.right) * slopePerpendicular) + lCPt.y;
        PointF pt4 = (y2 >= this.pageTurnForeRect.top && y2 <= this.pageTurnForeRect.bottom) ? new PointF(this.pageTurnForeRect.right, y2) : null;
        // Each closestPoint call drops a page corner onto the fold line, and doubling the distance
        // gives that corner mirrored across the fold. pR is the mirrored top-left corner, pT2 the
        // top-right, pB2 the bottom-right and pBL2 the bottom-left.
        PointF pC = closestPoint(lCPt.x, lCPt.y, this.pageTurnForeRect.left, y, this.pageTurnForeRect.left, this.pageTurnForeRect.top);
        float distX = this.pageTurnForeRect.left - pC.x;
        PointF pR = new PointF(pC.x - distX, (pC.y - this.pageTurnForeRect.top) + pC.y);
        PointF pT = closestPoint(lCPt.x, lCPt.y, x, this.pageTurnForeRect.top, this.pageTurnForeRect.right, this.pageTurnForeRect.top);
        float distX2 = this.pageTurnForeRect.right - pT.x;
        PointF pT2 = new PointF(pT.x - distX2, (pT.y - this.pageTurnForeRect.top) + pT.y);
        PointF pB = closestPoint(lCPt.x, lCPt.y, x2, this.pageTurnForeRect.bottom, this.pageTurnForeRect.right, this.pageTurnForeRect.bottom);
        float distX3 = this.pageTurnForeRect.right - pB.x;
        PointF pB2 = new PointF(pB.x - distX3, (pB.y - this.pageTurnForeRect.bottom) + pB.y);
        PointF pBL = closestPoint(lCPt.x, lCPt.y, x2, this.pageTurnForeRect.bottom, this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
        float distX4 = this.pageTurnForeRect.left - pBL.x;
        PointF pBL2 = new PointF(pBL.x - distX4, (pBL.y - this.pageTurnForeRect.bottom) + pBL.y);
        // These flags decide which mirrored corners are appended to the flap polygon.
        boolean topRight = (pt3 != null || pt1 != null) && pT2.x <= this.pageTurnForeRect.right;
        boolean bottomRightCorner = (pt3 != null || pt2 != null) && pB2.x <= this.pageTurnForeRect.right;
        boolean bottomLeft = false;
        boolean bottomRight = false;
        if (pt3 != null) {
            if (slopePerpendicular <= 0.0f) {
                bottomRight = true;
            } else {
                bottomLeft = true;
            }
        }
        // pathA is the unfolded part of the front page. pathB starts as the fold segment and
        // receives the mirrored corners below. The branch is chosen by the pair of edges the fold
        // crosses.
        Path pathA = null;
        Path pathB = null;
        PointF edge1 = null;
        PointF edge2 = null;
        if (pt1 != null && pt2 != null) {
            pathA = new Path();
            pathA.moveTo(this.pageTurnForeRect.left, this.pageTurnForeRect.top);
            pathA.lineTo(pt1.x, this.pageTurnForeRect.top);
            pathA.lineTo(pt2.x, this.pageTurnForeRect.bottom);
            pathA.lineTo(this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
            pathB = new Path();
            pathB.moveTo(pt1.x, pt1.y);
            pathB.lineTo(pt2.x, pt2.y);
            edge1 = pt1;
            edge2 = pt2;
        } else if (pt1 != null && pt4 != null) {
            pathA = new Path();
            pathA.moveTo(this.pageTurnForeRect.left, this.pageTurnForeRect.top);
            pathA.lineTo(pt1.x, this.pageTurnForeRect.top);
            pathA.lineTo(this.pageTurnForeRect.right, pt4.y);
            pathA.lineTo(this.pageTurnForeRect.right, this.pageTurnForeRect.bottom);
            pathA.lineTo(this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
            pathB = new Path();
            pathB.moveTo(pt1.x, pt1.y);
            pathB.lineTo(pt4.x, pt4.y);
            edge1 = pt1;
            edge2 = pt4;
        } else if (pt1 != null && pt3 != null) {
            pathA = new Path();
            pathA.moveTo(this.pageTurnForeRect.left, this.pageTurnForeRect.top);
            pathA.lineTo(pt1.x, this.pageTurnForeRect.top);
            pathA.lineTo(this.pageTurnForeRect.left, pt3.y);
            pathB = new Path();
            pathB.moveTo(pt1.x, pt1.y);
            pathB.lineTo(pt3.x, pt3.y);
            edge1 = pt1;
            edge2 = pt3;
        } else if (pt4 != null && pt2 != null) {
            pathA = new Path();
            pathA.moveTo(this.pageTurnForeRect.left, this.pageTurnForeRect.top);
            pathA.lineTo(this.pageTurnForeRect.right, this.pageTurnForeRect.top);
            pathA.lineTo(this.pageTurnForeRect.right, pt4.y);
            pathA.lineTo(pt2.x, this.pageTurnForeRect.bottom);
            pathA.lineTo(this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
            pathB = new Path();
            pathB.moveTo(pt4.x, pt4.y);
            pathB.lineTo(pt2.x, pt2.y);
            edge1 = pt4;
            edge2 = pt2;
        } else if (pt3 != null && pt4 != null) {
            pathA = new Path();
            pathB = new Path();
            if (bottomLeft) {
                pathA.moveTo(this.pageTurnForeRect.left, this.pageTurnForeRect.top);
                pathA.lineTo(this.pageTurnForeRect.right, this.pageTurnForeRect.top);
                pathA.lineTo(this.pageTurnForeRect.right, pt4.y);
                pathA.lineTo(this.pageTurnForeRect.left, pt3.y);
                pathB.moveTo(pt4.x, pt4.y);
                pathB.lineTo(pt3.x, pt3.y);
            } else {
                pathA.moveTo(this.pageTurnForeRect.left, pt3.y);
                pathA.lineTo(this.pageTurnForeRect.right, pt4.y);
                pathA.lineTo(this.pageTurnForeRect.right, this.pageTurnForeRect.bottom);
                pathA.lineTo(this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
                pathB.moveTo(pt3.x, pt3.y);
                pathB.lineTo(pt4.x, pt4.y);
            }
            edge1 = pt3;
            edge2 = pt4;
        } else if (pt3 != null && pt2 != null) {
            pathA = new Path();
            pathA.moveTo(this.pageTurnForeRect.left, pt3.y);
            pathA.lineTo(pt2.x, this.pageTurnForeRect.bottom);
            pathA.lineTo(this.pageTurnForeRect.left, this.pageTurnForeRect.bottom);
            pathB = new Path();
            pathB.moveTo(pt3.x, pt3.y);
            pathB.lineTo(pt2.x, pt2.y);
            edge1 = pt3;
            edge2 = pt2;
        }
        // A fold crossing fewer than two edges leaves both paths null, and nothing of the curl is
        // drawn for this frame.
        if (pathA != null && pathB != null) {
            pathA.close();
            if (bottomLeft) {
                pathB.lineTo(pBL2.x, pBL2.y);
            }
            if (bottomRightCorner) {
                pathB.lineTo(pB2.x, pB2.y);
            }
            if (topRight) {
                pathB.lineTo(pT2.x, pT2.y);
            }
            if (bottomRight) {
                pathB.lineTo(pR.x, pR.y);
            }
            pathB.close();
            // The back page is drawn first, then the front page clipped to its unfolded part.
            canvas.drawBitmap(this.pageTurnBackBitmap, 0.0f, 0.0f, paint);
            canvas.save();
            canvas.clipPath(pathA);
            canvas.drawBitmap(this.pageTurnForeBitmap, 0.0f, 0.0f, paint);
            canvas.restore();
            Matrix transform = new Matrix();
            // Maps the page corners onto their mirrored positions, so the flap shows the front
            // page reversed, drawn at alpha 48 over white.
            transform.setPolyToPoly(new float[]{this.pageTurnForeRect.right, this.pageTurnForeRect.top, this.pageTurnForeRect.left, this.pageTurnForeRect.top, this.pageTurnForeRect.left, this.pageTurnForeRect.bottom, this.pageTurnForeRect.right, this.pageTurnForeRect.bottom}, 0, new float[]{pT2.x, pT2.y, pR.x, pR.y, pBL2.x, pBL2.y, pB2.x, pB2.y}, 0, 4);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawPath(pathB, paint);
            paint.setAlpha(48);
            canvas.save();
            canvas.clipPath(pathB);
            canvas.drawBitmap(this.pageTurnForeBitmap, transform, paint);
            paint.setAlpha(255);
            canvas.restore();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(pathB, paint);
            Path foldPath = new Path();
            // The shadow offset is perpendicular to the fold; a vertical fold uses pi, which gives
            // a purely horizontal offset.
            double angle = edge1.x == edge2.x ? Math.PI : 1.5707963267948966d + Math.atan((edge2.y - edge1.y) / (edge2.x - edge1.x));
            float topOffsetX = 8.0f * ((float) Math.cos(angle));
            float topOffsetY = 8.0f * ((float) Math.sin(angle));
            foldPath.moveTo(edge1.x - topOffsetX, edge1.y - topOffsetY);
            foldPath.lineTo(edge2.x - topOffsetX, edge2.y - topOffsetY);
            foldPath.lineTo(edge2.x + topOffsetX, edge2.y + topOffsetY);
            foldPath.lineTo(edge1.x + topOffsetX, edge1.y + topOffsetY);
            foldPath.close();
            // The shadow band, 8 pixels to each side of the fold, shows only outside the unfolded
            // part or on the flap.
            canvas.save();
            canvas.clipRect(this.pageTurnForeRect);
            canvas.clipPath(pathA, Region.Op.DIFFERENCE);
            canvas.clipPath(pathB, Region.Op.UNION);
            paint.setColor(Color.GRAY);
            paint.setMaskFilter(new BlurMaskFilter(8.0f, BlurMaskFilter.Blur.NORMAL));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(foldPath, paint);
            canvas.restore();
        }
    }

    /**
     * Draws an image selection as a filled block, or a text selection as a filled and outlined
     * region. Page-to-screen mapping uses the page matrix, so rotation is respected. Only page
     * rects of type 1 are drawn as text.
     */
    private void drawSelection(Canvas canvas) {
        if (this.selectionBlockObj != null) {
            Paint paint = new Paint();
            paint.setColor(-5714447);
            paint.setStyle(Paint.Style.FILL);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            XYRect blockRect;
            // Reading mode uses the block's reflowed coordinates instead of its page coordinates.
            if (this.rs.readMode) {
                blockRect = new XYRect(this.selectionBlockObj.reflowXBegin, this.selectionBlockObj.reflowYBegin, this.selectionBlockObj.reflowXEnd - this.selectionBlockObj.reflowXBegin, this.selectionBlockObj.reflowYEnd - this.selectionBlockObj.reflowYBegin);
            } else {
                blockRect = new XYRect(this.selectionBlockObj.xBegin, this.selectionBlockObj.yBegin, this.selectionBlockObj.xEnd - this.selectionBlockObj.xBegin, this.selectionBlockObj.yEnd - this.selectionBlockObj.yBegin);
            }
            canvas.drawRect(getScreenRect(this.rs.pageNum, blockRect), paint);
        } else if (this.selectionRange != null) {
            PageRect pageRect = this.rs.pdfRender.getPageRectFromObjRange(this.selectionRange, false, this.rs.readMode, this.rs.pageNum);
            if (pageRect != null && pageRect.type == 1) {
                // The union is built in page coordinates and the boundary path transformed
                // afterwards, so rotated pages get a correctly turned outline.
                Region region = new Region();
                Enumeration<XYRect> rects = pageRect.rects.elements();
                while (rects.hasMoreElements()) {
                    XYRect textRect = rects.nextElement();
                    region.union(new Rect(textRect.x, textRect.y, textRect.x + textRect.width, textRect.y + textRect.height));
                }
                Paint paint = new Paint();
                paint.setColor(-5714447);
                paint.setColor(-16923);
                paint.setStyle(Paint.Style.FILL);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                Path boundaryPath = region.getBoundaryPath();
                boundaryPath.transform(getMatrix(this.rs.pageNum));
                canvas.drawPath(boundaryPath, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setXfermode(null);
                canvas.drawPath(boundaryPath, paint);
                // Handles appear only for resizable selections that aren't a long-press word
                // choice or a trackball selection in progress.
                if (this.rs.supportsResizableSelections && !isPenModeTextActive() && this.selectionMode != SM_TOUCH_SELECTING_WORD && this.selectionMode != SM_TRACKBALL_SELECTING_TEXT) {
                    drawSelectionHandles(canvas, pageRect);
                }
            }
        }
    }

    /**
     * Draws the trackball cursor bitmap centred on selectionPt1, turned 90 degrees on pages
     * rotated by 90 or 270 degrees. The bitmap is decoded on each draw.
     */
    private void drawSelectionCursor(Canvas canvas) {
        if (this.selectionMode == SM_TRACKBALL_POSITIONING_CURSOR || this.selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
            Bitmap cursor = BitmapFactory.decodeResource(this.res, ResourceHelper.getDrawableId("tfp_cur_select_text"));
            Point screenPt = getScreenPoint(this.rs.pageNum, this.selectionPt1.x, this.selectionPt1.y);
            int width = cursor.getWidth();
            int height = cursor.getHeight();
            int left = screenPt.x - width / 2;
            int top = screenPt.y - height / 2;
            if (this.rs.rotation != 0 && this.rs.rotation != 180) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90.0f, width / 2, height / 2);
                matrix.postTranslate(left, top);
                canvas.drawBitmap(cursor, matrix, null);
            } else {
                canvas.drawBitmap(cursor, left, top, null);
            }
        }
    }

    /**
     * Draws drag handles at the start of the first and the end of the last selection rect. With
     * bitmaps, a 3-pixel bar runs 10 pixels below the line with the handle hanging under it.
     * Without bitmaps, gradient knobs of getSelectionHandleRadius are drawn, placed sideways for
     * vertical writing.
     */
    private void drawSelectionHandles(Canvas canvas, PageRect pageRect) {
        if (this.selectionHandleLeft != null) {
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-13719041);
            paint.setColor(-3997554);
            // offset of the handle bitmaps against the selection edge, chosen by bitmap width
            int handleOffset;
            if (this.selectionHandleLeft.getWidth() == 94) {
                handleOffset = 19;
            } else if (this.selectionHandleLeft.getWidth() == 87) {
                handleOffset = 13;
            } else {
                handleOffset = 9;
            }
            XYRect firstRect = pageRect.rects.firstElement();
            Point startTop = getScreenPoint(this.rs.pageNum, firstRect.x, firstRect.y);
            Point startBottom = getScreenPoint(this.rs.pageNum, firstRect.x, firstRect.y + firstRect.height - 1);
            canvas.drawRect(startTop.x - 1.5f, startTop.y, startTop.x + 1.5f, startBottom.y + 10, paint);
            canvas.drawBitmap(this.selectionHandleLeft, startTop.x + 1.5f - this.selectionHandleLeft.getWidth() + handleOffset, startBottom.y, paint);
            XYRect lastRect = pageRect.rects.lastElement();
            Point endTop = getScreenPoint(this.rs.pageNum, lastRect.x + lastRect.width - 1, lastRect.y);
            Point endBottom = getScreenPoint(this.rs.pageNum, lastRect.x + lastRect.width - 1, lastRect.y + lastRect.height - 1);
            canvas.drawRect(endTop.x - 1.5f, endTop.y, endTop.x + 1.5f, endBottom.y + 10, paint);
            canvas.drawBitmap(this.selectionHandleRight, endTop.x - 1.5f - handleOffset, endBottom.y, paint);
        } else {
            int radius = getSelectionHandleRadius();
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-26368);
            XYRect firstRect = pageRect.rects.firstElement();
            Point startKnob;
            // A non-zero writing mode in page mode means vertical text, so the bar runs along the
            // top of the first rect and the knob sits past its end.
            if (!this.rs.readMode && pageRect.wModes.firstElement().intValue() != 0) {
                Point lineStart = getScreenPoint(this.rs.pageNum, firstRect.x, firstRect.y);
                Point lineEnd = getScreenPoint(this.rs.pageNum, firstRect.x + firstRect.width - 1, firstRect.y);
                canvas.drawRect(lineStart.x, lineStart.y - 1.5f, lineEnd.x, lineStart.y + 1.5f, paint);
                startKnob = new Point(lineEnd.x + radius, lineEnd.y);
            } else {
                Point lineStart = getScreenPoint(this.rs.pageNum, firstRect.x, firstRect.y);
                Point lineEnd = getScreenPoint(this.rs.pageNum, firstRect.x, firstRect.y + firstRect.height - 1);
                canvas.drawRect(lineStart.x - 1.5f, lineStart.y, lineStart.x + 1.5f, lineEnd.y, paint);
                startKnob = new Point(lineStart.x, lineStart.y - radius);
            }
            paint.setShader(new RadialGradient(startKnob.x, startKnob.y - radius / 2, radius, -13312, -26368, Shader.TileMode.CLAMP));
            canvas.drawCircle(startKnob.x, startKnob.y, radius, paint);
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShadowLayer(2.0f, 0.0f, 2.0f, Color.GRAY);
            paint.setStrokeWidth(2.0f);
            canvas.drawCircle(startKnob.x, startKnob.y, radius, paint);
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-26368);
            XYRect lastRect = pageRect.rects.lastElement();
            Point endKnob;
            if (!this.rs.readMode && pageRect.wModes.lastElement().intValue() != 0) {
                Point lineStart = getScreenPoint(this.rs.pageNum, lastRect.x, lastRect.y + lastRect.height - 1);
                Point lineEnd = getScreenPoint(this.rs.pageNum, lastRect.x + lastRect.width - 1, lastRect.y + lastRect.height - 1);
                canvas.drawRect(lineStart.x, lineStart.y - 1.5f, lineEnd.x, lineStart.y + 1.5f, paint);
                endKnob = new Point(lineStart.x - radius, lineStart.y);
            } else {
                Point lineStart = getScreenPoint(this.rs.pageNum, lastRect.x + lastRect.width - 1, lastRect.y);
                Point lineEnd = getScreenPoint(this.rs.pageNum, lastRect.x + lastRect.width - 1, lastRect.y + lastRect.height - 1);
                canvas.drawRect(lineStart.x - 1.5f, lineStart.y, lineStart.x + 1.5f, lineEnd.y, paint);
                endKnob = new Point(lineEnd.x, lineEnd.y + radius);
            }
            paint.setShader(new RadialGradient(endKnob.x, endKnob.y - radius / 2, radius, -13312, -26368, Shader.TileMode.CLAMP));
            canvas.drawCircle(endKnob.x, endKnob.y, radius, paint);
            paint.setShader(null);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShadowLayer(2.0f, 0.0f, 2.0f, Color.GRAY);
            paint.setStrokeWidth(2.0f);
            canvas.drawCircle(endKnob.x, endKnob.y, radius, paint);
            paint.clearShadowLayer();
            paint.clearShadowLayer();
        }
    }
    
    private String getRepliGoVersion() {
        return null;
    }

    /**
     * Returns the text to read aloud: the whole page text in page mode, or the text inside a
     * screen-sized window in reading mode. It never returns null; missing text becomes an empty
     * string.
     */
    private String getTextToSpeak(boolean forPageUp) {
        String text = null;
        if (rs.readMode) {
            int w = getWidth();
            int h = getHeight();
            Point p0;
            Point p1;

            if (isVerticalLayout()) {
                // forPageUp is used just after scrollScreenful has started its animation. The
                // window is shifted one screen ahead (down in vertical layout, right in
                // horizontal) to cover the screen being scrolled to.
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
        if(text == null || text.length() <= 0) text = "";

        return text;
    }

    /**
     * Filters small trackball jitter. Only SH_TRACKBALL (6) is counted, and movement is ignored
     * until three consecutive ticks go the same way on an axis. Example: three +1 dx ticks return
     * true, true, then false, after which the counters restart at zero. Any other event type
     * resets the counters and returns false.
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

    /**
     * Fling-to-page applies in page mode with a single-page layout, and fling-to-read in reading
     * mode with one. Both drive snapping in validateScroll, scrollDelta and onFling.
     */
    private boolean inFlingToPageMode() {
        return rs != null && !rs.readMode && rs.rc != null && rs.rc.isSinglePageLayout();
    }

    private boolean inFlingToReadMode() {
        return rs != null && rs.readMode && rs.rc != null && rs.rc.isSinglePageLayout();
    }

    /**
     * Returns the page-space rects of pageRect whose on-screen part is more than 2 pixels wide and
     * high. The result is empty when no layout exists.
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

    /**
     * True when any rect of link index shows more than 2 by 2 pixels inside the client area.
     */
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

    /**
     * Index of the first visible link in list order, or -1.
     */
    private int getFirstVisibleLink()
    {
        if(!linkRects.haveLinks()) return -1;

        int n = linkRects.size();
        for(int i = 0; i < n; ++i) {
            if(isLinkVisible(i)) return i;
        }

        return -1;
    }

    
    /**
     * Next visible link after index in list order, or -1. getLinkFromEvent walks all visible links
     * with it.
     */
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
     * Returns the last supported annotation in list order that contains the touch, searching
     * backward from the end. If that hit isn't a form field and the document forbids annotation
     * edits, a security alert is shown and null is returned.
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

    /**
     * Preference-backed default colour per annotation type; unlisted types use the drawing colour.
     */
    private int getDefaultColor(int annotType) {
        int color;
        switch (annotType) {
            case PdfAnnot.STICKY_NOTE : color = Prefs.getStickyNoteColor(getContext());
                break;
            case PdfAnnot.HIGHLIGHT : color = Prefs.getHighlightColor(getContext());
                break;
            case PdfAnnot.UNDERLINE : color = Prefs.getUnderlineColor(getContext());
                break;
            case PdfAnnot.CROSSOUT : color = Prefs.getCrossOutColor(getContext());
                break;
            case PdfAnnot.TEXT_BOX : color = Prefs.getTextBoxColor(getContext());
                break;
            case PdfAnnot.PENCIL : color = Prefs.getFreehandColor(getContext());
                break;
            default : color = Prefs.getDrawingColor(getContext());
                break;
        }
        
        return color;
    }

    /**
     * Only text boxes get a fill colour; every other type gets 0.
     */
    private int getDefaultFillColor(int annotType) {
        return (annotType == PdfAnnot.TEXT_BOX? Prefs.getTextBoxFillColor(getContext()) : 0);
    }
    
    /**
     * Text boxes use the border width, pencil uses the freehand width, and all other shapes use
     * the drawing width.
     */
    private float getDefaultWidth(int annotType) {
        float width;
        if(annotType == PdfAnnot.TEXT_BOX)width = Prefs.getTextBoxBorderWidth(getContext()); 
        else if(annotType == PdfAnnot.PENCIL)width = Prefs.getFreehandWidth(getContext());
        else width = Prefs.getDrawingWidth(getContext());
        return width;
    }
    
    /**
     * The level that fits rect in the view, clamped between the second and the last preset zoom
     * levels.
     */
    private int getFitZoomLevel(XYRect rect)
    {
        return Math.max(
                Math.min(rs.rc.calcFitZoomLevel(rect.width, rect.height),
                        rs.zoomLevels[rs.zoomLevels.length-1]),
                        rs.zoomLevels[1]);
    }

    /**
     * Bounding box of all freehand points in page coordinates; null when the tool isn't freehand
     * or has no paths.
     */
    private XYRect getDrawingPathBBox()
    {
        // type 3: freehand drawing
        if(selector.type() == ObjectSelector.TYPE_FREEHAND) {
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
     * Returns the level 3000 above or below the current one (or initialLevel when it isn't -1),
     * clamped to the table's ends. It returns -1 when already at that end. Example: 10000 zooming
     * in with a maximum of 40000 gives 13000, and 40000 gives -1.
     */
    private int getNewViewLevel(int initialLevel, boolean zoomIn)
    {
        // Reading mode steps within the reading levels; page mode steps within
        // getSortedZoomPercents.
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
     * Picks the visible link nearest to the current one in a direction. Links in line with the
     * current one win; otherwise the best candidate on a nearby line is taken. With no current or
     * visible link, the search starts from the top-left going right or down, or from the far end
     * going left or up. Returns -1 when nothing qualifies.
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

        if(index == -1) {
            if(direction == DIR_RIGHT || direction == DIR_DOWN) //find from the top left end
            {
                y0 = x0 = 0;
                y1 = x1 = 0;
            } else {
                x0 = y0 = Integer.MAX_VALUE;                
                x1 = y1 = Integer.MAX_VALUE;
            }
        } else {
            Vector<XYRect> visibleRects = getVisibleRects(linkRects.getRect(index));
            if(visibleRects.size() == 0) {
                if(direction == DIR_RIGHT || direction == DIR_DOWN) //find from the top left end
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

        if(direction == DIR_LEFT || direction == DIR_RIGHT) //left / right
        {
            for(int i = 0; i < n; ++i) {
                if(isLinkVisible(i)) {
                    PageRect pr = linkRects.getRect(i);
                    XYRect xyr = pr.rects.elementAt(0);

                    // Horizontal gap from the current link's edge; only links strictly beyond it
                    // count.
                    int dist = (direction == DIR_LEFT?
                        x0 - (xyr.x + xyr.width) :
                            xyr.x - x1);

                    if(dist <= 0) continue;

                    if(xyr.y < y1 && y0 < xyr.y + xyr.height) {//line up
                        if(dist < nearestDist1) {
                            nearestDist1 = dist;
                            nearestLineIndex = i;
                        }
                    } else { //nearer line?
                        // Candidates off the current line score gap plus twice the vertical
                        // offset. The offset must be less than half the gap and under 450.
                        // Example: gap 100 with offset 30 scores 160, while offset 60 is rejected.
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

                    // Takes the candidate's first visible rect that lies ahead. Page mode compares
                    // rect tops. In reading mode, down measures the candidate's bottom against the
                    // current top, and up measures the current bottom against the candidate's top.
                    for(int j = 0; j < m; ++j) {
                        xyr = visRects.elementAt(j);

                        dy1 = xyr.y + xyr.height;
                        
                        if(direction == DIR_DOWN) {
                            dist0 = (rs.readMode? dy1 : xyr.y) - y0;
                        } else {
                            dist0 = (rs.readMode? y1 - xyr.y : y0 - xyr.y);
                        }

                        if(dist0 > 0) break;
                    }

                    if(dist0 <= 0) continue;                    

                    // In reading mode, a candidate on the current line that isn't ahead in reading
                    // order is skipped.
                    if(rs.readMode && (direction == DIR_DOWN ?
                        (y1 > xyr.y && x0 >= xyr.x) :
                            (y0 < dy1 && x0 <= xyr.x))) continue;

                    // Column overlap with the current link makes a candidate count as in line.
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

    /**
     * Follows link index. Type 3 jumps inside the document to the target's scaled user point and
     * saves history for Back; type 4 opens the URI externally. Invalid targets and other types do
     * nothing.
     */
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

    /**
     * Hit-tests the touch against the screen rects of the visible links and returns the first link
     * containing it, or -1.
     */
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
        // Fit codes are resolved against the current layout on every call, so the result follows
        // screen-size and page changes.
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
     * True when page mode is at fit portrait, either as code 3 or as a numeric level equal to the
     * computed fit-portrait level. onDraw uses these four checks to keep a fit mode across size
     * changes.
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

    /**
     * Fit-page check: code 0, or a numeric level equal to the computed fit-page level.
     */
    private boolean isFitPageZoomLevel()
    {
        return !rs.readMode &&
        rs.zoomLevel != 1 &&
        rs.zoomLevel != 2 && 
        rs.zoomLevel != 3 &&
        (rs.zoomLevel == 0 || 
        rs.zoomLevel == rs.rc.calcFitPageZoomLevel());
    }

    /**
     * Fit-height check: code 2, or a numeric level equal to the computed fit-height level.
     */
    private boolean isFitHeightZoomLevel()
    {
        return !rs.readMode &&
        rs.zoomLevel != 0 &&
        rs.zoomLevel != 1 &&
        rs.zoomLevel != 3 &&
        (rs.zoomLevel == 2 || 
        rs.zoomLevel == rs.rc.calcFitHeightZoomLevel());
    }

    /**
     * Fit-width check: code 1, or a numeric level equal to the computed fit-width level.
     */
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
     * Ends a selection gesture. An image block enters SM_IMAGE_SELECTED and gets a popup. Text
     * stays selected with a popup when resizable selections are supported; otherwise it is copied
     * and cleared at once. Any other selected object just shows its popup.
     */
    private void finishSelection() {
        if (selectionBlockObj != null) {
            selectionMode = SM_IMAGE_SELECTED;
            invalidate();
            showSelectionPopup();
        } else if (selectionRange != null) {
            if (rs.supportsResizableSelections && selectionMode != SM_TRACKBALL_SELECTING_TEXT) {
                if(!isPenModeTextActive()) selectionMode = SM_TEXT_SELECTED;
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
     * Builds the page-to-screen matrix for pageNum. Page mode scales user units to device pixels
     * by the DPI ratios, rotates, then translates so the rotated page lands on its device rect
     * minus the scroll. Reading-mode coordinates are already device units and only need
     * translating.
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
            // Rotating by 90 maps (x, y) to (-y, x), making x negative, so the translation adds
            // the device width; 180 and 270 degrees compensate the same way.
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

    /**
     * Text of the current selection, or null when nothing is selected.
     */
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
     * Zoom steps for page mode: fit page, then fit width if it is more than 200 above fit page,
     * then the presets after index 0 that exceed fit width plus 200. Example: fit page 5000, fit
     * width 8000 and presets 5000, 10000, 20000 give 5000, 8000, 10000, 20000.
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
    
    /**
     * One twenty-fourth of the screen DPI: 6 pixels at 160 dpi, 12 at 320.
     */
    private int getSelectionHandleRadius()
    {
        return getScreenDPI()/24;
    }

    /**
     * True when screen point (x, y) lies inside any rect of the text selection.
     */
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
     * Page turns are off unless pageTurnEnabled is set. Then reading mode always curls, and page
     * mode curls only when the whole page fits on screen.
     */
    private boolean isPageTurnAnimated(int pageNum)
    {
        if(!pageTurnEnabled) return false;
        if(rs.readMode) return true;
        XYRect devRect = rs.rc.getDevRect(pageNum);
        return devRect.width <= getWidth() && devRect.height <= getHeight();
    }

    /**
     * Pinch zoom needs a system property containing "pinch" (the default) and a multitouch device.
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
    
    private boolean isTraditionalZoomSupported() {
    	String zoomPolicy = System.getProperty("com.seltatec.zoompolicy", "traditional");
    	return (zoomPolicy.toLowerCase().indexOf("traditional")>=0) ? false : false;
    }
    
    private boolean isVerticalLayout() {
    	return rs != null && rs.rc != null && rs.rc.isVerticalLayout();
    }

    
    
    /**
     * Moves the trackball cursor by (dx, dy) screen pixels and clamps it to the page's user rect,
     * with width and height swapped on 90 and 270 degree pages. While extending, it also extends
     * the selection. When the cursor leaves the client area, the view scrolls by the same delta.
     */
    private void moveSelectionCursor(int dx, int dy) {
        
        Point ptCompare = getScreenPoint(rs.pageNum, selectionPt1.x, selectionPt1.y);

        ptCompare.x += dx;
        ptCompare.y += dy;
        
        Point ptDoc = getPagePoint(rs.pageNum, ptCompare.x, ptCompare.y);
        XYRect r = rs.rc.getUserRect(rs.pageNum, false);

        if(ptDoc.x < 0) ptDoc.x = 0;
        if(ptDoc.y < 0) ptDoc.y = 0;

        if(rs.rotation == 0 || rs.rotation == 180) {
            if(ptDoc.x > r.width) ptDoc.x = r.width;
            if(ptDoc.y > r.height) ptDoc.y = r.height;
        }
        else {
            if(ptDoc.x > r.height) ptDoc.x = r.height;
            if(ptDoc.y > r.width) ptDoc.y = r.width;            
        }

        selectionPt1.x = ptDoc.x;
        selectionPt1.y = ptDoc.y;
        
        if(selectionMode == SM_TRACKBALL_SELECTING_TEXT) {   // selection cursor
            selectionRange = rs.pdfRender.getObjRangeFromPoints(selectionPt0, selectionPt1,
                    false, rs.readMode, isPenModeTextActive(), false, rs.pageNum);
        }

        if((ptCompare.x < 0) || (ptCompare.x > getClientWidth())) {
            // scroll to the right position
            
            rs.scroll.x += dx;
        }

        if((ptCompare.y < 0) || (ptCompare.y > getClientHeight())) {
            // scroll to the right position
            
            rs.scroll.y += dy;
        }

        validateScroll(null, false);
        invalidate();
    }


    /**
     * Restores the last saved position. Reading mode goes through a point location (type 6)
     * because the reflowed layout positions the page anew; page mode passes the page-relative
     * scroll straight to gotoPage. Callers must ensure the stack isn't empty.
     */
    private void navigateBack() {
        if (historyEnabled) {
            HistoryInfo info = history.pop();

            // set the mode and view level
            rs.readMode = info.readMode;
            if (rs.readMode) {
                rs.readingLevel = info.viewLevel;
                rs.location.set(6, new XYPoint(info.scroll), 0);
            }
            else                        rs.zoomLevel = info.viewLevel;

            // set the position
            gotoPage(info.pageNum, info.scroll, false, false, true);
            
            activeLink = info.activeLink;

            invalidate();
        }
    }
    
    /**
     * Applies one pinch step: multiplies the running level by the factor and clamps it. Reading
     * mode snaps to the nearest reading level, the earlier one winning ties. For example, 10000 ×
     * 1.1 gives 11000, equally far from 10000 and 12000 in an ascending table, so the level stays
     * 10000 and no relayout happens. Page mode relayouts with anchor 3 to keep the pinch focus
     * under the fingers.
     */
    private void pinchZoom(float scale) {
        touchZoomCurrentLevel = Math.round(touchZoomCurrentLevel * scale);
        if(touchZoomCurrentLevel < touchZoomMinLevel)
            touchZoomCurrentLevel = touchZoomMinLevel;
        else if(touchZoomCurrentLevel > touchZoomMaxLevel)
            touchZoomCurrentLevel = touchZoomMaxLevel;
        
        if(rs.readMode) {
            int newReadLevel = rs.readingLevel;
            int newLevelError = Integer.MAX_VALUE;

            for(int i = 0; i < rs.readingLevels.length; i++) {
                int levelError = Math.abs(rs.readingLevels[i] - touchZoomCurrentLevel);
                
                if(levelError < newLevelError) {
                    newReadLevel = rs.readingLevels[i];
                    newLevelError = levelError;
                }
            }
            
            if(newReadLevel != rs.readingLevel) {
            	calcView(true, newReadLevel, null, 0);
            	rs.rc.reset(true);
                rs.rc.drawPages(null, rs.scroll, getPageMsg(), true);
            }

        } else {
            if(touchZoomCurrentLevel != rs.zoomLevel) {
                Point pt = getScreenPoint(rs.pageNum, touchZoomCenterPt.x, touchZoomCenterPt.y);
                calcView(false, touchZoomCurrentLevel, new XYPoint(pt.x, pt.y), 3);

                invalidate();
            }

        }
    }
    
    /**
     * Pushes the current page, mode, level, link focus and page-relative scroll onto the back
     * stack.
     */
    private void saveHistory() {
        if (historyEnabled) {
            // save the scroll position (normalized to bbox)
            XYRect r = rs.rc.getDevRect(rs.pageNum);
            XYPoint scr = new XYPoint(rs.scroll.x-r.x, rs.scroll.y-r.y);

            // save the view level depending upon the current mode
            history.push(new HistoryInfo(rs.pageNum, rs.readMode,
                                         (rs.readMode ? rs.readingLevel : rs.zoomLevel),
                                         scr, activeLink));
        }
    }

     /**
      * Writes a PNG thumbnail of the current page into a hidden folder path built from the
      * document URI, then broadcasts an intent carrying the URI. It handles only loaded documents
      * opened from file URIs, and skips the work when the sandbox policy property is enabled.
      */
     private void saveThumbnail() {
        if (rs.docLoaded && rs.pdfRender != null && !System.getProperty("com.seltatec.sandboxpolicy", "disabled").equalsIgnoreCase("enabled") &&  rs.uri.getScheme().equalsIgnoreCase("file")) {

            String thumbPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
            File.separator + FileOperation.getHiddenDir() + File.separator +
            rs.uri.getScheme() + rs.uri.getPath() +  File.separator;

            File tempDir = new File(thumbPath);
            File tempFile = new File(thumbPath + "thumbnail.png");

            Bitmap totalBitmap = rs.pdfRender.getPageBitmap(rs.pageNum);
            if (totalBitmap == null) {
            	return;
            }
            // Locking the page bitmap and checking isRecycled keeps it from being used after
            // another holder of the same lock frees it.
            synchronized(totalBitmap){
	            if (totalBitmap.isRecycled()) {
	            	return;
	            }
	            Activity activity = (Activity)ctx;
	            DisplayMetrics dm = new DisplayMetrics();
	            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	            int thumbnailWidth = Math.round(202 * dm.density);
	            int thumbnailHeight = Math.round(202 * dm.density);
	
	            // fixed thumbnail bounds
	            thumbnailWidth = 480;
	            thumbnailHeight = 522;
	            // Scales to fit 480 by 522 while keeping the aspect ratio. A 1000 by 1400 page has
	            // ratios 0.48 and 0.373, so the height stays 522 and the width becomes 372.
	            float ratioWidth = (float)thumbnailWidth / (float)totalBitmap.getWidth();
	            float ratioHeight = (float)thumbnailHeight / (float)totalBitmap.getHeight();
	
	            if (ratioWidth <= ratioHeight) {
	                thumbnailHeight = totalBitmap.getHeight() * thumbnailWidth / totalBitmap.getWidth();
	            }
	            else {
	                thumbnailWidth = totalBitmap.getWidth() * thumbnailHeight / totalBitmap.getHeight();
	            }
	
	            Bitmap smallBitmap = Bitmap.createScaledBitmap(totalBitmap, thumbnailWidth, thumbnailHeight, true);
	
	            if (smallBitmap != null && rs.supportsEditing) {
	                // add annotation
	                Vector<RenderObj> renderObjs = rs.pdfRender.getAnnotList().getRenderObjs(rs.pageNum);
	                int numElements = renderObjs.size();
	
	                if (numElements > 0) {
	                	// Annotations are drawn onto the thumbnail, which requires a mutable
	                	// bitmap; an immutable one is copied and the original freed.
	                	if(!smallBitmap.isMutable()){
	                		Bitmap backup = smallBitmap;
	                		smallBitmap = smallBitmap.copy(smallBitmap.getConfig(), true);
	                		backup.recycle();
	                	}
	                	
		                Canvas canvas = new Canvas(smallBitmap);
		                Paint paint = new Paint();
		                RenderComps comps = new RenderComps(canvas, paint, null);
		                // The large clip rect leaves every annotation unclipped, and setParms
		                // scales from the page's user width to the thumbnail width.
		                XYRect clipRect = new XYRect(0, 0, 10000, 10000);
		                XYRect userRect = rs.rc.getUserRect(rs.pageNum, false);
		
		                comps.setParms(smallBitmap.getWidth(), userRect.width, 0, 0, clipRect, new ColorMode());
		
		                for (int k=0; k<numElements; k++) {
		                    RenderObj obj = renderObjs.elementAt(k);
		                    obj.render(comps);
		                }
	                }
	            }
	            if(smallBitmap != null){
	        	try {
	                    // Write failures are only logged; the thumbnail is freed and the broadcast
	                    // sent in either case.
	                    tempDir.mkdirs();
	                    tempDir.mkdir();
	
	                    tempFile.createNewFile();
	                    OutputStream fileOutputStream = new FileOutputStream(tempFile);
	                    smallBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
	                    fileOutputStream.close();
	        	} catch (Exception e) {
	                    e.printStackTrace();
	        	} catch (Error e) {
	                    e.printStackTrace();
	        	}
	        	smallBitmap.recycle();

	        	Intent intent = new Intent();
	        	intent.setAction("com.tf.intent.action.SAVE_THUMBNAIL");
	        	intent.addCategory("com.tf.intent.category.DEFAULT");
	        	intent.setData(rs.uri);
	        	activity.sendBroadcast(intent);
	            }
        }
    }
    }
    
    // stores the chosen color as the default for the given annotation type
    private void setDefaultColor(int type, int color) {
        switch(type) {
        case PdfAnnot.STICKY_NOTE :
            Prefs.setStickyNoteColor(getContext(), color);
            break;

        case PdfAnnot.HIGHLIGHT :
            Prefs.setHighlightColor(getContext(), color);
            break;

        case PdfAnnot.UNDERLINE :
            Prefs.setUnderlineColor(getContext(), color);
            break;

        case PdfAnnot.CROSSOUT :
            Prefs.setCrossOutColor(getContext(), color);
            break;

        case PdfAnnot.TEXT_BOX :
            Prefs.setTextBoxColor(getContext(), color);
            break;          

        case PdfAnnot.PENCIL :
            Prefs.setFreehandColor(getContext(), color);
            break;

        default :
            Prefs.setDrawingColor(getContext(), color);
            break;
        }
    }
    
    /**
     * Shows the popup for the selected annotation at its first rectangle (the first reflowed one
     * with positive y in reading mode), unless that rectangle is fully off screen. Text boxes
     * (type 7) offer colour, thickness and delete. Others offer note, colour, thickness for
     * drawings, and delete.
     */
    private void showAnnotPopup() {
        AnnotSelector selector = (AnnotSelector)this.selector;
        final PdfAnnot annot = selector.getAnnot();
        
        // display on the first annot rectangle
        XYRect uRect = null;

        if (rs.readMode) {
            Vector<XYRect> reflowRects = annot.getReflowRects();
    
            int numRects = reflowRects.size();
            for (int i=0; i<numRects; i++) {
                uRect = reflowRects.elementAt(i);
                if (uRect.y > 0) break;
            }
        } else uRect = annot.getDevRect();

        Rect sRect = getScreenRect(rs.pageNum, uRect);

        // don't display if the box is entirely offscreen
        if (sRect.left > getClientWidth() || sRect.right < 0 || sRect.top > getClientHeight() || sRect.bottom < 0) return;

        int centerX = sRect.centerX();
        int topY = sRect.top;
        int bottomX = sRect.centerX();
        int bottomY = sRect.bottom;
        
        int[] IDs = null;
        String[] Tags = null;
        
        if(true){
            int maxID = annot.isDrawing() ? 4 : 3;
            IDs = new int[maxID];
            Tags = new String[maxID];

            if(annot.getType() == 7) {   // text box
                IDs[0] = ResourceHelper.getStringId("tfp_misc_color");
                Tags[0] = "color";
                
                IDs[1] = ResourceHelper.getStringId("tfp_misc_thickness");
                Tags[1] = "thickness";
                
                IDs[2] = ResourceHelper.getStringId("tfp_menu_delete");
                Tags[2] = "delete";

            }
            else {
                IDs[0] = ResourceHelper.getStringId("tfp_misc_note");
                Tags[0] = "note";

                IDs[1] = ResourceHelper.getStringId("tfp_misc_color");
                Tags[1] = "color";

                if(annot.isDrawing()) {
                    IDs[2] = ResourceHelper.getStringId("tfp_misc_thickness");
                    Tags[2] = "thickness";
                }

                IDs[maxID-1] = ResourceHelper.getStringId("tfp_menu_delete");
                Tags[maxID-1] = "delete";
            }

        }
        
        popupBar = new PopupBar(this, IDs, Tags, false, 1,
                new PopupBar.PopupBarListener() {

            public void onClick(int id, String tag) {
                hidePopupBar();
                
                if(tag.equals("note")) {
                    // Every editing action first checks the document's annotation-edit permission
                    // and shows a security alert instead when it is denied.
                    if(!rs.pdfRender.allowAnnotationEdits()) // 코멘트 읽기 전용 처리
                    	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);

                    else {
                        NoteDialog dlg = new NoteDialog(getContext(), annot.getContents(), false, new NoteDialog.OnNoteChangeListener() {
                            public void onNoteChange(String note) {
                                annot.setContents(note);
                            }
                        });
                        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                showSelectionPopup();
                            }
                        });
                        dlg.show();
                    }
                            
                } else if (tag.equals("color")) {
                    if(!rs.pdfRender.allowAnnotationEdits()) // 코멘트 읽기 전용 처리
                        	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                        else {
                        // Text boxes let the user choose between border and fill colour; other
                        // annotations edit their single colour directly.
                        if(annot.getType() == 7) {
                                String[] strArray = { res.getString(ResourceHelper.getStringId("tfp_misc_color")),
                                		res.getString(ResourceHelper.getStringId("tfp_misc_fill_color"))};
                            
                            AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                            dlg.setTitle(ResourceHelper.getStringId("tfp_misc_color"));
                            dlg.setItems(strArray, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int option) {
                                    if (option == 0) {
                                        showColorPicker(annot, 1);
                                    }
                                    else {
                                        showColorPicker(annot, 2);
                                    }
                                }
                            });
                            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dlg) {
                                    showSelectionPopup();
                                }
                            });
                            dlg.show();
                        }
                            else {
                                showColorPicker(annot, 1);
                            }
                        
                        
                    }
                }
                else if(tag.equals("bordercolor")) {
                    if(!rs.pdfRender.allowAnnotationEdits()) // 코멘트 읽기 전용 처리
                    	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                    else
                        showColorPicker(annot, 1);
                }
                else if(tag.equals("fillcolor")) {
                    if(!rs.pdfRender.allowAnnotationEdits()) // 코멘트 읽기 전용 처리
                    	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                    else
                        showColorPicker(annot, 2);
                }
                else if(tag.equals("thickness")) {
                    if(!rs.pdfRender.allowAnnotationEdits()) // 코멘트 읽기 전용 처리
                    	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                    else
                        showThicknessPicker(annot);
                }
                else if(tag.equals("delete")) {
                    showAnnotDeleteDialog(annot);                   
                }
            }


        });
        popupBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupBar = null;
            }
        });
        popupBar.show(new Point(centerX, topY), new Point(bottomX, bottomY));
        invalidate();
    }
    
    /**
     * Opens a colour picker for the annotation's fore colour (type 1) or fill colour (type 2). A
     * new fore colour also becomes the default for that annotation type, while a fill colour is
     * remembered only for text boxes. Dismissing the picker reshows the popup.
     */
    private void showColorPicker(PdfAnnot annot, int type) {
        boolean fill = (type == 2);
        int color = fill ? annot.getFillColor().intValue() : annot.getForeColor().intValue();
        int strID = fill ? ResourceHelper.getStringId("tfp_misc_fill_color") : ResourceHelper.getStringId("tfp_misc_color");
        ColorPickerDialog dlg = new ColorPickerDialog(getContext(), res.getString(strID), color, fill, new ColorPickerDialog.OnColorChangeListener() {
            public void onColorChange(int color) {
                if(type == 1) {
                    annot.setForeColor(color);
                    setDefaultColor(annot.getType(), color);
                }
                else if(type == 2) {
                    annot.setFillColor(color);
                    if(annot instanceof PdfTextBoxAnnot)
                        Prefs.setTextBoxFillColor(getContext(), color);
                }
                redrawAnnotations();
            }
        });
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                showSelectionPopup();
            }
        });
        dlg.show();
    }
    
    /**
     * Popup for a freehand drawing in progress, anchored on the bounding box of its paths. It
     * requires a freehand selector with at least one path, because the box is dereferenced.
     */
    private void showDrawingPopup() {
        XYRect uRect = getDrawingPathBBox();
        uRect = new XYRect(uRect.x, uRect.y, uRect.width, uRect.height);
        Rect sRect = getScreenRect(rs.pageNum, uRect);

        int centerX = sRect.centerX();
        int topY = sRect.top;
        int bottomX = sRect.centerX();
        int bottomY = sRect.bottom;
        
        int[] IDs = null;
        String[] Tags = null;
        
        if(true){
            IDs = new int[3];
            Tags = new String[3];
    
            IDs[0] = ResourceHelper.getStringId("tfp_misc_done");
            Tags[0] = "done";
        
            IDs[1] = ResourceHelper.getStringId("tfp_misc_undo");
            Tags[1] = "undo";
        
            IDs[2] = ResourceHelper.getStringId("tfp_misc_cancel");
            Tags[2] = "cancel";
        }
        
        popupBar = new PopupBar(this, IDs, Tags, false, 1,
                new PopupBar.PopupBarListener() {

            public void onClick(int id, String tag) {
                hidePopupBar();
                FreehandTool tool = ((FreehandTool)selector);
                Vector<Vector<XYPoint>> drawingPaths = tool.getDrawingPaths();
                
                // set the annotation to done
                if(tag.equals("done")) {
                    // Done commits the paths as a pencil annotation. addAnnotation then selects
                    // that annotation, so the popup shown next is the annotation's own.
                    if(!drawingPaths.isEmpty()) {
                        String title = res.getString(ResourceHelper.getStringId("tfp_misc_pencil"));
                        int color = Prefs.getDrawingColor(getContext());
                        addAnnotation(PdfAnnot.PENCIL, title, null, color);
                        
                        // show popup bar
                        showSelectionPopup();
                    }
                    
                    invalidate();

                }
                // undo the last path
                else if(tag.equals("undo")) {
                    // Undo drops the most recent path; the popup returns only while paths remain.
                    if(!drawingPaths.isEmpty()) {
                        drawingPaths.removeElementAt(drawingPaths.size()-1);
                        invalidate();
                        
                        if(!drawingPaths.isEmpty()) {
                            // show popup bar
                            showSelectionPopup();
                        }
                    }
                }
                
                // cancel the annotation
                else if(tag.equals("cancel")) {
                    cancelSelectedObject(false);
                    invalidate();
                }
            }


        });
        popupBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupBar = null;
            }
        });
        popupBar.show(new Point(centerX, topY), new Point(bottomX, bottomY));
    }
    
    /**
     * Popup for a point selection made by a long press. It offers search, select all, or a sticky
     * note at the point; the note is refused when edits are forbidden or in reading mode.
     */
    private void showPointPopup() {
        // position the popup menu
        PointSelector selector = (PointSelector)this.selector;
        Point pt = selector.getPoint();
        Rect sRect = getScreenRect(rs.pageNum, new XYRect(pt.x, pt.y, 0, 0));

        int centerX = sRect.centerX();
        int topY = sRect.top;
        int bottomX = sRect.centerX();
        int bottomY = sRect.bottom;

        int[] IDs = {
            ResourceHelper.getStringId("tfp_misc_search"),
            ResourceHelper.getStringId("tfp_misc_select_all"),
            ResourceHelper.getStringId("tfp_misc_sticky_note")
        };
        
        popupBar = new PopupBar(this, IDs, null, false, 1,
                new PopupBar.PopupBarListener() {

            public void onClick(int id, String tag) {
                hidePopupBar();

                // get text
                if(id == ResourceHelper.getStringId("tfp_misc_search")) {
                	String strSearchText = getSelectedText();
                	((RenderScreen)ctx).showSearch(strSearchText);
                    cancelSelectedObject(false);
                }
                else if(id == ResourceHelper.getStringId("tfp_misc_select_all")) {
                    cancelSelectedObject(false);
                    selectAll();
                }
                else if(id == ResourceHelper.getStringId("tfp_misc_sticky_note")) {
                    if(!rs.pdfRender.allowAnnotationEdits()){ // 코멘트 읽기 전용 처리
                    		Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                            cancelSelectedObject(false);
                        }
                    else if(rs.readMode)
                    {
                    	Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_err_create_page_comment"), false);
                    	cancelSelectedObject(false);
                    }
                    else
                        addStickyNoteAnnotation(null);
                }
            }


        });
        popupBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupBar = null;
            }
        });
        popupBar.show(new Point(centerX, topY), new Point(bottomX, bottomY));
    }

    /**
     * Popup for a text selection, placed between the top centre of its highest on-screen rect and
     * the bottom centre of its lowest. Nothing is shown when no rect is on screen. With more set,
     * the second menu of sticky note, underline and crossout appears instead.
     */
    private void showRangePopup(boolean more) {
        Rect clientRect = new Rect(0, 0, getClientWidth(), getClientHeight());
        int sx = clientRect.centerX();
        int sy = getClientHeight();
        int ex = clientRect.centerX();
        int ey = 0;
        String[] captions = null;
        boolean result = false;
        Enumeration<XYRect> enum1 = this.rs.pdfRender.getPageRectFromObjRange(this.selectionRange, false, this.rs.readMode, this.rs.pageNum).rects.elements();
        while (enum1.hasMoreElements()) {
            Rect selectionRect = getScreenRect(this.rs.pageNum, enum1.nextElement());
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
                // Without annotation support the menu is just copy and search; with it, the menu
                // is copy, highlight, search and more.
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
                        // Copying honours the document's text-extraction permission.
                        if (RenderView.this.rs.pdfRender.okToExtractText()) {
                            RenderView.this.copySelection();
                        } else {
                            Utils.showAlertDlg(RenderView.this.ctx, ResourceHelper.getStringId("tfp_security_copy"), false);
                        }
                    } else if (caption.equals("highlight")) {
                        if (RenderView.this.rs.pdfRender.allowAnnotationEdits()) {
                            RenderView.this.addAnnotation(PdfAnnot.HIGHLIGHT, RenderView.this.getSelectedText(), null, Color.YELLOW);
                        } else {
                            Utils.showAlertDlg(RenderView.this.ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                        }
                    } else if (caption.equals("underline")) {
                        if (RenderView.this.rs.pdfRender.allowAnnotationEdits()) {
                            RenderView.this.addAnnotation(PdfAnnot.UNDERLINE, RenderView.this.getSelectedText(), null, Color.GREEN);
                        } else {
                            Utils.showAlertDlg(RenderView.this.ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                        }
                    } else if (caption.equals("crossout")) {
                        if (RenderView.this.rs.pdfRender.allowAnnotationEdits()) {
                            RenderView.this.addAnnotation(PdfAnnot.CROSSOUT, RenderView.this.getSelectedText(), null, Color.RED);
                        } else {
                            Utils.showAlertDlg(RenderView.this.ctx, ResourceHelper.getStringId("tfp_security_comments"), false);
                        }
                    } else if (caption.equals("search")) {
                        ((RenderScreen) RenderView.this.ctx).showSearch(RenderView.this.getSelectedText());
                    } else if (caption.equals("more")) {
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
                this.popupBar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    public void onDismiss() {
                        RenderView.this.popupBar = null;
                    }
                });
                this.popupBar.show(new Point(sx, sy), new Point(ex, ey));
            }
        }
    }

    /**
     * Lets the user pick a border width in points for the annotation and stores it as the default
     * for its kind: text box, freehand (type 18) or other drawings. Text boxes get an extra "no
     * border" entry first, so their list index maps straight to the switch; other lists are
     * shifted by one.
     */
    private void showThicknessPicker(final PdfAnnot annot) {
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
                // Index mapping: 0 gives 0, 1 gives 0.5, 2 keeps the 1.0 default, 3 gives 2, 4
                // gives 3, 5 gives 5 and 6 gives 9 points.
                int width2 = annot.getType() == 7 ? which : which + 1;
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
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                RenderView.this.showSelectionPopup();
            }
        });
        builder.show();
    }

    /**
     * Speaks text, flushing anything queued. The utterance id makes the engine report completion
     * to onUtteranceCompleted, which chains the next screen or page.
     */
    private void speakText(String text) {
        this.tts.setOnUtteranceCompletedListener(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("utteranceId", "UID");
        this.tts.speak(text, 0, params);
        this.ttsState = TTS_ACTIVE;
    }

    /**
     * Shows "page / total" in the page-number control and hides it again after 3 s. Without that
     * control, the text goes into the shared toast at the top right, below the action bar.
     */
    private void updatePageToast(int pg) {
        String caption = null;
        if (this.pageNumCtrl != null) {
            this.pageNumCtrl.setText(Integer.toString(pg) + "/" + Integer.toString(getNumPages()));
            this.pageNumCtrl.setVisibility(VISIBLE);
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
            pageToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, windowpos[1] - r.top);
            pageToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, ((RenderScreen) this.ctx).getActionBarHeight());
            pageToast.show();
        }
    }

    /**
     * Enables each zoom button only while getNewViewLevel can still move in its direction.
     */
    private void updateZoomControls() {
        if (this.toolBar != null) {
            this.toolBar.zoomControls.setIsZoomInEnabled(getNewViewLevel(-1, true) != -1);
            this.toolBar.zoomControls.setIsZoomOutEnabled(getNewViewLevel(-1, false) != -1);
        }
    }

    /**
     * Shows the level divided by 100 as a percentage, so 15000 shows as 150.
     */
    private void updateZoomToast() {
        int level;
        if (this.rs.readMode) {
            level = this.rs.readingLevel;
        } else {
            level = getZoomLevel();
        }
        String text = Utils.replace(this.ctx, "tfp_menu_zoom_percent", "%1", Integer.toString(level / 100));
        if (this.zoomToast == null) {
            this.zoomToast = Toast.makeText(this.ctx, text, Toast.LENGTH_SHORT);
        } else {
            this.zoomToast.setText(text);
        }
        this.zoomToast.setGravity(Gravity.TOP | Gravity.RIGHT, 0, ((RenderScreen) this.ctx).getActionBarHeight());
        this.zoomToast.show();
    }

    // Clamps the scroll position to the range allowed by the current fling mode and layout.
    private void validateScroll(XYPoint dev, boolean local) {
        // By default the bounds run from 0 to the scroll range minus the client size. dev is the
        // scroll before a scrollDelta move and local marks touch or fling scrolling; both change
        // how tight the bounds are.
        int off_top = 0;
        int off_left = 0;
        XYPoint sr = this.rs.rc.getScrollRange();
        int cw = getClientWidth();
        int ch = getClientHeight();
        int off_right = Math.max(0, sr.x - cw);
        int off_bottom = Math.max(0, sr.y - ch);
        XYRect iterate;
        // Fling-to-read scrolls freely between the first and last reflow stops while local;
        // otherwise the scroll snaps back to the last stop at or before it. Example: stops at y 0,
        // 800 and 1600 with scroll.y 1000 pin both bounds to 800.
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
            // Local fling-to-page lets a drag run across all pages along the layout axis. On the
            // cross axis it keeps the most visible page in view, with a margin of half the free
            // space but at least 5 pixels.
            if (local) {
                if (!this.scrollingToPage) {
                    iterate = this.rs.rc.getDevRect(this.rs.rc.getMostVisiblePage(this.rs.scroll));
                    XYRect first = this.rs.rc.getDevRect(1);
                    XYRect last = this.rs.rc.getDevRect(getNumPages());
                    if (isHorizontalLayout()) {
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
                // Non-local fling-to-page confines scrolling to the current page. A page that fits
                // is centred on that axis, and an edge whose 5-pixel margin would show is pinned.
                // Example: client width 1080 and page width 900 at x 2000 give both bounds 1910,
                // centring the page.
                iterate = this.rs.rc.getDevRect(this.rs.pageNum);
                if (iterate.width <= cw) {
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
        // With a soft keyboard up in horizontal layout, the vertical range covers the page plus
        // padding, widened to the previous position while flinging so the fling isn't cut short.
        // Without a keyboard in vertical layout, the bottom bound never drops below the previous
        // position.
        if (dev != null) {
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
        // Clamping happens last, and the x and y axes are clamped independently.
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
     * Selects an annotation on request from outside the view, sets the new selector's state to 3
     * and shows its popup. Ignored in reading mode.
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
     * Handles Back; the first matching case wins: hide search, cancel the popup's selection, close
     * the find bar, stop TTS, go back in history, clear a selected object, else close the
     * document. Returns false only when closing shows a save prompt instead of closing, so the
     * caller keeps the activity.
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

    /**
     * Raises this view and then, in call order, the galleries, shadows, arrow buttons and
     * annotation tools; later calls end up drawn on top.
     */
    public void bringToFront() {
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

    /**
     * Starts a worker that fetches the current page's link rects once the page is linkified. It
     * does nothing when links are off, the rects were already fetched, or a worker is already
     * running. A failure leaves pageLinkRected false, so a later call retries.
     */
    public void calcLinks() {
        if (!(this.linksEnabled && this.rs.pageLinkified && !this.rs.pageLinkRected) || this.calcLinksThread != null) {
            return;
        }
        this.linkRects.setRects(null);
        this.calcLinksThread = new Thread() {
            public void run() {
                try {
                    Vector<PageRect> selectRects = RenderView.this.rs.pdfRender.getLinkRects(RenderView.this.rs.readMode, RenderView.this.rs.pageNum);
                    RenderView.this.linkRects.setRects(selectRects);
                    // When a link already has focus, the handler is notified so the refreshed
                    // rects get drawn.
                    if (RenderView.this.linkRects.haveLinks() && RenderView.this.activeLink != -1) {
                        RenderView.this.rs.ph.pdfUpdate(18, RenderView.this.rs.pageNum);
                    }
                    RenderView.this.rs.pageLinkRected = true;
                } catch (Exception e) {
                    return;
                } catch (OutOfMemoryError e2) {
                    return;
                } finally {
                    // The reference is cleared in every outcome so the next page can start its own
                    // worker.
                    RenderView.this.calcLinksThread = null;
                }
            }
        };
        this.calcLinksThread.start();
    }

    /**
     * Recomputes the layout for a mode and level, then repositions the scroll. Mode 2 puts point
     * relative to the page origin, 1 centres point's relative page position, and 3 keeps that
     * position under point. With no point, reading mode keeps the page's on-screen offset.
     * Afterwards find hits and links are refreshed and the scroll is clamped. Exceptions are
     * printed and swallowed, and the popup is always hidden.
     */
    public void calcView(boolean readMode, int level, XYPoint point, int anchorMode) {
        try {
            Integer pageOffsetX = null;
            Integer pageOffsetY = null;
            boolean wasReadMode = rs.readMode;
            rs.readMode = readMode;
            boolean zoomChanged = wasReadMode != rs.readMode;
            if (rs.readMode) {
                rs.readingLevel = level;
            } else {
                if (level != rs.zoomLevel) zoomChanged = true;
                rs.zoomLevel = level;
            }
            rs.rc.reset(true);

            PointF relPoint = null;
            if (rs.readMode && wasReadMode && point == null) {
                // remember where the current page sits on screen
                XYRect devRect = rs.rc.getDevRect(rs.pageNum);
                if (inFlingToReadMode()) {
                    if (isHorizontalLayout()) {
                        pageOffsetX = devRect.x - rs.scroll.x;
                    } else {
                        pageOffsetY = devRect.y - rs.scroll.y;
                    }
                } else {
                    int top = devRect.y - rs.scroll.y;
                    int bottom = devRect.y + devRect.height - rs.scroll.y;
                    int clientHeight = getClientHeight();
                    // Keeps whichever page edge is visible. A top at 200 stays 200 from the top.
                    // If only the bottom shows, at 300 in a 1000-pixel client, -700 is stored and
                    // the bottom returns to 300.
                    if (top >= 0 && top < clientHeight) {
                        pageOffsetY = top;
                    } else if (bottom >= 0 && bottom < clientHeight) {
                        pageOffsetY = -(clientHeight - bottom);
                    }
                }
            } else if (!rs.readMode && !wasReadMode && rs.rc.hDevDPI != 0 && point != null) {
                // position of the point relative to the page size
                XYRect devRect = rs.rc.getDevRect(rs.pageNum);
                relPoint = new PointF((float)(point.x + rs.scroll.x - devRect.x) / devRect.width,
                        (float)(point.y + rs.scroll.y - devRect.y) / devRect.height);
            }

            rs.rc.setScreenSize(getWidth(), getHeight());
            if (rs.readMode) {
                int width = getWidth();
                int height = getHeight();
                if (!isOverlayingScrollBars()) {
                    if (isHorizontalLayout()) height -= getHorizontalScrollbarHeight();
                    if (isVerticalLayout()) width -= getVerticalScrollbarWidth();
                }
                rs.rc.calcReflow(rs.readingLevel, rs.pageNum, width, height, rs.pageBlocked);
            } else {
                rs.rc.calcPage(rs.zoomLevel, rs.pageNum);
            }

            // The renderer receives new DPIs only when the level or mode actually changed, along
            // with the physical display size.
            if (zoomChanged) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                rs.pdfRender.setPdfPageZoom(rs.pageNum, rs.rc.hUserDPI, rs.rc.vUserDPI, rs.rc.hDevDPI, rs.rc.vDevDPI,
                        metrics.widthPixels, metrics.heightPixels, rs.pdfRender.isTextOnly(rs.pageNum), rs.readMode);
            }

            XYPoint scrollRange = rs.rc.getScrollRange();
            int height = getHeight();
            int width = getWidth();
            rs.horzScroll = scrollRange.x > width;
            rs.vertScroll = scrollRange.y > height;
            // one scrollbar may take enough room to require the other
            if (rs.horzScroll != rs.vertScroll) {
                if (rs.horzScroll && scrollRange.y > height - getScrollbarWH()) {
                    rs.vertScroll = true;
                } else if (rs.vertScroll && scrollRange.x > width - getScrollbarWH()) {
                    rs.horzScroll = true;
                }
            }

            XYRect devRect = rs.rc.getDevRect(rs.pageNum);
            if (point != null && anchorMode == 2) {
                rs.scroll.x = devRect.x + point.x;
                rs.scroll.y = devRect.y + point.y;
            } else if (rs.readMode) {
                // A pending location takes precedence once the page is blocked; scrollToLocation
                // then consumes it.
                if (rs.location.getType() != 0 && rs.pageBlocked) {
                    scrollToLocation();
                } else if (pageOffsetX != null) {
                    rs.scroll.x = devRect.x - pageOffsetX.intValue();
                } else if (pageOffsetY != null) {
                    int offsetY = pageOffsetY;
                    if (offsetY >= 0) {
                        rs.scroll.y = devRect.y - offsetY;
                    } else {
                        rs.scroll.y = devRect.y + devRect.height - offsetY - getClientHeight();
                    }
                } else if (!wasReadMode) {
                    rs.scroll.x = devRect.x - rs.rc.getPagePadX();
                    rs.scroll.y = devRect.y - rs.rc.getPagePadY();
                }
            } else if (rs.location.getType() != 0 && rs.pageBlocked) {
                scrollToLocation();
            } else if (relPoint != null) {
                if (anchorMode == 1) {
                    rs.scroll.x = (int)(devRect.x + relPoint.x * devRect.width - getClientWidth() / 2);
                    rs.scroll.y = (int)(devRect.y + relPoint.y * devRect.height - getClientHeight() / 2);
                } else if (anchorMode == 3) {
                    // Example: relative x 0.54 on a page now 2000 wide at x 0, with point.x 540,
                    // gives scroll.x 540, so the point stays under the finger.
                    rs.scroll.x = (int)(devRect.x + relPoint.x * devRect.width - point.x);
                    rs.scroll.y = (int)(devRect.y + relPoint.y * devRect.height - point.y);
                }
            } else if (wasReadMode) {
                rs.scroll.x = devRect.x - rs.rc.getPagePadX();
                rs.scroll.y = devRect.y - rs.rc.getPagePadY();
            }

            // Reflowed hit positions change with the layout, so the hits are recalculated and the
            // current one is brought into view.
            if (findManager.inFindMode() && findManager.getNumHits() > 0 && (rs.readMode || wasReadMode != rs.readMode)) {
                String curText = findManager.getCurText();
                if (curText != null && curText.length() > 0) {
                    findManager.calcHitRects(curText);
                    ensureVisible(findManager.getHitRect(findManager.getHitIndex()), false);
                }
            }
            // Link rects of a reflowed page go stale after a relayout, so they are marked for
            // refetching by calcLinks.
            if (rs.pageLinkRected && (rs.readMode || wasReadMode != rs.readMode)) {
                rs.pageLinkRected = false;
            }
            calcLinks();
            validateScroll(null, false);
            rs.rc.updateScroll(rs.scroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hidePopupBar();
        updateZoomControls();
        continueTTS();
    }

    /**
     * True for a loaded document whose path is writable or absent, if it either has a temp copy
     * and URI to save as or has modified annotations.
     */
    public boolean canSave(boolean saveAs) {
        boolean enabled = false;

        if (rs != null &&
        	rs.docLoaded &&
        	(rs.pathName == null || (new File(rs.pathName)).canWrite()))
        {
            if (saveAs && rs.tempFile != null && rs.uri != null) {
                enabled = true;
            } else if (PdfAnnotList.isEnabled() &&
            		   rs.pdfRender != null &&
            		   rs.pdfRender.getAnnotList().hasModifiedAnnots())
            {
                enabled = true;
            }
        }

        return enabled;
    }

    /**
     * Cancels a non-empty selector and replaces it with a fresh empty one; the popup is hidden in
     * every case.
     */
    void cancelSelectedObject(boolean bInvalidate) {
    	if (!selector.isEmpty()) {
    		selector.cancel(bInvalidate);
    		selector = new ObjectSelector(this);
    	}
    	hidePopupBar();
    }

    /**
     * Clears the text or image selection. The popup survives only if the object selector still
     * holds a selection, since the popup then belongs to it.
     */
    public void cancelSelection(boolean bInvalidate) {
        if (selectionMode != SM_NONE) {
            selectionMode = SM_NONE;
            selectionBlockObj = null;
            selectionRange = null;
            if (bInvalidate) postInvalidate();
        }
        if (!selector.isSelected()) {
            hidePopupBar();
        }
    }

    /**
     * Stops speech, hides its toast, restores the orientation locked in onInit and lets the screen
     * sleep again. Returns true only when TTS was running.
     */
    public boolean cancelTTS() {
        boolean cancelled = false;
        if (ttsState != TTS_NONE) {
            ttsState = TTS_NONE;
            if (ttsToast != null) ttsToast.cancel();
            if (tts != null) tts.stop();
            if (ttsOrientationLocked) {
                ((Activity)ctx).setRequestedOrientation(ttsOrientation);
                ttsOrientationLocked = false;
            }
            setKeepScreenOn(false);
            cancelled = true;
        }
        return cancelled;
    }

    /**
     * Posted to run after the current event. It reshows the popup for selected text or a selected
     * object when no popup is showing and no fling is running.
     */
    void checkReshowSelectionPopup() {
        post(new Runnable() { 
            public void run() {
                if (
                	(selectionMode == SM_TEXT_SELECTED || 
                	selector.isSelected()) && popupBar == null && !flingManager.isFlinging()
                ) showSelectionPopup();
            }
        });
    }

    /**
     * Stops everything using the document: the fling, the popup, the loader thread (cancelled,
     * then joined) and the link worker (joined). Then toasts are cancelled and the recent entry
     * saved, before the layout, renderer, temp file and handler are released. saveRecent runs
     * first because it reads the layout and returns early once docLoaded is cleared. With exit
     * set, sent files are purged, the activity finishes and the process ends.
     */
    public void closeDoc(boolean exit) {
        flingManager.stop();
    	if(popupBar != null) {
    		popupBar.dismiss();
    		popupBar = null;
       	}
    	if(loadDocThread != null) {	
    		rs.docCancelled = true;
    		try {
    			loadDocThread.join();
    		} catch (InterruptedException e) {
    		} catch (NullPointerException e) {
    		}  
    	}
    	if(calcLinksThread != null) {
    		try {
    			calcLinksThread.join();
    		} catch (InterruptedException e) {
    		} catch (NullPointerException e) { 
    		} 
    	}
        if (pageToast != null) pageToast.cancel();
        if (zoomToast != null) zoomToast.cancel();
        	
        saveRecent();
        
        history.clear();

        if (rs != null) {
        	if (rs.rc != null) {
        		rs.rc.stop();
        	}
            if (rs.pdfRender != null) {
                rs.pdfRender.close();
                rs.pdfRender = null;
            }
            
            if (rs.tempFile != null) {
                try {
                    rs.tempFile.delete();
                    rs.tempFile = null;
                } catch (SecurityException e) {
                }
            }
            if (rs.ph != null) {
                rs.ph.close();
                rs.ph = null;
            }
            rs.docLoaded = false;
        }
        if (exit) FileOperation.purgeSendFiles(ctx);
        
        if (exit) {
        	Activity renderScreen = ((Activity)ctx);
        	renderScreen.setResult(Activity.RESULT_OK);
            renderScreen.finish();
        }
        
        if (exit) System.exit(0);
    }

    /**
     * Closes at once, saving a thumbnail, when there are no modified annotations, and returns
     * true. Otherwise it asks whether to save and returns false. Yes saves in place, offers Save
     * As for temp copies and read-only files, and just closes when the file no longer exists.
     */
    public boolean closeDocWithSave(final boolean exit, Runnable runnable) {
        boolean closed = false;

        if (!PdfAnnotList.isEnabled() ||
        	rs == null ||
        	rs.pdfRender == null ||
        	!rs.pdfRender.getAnnotList().hasModifiedAnnots())
        {
            saveThumbnail();
            closeDoc(exit);
            closed = true;            
        } else { 
	        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	        builder.setTitle(ResourceHelper.getStringId("tfp_app_name"));
	        builder.setMessage(ResourceHelper.getStringId("tfp_save_changes"));
	        builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_yes"), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dlg, int i) {
	                if (rs.tempFile != null) {
	                    ((RenderScreen)ctx).showSaveAs(true, exit);
	                } else {
	                    File file = new File(rs.pathName);
	                    if (file.canWrite()) {
	                        try {
	                            saveModifiedAnnots(rs.pathName, true, false);
	                            saveThumbnail();
	                            closeDoc(exit);
	                        } catch (Exception e) {
	                            Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_err_operation_failed"), false);
	                        }
	                    } else if (file.exists()) {
	                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
	                        builder.setTitle(ResourceHelper.getStringId("tfp_app_name"));
	                        builder.setMessage(ResourceHelper.getStringId("tfp_err_read_only_file"));
	                        builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_ok"), new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dlg, int i) {
	                                ((RenderScreen)ctx).showSaveAs(true, exit);
	                            }
	                        });
	                        builder.setNegativeButton(ResourceHelper.getStringId("tfp_misc_cancel"), new DialogInterface.OnClickListener() {
	                            public void onClick(DialogInterface dlg, int i) {
	                                closeDoc(exit);
	                            }
	                        });
	                        builder.show();
	                    } else {
	                        closeDoc(exit);
	                    }
	                }
	            }
	        });
	        builder.setNeutralButton(ResourceHelper.getStringId("tfp_misc_no"), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dlg, int i) {
	                closeDoc(exit);        
	            }
	        });
	        builder.setNegativeButton(ResourceHelper.getStringId("tfp_misc_cancel"), null);
	        builder.show();
        }
        return closed;
    }
    
    /**
     * Scrollbar metrics: the extent is the client size, the offset is the scroll position and the
     * range is the layout's full scroll range. Each is 0 before a document is laid out.
     */
    @Override
    protected int computeHorizontalScrollExtent() {
        return getClientWidth();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return rs != null ? rs.scroll.x : 0;
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return rs != null && rs.docLoaded && rs.rc != null 
               ? rs.rc.getScrollRange().x : 0;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getClientHeight();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return rs != null ? rs.scroll.y : 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return rs != null && rs.docLoaded && rs.rc != null
               ? rs.rc.getScrollRange().y : 0;
    }

    /**
     * Speaks the new page once it is blocked, after a page change left TTS in the pending state.
     */
    public void continueTTS() {
        if (ttsState == TTS_PENDING) {
            if (rs.pageBlocked) {
                speakText(getTextToSpeak(false));
            }
        }
    }

    /**
     * A document opened from a temp copy is saved, after confirmation, to the external storage
     * root under its title; otherwise it is saved in place.
     */
    public void doSave() {
        if (rs.tempFile != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(ResourceHelper.getStringId("tfp_app_name"));
            builder.setMessage(Utils.replace(ctx, "tfp_confirm_save", "%1", rs.docTitle));
            builder.setPositiveButton(ResourceHelper.getStringId("tfp_misc_yes"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dlg, int i) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                    if (!path.endsWith(File.separator)) path += File.separator;
                    path += rs.docTitle; 
                    File file = new File(path);
                    doSaveAs(rs.tempFile, file);
                }
            });
            builder.setNegativeButton(ResourceHelper.getStringId("tfp_misc_no"), null);
            builder.show();
        } else {
            File file = new File(rs.pathName);
            doSaveAs(file, file);
        }
    }

    /**
     * For the same file, appends the annotations in place and reports success. For a different
     * file, it records the old document in recents, copies it, appends the annotations to the copy
     * and switches the view to the copy. A failed save deletes the copy.
     */
    public void doSaveAs(File src, File dst) {
        if (src.equals(dst)) {
            try { 
                saveModifiedAnnots(src.getPath(), true, true);
                Toast toast = Toast.makeText(ctx, ResourceHelper.getStringId("tfp_save_complete"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_err_operation_failed"), false);
            }
        } else {
            saveRecent();
            FileOperation.FileOperationListener listener = new FileOperation.FileOperationListener() {
                @Override
                public void onFileCopied(File src, File dst) {
                	String pathName = dst.getPath();
                    try {
                        saveModifiedAnnots(pathName, true, true);
                        updateAfterSaveAs(Uri.fromFile(dst), dst.getName(), pathName);
                        Toast toast = Toast.makeText(ctx, ResourceHelper.getStringId("tfp_save_complete"), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } catch (Exception e) {
                        Utils.showAlertDlg(ctx, ResourceHelper.getStringId("tfp_err_operation_failed"), false);
                        try { dst.delete(); } catch (SecurityException se) {}
                    }
                }

                @Override public void onFileDeleted(File file) {}
                @Override public void onFileRenamed(File src, File dst) {}
            };
            FileOperation.copy(ctx, listener, src, dst, true);
        }
    }
    
    /**
     * Scrolls so the first rect of rect shows. Reading mode puts it at the screen origin and lets
     * validateScroll snap to a reflow stop. Otherwise the rect is centred, and in fling-to-page
     * the page's edges are kept from moving into view. With gotoPage set on a text-only page, the
     * page is reloaded rather than just redrawn.
     */
    public void ensureVisible(PageRect rect, boolean gotoPage) {
        flingManager.stop();
    	
        boolean postInvalidate = true;
        if (rect != null) {
            XYRect firstRect = rect.rects.elementAt(0);
            Rect screenRect = getScreenRect(rs.pageNum, firstRect);
            XYPoint prevScroll = new XYPoint(rs.scroll);
            if (inFlingToReadMode()) {
                rs.scroll.x += screenRect.left; 
                rs.scroll.y += screenRect.top;
                validateScroll(null, false);
                postInvalidate = (prevScroll.x != rs.scroll.x || prevScroll.y != rs.scroll.y); 
            } else {
                int clientWidth = getClientWidth();
                int clientHeight = getClientHeight();
            	int deltaX = (clientWidth / 2) - screenRect.centerX();
                int deltaY = (clientHeight/ 2) - screenRect.centerY();
                if (inFlingToPageMode()) {
                    // keep the page's edges from moving inside the client area
                    XYRect pageDevRect = rs.rc.getDevRect(rs.pageNum);
                    if  (isHorizontalLayout()) {
                        // Example: a page narrower than the view keeps deltaX at 0. If the page's
                        // left edge would land at x 30 on screen, deltaX is reduced so the edge
                        // stays at 0.
                        if (pageDevRect.width <= clientWidth) {
                            deltaX = 0;
                        } else if (pageDevRect.x + deltaX - rs.scroll.x > 0) {
                            deltaX = rs.scroll.x - pageDevRect.x;
                        } else if (pageDevRect.x + pageDevRect.width + deltaX - rs.scroll.x < clientWidth) {
                            deltaX = clientWidth - (pageDevRect.x + pageDevRect.width - rs.scroll.x);
                        }
                    } else {
                        if (pageDevRect.height <= clientHeight) {
                            deltaY = 0;
                        } else if (pageDevRect.y + deltaY - rs.scroll.y > 0) {
                            deltaY = rs.scroll.y - pageDevRect.y;
                        } else if (pageDevRect.y + pageDevRect.height + deltaY - rs.scroll.y < clientHeight) {
                            deltaY = clientHeight - (pageDevRect.y + pageDevRect.height - rs.scroll.y);
                        }
                    }
                }
                rs.scroll.x -= deltaX;
                rs.scroll.y -= deltaY;
                validateScroll(null, false);
                postInvalidate = (prevScroll.x != rs.scroll.x || prevScroll.y != rs.scroll.y); 
            }
            if (gotoPage && rs.pdfRender.isTextOnly(rs.pageNum)) {
                gotoPage(rs.pageNum, null, false, false, true);
            } else if (postInvalidate || findRange != null) {
                postInvalidate();
            }
        }
    }

    /**
     * One device type gets its own fixed colour; every other device gets gray.
     */
    public int getBackgroundColor() {
        return Utils.getDeviceType(ctx) == 3 ? 0xff7d6c75 : Color.GRAY;
    }
    
    /**
     * Tiled background drawable for the layout, or null when the resource lookup returns -1.
     */
    public Drawable getBackgroundDrawable() {
        Drawable drawable = null;
        
        int backgroundId = ResourceHelper.getDrawableId("tfp_render_background");
        if (backgroundId != -1) {
        	Bitmap tex = BitmapFactory.decodeResource(res, backgroundId);
            drawable = new BitmapDrawable(res, tex);
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }

        return drawable;
    }

    /**
     * Client height excludes the soft-keyboard size reported by the selector. Scrollbars would be
     * subtracted only if they didn't overlay, and in this view they always overlay.
     */
    int getClientHeight() {
        int height = getHeight();
        if (!isOverlayingScrollBars() && rs != null && rs.horzScroll) {
            height -= getHorizontalScrollbarHeight();
        }
        return height - selector.getSoftKeyboardSize();
    }

    int getClientWidth() {
        int width = getWidth();
        if (!isOverlayingScrollBars() && rs != null && rs.vertScroll) {
            width -= getVerticalScrollbarWidth();
        }
        return width;
    }

    int getColorFilter() {
        return 0;
    }
    
    public FindBar getFindBar() {
    	return findBar;
    }
    
    public FindManager getFindManager() {
    	return findManager;
    }

    public ObjRange getFindRange() {
    	return findRange;
    }

    int getFreehandColor() {
        return Prefs.getFreehandColor(getContext());
    }

    /**
     * The stored freehand width, scaled by a fixed factor for drawing.
     */
    float getFreehandWidth() {
        return Prefs.getFreehandWidth(getContext()) * 4.1666665F;
    }
    
    public int getNumPages() {
        return rs.getNumPages();
    }

    public int getOrientationZoomLevel() {
        return rs.rc.calcDefaultZoomLevel();
    }

    /**
     * Message drawn over the page: blank page, page error, or reading mode unavailable for a page
     * drawn as a bitmap. Returns null otherwise and before loading.
     */
    public String getPageMsg() {
        int msgId = -1;

        if (rs.docLoaded) {
            if (rs.pdfRender.isPageBlank(rs.pageNum)) {
                msgId = ResourceHelper.getStringId("tfp_msg_blank_page");
            } else if (rs.pdfRender.isPageError(rs.pageNum)) {
                msgId = ResourceHelper.getStringId("tfp_msg_err_loading_page");
            } else if (rs.readMode && rs.pdfRender.getDrawWithBitmap(rs.pageNum)) {
                msgId = ResourceHelper.getStringId("tfp_msg_no_read_mode");
            }
        }

        return msgId != -1 ? res.getString(msgId) : null;
    }

    public int getPageNum() {
        return rs.pageNum;
    }
    
    /**
     * Converts screen to page coordinates through the inverse of getMatrix, rounding to whole
     * units.
     */
    public Point getPagePoint(int pageNum, float x, float y) {
        float[] pts = new float[]{x, y};

        Matrix mtx = getMatrix(pageNum);

        Matrix inv = new Matrix();
        mtx.invert(inv);
        inv.mapPoints(pts);

        return new Point(Math.round(pts[0]), Math.round(pts[1]));
    }
	
	// covert point view coordinates to page coordinates
	Point getPagePoint(int page, MotionEvent event) {
	  return getPagePoint(page, event.getX(), event.getY());
	}
	
	
	
	
	
	// covert rectangle view coordinates to page coordinates
  public Rect getPageRect(int page, XYRect rect) {
    // Maps the rect through the inverse page matrix and rounds each side to the nearest integer.
    Matrix m = getMatrix(page);
    Matrix mi = new Matrix();
    m.invert(mi);
    RectF r = rect.getRectF();
    mi.mapRect(r);
    Rect result = new Rect();
    r.round(result);
    return result;
  }
	
	  

	public RenderState getRenderState() {
	  return rs;
	}

	/**
	 * Density times 160, so density 2.0 gives 320.
	 */
	public int getScreenDPI() {

	  DisplayMetrics d = new DisplayMetrics();
	  ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(d);
	  return Math.round(d.density * 160); // density ~= dpi / 160 
	}
	
	// covert point page coordinates to view coordinates
	Point getScreenPoint(int page, float x, float y) {
	  float[] pts = {x, y};
	  getMatrix(page).mapPoints(pts);
	  return new Point(Math.round(pts[0]), Math.round(pts[1]));
	}
		
	
  // covert rectangle page coordinates to view coordinates
 	public Rect getScreenRect(int page, XYRect rect) {
    // Converts a page rect to screen; the mapped result is a bounding box, so rotated rects stay
    // axis-aligned.
    Matrix m = getMatrix(page);
    RectF r = rect.getRectF();
    m.mapRect(r);
    Rect result = new Rect();
    r.round(result);
    return result;
  }
	  
  
  
  // return scrollbar space
  public int getScrollbarWH() {
    // Always 0 here, because scrollbars overlay the content.
    return isOverlayingScrollBars() ? 0 : getVerticalScrollbarWidth();
  }


	
	
	
	// return the tool bar
	public ToolBar getToolBar() {
	  return toolBar;
	}
	
	
	
	
	
	// return the visible bottom
	int getVisibleBottom() {
	  // Bottom of the window's visible display frame, which excludes an open soft keyboard.
	  Rect visRect = new Rect();
	  getWindowVisibleDisplayFrame(visRect);
	  return visRect.bottom;
	}
	
	
	// return the visible top
	int getVisibleTop() {
	  Rect visRect = new Rect();
	  getWindowVisibleDisplayFrame(visRect);
	  // Top of the visible frame, moved down by the action bar height.
	  return visRect.top + ((RenderScreen)ctx).getActionBarHeight();
	}
	
	
	
	
	
  // go to location
  public void gotoLocation(int page, int scrollAlgo, Object objRef, int offset, boolean updateHistory) {
    // History is saved before the location changes, so Back returns to where the link was
    // followed. The location waits in rs until calcView finds the page blocked and calls
    // scrollToLocation, and page sync stays off until then.
    if (updateHistory) saveHistory();
    rs.location.set(scrollAlgo, objRef, offset);
    gotoPage(page, null, false, false, true);
    allowPageSync = false;
  }
	  
	
	
	
  // go to page and point
  public void gotoPage(int page, XYPoint pos, boolean center, boolean scaling, boolean updateSiblings) { 
    // Moves to page and relayouts with anchor 2 at pos. Changing page first resets selection,
    // links, find and the per-page load flags. Loading is synchronous when text positions are
    // needed right away: in reading mode, while scaling, for text-only pages, and for locations of
    // type 2, 3 or 4.
    boolean suppressHistory = false;
    int zoomLevel = getZoomLevel();
    if (rs.pageNum != page) {
      findRange = null;
      cancelSelection(false);
      cancelSelectedObject(false);
      if (!scaling && findManager.inFindMode()) findManager.pause();
      activeLink = -1;
      activeLinkPressed = false;
      linkRects.setRects(null);
      // suppressHistory is true when the old page sat exactly at its own fit-page level and that
      // level differs for the new page; the post below then fits the new page as well. A fit-pages
      // layout simply switches to fit-page code 0.
      if (inFlingToPageMode() && rs.pageNum != 0) {
        if (rs.rc.isFitPagesLayout()) rs.zoomLevel = 0; 
        else suppressHistory =
              zoomLevel == rs.rc.calcFitPageZoomLevel(rs.pageNum) &&
              zoomLevel != rs.rc.calcFitPageZoomLevel(page);
      }
      rs.pageBlocked = false;
      rs.pageFinished = false;
      rs.pageOptimized = false;
      rs.pageLinkified = false;
      rs.pageLinkRected = false;
      rs.pageNum = page;
      updatePageToast(page);  
    }
    // Centering passes the negative padding as the offset, putting the page's padded corner at the
    // screen origin.
    if (center) pos = new XYPoint(-rs.rc.getPagePadX(), -rs.rc.getPagePadY());
    calcView(rs.readMode, rs.readMode ? rs.readingLevel : rs.zoomLevel, pos, 2);
    
    // Progress 0 shows the indeterminate indicator while the page isn't blocked yet.
    if (!rs.pageBlocked) updateProgress(0);   
    int type = rs.location.getType();
    boolean sync = rs.readMode  || scaling || 
        !scaling && rs.pdfRender.isTextOnly(page) ||
        type == 2 ||
        type == 3 ||
        type == 4;
    DisplayMetrics d = new DisplayMetrics();
    ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(d);
    rs.pdfRender.loadPdfPage(page, rs.rc.hUserDPI, rs.rc.vUserDPI, rs.rc.hDevDPI, rs.rc.vDevDPI, 
                                      d.widthPixels, d.heightPixels, scaling, rs.readMode, sync); 
    postInvalidate();
    
    // Posted so the zoom runs after the current event; performZoom then fits the whole new page.
    if (inFlingToPageMode() && 
       (suppressHistory || zoomLevel < rs.rc.calcFitPageZoomLevel(page))) {
      post(new Runnable() {
        @Override
        public void run() {
          performZoom(rs.rc.getUserRect(page, true));
        }
      });
    }
    if (updateSiblings) updateSiblingViews(false);
  }
	
	
	
	
	
	// open a URI in an external viewer
	public void gotoURI(String url) {
    // Opens url with a VIEW intent; failures, such as no app to handle it, are ignored.
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      ctx.startActivity(intent);
    } catch (Exception e) {
      // ignored
    }
  }
	
	
	
	
	// dismiss the popup bar
	public void hidePopupBar() {
	  if (popupBar != null) popupBar.dismiss();
	}
	
	
	
	
	
  // setup data structures
  public void initView(Uri uri, String title, String path, String password, File tempFile, int dpi, int orientation, 
      boolean fitPages, boolean continuous, boolean pairing, boolean rightToLeft, boolean tts, boolean annots) {
    
    // RenderState must exist before the handler and renderer, which both receive it.
    rs = new RenderState(orientation, fitPages, continuous, pairing, rightToLeft, tts, annots);
    
    rs.uri = uri;
    rs.docTitle = title;
    rs.pathName = path;
    rs.password = password;
    rs.tempFile = tempFile;
    rs.docPending = true;
    rs.ph = new PDFHandler(this, rs);
    
    // size caches from the memory class, capped at 48
    ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
    // Example: a memory class of 32 gives a 10,666,666-byte bitmap cache, a 5,333,333-byte vector
    // cache and the large flag. Memory classes above 48 are treated as 48.
    int heap = am.getMemoryClass();
    if (heap > 48) heap = 48;
    boolean large = heap >= 24;
    int bitmapCache = 1000000 * heap / 3;
    int vectorCache = heap * 1000000 / 6;
    ColorMode cm = new ColorMode();
    rs.pdfRender = new CpdfRender(bitmapCache, dpi, 500000, vectorCache, large, cm);
    rs.pdfRender.enableAnnotations(annots);
    historyEnabled = linksEnabled = true;
    rs.pdfRender.enableLinks(linksEnabled);
    
    SearchManager.init(this, rs.pdfRender);
  }
  
	
	
	
	
  
  // repaint view in non-ui thread
  @Override
  public void invalidate() {
    // Draws synchronously on the calling thread: locks the surface canvas, runs onDraw under the
    // holder lock, then posts the canvas. Does nothing before surfaceCreated. Draw errors are
    // swallowed and the canvas is still posted. postInvalidate also routes here.
    if (surfaceValid) {
      Canvas c = null;
      try {
        c = holder.lockCanvas();
      } catch (Exception e) {
        // ignored
      }
      try {
        if (c != null) synchronized(holder) {
          onDraw(c);
        }
      } catch (Exception e) {
        // ignored
      } finally {
        if (c != null) holder.unlockCanvasAndPost(c);
      }
    }
  }
	
	
	
	
	
	
	// return edit bar visibility
	public boolean isEditBarVisible() {
	  return editBar != null;
	}
	
	
	
	
	
	// return popup bar visibility
  public boolean isPopupBarVisible() {
    return popupBar != null;
  }
  

  
	
	
	// return reading view status
	public boolean isReadingView() {
	  return rs.readMode;
	}
	
	
	
	
	
	// return true if TTS is active
	public boolean isTTSActive(boolean toast) {
	  // True while TTS is in any state. With toast set, it also shows a toast explaining how to
	  // stop speech. Touch and trackball handlers use it to swallow input during speech.
	  if (ttsState != TTS_NONE) { 
	    if (toast) {
	      if (ttsToast == null) {
	        ttsToast = Toast.makeText(ctx, res.getString(ResourceHelper.getStringId("tfp_misc_cancel_audio")), Toast.LENGTH_LONG);
	        ttsToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
	      }
	      ttsToast.show();
	    }
	    return true;
	  }
	  return false;
	}
	
	 
  
  
  
	
	// return text select status
	public boolean isTextSelected() {
	  return selectionMode == SM_TEXT_SELECTED;
	}
	
	

	
	
	// load document
  public void loadDoc(final String path, final String password) {
    // Runs loadFile on a worker thread and maps each failure to a message id sent through the
    // handler. A protected document on builds that support passwords asks for a password through
    // the handler instead of failing. Skipped when loading was cancelled.
    if (!rs.docCancelled) {
	    loadDocThread = new Thread() { 
	      @Override
	      public void run () {
	        rs.docError = false;
	        int error = -1;
	        try {
	    	    	rs.ph.pdfUpdate(2, 0);
	    	      if (path != null) {
	    	        rs.pdfRender.loadFile(path, password, rs.ph); 
	    	    	} else error = ResourceHelper.getStringId("tfp_err_out_of_memory");
	        } catch (BadCatalogException e) {
	          error = ResourceHelper.getStringId("tfp_err_bad_catalog");
	        } catch (DamagedException e) {
	          error = ResourceHelper.getStringId("tfp_err_damaged_file");
	        } catch (EncryptedException e) {
	          // The flag is global and reset after reporting, so a later open doesn't report it
	          // again.
	          if (PDFError.nonStandardSecurityHandler) {
	            error = ResourceHelper.getStringId("tfp_err_non_standard_security_handler");
	            PDFError.nonStandardSecurityHandler = false;
	          } else if (rs.supportsProtectedDocuments) {
	    	    	rs.ph.pdfUpdate(4, 0);
	          } else error = ResourceHelper.getStringId("tfp_err_password_not_supported");
	        } catch (OpenFileException e) {
	          error = ResourceHelper.getStringId("tfp_err_open_file");
	        } catch (Exception e) {
	          // When closeDoc has already released the renderer, the failure is expected and not
	          // reported.
	          error = rs.pdfRender != null ? ResourceHelper.getStringId("tfp_err_open_unknown") : -1;
	        } catch (OutOfMemoryError e) {
	          error = ResourceHelper.getStringId("tfp_err_out_of_memory");
	        } finally { 
	          loadDocThread = null;
	          if (error != -1) rs.ph.pdfUpdate(1, error);
	        }
	      }
	    }; 
	    loadDocThread.start();
    }
  }
	
	
	



  
  
  
	// handle view redraw
	@Override
	protected void onDraw(Canvas c) {
	  
	  // make sure we have valid view
	  int w = getWidth();
	  // Draws the document, or a black screen before loading; the first such draw with a pending
	  // document starts the load.
	  int h = getHeight();
	  if (w <= 0 || h <= 0) return;
	  
	  // see if document has been loaded
	  if (rs != null && rs.docLoaded && rs.rc != null) {
	    
	    // get orientation
	    boolean oc = rs.rc.getOrientation() != Configuration.ORIENTATION_UNDEFINED && 
                   rs.rc.getOrientation() != res.getConfiguration().orientation;
      rs.rc.setOrientation(res.getConfiguration().orientation);
	    
      // check for scaling or rotation
      boolean sc = w != rs.rc.getScreenWidth() || h != rs.rc.getScreenHeight();
	    // Orientation, size and rotation changes are detected by comparing against what the layout
	    // last used.
	    boolean rc = rs.rotation != rs.rc.getRotation();

	    // handle scaling or rotation or orientation
	    if (oc || sc || rc) {
	      
	      // capture old view state
	      XYRect rect = rs.rc.getDevRect(rs.pageNum);
        XYPoint pos = new XYPoint(rs.scroll.x - rect.x, rs.scroll.y - rect.y);
	      boolean fitPage = false, fitWidth = false, fitHeight = false, fitPortrait = false;
        int zoomLevel = rs.zoomLevel;
        // Only a size change tries to keep a fit mode, so the same fit is recomputed for the new
        // size.
        if (sc) {
          fitPage = isFitPageZoomLevel();
          fitWidth = isFitWidthZoomLevel();
          fitHeight = isFitHeightZoomLevel();
          fitPortrait = isFitPortraitZoomLevel();
        }
        
	      // update rotation
        if (rc) rs.rc.setRotation(rs.rotation);
        
        // update zoom level and scroll
        rs.rc.setScreenSize(w, h);
        rs.rc.setBackDrawable(getBackgroundDrawable());
        // New level: reading mode keeps its reading level. An orientation or rotation change uses
        // the orientation's default level, not below fit page in fling-to-page. A fit mode keeps
        // its code. Otherwise the old level is kept but raised to at least fit page.
        int algo;
        if (rs.readMode) algo = rs.readingLevel;
        else if (oc || rc) {
          algo = getOrientationZoomLevel();
          if (inFlingToPageMode()) algo = Math.max(algo, rs.rc.calcFitPageZoomLevel(rs.pageNum));
        } else if (fitPage) algo = 0;
        else if (fitWidth) algo = 1;
        else if (fitHeight) algo = 2;
        else if (fitPortrait) algo = 3;
        else algo = Math.max(zoomLevel, rs.rc.calcFitPageZoomLevel());
        calcView(rs.readMode, algo, null, 0);
	      
	      // validate scroll
	      if (rs.rc.getMostVisiblePage(null) != rs.pageNum || fitHeight) {
	        // When the current page is no longer the most visible, or fit height is active, the
	        // page is centred. A resized reading layout keeps the scroll proportional within the
	        // page: an offset of 250 in a 1000-wide page becomes 400 in a 1600-wide one.
	        rect = rs.rc.getDevRect(rs.pageNum);
          rs.scroll.x = rect.x + rect.width / 2 - getClientWidth() / 2;
          rs.scroll.y = rect.y + rect.height / 2 - getClientHeight() / 2;
        } else if (rs.readMode && sc) {
          // keep the relative position within the resized page
          XYRect newRect = rs.rc.getDevRect(rs.pageNum);
          if (isHorizontalLayout()) {
            // The long cast keeps width times offset from overflowing int.
            rs.scroll.x = (int)((long)newRect.width * pos.x / rect.width) + newRect.x;
            rs.scroll.y = 0;
          } else {
            rs.scroll.x = 0;
	          rs.scroll.y = (int)((long)newRect.height * pos.y / rect.height) + newRect.y;
          }
	      }
        validateScroll(null, false);
	    }
	    
	    // update view
	    boolean fastDraw = !doubleTapZooming && (rs.readMode || rs.pageFinished || rs.pdfRender.isPageCached(rs.pageNum) ||
	                       !rs.pdfRender.getUseBitmapForProgress());
	    // Fast drawing is off during the double-tap zoom animation; during a page turn only
	    // reading mode draws fast.
	    if (pageTurnActive) fastDraw = rs.readMode;
	    rs.rc.drawPages(c, rs.scroll, getPageMsg(), fastDraw);
	    
	    // draw annotations and selected object, order depends on selector type
	    if (selector.type() == ObjectSelector.TYPE_ANNOT)  {
	      // An annotation selector draws under the annotations; other selectors draw over them.
	      selector.draw(c);
	      rs.rc.drawPageAnnotations(c);
	    } else {
	      rs.rc.drawPageAnnotations(c);
	      selector.draw(c);
	    }
	    selector.drawHandles(c);
	    
	    // draw find results, link selected and drawn selection
	    drawFindResults(c);
	    drawLink(c, activeLink, activeLinkPressed);
	    drawSelection(c);
	    drawSelectionCursor(c);
	    drawMagnifier(c);
	    if (pageTurnActive) drawPageTurn(c);
	    
	  // show loading message
	  } else { 
	    Paint p = new Paint();
	    p.setColor(Color.BLACK);
	    Rect r = new Rect(0, 0, w, h);
	    c.drawRect(r, p);
	    if (rs != null) {
	      // docPending is consumed on the first draw. A document already loaded by openDocument
	      // just notifies the handler; otherwise loading starts.
	      if (rs.docPending) {
	        rs.docPending = false;
	        if (rs.docLoaded) rs.ph.pdfUpdate(3, 0);
	        else loadDoc(rs.pathName, rs.password);
	      } else if (rs.docError) RenderContext.drawMsg(c, r, res.getString(ResourceHelper.getStringId("tfp_msg_err_loading_file")));
	    }
	  }
	}
	
	
	
	
	
	// handle freehand event
	public void onDrawingPath(FreehandTool shape) {
	  showSelectionPopup();
	}
	
	
	
	
	
	// handle TTS ready
	@Override
	public void onInit(int status) {
	  // Once the engine is ready, speaks the current screen or page. It locks the current
	  // orientation so a rotation can't relayout mid-reading and keeps the screen on; cancelTTS
	  // undoes both.
	  if (status == TextToSpeech.SUCCESS) {
	    speakText(getTextToSpeak(false));
	    Activity a = (Activity)ctx;
	    ttsOrientation = a.getRequestedOrientation();
	    int o = res.getConfiguration().orientation;
	    if (o == Configuration.ORIENTATION_LANDSCAPE) {
	      a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	      ttsOrientationLocked = true;
	    } else if (o == Configuration.ORIENTATION_PORTRAIT) {
	      a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      ttsOrientationLocked = true;
	    }
	    setKeepScreenOn(true);
	  }
	}
	
	
	
	@Override 
  public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before a document is loaded, keys go to the default handling.
		if (rs == null || !rs.docLoaded) return super.onKeyDown(keyCode, event);
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && ttsToast != null) ttsToast.cancel();  
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_PAGE_UP: {
			  // Page keys scroll a screenful in reading mode, on the first or last page, or when
			  // zoomed past fit height; otherwise they move one page. Left and page up go back,
			  // right and page down go forward.
			  if (isReadingView() || getPageNum() <= 1 || getZoomLevel() > rs.rc.calcFitHeightZoomLevel()) 
			    scrollDelta(-getClientWidth(), 0, SH_KEYPAD); 
			  else scrollToPage(getPageNum() - 1, true);
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_PAGE_DOWN: {
				if (isReadingView() || getPageNum() >= getNumPages() || getZoomLevel() > rs.rc.calcFitHeightZoomLevel()) 
			    scrollDelta(getClientWidth(), 0, SH_KEYPAD); 
			  else scrollToPage(getPageNum() + 1, true);
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_UP: {
        if (isReadingView() || getPageNum() <= 1 || getZoomLevel() > rs.rc.calcFitHeightZoomLevel()) 
          scrollDelta(0, -getClientHeight(), SH_KEYPAD); 
        else scrollToPage(getPageNum() - 1, true);
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN: {
        if (isReadingView() || getPageNum() >= getNumPages() || getZoomLevel() > rs.rc.calcFitHeightZoomLevel()) 
          scrollDelta(0, getClientHeight(), SH_KEYPAD); 
        else scrollToPage(getPageNum() + 1, true);
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_CENTER: {
        if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR || selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
          clickSelectionCursor();
          return true;
        }
        if (activeLink != -1) {
          activeLinkPressed = true;
          invalidate();
        }
        return true;
      }
			case KeyEvent.KEYCODE_ENTER: {
        if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR || selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
          clickSelectionCursor();
          return true;
        }
        if (activeLink != -1) {
          activeLinkPressed = true;
          invalidate();
        }
        return true;
      }
			case KeyEvent.KEYCODE_VOLUME_UP: {
        // Volume up starts tracking for the long press that triggers TTS, and the press is
        // consumed while tracking.
        if (rs.supportsTTS && ttsState == TTS_NONE) {
          ttsState = TTS_STARTING;
          event.startTracking();
          return ttsTracking = true;
        }
        if (ttsTracking) return true;
        break;
      }
			case KeyEvent.KEYCODE_ZOOM_IN: {
			  zoomIn();
				break;
			}
			case KeyEvent.KEYCODE_ZOOM_OUT: {
			  zoomOut();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	// handle volume up long press
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    // A long press on volume up, tracked since onKeyDown, asks the activity to start TTS.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && ttsState == TTS_STARTING) {
      ((RenderScreen)ctx).triggerTTS();
      return true;
    }
    return false;
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (rs == null)
			return super.onKeyUp(keyCode, event);

		// Releasing Enter or DPAD center while a link has focus follows that link.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			ttsTracking = false;
		} else if (activeLink != -1) {
			if (keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				activeLinkPressed = false;
				invalidate();
				goToLink(activeLink);
			}
		} else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL && popupBar != null) {
			return true;
		} else if (!selector.isEmpty() && keyCode == KeyEvent.KEYCODE_BACK) {
			cancelSelectedObject(true);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Stops a running search and reloads the page before state is saved, and records the document
	 * in recents.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		if (findManager.inFindMode() && findManager.isFinding()) {
			findManager.stop();
			gotoPage(rs.pageNum, null, false, false, true);
		}
		if (pageToast != null)
			pageToast.cancel();
		
		saveRecent();
		return super.onSaveInstanceState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Events are ignored without a document, and swallowed during a non-touch page turn or
		// while TTS runs.
		if (rs == null || rs.rc == null
				|| rs.docLoaded == false) {
			return false;
		} else if (pageTurnActive && !pageTurnTouch) {
			return true;
		} else if (isTTSActive(true)) {
			return true;
		} else {

			final int x = (int) event.getX();
			final int y = (int) event.getY();

			selectionPtEvent.set(x, y);

			if (event.getAction() == MotionEvent.ACTION_CANCEL)
				selectionTouching = false;

			// Touch down disables page sync and records time and scroll for onFling. Touch up
			// re-enables sync, clears the annotation-tool highlight and updates sibling views.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				allowPageSync = false;
				initialTouchDownTime = System.currentTimeMillis();
				initialTouchDownScrollPos.x = rs.scroll.x;
				initialTouchDownScrollPos.y = rs.scroll.y;

				selectionTouching = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				allowPageSync = true;
				selectionTouching = false;	
				AnnotTools t = (AnnotTools) ((Activity) ctx)
						.findViewById(ResourceHelper.getViewId("tfp_annot_tools"));
				t.clearSelected();
				updateSiblingViews(true);
			}

			
			if (longPressActive) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					longPressActive = false;
				}
				return true;
			}

			// Cancel a pending long press on touch down, touch up or while zooming.
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || touchZoomMode != TZ_NONE) {
				longPressHandler.removeMessages(0);
			}

			// An open popup gets the event first, converted from raw screen positions into its
			// content view's coordinates.
			if (popupBar != null) {
				int[] location = new int[2];
				popupBar.getContentView().getLocationOnScreen(location);
				
				MotionEvent trans = MotionEvent.obtain(event);
				trans.setLocation(event.getRawX() - location[0], event.getRawY() - location[1]);
				if (popupBar.getContentView().onTouchEvent(trans)) {
					return true;
				}
			}

			// The selector gets a chance to consume the touch.
			if (selector.onTouchEvent(event)) {
				return true;
			}
			if (selector.isCancelled()) {
				cancelSelectedObject(false);
			}
			
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (selectionMode != SM_TRACKBALL_POSITIONING_CURSOR && selectionMode != SM_TRACKBALL_SELECTING_TEXT) {
					// A touch within four handle radii of either end of a resizable selection
					// starts dragging that end. With bitmap handles the radius is 13 pixels, so
					// the reach is 52.
					if (selectionMode == SM_TEXT_SELECTED && rs.supportsResizableSelections) {
						// A touch near either end of the selection starts adjusting the selection from there.
						int r;
						if (selectionHandleLeft != null)
							r = 13;
						else
							r = getSelectionHandleRadius();

						PageRect selectionRects = rs.pdfRender.getPageRectFromObjRange(selectionRange, false, rs.readMode, rs.pageNum);
						if (selectionRects.rects.size() > 0) {
							Point currentSelectionPt0, currentSelectionPt1;
							XYRect rect = selectionRects.rects.firstElement();
							boolean firstHorizontal = rs.readMode || selectionRects.wModes.firstElement().intValue() == 0;
							if (firstHorizontal) {
								currentSelectionPt0 = getScreenPoint(rs.pageNum, rect.x, rect.y);
								currentSelectionPt0.y -= r;
								currentSelectionPt0 = getScreenPoint(rs.pageNum, rect.x, rect.y + rect.height);
								currentSelectionPt0.y += r;
							} else {
								currentSelectionPt0 = getScreenPoint(rs.pageNum, rect.x + rect.width, rect.y);
								currentSelectionPt0.x += r;
							}
							XYRect lastRect = selectionRects.rects.lastElement();
							boolean lastHorizontal = rs.readMode || selectionRects.wModes.lastElement().intValue() == 0;
							if (lastHorizontal) {
								currentSelectionPt1 = getScreenPoint(rs.pageNum, lastRect.x + lastRect.width, lastRect.y + lastRect.height);
								currentSelectionPt1.y += r;
							} else {
								currentSelectionPt1 = getScreenPoint(rs.pageNum, lastRect.x, lastRect.y + lastRect.height);
								currentSelectionPt1.x -= r;
							}
							double d0 = Math.sqrt((x - currentSelectionPt0.x) * (x - currentSelectionPt0.x) + (y - currentSelectionPt0.y) * (y - currentSelectionPt0.y));
							double d1 = Math.sqrt((x - currentSelectionPt1.x) * (x - currentSelectionPt1.x) + (y - currentSelectionPt1.y) * (y - currentSelectionPt1.y));
							// The anchor moves to the opposite end, and selectionPtOffset records
							// where the finger is relative to the grabbed end.
							if (d0 <= r * 4) {
								// Selection start: anchor at the end and drag the start.
								if (firstHorizontal) {
									selectionPt0.x = lastRect.x + lastRect.width;
									selectionPt0.y = lastRect.y + lastRect.height / 2;
									selectionPt1.x = rect.x;
									selectionPt1.y = rect.y + rect.height / 2;
								} else {
									selectionPt0.x = lastRect.x + lastRect.width / 2;
									selectionPt0.y = lastRect.y + lastRect.height;
									selectionPt1.x = rect.x + rect.width / 2;
									selectionPt1.y = rect.y;
								}
								Point currentSelectionPt = getScreenPoint(rs.pageNum, selectionPt1.x, selectionPt1.y);
								selectionPtOffset.x = currentSelectionPt.x - x;
								selectionPtOffset.y = currentSelectionPt.y - y;
								selectionMode = SM_TOUCH_SELECTING_TEXT;
								hidePopupBar();
								return true;
							}
							if (d1 <= r * 4) {
								// Selection end: anchor at the start and drag the end.
								if (lastHorizontal) {
									selectionPt0.x = rect.x;
									selectionPt0.y = rect.y + rect.height / 2;
									selectionPt1.x = lastRect.x + lastRect.width;
									selectionPt1.y = lastRect.y + lastRect.height / 2;
								} else {
									selectionPt0.x = rect.x + rect.width / 2;
									selectionPt0.y = rect.y;
									selectionPt1.x = lastRect.x + lastRect.width / 2;
									selectionPt1.y = lastRect.y + lastRect.height;
								}
								Point currentSelectionPt = getScreenPoint(rs.pageNum, selectionPt1.x, selectionPt1.y);
								selectionPtOffset.x = currentSelectionPt.x - x;
								selectionPtOffset.y = currentSelectionPt.y - y;
								selectionMode = SM_TOUCH_SELECTING_TEXT;
								hidePopupBar();
								return true;
							}
						}
					}
				} else {
					// Touching during a trackball selection switches to touch selection and
					// discards the object selection and popup.
					selectionMode = SM_TOUCH_SELECTING_TEXT;
					cancelSelectedObject(false);
					hidePopupBar();
					invalidate();
				}
			}
			
			// Image selection.
			if (selectionMode == SM_TOUCH_SELECTING_IMAGE) {
				// Image selection keeps the block only while the finger stays on the same image;
				// moving onto another clears it.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Point thisPt = getPagePoint(rs.pageNum, event);
					if ((selectionBlockObj = rs.pdfRender.getImageBlockObjFromPoint(thisPt, rs.readMode, rs.pageNum)) != null)
						invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Match the start block and the end block.
					if ((selectionBlockObj != null)) {
						Point thisPt = getPagePoint(rs.pageNum, event);
						BlockObj selectionBlockObj1 = rs.pdfRender.getImageBlockObjFromPoint(thisPt, rs.readMode, rs.pageNum);
						if (selectionBlockObj != selectionBlockObj1) {
							selectionBlockObj = null;
							invalidate();
						}
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					finishSelection();
				}
				return true;
			}
			
			// Text drag: the anchor is set on touch down, and each move reselects from the anchor
			// to the finger plus the handle offset. Lifting with nothing selected ends the mode.
			if (selectionMode == SM_TOUCH_SELECTING_TEXT) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Point startPt = getPagePoint(rs.pageNum, event);
					selectionPt0.x = selectionPt1.x = startPt.x;
					selectionPt0.y = selectionPt1.y = startPt.y;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					Point endPt = getPagePoint(rs.pageNum, x + selectionPtOffset.x, y + selectionPtOffset.y);
					
					selectionPt1.x = endPt.x;
					selectionPt1.y = endPt.y;
					
					selectionRange = rs.pdfRender.getObjRangeFromPoints(selectionPt0, selectionPt1, false, rs.readMode, isPenModeTextActive(), false, rs.pageNum);
					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (selectionRange != null) {
						finishSelection();
					} else if (!isPenModeTextActive()) {
						selectionMode = SM_NONE;
						postInvalidate();
					}
				}
				return true;
			}
			
			// Word mode follows the finger word by word after a long press.
			if (selectionMode == SM_TOUCH_SELECTING_WORD) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					Point thisPt = getPagePoint(rs.pageNum, event);
					selectionRange = rs.pdfRender.getObjRangeFromPoints(thisPt, thisPt, false, rs.readMode, isPenModeTextActive(), true, rs.pageNum);
					invalidate();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (selectionRange != null) {
						finishSelection();
					} else {
						selectionMode = SM_NONE;
						postInvalidate();
					}
				}
				return true;
			}

			
			if (isPinchZoomSupported()) {
				scaleDetector.onTouchEvent(event);
			}

			// Gesture detection pauses during a pinch so its scrolls and flings don't fight the
			// zoom.
			if (touchZoomMode == TZ_NONE) {
				gestureDetector.onTouchEvent(event);
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (toolBar != null) {
					if (isTraditionalZoomSupported() && getAnimation() == null)
						toolBar.show(true);
				}
				// End Pinch Zoom.
				if (touchZoomMode != TZ_NONE) {
					touchZoomMode = TZ_NONE;
					invalidate();
				}

				// In fling-to-page, lifting without a fling snaps to the most visible page. Only
				// when no snap is needed and that page differs is the page number synced.
				if (inFlingToPageMode()) {
					if (!flingManager.isFlinging()) {
						int desiredPage = rs.rc.getMostVisiblePage(rs.scroll);
						if (!scrollToPage(desiredPage, animatePageSnapBack)) {
							if (rs.pageNum != desiredPage) {
								syncVisiblePage();
							}
						}
					}
				} else {
					syncVisiblePage();
				}

				// Only holds longer than the tap timeout reshow popups; taps are handled by
				// onSingleTapConfirmed.
				if (System.currentTimeMillis() - initialTouchDownTime > ViewConfiguration.getTapTimeout()) {
					checkReshowSelectionPopup();
				}
			}
			return true;
		}
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		// Trackball input is ignored during TTS, and passed on while loading or while the selector
		// is editing text.
		if (isTTSActive(true)) {
			return true;
		}

		if (rs == null || rs.docLoaded == false) {
			return super.onTrackballEvent(event);
		}

		if (selector.isEditing()) {
			return super.onTrackballEvent(event);
		}

		// Precision factors scale the relative motion toward device units. The motion then drives
		// the selection cursor, the link focus or scrolling.
		int x = (int) (event.getX() * event.getXPrecision());
		int y = (int) (event.getY() * event.getYPrecision());

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR
					|| selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
				moveSelectionCursor(x, y);
			} else if (!activateLinkOnNonTouchEvent(event.getX(), event.getY())) {
				// Each unit scrolls a twentieth of the smaller client side, which is 54 pixels for
				// 1080 by 1920.
				int delta = Math.min(getClientWidth(), getClientHeight()) / 20;
				scrollDelta(x * delta, y * delta, SH_TRACKBALL);
			}
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR
					|| selectionMode == SM_TRACKBALL_SELECTING_TEXT) {
				clickSelectionCursor();
				return true;
			}
		}

		return super.onTrackballEvent(event);
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {

		// Called on the speech engine's thread, so the work is posted to the UI thread. Reading
		// mode speaks the next screen immediately while scrolling to it. At the end of a page it
		// scrolls to the next page and waits in TTS_PENDING for continueTTS. Page mode moves to
		// the next page and waits the same way, and the last page ends TTS.
		if (ttsState != TTS_NONE) {
			((Activity) ctx).runOnUiThread(new Runnable() {
				public void run() {
					if (rs.readMode) {
						if (rs.rc.getNextReflowPos(rs.scroll) != null) {
							scrollScreenful(true, false);
							String text = getTextToSpeak(true);
							speakText(text);
						} else if (rs.pageNum < getNumPages()) {
							scrollScreenful(true, false);
							ttsState = TTS_PENDING;
						} else {
							cancelTTS();
						}
					} else {
						if (rs.pageNum < getNumPages()) {
							ttsState = TTS_PENDING;
							scrollToPage(rs.pageNum + 1,
									true);
						} else {
							cancelTTS();
						}
					}
				}
			});
		}
	}

	/**
	 * Opens a document synchronously from a URI path or an open file, throwing on failure, and
	 * marks it loaded. If the view is shown, the handler is notified at once instead of waiting
	 * for onDraw. The literal 65538 is the value updateLayout uses for horizontal scrolling.
	 */
	public CpdfRender openDocument(Object activity, Object renderLayout,
			RandomAccessFile raf, Uri uri, String password,
			int pageNum, int viewMode, int ttsQuality,
			Drawable viewsBackground) throws BadCatalogException,
			DamagedException, EncryptedException, OpenFileException, Exception,
			OutOfMemoryError {
		if (uri != null) {
			initView(uri, uri.getLastPathSegment(), uri.getPath(), password, null,
					viewMode, 65538, false, false,
					false, false, false, false);
			rs.pageNum = pageNum;
			rs.pdfRender.loadFile(rs.pathName, password, null);
		} else {
			initView(null, null, null, password, null, viewMode,
					65538, false, false, false, false, false, false);
			rs.pageNum = pageNum;
			rs.pdfRender.loadFile(raf,
					password,
					null);
		}
		rs.pdfRender.setPdfObserver(rs.ph);
		rs.docLoaded = true;
		if (isShown()) {
			rs.docPending = false;
			rs.ph.pdfUpdate(3, 0);
		}
		return rs.pdfRender;
	}

	/**
	 * Zooms around the center of the view; a level of 1 means fit width.
	 * @param zoomLevel
	 */
	public void performZoom(int zoomLevel) {
		// syncVisiblePage returns false after switching pages; the zoom is then skipped because
		// gotoPage has already relaid out.
		if (syncVisiblePage()) {
			zoomLevel = zoomLevel == 1 ? rs.rc.calcFitWidthZoomLevel() : zoomLevel;
			calcView(rs.readMode, zoomLevel, new XYPoint(getClientWidth() / 2,
					getClientHeight() / 2), 1);
			invalidate();
		}
		updateZoomToast();
	}
	
	/**
	 * Perform zoom to the zoom level specified.
	 * 
	 * @param zoomLevel
	 *            The level to zoom into
	 * @param pagePoint
	 *            A point in the page
	 */
	public void performZoom(int zoomLevel, Point pagePoint) {
		// Animates from the current level to zoomLevel over 375 ms, keeping pagePoint at the
		// screen centre each frame (anchor 1). Without a bitmap cache it jumps in one step.
		// Example: 10000 to 20000 at eased t 0.5 gives 15000.
		int initialLevel = getZoomLevel();
		long startTime = System.currentTimeMillis();
		doubleTapZooming = true;

		// Give the zoom rendering priority.
		int threadPriority = Thread.currentThread().getPriority();
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		int renderThreadPriority = rs.pdfRender.setPriority(1);

		DecelerateInterpolator easing = new DecelerateInterpolator();

		while (rs != null && rs.pdfRender != null) {
			long time = System.currentTimeMillis();
			float t = easing.getInterpolation(rs.pdfRender.isBitmapCacheEnabled()
					? Math.min(1, (time - startTime) / (float) 375) : 1);

			int level;
			if (zoomLevel > initialLevel) {
				level = ((int) ((zoomLevel - initialLevel) * t))
						+ initialLevel;
			} else {
				level = initialLevel - ((int) ((initialLevel - zoomLevel) * t));
			}

			Point screenPoint = getScreenPoint(rs.pageNum, pagePoint.x, pagePoint.y);
			calcView(rs.readMode, level, new XYPoint(screenPoint.x,
					screenPoint.y), 1);

			if (t < 1) {
				invalidate();
			} else {
				break;
			}
		}

		doubleTapZooming = false;
		invalidate();
		checkReshowSelectionPopup();

		Thread.currentThread().setPriority(threadPriority);
		rs.pdfRender.setPriority(renderThreadPriority);
		updateZoomToast();
	}
	
	/**
	 * Perform zoom to the smallest visible zoom level possible for the rect
	 * specified
	 * 
	 * @param rect
	 */
	public void performZoom(XYRect rect) {
		// In page mode, zooms to the level that fits rect, centred on its middle; does nothing in
		// reading mode.
		if(!rs.readMode) {
			Point p = new Point();
			p.x = rect.x + (rect.width / 2);
			p.y = rect.y + (rect.height / 2);
			performZoom(getFitZoomLevel(rect), p);
		}
	}

	@Override
	public void postInvalidate() {
		invalidate();
	}

	/**
	 * Rebuilds reflowed annotation blocks in reading mode, then resets and re-renders the layout
	 * and notifies sibling views.
	 */
	public void redrawAnnotations() {
		if (rs.readMode) {
			rs.pdfRender.makeReflowAnnotationBlocks(rs.pageNum, rs.rc.hDevDPI, rs.rc.hUserDPI);
		}
		rs.rc.reset(true);
		rs.rc.drawPages(null, rs.scroll, getPageMsg(), true);
		updateSiblingViews(true);
	}

	public void rotate(int degrees) {
		// Normalises the angle to 0 through 359, so 270 plus 180 gives 90. onDraw notices that the
		// rotation differs from the layout's and relayouts.
		rs.rotation += degrees;
		if (rs.rotation < 0) {
			rs.rotation += 360;
		} else if (rs.rotation >= 360) {
			rs.rotation -= 360;
		}
		invalidate();
	}

	/**
	 * Writes the modified annotations as a PDF update into a hidden temp file next to the
	 * document. With appendToDoc, the update is appended to the file and the temp file removed.
	 * With allToMemory as well, the renderer reopens the file, marks the annotations saved and
	 * updates its xref table. Loading is paused around the append. On failure the new object
	 * numbers are cleared and the error rethrown.
	 */
	public void saveModifiedAnnots(String pathName, boolean appendToDoc, boolean allToMemory) throws Exception {
		PdfAnnotList pal = rs.pdfRender.getAnnotList();
		if (pal != null && pal.hasModifiedAnnots()) {

			String[] nameParts = Utils.explodePathName(pathName);
			File tempFile = new File(nameParts[0] + File.separator + "." + nameParts[1] + UPDATES_FILE_EXT);
			
			try {
				
				AnnotObjWriter aow = new AnnotObjWriter(rs.pdfRender, getRepliGoVersion());
				aow.writePDF(tempFile, allToMemory);
	
				if (appendToDoc) {

					rs.pdfRender.pauseLoading();
					try {

						File origFile = new File(pathName);
						FileOperation.append(ctx, origFile, tempFile, true);
				
						if (allToMemory) {

							rs.pdfRender.reopenAs(pathName);
						
							pal.markAnnotsSaved();
						
							aow.updateXRefTable();
						
						}
					} finally {
						rs.pdfRender.resumeLoading();
					}
				}
			} catch (Exception e) {
				pal.clearNewObjectNums();
				throw e;
			} finally {
				if (appendToDoc == true && tempFile.exists()) {
					try {
						tempFile.delete();
					} catch (Exception e) {
						// Not a key operation; exception is discarded.
					}
				}
				// New object numbers are kept only after a full in-memory save, where they now
				// refer to objects in the file.
				if (!appendToDoc || !allToMemory) {
					pal.clearNewObjectNums();
				}
			}
		}
	}
	
	/**
	 * Records the path, most visible page, mode, level (fit width stored as code 1), page-relative
	 * scroll and rotation. Temp-copy documents and unloaded states are skipped.
	 */
	public void saveRecent() {
		if (rs == null || rs.supportsRecentDocuments == false 
				|| rs.docLoaded == false
				|| rs.rc == null || rs.pathName == null
				|| rs.tempFile != null) {
			return;
		}
		RecentDocuments.RecentDocumentInfo info = new RecentDocuments.RecentDocumentInfo();
		info.pathName = rs.pathName;
		info.pageNum = rs.rc.getMostVisiblePage(rs.scroll);
		info.readMode = rs.readMode;
		if (rs.readMode) {
			info.viewLevel = rs.readingLevel;
		} else {
			if (rs.rc != null && rs.zoomLevel == rs.rc.calcFitWidthZoomLevel()) {
				info.viewLevel = 1;
			} else {
				info.viewLevel = rs.zoomLevel;
			}
		}
		info.startLineLoc = -1;
		XYRect xyrect = rs.rc.getDevRect(info.pageNum);
		info.xScroll = rs.scroll.x - xyrect.x; 
		info.yScroll = rs.scroll.y - xyrect.y; 
		info.rotation = rs.rotation; 
		RecentDocuments.add(ctx, info);
	}

    /**
     * Scroll by the given delta amount.
     *
     * @param dx horizontal delta to add to current scroll position.
     * @param dy vertical delta to add to current scroll position.
     * @param nType the type of event that triggered this call.
     */
    public void scrollDelta(int dx, int dy, int nType) {
        // Without a laid-out document there is nothing to scroll.
        if (rs == null || rs.rc == null) return;
        hidePopupBar();

        // Ignore fling events while we are flinging.
        if (nType == SH_KEYPAD && flingManager.isFlinging()) return;

        // Careful not to interrupt paged flinging.
        if (nType == SH_TRACKBALL &&
           (flingManager.isFlinging() || System.currentTimeMillis() < ignoreTrackballUntilTime))
            return;

        // Event types 1 to 3 always scroll smoothly rather than by screenful or page.
        boolean bSmooth = false;
        if (nType == SH_FLING_INITIAL || nType == SH_FLING_SUBSEQUENT
            || nType == SH_FLING_FINAL)
            bSmooth = true;

        // In fling-to-read, keypad and trackball input page by screenful: the dominant axis
        // decides, and vertical layout considers only vertical movement. This first pass only
        // checks whether paging is possible; slop filtering happens before the real scroll.
        if (!bSmooth && nType != SH_TOUCH && inFlingToReadMode()) {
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
                if (isTrackBallSlop(nType, dx, dy)) return;

                flingManager.stop();
                scrollScreenful(bNextScreenful, false);

                // Ignore further paged events for a short guard time.
                ignoreTrackballUntilTime = System.currentTimeMillis() + 500;
                return;
            }
        }

        // curScroll is kept both to detect whether clamping blocked the move and as
        // validateScroll's previous position.
        XYPoint curScroll = new XYPoint(rs.scroll);
        rs.scroll.x += dx;
        rs.scroll.y += dy;

        boolean bReadMode = bSmooth || nType == SH_TOUCH;
        validateScroll(curScroll, bReadMode);

        // In fling-to-page, a keypad or trackball move that the page bounds fully blocked on its
        // dominant axis turns to the adjacent page. Example: pressing right on a page already
        // scrolled to its right edge leaves scroll.x unchanged, so the next page is targeted.
        if (inFlingToPageMode() && (nType == SH_KEYPAD || nType == SH_TRACKBALL)) {
            int nTargetPage = -1;

            if (curScroll.x == rs.scroll.x && Math.abs(dx) > Math.abs(dy)) {
                if (dx > 0 && rs.pageNum < getNumPages()) {
                    nTargetPage = rs.pageNum + 1;
                }
                else if (dx < 0 && rs.pageNum > 1) {
                    nTargetPage = rs.pageNum - 1;
                }
            }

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

            // The page toast appears only when the most visible page changed.
            int prevMVPage = rs.rc.getMostVisiblePage(curScroll);
            int mvPage = rs.rc.getMostVisiblePage(rs.scroll);
            if (mvPage != prevMVPage) updatePageToast(mvPage);
        }

        // Discrete moves and fling ends reshow popups and, outside fling-to-read, sync the page
        // number.
        if (nType == SH_FLING_FINAL ||
            nType == SH_KEYPAD ||
            nType == SH_TRACKBALL)
        {
            checkReshowSelectionPopup();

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

        // The next or previous reflow stop; null when the page has none left in that direction.
        if (bDown) scroll = rs.rc.getNextReflowPos(rs.scroll);
        else       scroll = rs.rc.getPrevReflowPos(rs.scroll);

        int nTime = 500;

        boolean bScrolled = false;
        if (scroll != null) {
            if (!bCheckOnly) {
                // The fling is given the distance to the stop, negated, and 500 ms to cover it.
                int xVel = rs.scroll.x - scroll.x;
                int yVel = rs.scroll.y - scroll.y;
                flingManager.start(xVel, yVel, nTime);
            }
            bScrolled = true;
        }
        else if (bDown && rs.pageNum < getNumPages()) {
            // Past the page's last stop, continues at the start (location 8) of the next page or
            // the end (location 5) of the previous one, without saving history.
            if (!bCheckOnly) gotoLocation(rs.pageNum + 1, 8, null, 0, false);
            bScrolled = true;
        }
        else if (!bDown && rs.pageNum > 1) {
            if (!bCheckOnly) gotoLocation(rs.pageNum - 1, 5, null, 0, false);
            bScrolled = true;
        }

        if (!bCheckOnly && bScrolled) activeLink = -1;
        return bScrolled;
    }

    /**
     * Applies the pending location once the page is laid out, then clears it, re-enables page sync
     * and clamps. Location types: 1, 4 and 7 are rects, 8 is the page start, 5 the page end, 6 a
     * page-relative point, 3 an object range, 9 a scaled user point and 2 a text occurrence.
     */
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

                    // In reading mode the rect is mapped to its reflowed position, through text
                    // rects for type 4 and image rects for type 1.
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
                    // Page mode scrolls the rect's top-left corner to 10 density-independent
                    // pixels from the screen corner.
                    int nRange = Utils.calcScaledPixelSize(ctx, 10);
                    Point screenPoint = getScreenPoint(rs.pageNum, rect.x, rect.y);
                    scrollDelta(screenPoint.x - nRange, screenPoint.y - nRange, SH_NONE);
                }
            }
            else if (nType == 8) {
                if (isVerticalLayout()) rs.scroll.y = pageRect.y;
                else rs.scroll.x = pageRect.x;
            }
            else if (nType == 5) {
                // Page end shows the last screen of the page.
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
                    scrollDelta(screenPoint.x, screenPoint.y, SH_NONE);
                }
            }
            else if (nType == 9) {
                XYPoint xyDevPoint, xyPoint = rs.location.getPoint();
                xyDevPoint = rs.pdfRender.cvtScaledUserToDev(xyPoint.x, xyPoint.y, rs.pageNum);

                if (rs.readMode) {
                    XYPoint offsetPoint = rs.pdfRender.getScrollOffset(xyDevPoint, rs.pageNum, rs.readMode);
                    if (isVerticalLayout()) {
                        rs.scroll.y = pageRect.y + offsetPoint.y;
                        // Option 1 centres the point instead of putting it at the corner.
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
                    scrollDelta(screenPoint.x, screenPoint.y, SH_NONE);
                }
            }
            else if (nType == 2) {
                // The location string is "<occurrence index>:<search text>".
                String string = rs.location.getString();
                // Example: "2:foo" finds the third case-insensitive literal occurrence of "foo" in
                // the page text. Its character range becomes findRange and is brought into view.
                int i = string.indexOf(':');
                int findIndex = Integer.parseInt(string.substring(0, i));
                string = string.substring(i + 1);
                String pageText = rs.pdfRender.getPageText(rs.pageNum);

                if (pageText != null) {
                    Pattern pattern = Pattern.compile(string, Pattern.CASE_INSENSITIVE | Pattern.LITERAL);
                    Matcher m = pattern.matcher(pageText);
                    int occurrence = 0;

                    while (m.find()) {
                        if (occurrence == findIndex) {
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
        // The pads say how far the scroll must move left or up (positive values) to show the page;
        // their sums are subtracted from the scroll.
        int bottomPad = 0, topPad = 0, leftPad = 0, rightPad = 0;
        XYRect pageRect = rs.rc.getDevRect(scrollTo);

        if (inFlingToPageMode()) {
            int clientWidth = getClientWidth();
            int clientHeight = getClientHeight();

            if (isHorizontalLayout()) {
                leftPad = rs.scroll.x - pageRect.x + 5;
                rightPad = (rs.scroll.x + clientWidth - pageRect.x -
                            pageRect.width - 5);

                // Example: client width 1080, a page 900 wide at x 3000 and scroll 2500 give
                // leftPad -410, so the scroll moves to 2910 and the page is centred.
                if (pageRect.width <= clientWidth) {
                    int xGap = clientWidth - pageRect.width;
                    leftPad = rs.scroll.x - (pageRect.x - xGap / 2);
                    rightPad = 0;
                }
                else if (scrollTo >= rs.pageNum) {
                    // A page wider than the view is left-aligned with a 5-pixel margin when moving
                    // forward and right-aligned when moving back. For the same page, only the side
                    // showing a gap is corrected.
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
            // Outside fling-to-page, another page is shown with its padded top-left corner at the
            // screen origin.
            topPad = rs.scroll.y - pageRect.y + rs.rc.getPagePadY();
            bottomPad = 0;
            leftPad = rs.scroll.x - pageRect.x + rs.rc.getPagePadX();
            rightPad = 0;
        }

        if (topPad != 0 || bottomPad != 0 || leftPad != 0 || rightPad != 0) {
            int totalXPad = leftPad + rightPad;
            int totalYPad = topPad + bottomPad;
            // Smooth scrolls fling over 500 ms and set scrollingToPage so the bounds don't stop
            // the fling at the current page.
            if (bSmooth) {
                int nTime = 500;
                flingManager.start(totalXPad, totalYPad, nTime);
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

    /**
     * Selects all text on the page using a range over the whole coordinate space; an alert reports
     * a page without text.
     */
    public void selectAll() {
        Point p1 = new Point(0, 0);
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

    /**
     * Commits any pending freehand drawing as a pencil annotation, clears selections and installs
     * the tool for nMode. The rectangle, oval, line, arrow and text-box tools create their
     * annotation when the shape is completed. A sticky note is placed at the screen centre and its
     * editor opens at once.
     */
    public void setDrawMode(int nMode) {
        // Save any pending freehand drawing as an annotation.
        if (selector.type() == ObjectSelector.TYPE_FREEHAND &&
            !selector.isCancelled())
        {
            FreehandTool tool = (FreehandTool) selector;
            if (!tool.getDrawingPaths().isEmpty()) {
                String title = res.getString(ResourceHelper.getStringId("tfp_misc_pencil"));
                addAnnotation(PdfAnnot.PENCIL, title, null, Prefs.getDrawingColor(getContext()));
                showSelectionPopup();
            }
        }

        cancelSelection(false);
        hidePopupBar();
        selector.cancel(true);

        if (nMode == DM_NONE) {
            selector = new ObjectSelector(this);
        }
        else if (nMode == DM_FREEHAND) {
            selector = new FreehandTool(this);
        }
        else if (nMode == DM_STICKY_NOTE) {
            cancelSelectedObject(false);

            Point p = getPagePoint(rs.pageNum, getWidth() / 2, getHeight() / 2);
            selector = new PointSelector(this, p, null);
            addStickyNoteAnnotation(null);
        }
        else if (nMode == DM_RECTANGLE) {
            selector = new RectSelector(this, 0, Prefs.getDrawingWidth(getContext()), Prefs.getDrawingColor(getContext()), 0, new RectSelector.OnSelectedListener() {
                @Override
                public void onSelected(RectSelector selector) {
                    String title = getResources().getString(ResourceHelper.getStringId("tfp_misc_rectangle"));
                    addAnnotation(PdfAnnot.RECTANGLE, title, null, Prefs.getDrawingColor(getContext()));
                }
            });
        }
        else if (nMode == DM_OVAL) {
            selector = new RectSelector(this, 1, Prefs.getDrawingWidth(getContext()), Prefs.getDrawingColor(getContext()), 0, new RectSelector.OnSelectedListener() {
                @Override
                public void onSelected(RectSelector selector) {
                    String title = getResources().getString(ResourceHelper.getStringId("tfp_misc_oval"));
                    addAnnotation(PdfAnnot.OVAL, title, null, Prefs.getDrawingColor(getContext()));
                }
            });
        }
        else if (nMode == DM_LINE) {
            selector = new RectSelector(this, 2, Prefs.getDrawingWidth(getContext()), Prefs.getDrawingColor(getContext()), 0, new RectSelector.OnSelectedListener() {
                @Override
                public void onSelected(RectSelector selector) {
                    String title = getResources().getString(ResourceHelper.getStringId("tfp_misc_line"));
                    addAnnotation(PdfAnnot.LINE, title, null, Prefs.getDrawingColor(getContext()));
                }
            });
        }
        else if (nMode == DM_ARROW) {
            selector = new RectSelector(this, 3, Prefs.getDrawingWidth(getContext()), Prefs.getDrawingColor(getContext()), 0, new RectSelector.OnSelectedListener() {
                @Override
                public void onSelected(RectSelector selector) {
                    String title = getResources().getString(ResourceHelper.getStringId("tfp_misc_line"));
                    addAnnotation(PdfAnnot.ARROW, title, null, Prefs.getDrawingColor(getContext()));
                }
            });
        }
        else if (nMode == DM_TEXT_BOX) {
            selector = new RectSelector(this, 0, Prefs.getTextBoxBorderWidth(getContext()), Prefs.getTextBoxColor(getContext()), Prefs.getTextBoxFillColor(getContext()), new RectSelector.OnSelectedListener() {
                @Override
                public void onSelected(RectSelector selector) {
                    String title = getResources().getString(ResourceHelper.getStringId("tfp_misc_text_box"));
                    addAnnotation(PdfAnnot.TEXT_BOX, title, null, 0);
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

    /**
     * Only hides the given view.
     */
    public void setPageNumControl(TextView pageNumControl) {
        if (pageNumControl != null) {
            pageNumControl.setVisibility(TextView.GONE);
        }
    }

    /**
     * Leaving reading mode restores a numeric zoom level not below fit page, resolving any fit
     * code first.
     */
    public void setReadMode(boolean bReadMode) {
        cancelSelection(false);
        cancelSelectedObject(false);

        if (!bReadMode) {
            rs.zoomLevel = Math.max(getZoomLevel(), rs.rc.calcFitPageZoomLevel());
        }

        int nZoomLevel = bReadMode ? rs.readingLevel : rs.zoomLevel;
        calcView(bReadMode, nZoomLevel, null, 0);

        invalidate();
    }

    /**
     * Both zoom buttons also keep the toolbar visible.
     */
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

    /**
     * Confirms and then removes the annotation; No reshows the popup. Refused when edits are
     * forbidden.
     */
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
                showSelectionPopup();
            }
        });
        builder.show();
    }

    /**
     * Shows or dismisses the edit menu above the bottom of parent; the page must be blocked first.
     * Text selection works in any mode, but drawing tools are refused when edits are forbidden or
     * in reading mode. The literals passed to setDrawMode match the DM_ constants.
     */
    public void showEditBar(final View parent, boolean show) {
        if (!show)
        {
            if (editBar != null) editBar.dismiss();
            return;
        }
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
                showEditBar(parent, false);
                if (key == ResourceHelper.getStringId("tfp_menu_select_text"))
                    startSelection(SM_TRACKBALL_POSITIONING_CURSOR);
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
                editBar = null;
            }
        });

        Point pt = new Point(parent.getWidth() / 2, parent.getHeight() - editBar.getPadding());
        editBar.show(pt,pt);
    }

    /**
     * Replaces any popup with the one for the current selection: text range, annotation, freehand
     * drawing or point, checked in that order. An image selection gets none.
     */
    void showSelectionPopup()
    {
        hidePopupBar();
        if (selectionBlockObj == null)
        {
            if (selectionRange != null)
                showRangePopup(false);
            else if (selector.type() == ObjectSelector.TYPE_ANNOT)
                showAnnotPopup();
            else if (selector.type() == ObjectSelector.TYPE_FREEHAND)
                showDrawingPopup();
            else if (selector.type() == ObjectSelector.TYPE_POINT)
                showPointPopup();
        }
    }

    /**
     * Starts a selection mode; trackball positioning puts the cursor at the client centre. Link
     * focus is dropped.
     */
    public void startSelection(int type)
    {
        cancelSelection(true);

        selectionMode = type;
        if (selectionMode == SM_TRACKBALL_POSITIONING_CURSOR)
        {
            // start the text selection at the centre of the visible area
            Point pt = getPagePoint(rs.pageNum, getClientWidth()/2, getClientHeight()/2);
            selectionPt0.x = selectionPt1.x = pt.x;
            selectionPt0.y = selectionPt1.y = pt.y;
        }
        activeLink = -1;
        invalidate();
    }

    /**
     * Root point by calling startTTS() method which will initiate the functionality.
     */
    public void startTTS() {
        // The first call creates the engine, whose onInit starts speaking when it is ready; later
        // calls start speaking at once.
        if (tts == null) {
            tts = new TextToSpeech(ctx, this);
        } else{
            onInit(TextToSpeech.SUCCESS);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Redraws for the new surface size; onDraw handles the size change.
        invalidate();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceValid = true;
        invalidate();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceValid = false;
    }

    //***************************************** UI Functionality ******************************************//
    public boolean syncVisiblePage()
    {
        // Switches to the most visible page when it differs and sync is allowed. Returns false
        // after such a switch, so callers can skip work the page change already did.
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

    /**
     * Points the view at the saved copy, deletes the old temp copy and re-records recents.
     */
    void updateAfterSaveAs (Uri uri, String docTitle, String pathName)
    {
        rs.uri = uri;
        rs.docTitle = docTitle;
        rs.pathName = pathName;
        ((RenderScreen)ctx).setTitle(docTitle);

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
        // The scrolling preference picks one of two layout values, 65538 for "horz". On a change,
        // reading mode relayouts at the page start; page mode recentres the current page if it
        // isn't the most visible, then clamps.
        int layout = Prefs.getPageScrolling(ctx).equalsIgnoreCase("horz") ? 65538 : 131074;
        if (rs != null && rs.rc != null &&
            layout != rs.rc.getLayout())
        {
            int pageNum = rs.rc.getMostVisiblePage(null);
            rs.layout = layout;
            rs.rc.setLayout(rs.layout);
            if (rs.readMode)
            {
                XYPoint scroll = new XYPoint(-rs.rc.getPagePadX(), -rs.rc.getPagePadY());
                calcView(true, rs.readingLevel, scroll, 2);
            }
            else
            {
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

    /**
     * Progress -1 or 100 hides the indicators, 0 shows the indeterminate one, and values above 0
     * set the bar to progress × 100 (45 gives 4500 on the activity's 0 to 10000 scale). Custom
     * titles use the activity's own progress views instead of the window features.
     */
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
                    if (progress == -1 || progress == 100)
                        pb.setVisibility(View.GONE);
                    else if (progress > 0)
                    {
                        pb.setVisibility(View.VISIBLE);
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
    /**
     * Forwards to the activity so other views follow zoom and page changes.
     */
    public void updateSiblingViews(boolean this_zoomed)
    {
        ((RenderScreen)ctx).updateSiblingViews(this_zoomed);
    }

    /**
     * Steps one level in; does nothing at the limit.
     */
    public void zoomIn()
    {
        int level = getNewViewLevel(-1/*arg*/, true/*zoom_in*/);
        if (level != -1)
            performZoom(level);
    }

    /**
     * Steps one level out; does nothing at the limit.
     */
    public void zoomOut()
    {
        int level = getNewViewLevel(-1/*arg*/, false/*zoom_in*/);
        if (level != -1)
            performZoom(level);
    }

    /**
     * Pinch handling. onScaleBegin switches to the page under the focus, records the focus in page
     * coordinates and the level limits, and hides the toolbar and galleries. onScale applies each
     * factor through pinchZoom. onScaleEnd stamps the time used to ignore trailing flings and
     * taps.
     */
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

            int pageNum = rs.rc.getPageFromPoint(pt);
            if (pageNum != rs.pageNum)
                gotoPage(pageNum, null, false, false, true);

            touchZoomCenterPt = getPagePoint(rs.pageNum, pt.x, pt.y);
            if (rs.readMode)
            {
                touchZoomMinLevel = rs.readingLevels[0];
                touchZoomMaxLevel = rs.readingLevels[rs.readingLevels.length-1];
                touchZoomCurrentLevel = rs.readingLevel;
            }
            else
            {
                // Page mode can't pinch below fit page, and fling-to-page can't go below the
                // current page's own fit level.
                touchZoomMinLevel = rs.rc.calcFitPageZoomLevel();
                touchZoomMaxLevel = rs.zoomLevels[rs.zoomLevels.length-1];

                // if we are doing fling-to-page, do not zoom out past the fit-page level
                if (inFlingToPageMode())
                    touchZoomMinLevel = Math.max(touchZoomMinLevel, rs.rc.calcFitPageZoomLevel(rs.pageNum));

                touchZoomCurrentLevel = getZoomLevel();
            }
            touchZoomMode = TZ_PINCH_ZOOMING;

            if (toolBar != null)
                toolBar.show(false);

            ((RenderScreen)ctx).showGalleryViews(false);
            return true;
        }
        public void onScaleEnd(ScaleGestureDetector detector)
        {
            lastScaleGestureTime = System.currentTimeMillis();
            touchZoomMode = TZ_NONE;
            updateZoomToast();
        }
    }

    /**
     * Gesture callbacks: the double-tap zoom toggle, link taps, arming the long press, flings and
     * drags, and single taps that select annotations or toggle the menus.
     */
    private class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Set when a single tap followed a link, so the later confirmed tap doesn't act as well.
         */
        private boolean singleTapUpHandledEvent;

        public SimpleOnGestureListener() {}

        /**
         * Page mode toggles between twice the orientation's default level, capped at the largest
         * preset, and the fitting level. Example: fit 8000 with maximum 40000 gives 16000, so a
         * tap at 9000 zooms to 16000 and one at 16000 returns to 8000. The zoom is centred on the
         * tapped point, after switching to the tapped page.
         */
        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            boolean result = false;
            if (rs != null) {
                if (!rs.readMode) {
                    int zoomLevel = getZoomLevel();
                    int tappedPage = rs.rc.getPageFromPoint(new XYPoint((int) ev.getX(), (int) ev.getY()));
                    Point pagePoint = getPagePoint(tappedPage, ev);
                    int fitZoomLevel = getOrientationZoomLevel();
                    int zoomedInLevel = Math.min(fitZoomLevel * 2, rs.zoomLevels[rs.zoomLevels.length - 1]);
                    if (inFlingToPageMode()) {
                        fitZoomLevel = Math.max(fitZoomLevel, rs.rc.calcFitPageZoomLevel(rs.pageNum));
                    }
                    if (zoomedInLevel != -1) {
                        if (tappedPage != rs.pageNum) {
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

        /**
         * Follows a pressed link only when the tap ends on that same link.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            boolean result = true;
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

        /**
         * Focuses the link under the finger and draws it pressed; with no link there, it arms the
         * long press. The event is copied because the original is recycled after dispatch.
         */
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
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = MotionEvent.obtain(ev);
                longPressHandler.sendMessageDelayed(msg, ViewConfiguration.getLongPressTimeout());
            }

            if (needInval) {
                invalidate();
            }
        }

        /**
         * Dispatches a fling: a page curl when animated, screenful paging in fling-to-read
         * (negative velocity goes forward), and otherwise a bounded fling.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {
            boolean result = true;

            // Try to differentiate between scale events and accidental flings
            // that happen shortly thereafter.
            long now = System.currentTimeMillis();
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
                        // A drag that already changed the most visible page just snaps to that
                        // page.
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

                            int rightBorderDist = rs.scroll.x + width - pageRect.x - pageRect.width - 5;
                            int leftBorderDist = rs.scroll.x - pageRect.x + 5;
                            boolean startedNearLeftBorder = initialTouchDownScrollPos.x - pageRect.x <= 0;
                            boolean startedNearRightBorder = initialTouchDownScrollPos.x + width - pageRect.x
                                    - pageRect.width >= 0;

                            // A fast fling (at least 500 px/s) along the layout axis, started with
                            // the page edge showing and still showing it, moves to the adjacent
                            // page.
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

                            // Otherwise the fling is bounded so the page snaps back: a narrow page
                            // toward centred, an exposed edge back to its border. The velocity is
                            // at least 500 or five times the distance; an offset of -60 gives
                            // transX1 -60 and velX -500.
                            if (pageRect.width < width) {
                                int centerOnDiff = rs.scroll.x
                                        - (pageRect.x - (width - pageRect.width) / 2);
                                if (centerOnDiff < 0) {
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
                                transX1 = rightBorderDist;
                                transX2 = leftBorderDist;
                            }

                            // Without snap-back animation, the page snaps at once and the fling
                            // stays in place.
                            if (!animatePageSnapBack && (transX1 == Integer.MIN_VALUE || transX2 == Integer.MAX_VALUE)) {
                                scrollToPage(targetPage, false);
                                transX1 = 0;
                                transX2 = 0;
                            }
                        } else {
                            int height = getClientHeight();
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
                                transX1 = Integer.MIN_VALUE;
                                transX2 = Integer.MAX_VALUE;
                                transY1 = 0;
                                transY2 = 0;
                            }
                        }
                    }
                    flingManager.start((int) velX, (int) velY, transX1, transX2, transY1, transY2);
                }
            } else {
                result = false;
            }
            return result;
        }

        /**
         * Touch down stops a running fling, but not the animated paging of reading mode.
         */
        @Override
        public boolean onDown(MotionEvent ev) {
            if (!inFlingToReadMode()) {
                flingManager.stop();
                scrollingToPage = false;
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent ev) {
        }

        /**
         * Dragging cancels a pending long press and the link focus. In fling-to-read, drags are
         * left to the fling handling.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean result = true;
            longPressHandler.removeMessages(0);
            if (rs == null || inFlingToReadMode()) {
                result = false;
            } else {
                if (activeLink != -1) {
                    activeLink = -1;
                    activeLinkPressed = false;
                    invalidate();
                }

                if (!isPageTurnAnimated(rs.pageNum) && rs.docLoaded) {
                    scrollDelta((int) distanceX, (int) distanceY, SH_TOUCH);
                }
            }
            return result;
        }

        /**
         * A confirmed single tap first clears a resizable text selection or its popup. Otherwise
         * it selects a markup annotation under the tap, toggles the menus when nothing is
         * selected, or cancels the selected object.
         */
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
                if ((now - lastScaleGestureTime) >= 250) {
                    boolean selectorIsEmpty = selector.isEmpty();
                    if (rs.supportsResizableSelections && selectorIsEmpty
                            && ((popupBar != null) || (selectionMode != SM_NONE))) {
                        cancelSelection(true);
                    } else {
                        PdfAnnot annot = getAnnotFromEvent(ev);
                        if (annot != null && annot.isMarkup()) {
                            // Drop the current selection before selecting the annotation.
                            cancelSelectedObject(false);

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
}
