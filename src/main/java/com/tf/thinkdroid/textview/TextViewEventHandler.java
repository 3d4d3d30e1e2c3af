/*
 * Routes touch, pinch, key and trackball input from the text viewer's view into calls on the
 * native AndroidInterface, which moves, pages and resizes the document, and then redraws the view.
 * A ParagraphScrollInfo taken from the application is shared with the view: fast vertical flings
 * switch it on, presses are hit-tested against its thumb and drag it, and a delayed disposer hides
 * it once the user has been idle long enough. SmoothScroller animates flings by posting itself to
 * the view for each frame. The handler also toggles full-screen mode, offers a bookmark and copy
 * dialog on long press, and locks or unlocks screen orientation through the shared
 * OrientationInfo.
 */
package com.tf.thinkdroid.textview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Scroller;
import android.widget.Toast;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.view.DualGestureDetector;
import com.tf.thinkdroid.common.view.DualMotionEvent;
import com.tf.thinkdroid.ni.AndroidInterface;

import java.util.ArrayList;
import java.util.Timer;

/**
 * TxtViewerMainActivity에서 수행되는 명령을 처리한다.
 * 
 */
public class TextViewEventHandler implements DualGestureDetector.OnDualGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Delay in milliseconds before the paragraph scroll is hidden, and also the minimum time since
     * the last release that paragraphScrollDisposer requires before hiding it.
     */
    private static int SCROLL_DISPOSE_TIME = 1100;

    private static int PAGE_MOVE_TIME = 140;

    /**
     * Regions returned by getVerticalRegion: the top and bottom thirds turn pages, and the center
     * third toggles full screen.
     */
    private static byte VERTICAL_REGION_TOP = 0;

    private static byte VERTICAL_REGION_CENTER = 1;

    private static byte VERTICAL_REGION_BOTTOM = 2;

    private AbstractTxtViewerActivity activity;

    /**
     * Position of the last down event; SmoothScroller starts flings and scrolls from this point.
     */
    private float pressedX;

    private float pressedY;

    /**
     * 현재 폰트 크기를 나타내는 색션.
     */
    private int fontSize;

    /**
     * 핀치줌시 폰트 크기를 변경하기 위한 메시지 생성.
     */
    private StringBuilder fontSizeBuffer;
    /**
     * Localized prefix shown before the number in the full-screen font size toast.
     */
    private String fontSizeName;

    private Toast textViewToast;

    /**
     * Font size when the pinch started; each pinch step scales this value rather than the previous
     * step's size, so truncation does not accumulate.
     */
    private int startFontSize;

    private int prevFontSize;

    /**
     * Time of the last release while the paragraph scroll was active, checked by
     * paragraphScrollDisposer.
     */
    private long lastReleaseTime;

    /**
     * Hides the paragraph scroll only if no gesture is running and at least SCROLL_DISPOSE_TIME ms
     * have passed since lastReleaseTime. Several copies may be posted, and any that fire too early
     * do nothing.
     */
    private Runnable paragraphScrollDisposer = new Runnable() {

        @Override
        public void run() {

            if (isIdle && (System.currentTimeMillis() - lastReleaseTime >= SCROLL_DISPOSE_TIME)) {
                endParagraphScroll();
            }
        }
    };

    /**
     * Shows the current paragraph as a one-based position over the total; for example, native
     * index 4 of 120 paragraphs appears as " 5 / 120".
     */
    private Runnable paragraphScrollToaster = new Runnable() {

        @Override
        public void run() {

            textViewToast.setText(" " + (nativeInterface.getParagraphIndex(document) + 1) + " / "
                    + paragraphScrollInfo.count);
            textViewToast.show();
        }
    };

    private OrientationInfo orientationInfo;

    private SmoothScroller scroller;

    private DualGestureDetector gestureDetector;

    private TxtViewerStatusBar statusBarView;

    /**
     * Package-private so PageMoveTask can read the view height and move the document.
     */
    WriteTextView textView;

    TxtViewerApplication document;

    private ParagraphScrollInfo paragraphScrollInfo;

    /**
     * 현재 텍스트가 터치 되고 있는지를 판단
     */
    private boolean isPressed;

    /**
     * 현재 텍스트문서가 명령입력을 대기하고 있는 상태 이면 true, 수행중인 명령이 있으면 false.
     */
    private boolean isIdle;

    /**
     * 페이지 넘기기 이벤트를 무시.
     */
    private boolean ignorePageMove;

    AndroidInterface nativeInterface;

    /**
     * Read by PageMoveTask to choose the direction of each page step.
     */
    boolean pageMoveUp;

    /**
     * Cancelled and cleared when the finger is lifted or the gesture is cancelled.
     */
    private Timer pageMoveTimer;

    /**
     * The fields are assigned before init runs because init builds the SmoothScroller around
     * textView and registers this handler with it.
     */
    TextViewEventHandler(AbstractTxtViewerActivity activity, TxtViewerApplication document, WriteTextView sheetView, TxtViewerStatusBar statusBarView) {

        this.activity = activity;
        this.document = document;
        this.textView = sheetView;
        this.statusBarView = statusBarView;
        init(activity);
    }

    /**
     * FLAG_FULLSCREEN is 0x400 (1024), so masking the window flags with it yields 1024 only when
     * the flag is set.
     */
    public boolean isFullScreenMode() {

        Window window = activity.getWindow();
        LayoutParams params = window.getAttributes();
        return (params.flags & LayoutParams.FLAG_FULLSCREEN) == 1024;
    }

    public void setFullScreenMode(boolean fullScreen) {

        Window window = activity.getWindow();
        if (fullScreen) {
            window.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Returns the first child of the content view's parent when that child is not the content view
     * itself, and null otherwise; a missing content view is only logged.
     */
    private View getTitleBar() {

        View titleBar = null;
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            ViewParent contentParent = content.getParent();
            if (contentParent instanceof ViewGroup) {
                View firstChild = ((ViewGroup) contentParent).getChildAt(0);
                if (firstChild != content) {
                    titleBar = firstChild;
                }
            }
        } else {
            Log.d("SeltaTec", "Cannot find view for '@android:id/content'.");
        }
        return titleBar;
    }

    boolean isParagraphScrollLeft() {

        return paragraphScrollInfo.left;
    }

    void setParagraphScrollLeft(boolean isParagraphScrollLeft) {

        this.paragraphScrollInfo.left = isParagraphScrollLeft;
    }

    /**
     * Runs from the constructor, so the toast, scroller and shared ParagraphScrollInfo exist
     * before any gesture callback. Handing the same info object to the view lets drawing and
     * hit-testing use one thumb state.
     */
    private void init(Context context) {

        nativeInterface = AndroidInterface.getInstance();
        fontSizeName = activity.getString(R.string.txt_viewer_msg_font_size);
        scroller = new SmoothScroller(textView);
        // One toast is reused for every message, placed at the top of the screen and offset 70
        // pixels down.
        textViewToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        textViewToast.setGravity(android.view.Gravity.TOP, 0, 70);
        this.fontSizeBuffer = new StringBuilder();

        this.gestureDetector = new DualGestureDetector(context, this);

        this.paragraphScrollInfo = activity.getTxtViewerApplication().getParagraphScrollInfo();
        textView.setParagraphScrollInfo(paragraphScrollInfo);
        textView.setTextViewEventHandler(this);

        this.orientationInfo = activity.getTxtViewerApplication().getOrientationInfo();
        this.isIdle = true;
    }

    /**
     * Records the press point for flings, stops any running fling, and starts a thumb drag when
     * the press lands on the paragraph scroll thumb.
     */
    public boolean onDown(MotionEvent e) {

        pressedX = e.getX();
        pressedY = e.getY();

        // A press that arrives while not idle, such as during a running fling, sets
        // ignorePageMove. onSingleTapConfirmed then neither turns the page nor toggles full screen
        // for the tap that only stopped the scroll.
        if (!isIdle) {
            ignorePageMove = true;
        } else {
            ignorePageMove = false;
        }

        scroller.stop();

        if (paragraphScrollInfo.active) {
            if (inSpeedScroll(e.getX(), e.getY())) {
                paragraphScrollInfo.moving = true;
                // Offset between the thumb center and the finger, kept for the drag that follows.
                paragraphScrollInfo.yGap = paragraphScrollInfo.y - e.getY();
            }
        }

        return true;
    }

    /**
     * Starts a smooth fling only when the thumb is not being dragged and the combined speed
     * reaches the platform minimum, and returns whether it started. Velocities get 0.5 added
     * before the int cast.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {

        boolean fireEvent = false;

        scroller.stop();
        if (!paragraphScrollInfo.moving) {
            int MIN_FLING_VELOCITY = ViewConfiguration.get(activity).getScaledMinimumFlingVelocity();
            if (MIN_FLING_VELOCITY <= (int) Math.hypot(vX, vY)) {
                scroller.fling(this, (int) (vX + 0.5f), (int) (vY + 0.5f));
                fireEvent = true;
            }
        }

        return fireEvent;
    }

    void startParagraphScroll() {

        paragraphScrollInfo.active = true;
    }

    /**
     * Also clears moving, so a later scroll pans the text instead of dragging a thumb that is no
     * longer shown.
     */
    void endParagraphScroll() {

        paragraphScrollInfo.active = false;
        paragraphScrollInfo.moving = false;

        textView.invalidate();
    }

    /**
     * Splits the view into thirds by y. With a height of 900, y above 594 is bottom, y below 297
     * is top, and anything in between is center.
     */
    private int getVerticalRegion(int height, float y) {

        int region;
        if (y > height * 0.66) {
            region = VERTICAL_REGION_BOTTOM;
        } else if (y < height * 0.33) {
            region = VERTICAL_REGION_TOP;
        } else {
            region = VERTICAL_REGION_CENTER;
        }

        return region;
    }

    /**
     * The dialog message shows at most 180 characters followed by "...", but the copy button
     * copies the full paragraph text.
     */
    private void showBookmarkDialog(final int index, final String text) {

        String msg;
        if (text.length() <= 180) {
            msg = text;
        } else {
            msg = text.substring(0, 180) + "...";
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.txt_viewer_selected_paragraph).setMessage(msg).setPositiveButton(R.string.txt_viewer_bookmark, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                TxtViewerApplication doc = activity.getTxtViewerApplication();

                ArrayList<Integer> bookmarks;
                if (doc.isJoinParagraph()) {
                    // join일 경우 원래 형태로 돌린다.
                    bookmarks = doc.getArrangedBookMarks();
                } else {
                    bookmarks = doc.getBookMarks();
                }

                int stringId;
                // An existing entry is removed by value through an Integer object, not by
                // position, and then added again. It therefore moves to the end of the list, and
                // the message reports that it already existed.
                if (bookmarks.indexOf(index) < 0) {
                    stringId = R.string.txt_viewer_msg_paragraph_bookmarked;
                } else {
                    bookmarks.remove(new Integer(index));
                    stringId = R.string.txt_viewer_msg_paragraph_bookmark_exists;
                }

                bookmarks.add(index);

                showMessage(stringId);
            }
        }).setNeutralButton(R.string.copy, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                // Below Honeycomb the android.text ClipboardManager is used; later versions use
                // android.content.ClipboardManager.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                }

                showMessage(R.string.txt_viewer_msg_paragraph_copied);
            }

        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).create();

        alertDialog.show();
    }

    /**
     * A long press outside the thumb looks up the paragraph under the finger. A negative index, or
     * text that is null or blank, shows no dialog.
     */
    public void onLongPress(MotionEvent e) {

        if (!inSpeedScroll(e.getX(), e.getY())) {
            int paraIndex = nativeInterface.getParagraphIndex(document, e.getY());
            if (paraIndex >= 0 && paraIndex <= nativeInterface.getParagraphCount(document)) {
                String para = nativeInterface.getParagraph(document, paraIndex, -1);
                if (para == null || para.trim().length() == 0) {
                    return;
                }

                showBookmarkDialog(paraIndex, para);
            }
        }
    }

    /**
     * Hit test for the paragraph scroll thumb: a band speedScrollHeight tall centered on its y,
     * inside a speedScrollWidth strip on the left or right edge. For example, y 400 and height 60
     * accept 370 < y < 430, with both bounds excluded.
     */
    private boolean inSpeedScroll(float x, float y) {

        boolean retValue = false;
        float gab = paragraphScrollInfo.speedScrollHeight / 2.0f;

        if (y > paragraphScrollInfo.y - gab && y < paragraphScrollInfo.y + gab) {
            if (paragraphScrollInfo.left) {
                if (x < paragraphScrollInfo.speedScrollWidth) {
                    retValue = true;
                }
            } else {
                if (x > textView.getWidth() - paragraphScrollInfo.speedScrollWidth) {
                    retValue = true;
                }
            }
        }

        return retValue;
    }

    /**
     * ParagraphScrollInfo maps the finger y and the view height to a paragraph index, and the
     * document jumps to that paragraph.
     */
    void moveParagraphScroll(float y) {

        int paraIndex = paragraphScrollInfo.moveParagraphScroll(y, textView.getHeight());
        nativeInterface.moveToParagraph(document, paraIndex);
    }

    /**
     * Acts only while paragraph scroll is enabled, which calculateParagraphScrollHeight sets for
     * two or more paragraphs. It always returns false.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (paragraphScrollInfo.enabled) {
            if (paragraphScrollInfo.moving) {
                moveParagraphScroll(e2.getY());
            } else {
                nativeInterface.moveBy(document, distanceX, distanceY);
            }

            textView.invalidate();
        }

        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {

        return false;
    }

    /**
     * Long press is switched off on the second down, so holding the second tap does not open the
     * bookmark dialog. It is switched back on for up and for every other action except move.
     */
    public boolean onDoubleTapEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_DOWN:
                setLongPressEnabled(false);
                break;

            case MotionEvent.ACTION_UP:
                setLongPressEnabled(true);
                float y = e.getY();
                int height = textView.getHeight();
                int region = getVerticalRegion(height, y);
                // A double tap in the top or bottom third moves two view heights.
                if (region != VERTICAL_REGION_CENTER && paragraphScrollInfo.enabled == true) {
                    movePageDouble(height, y, region);
                }
                setLongPressEnabled(true);
                break;

            default:
                setLongPressEnabled(true);
                break;
        }

        return true;
    }

    /**
     * Single page move: the bottom third goes forward, the top third goes back, and the center
     * does nothing here.
     */
    private void movePage(int height, float y) {

        int region = getVerticalRegion(height, y);
        if (region == VERTICAL_REGION_BOTTOM) {
            nativeInterface.nextPage(document, height);
        } else if (region == VERTICAL_REGION_TOP) {
            nativeInterface.previousPage(document, height);
        }
    }

    private void movePageDouble(int height, float y, int region) {

        if (region == VERTICAL_REGION_BOTTOM) {
            nativeInterface.nextPage(document, height * 2);
        } else if (region == VERTICAL_REGION_TOP) {
            nativeInterface.previousPage(document, height * 2);
        }
    }

    /**
     * onSingleTapUp 과 다른점은 단일 터치를 더블탭을 기다려서 수행시킨다.
     */
    public boolean onSingleTapConfirmed(MotionEvent e) {

        // Returns true when the tap was consumed, either by a full-screen toggle or by a page
        // move.
        boolean retValue = false;

        if (!ignorePageMove) {
            int region = getVerticalRegion(textView.getHeight(), e.getY());
            if (region == VERTICAL_REGION_CENTER) {
                // 전체화면 토글.
                if (document.isFullScreenMode()) {
                    // The full-screen activity clears the mode and finishes, returning to the main
                    // activity. The main activity sets the mode and launches the full-screen
                    // activity with the same data and type, using request code 1.
                    if (activity instanceof TxtViewerFullScreenActivity) {
                        document.setFullScreenMode(false);
                        activity.finish();
                    }
                } else {
                    if (activity instanceof TxtViewerMainActivity) {
                        document.setFullScreenMode(true);
                        Intent intent = activity.getIntent();
                        Intent fsIntent = new Intent(activity, activity.getFullScreenActivityClass());
                        fsIntent.setDataAndType(intent.getData(), intent.getType());
                        activity.startActivityForResult(fsIntent, 1);
                    }
                }

                retValue = true;
            } else {
                // 페이지 넘기기 수행.
                if (paragraphScrollInfo.enabled == true) {
                    // Page taps are honoured only while paragraph scroll is enabled, so a document
                    // with fewer than two paragraphs does not page on tap.
                    movePage(textView.getHeight(), e.getY());
                    retValue = true;
                }
            }

        }

        return retValue;
    }

    /**
     * Captures the current native font size as the base for the whole pinch.
     */
    public boolean onPinchStart(DualMotionEvent e) {

        startFontSize = nativeInterface.getFontSize(document);
        prevFontSize = startFontSize;
        fontSize = startFontSize;
        return false;
    }

    public boolean onPinch(DualMotionEvent e1, DualMotionEvent e2) {

        prevFontSize = fontSize;
        // Scales the starting size by the ratio of finger distances and truncates. For example, a
        // start of 20 with fingers spread from 100 to 150 pixels gives 30; the result is then
        // clamped to the range 10 to 60.
        fontSize = (int) (startFontSize * e2.getDistance() / e1.getDistance());

        if (fontSize < 10) {
            fontSize = 10;
        } else if (fontSize > 60) {
            fontSize = 60;
        }

        // The native resize, the toast or status bar update, and the redraw happen only when the
        // size changed, so small movements that truncate to the same size do no work.
        if (fontSize != prevFontSize) {
            nativeInterface.changeFontSize(document, fontSize);
            if (activity.isFullScreen()) {
                fontSizeBuffer.delete(0, fontSizeBuffer.length());
                fontSizeBuffer.append(fontSizeName).append(fontSize);
                textViewToast.setText(fontSizeBuffer);
                textViewToast.show();
            } else {
                statusBarView.setFontSize(fontSize);
            }

            // Invalidate paragraph scroll
            paragraphScrollInfo.contentsChecked = false;
            // A font change reflows the text, so the thumb's contents are marked unchecked and the
            // paragraph scroll is hidden until it is recomputed.
            paragraphScrollInfo.active = false;

            textView.invalidate();
        }

        return false;
    }

    /**
     * Applies the final size again when it differs from the size at pinch start; in full screen it
     * also schedules hiding of the paragraph scroll.
     */
    public boolean onPinchEnd(DualMotionEvent e1, DualMotionEvent e2) {

        if (fontSize != startFontSize) {
            nativeInterface.changeFontSize(document, fontSize);
            if (activity.isFullScreen()) {
                textView.postDelayed(paragraphScrollDisposer, SCROLL_DISPOSE_TIME);
            }
            textView.invalidate();
        }

        return false;
    }

    /**
     * Only the sign of y counts, and zero moves nothing.
     */
    public void onTrackballEvent(float y) {

        if (y > 0) {
            nativeInterface.nextLine(document);
        } else if (y < 0) {
            nativeInterface.previousLine(document);
        }
    }

    /**
     * Right and Enter page forward by one view height, Left pages back, and Up and Down move one
     * line; other keys are ignored.
     */
    public void onKeyEvent(int keyCode) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                nativeInterface.previousLine(document);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ENTER:
                nativeInterface.nextPage(document, textView.getHeight());
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                nativeInterface.previousPage(document, textView.getHeight());
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                nativeInterface.nextLine(document);
                break;
        }
    }

    /**
     * Tracks press state. Down marks the handler busy. Up or cancel stops any page-move timer,
     * marks it idle, schedules hiding of an active paragraph scroll and ends any thumb drag.
     */
    public void onTouchEvent(int event) {

        switch (event) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                isIdle = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pageMoveTimer != null) {
                    pageMoveTimer.cancel();
                    pageMoveTimer = null;
                }

                isPressed = false;
                isIdle = true;

                // Schedule hiding of the paragraph scroll
                if (paragraphScrollInfo.active) {
                    // lastReleaseTime is set before posting, so the disposer's elapsed-time check
                    // measures from this release.
                    lastReleaseTime = System.currentTimeMillis();
                    textView.postDelayed(paragraphScrollDisposer, SCROLL_DISPOSE_TIME);
                }

                paragraphScrollInfo.moving = false;

                break;
        }
    }

    /**
     * long press를 가능 여부 설정.
     */
    protected void setLongPressEnabled(boolean isEnabled) {

        this.gestureDetector.setIsLongpressEnabled(isEnabled);
    }

    public DualGestureDetector getGestureDetector() {

        return gestureDetector;
    }

    /**
     * paragraph scroll 처리시 필요한 정보를 반환한다.
     */
    ParagraphScrollInfo getParagraphScrollInfo() {

        return paragraphScrollInfo;
    }

    /**
     * paragraph 전체 개수 설정.
     * 
     * @param paragraphCount
     */
    void setParagraphCount(int paragraphCount) {

        this.paragraphScrollInfo.count = paragraphCount;
    }

    /**
     * Called after rendering; it reads the paragraph index once and uses it for both the thumb
     * position and the status bar.
     */
    void onRendered() {

        paragraphScrollInfo.index = nativeInterface.getParagraphIndex(document);
        updateParagraphScrollY(paragraphScrollInfo.index);
        statusBarView.setCurrentParagraphIndex(paragraphScrollInfo.index);
    }

    private void updateParagraphScrollY(int paraIndex) {

        paragraphScrollInfo.updateParagraphScrollY(paraIndex, textView.getHeight());
    }

    /**
     * paragraph scroll 높이 계산.
     */
    public void calculateParagraphScrollHeight() {

        // textView.getHeight가 0이 아닌 경우에만 실행
        if (textView.getHeight() != 0) {
            // Thumb height is the larger of 8 dp, rounded, and the view height divided by count +
            // 2. For example, at density 2 the minimum is 16 pixels; a 1000-pixel view with 98
            // paragraphs gives 10, so 16 is used. Fewer than two paragraphs disable both scrolling
            // and page taps.
            paragraphScrollInfo.initialized = true;
            final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int minScrollThumbHeight = (int) (8 * metrics.density + 0.5f);
            paragraphScrollInfo.height = Math.max(minScrollThumbHeight, textView.getHeight() / (paragraphScrollInfo.count + 2));

            if (paragraphScrollInfo.count < 2) {
                paragraphScrollInfo.enabled = false;
            } else {
                paragraphScrollInfo.enabled = true;
            }
        }
    }

    void applyFontSizeInStatusBar() {

        int fontSize = nativeInterface.getFontSize(document);
        statusBarView.setFontSize(fontSize);
    }

    /**
     * Re-applies a saved lock; otherwise the sensor decides the orientation.
     */
    void applyCurrentScreenOrientation() {

        if (orientationInfo.isLocked) {
            activity.setRequestedOrientation(orientationInfo.rotation);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Converts the display's current rotation into a fixed requested orientation and stores it.
     * isWide selects the mapping: with isWide, rotation 0 maps to landscape and 90 to reverse
     * portrait; otherwise 0 is portrait and 90 is landscape. Rotation 270 falls to the default
     * case in both mappings.
     */
    private void operateScreenRotation(boolean isLocked) {

        if (isLocked) {

            orientationInfo.isLocked = true;

            WindowManager wman = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wman.getDefaultDisplay();
            int rotation = defaultDisplay.getRotation();

            if (orientationInfo.isWide) {

                switch (rotation) {
                    case Surface.ROTATION_0:
                        orientationInfo.rotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_90:
                        orientationInfo.rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;

                    case Surface.ROTATION_180:
                        orientationInfo.rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    default:
                        orientationInfo.rotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                }
            } else { // if is portrait

                switch (rotation) {
                    case Surface.ROTATION_0:
                        orientationInfo.rotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_90:
                        orientationInfo.rotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;

                    case Surface.ROTATION_180:
                        orientationInfo.rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    default:
                        orientationInfo.rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                }
            }

            activity.setRequestedOrientation(orientationInfo.rotation);

        } else {
            orientationInfo.isLocked = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * On API levels above Froyo the rotation-based lock is used; older levels store
     * Display.getOrientation() and request that value directly.
     */
    public void operateScreenOrientation(boolean isLocked) {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            operateScreenRotation(isLocked);
            return;
        }

        WindowManager wman = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wman.getDefaultDisplay();

        if (isLocked) {
            orientationInfo.orientation = defaultDisplay.getOrientation();
            orientationInfo.isLocked = true;
            activity.setRequestedOrientation(orientationInfo.orientation);

        } else {
            orientationInfo.isLocked = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * Expects the lock and unlock items at menu positions 2 and 3, and shows exactly one of them
     * to match the lock state.
     */
    void onPrepareOptionsMenu(Menu menu) {

        MenuItem lockMenu = menu.getItem(2);
        MenuItem unlockMenu = menu.getItem(3);

        if (orientationInfo.isLocked) {
            lockMenu.setVisible(false);
            unlockMenu.setVisible(true);
        } else {
            lockMenu.setVisible(true);
            unlockMenu.setVisible(false);
        }
    }

    public OrientationInfo getOrientationInfo() {

        return orientationInfo;
    }

    /**
     * Shows a localized string in the shared toast, replacing whatever it showed before.
     */
    public void showMessage(int resId) {

        String msg = activity.getString(resId);
        textViewToast.setText(msg);
        textViewToast.show();
    }

    /**
     * Smooth scrolling class to handle details
     */
    class SmoothScroller implements Runnable {

        /**
         * Last Scroller position applied to the document; each frame moves the document by the
         * difference from this position.
         */
        private int lastX;

        private int lastY;

        private Scroller delegatee;

        private WriteTextView textView;

        SmoothScroller(WriteTextView sheetView) {

            textView = sheetView;
            delegatee = new Scroller(sheetView.getContext());
        }

        /**
         * Flings from the press point with unbounded limits so the Scroller never clamps. A
         * vertical speed above 1100 also shows the paragraph scroll.
         */
        public void fling(Object caller, int velocityX, int velocityY) {

            lastX = (int) pressedX;
            lastY = (int) pressedY;
            delegatee.fling(lastX, lastY, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);

            if ((paragraphScrollInfo.active == false) && Math.abs(velocityY) > 1100) {
                startParagraphScroll();
            }

            textView.post(this);
        }

        /**
         * Animates from the press point to the given final point over duration milliseconds.
         */
        public void scroll(Object caller, int finalX, int finalY, int duration) {

            lastX = (int) pressedX;
            lastY = (int) pressedY;
            int dx = finalX - lastX;
            int dy = finalY - lastY;
            delegatee.startScroll(lastX, lastY, dx, dy, duration);
            textView.post(this);
        }

        /**
         * Stops the animation at once and schedules hiding of the paragraph scroll.
         */
        public void stop() {

            delegatee.forceFinished(true);
            textView.postDelayed(paragraphScrollDisposer, SCROLL_DISPOSE_TIME);
        }

        /**
         * One animation frame: it advances the Scroller, moves the document by the negated change
         * since the last frame, and reposts itself while still moving. When paragraph scroll is
         * disabled, the animation stops at once.
         */
        @Override
        public void run() {

            Scroller s = delegatee;

            boolean moving = s.computeScrollOffset();
            if (paragraphScrollInfo.enabled == true) {
                int x = s.getCurrX();
                int y = s.getCurrY();
                int dx = x - lastX;
                int dy = y - lastY;

                nativeInterface.moveBy(document, -dx, -dy);

                lastX = x;
                lastY = y;
            } else {
                moving = false;
            }

            if (moving) {
                isIdle = false;
                textView.post(this);
            } else {
                // The handler becomes idle only if no finger is down, so the disposer will not
                // hide the paragraph scroll under a held press.
                if (!isPressed) {
                    isIdle = true;
                }
                textView.postDelayed(paragraphScrollDisposer, SCROLL_DISPOSE_TIME);
            }
        }
    }
}
