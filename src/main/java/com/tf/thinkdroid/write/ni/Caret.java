/*
 * Drives a blinking text caret for a native document view, plus a draggable handle image drawn
 * below it. start() creates a Timer whose BlinkTask fires every blinkTime ms on the timer thread
 * and posts a Blinker to the view, so visibility changes run on the UI thread; the shared blink
 * flag flips after each post. The mUseCaretView flag picks one of two display modes: toggling the
 * visibility of a separate caret view, or telling the native side to blink through WriteInterface
 * and invalidating the caret area. The caret position comes from WriteInterface.getCaretBounds
 * into the reused caretBounds, and touch code pairs onDownHandler with releaseCaretHandler to mark
 * a handle drag.
 */
package com.tf.thinkdroid.write.ni;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.tf.ni.Bounds;
import com.tf.ni.NativeDocument;
import com.tf.thinkdroid.write.ni.view.WriteCaretView;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Blinking text caret.
 * 
 */
public class Caret {

    /**
     * Gates the debug logging in start, stop and both blink paths; it is static, so one value is
     * shared by every Caret.
     */
    static boolean DEBUG = false;

    /** default blink time */
    public static final int DEFAULT_BLINK_TIME = 500;
    /** Caret's blink time */
    private int blinkTime;
    /** Timer to blink */
    private Timer timer;
    /** TimerTask. */
    private TimerTask blinkTask;
    /** current state of caret(if caret blink is true, draw the caret) */
    boolean blink;
    /** active */
    private boolean active;
    /** enabled */
    private boolean enabled;
    /** WriteInterface */
    WriteInterface writeInterface;
    /** NativeDocument */
    NativeDocument document;
    /** WriteView */
    WriteView view;
    /** caret bounds */
    Bounds caretBounds;

    private static final String TAG = "Caret";

    /**
     * Paint for the vertical caret line drawn during a handle drag: 2 px wide, no anti-aliasing,
     * coloured from the write_caret_color resource.
     */
    private Paint mCaretPaint;
    /**
     * True from a hit in onDownHandler until releaseCaretHandler; while it is set, drawHandler
     * also draws the caret line.
     */
    private boolean mOnScroll;

    /**
     * Handle image drawn below the caret; its intrinsic size sets the hit area in onDownHandler
     * and the repaint margin in invalidateImmediately.
     */
    private Drawable mCaretHandlerImg;

    /**
     * Posted to the view so the visibility or redraw work runs on the UI thread; it carries the
     * blink value captured when it was posted, not the live field.
     */
    class Blinker implements Runnable {

        private boolean mBlink;

        public Blinker(boolean blink) {
            super();
            mBlink = blink;
        }

        /**
         * Caret-view mode: the view is shown only when mBlink is true, the caret is visible and
         * the view is currently invisible; every other case, including a caret the native side
         * reports as hidden, hides it.
         */
        private void handleBlinker() {
            WriteCaretView caretView = view.getCaretView();
            boolean caretVisible =
                    writeInterface.isCaretVisible(document.getDocType(),
                            document.getDocId());
            if (caretVisible) {
                int visibility = caretView.getVisibility();
                if (mBlink && visibility == View.INVISIBLE) {
                    caretView.setVisibility(View.VISIBLE);
                } else {
                    caretView.setVisibility(View.INVISIBLE);
                }
            } else {
                caretView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Native-drawn mode: does nothing while the caret is hidden; otherwise it passes the blink
         * state to the native side and repaints the caret bounds.
         */
        private void handleOldBlinker() {
            boolean caretVisible =
                    writeInterface.isCaretVisible(document.getDocType(),
                            document.getDocId());
            if (caretVisible == false) {
                return;
            }

            writeInterface.setCaretBlink(document.getDocType(),
                    document.getDocId(), mBlink);

            writeInterface.getCaretBounds(document.getDocType(),
                    document.getDocId(), caretBounds);
            if (DEBUG) {
                Log.d(TAG, "BlinkTask.run() blink : " + mBlink + ", left : "
                        + caretBounds.getLeft() + ", top : "
                        + caretBounds.getTop() + ", right : "
                        + caretBounds.getRight() + ", bottom : "
                        + caretBounds.getBottom());
            }
            // The 5 px margin on each side widens the repaint beyond the caret rectangle, e.g.
            // bounds (100,40)-(102,60) invalidate (95,35)-(107,65).
            view.invalidate(caretBounds.getLeft() - 5, caretBounds.getTop() - 5, caretBounds.getRight() + 5, caretBounds.getBottom() + 5);
        }

        public void run() {
            // Holds only when run through view.post; running this directly on the timer thread
            // would touch views off the UI thread.
            assert Looper.getMainLooper().getThread() == Thread.currentThread();
            if (Caret.this.mUseCaretView) {
                handleBlinker();
            } else {
                handleOldBlinker();
            }
        }
    }

    /**
     * Blink task.
     */
    final class BlinkTask extends TimerTask {

        /**
         * Runs on the Timer thread: posts the current value and then flips it, so successive ticks
         * alternate true and false.
         */
        public void run() {
            if (Caret.DEBUG)
                Log.d(TAG, "BlinkTask.run()");
            view.post(new Blinker(blink));
            blink = !blink;
        }
    }

    /**
     * Constructor.<br>
     * make BlinkTask.
     */
    public Caret(WriteInterface writeInterface, NativeDocument document,
            WriteView view, int time) {
        super();
        this.writeInterface = writeInterface;
        this.document = document;
        this.view = view;
        this.blinkTime = time;
        this.blinkTask = new BlinkTask();

        this.caretBounds = new Bounds();
        // The view's context must be an AbstractWriteActivity or this cast throws; the activity
        // supplies the handle image and the display mode.
        AbstractWriteActivity mainActivity =
                (AbstractWriteActivity) view.getContext();
        mCaretHandlerImg = mainActivity.getCaretHandlerImage();
        // Bounds anchored at the origin let drawHandler place the image with a canvas translate
        // alone.
        mCaretHandlerImg.setBounds(0, 0,
                mCaretHandlerImg.getIntrinsicWidth(),
                mCaretHandlerImg.getIntrinsicHeight());

        mCaretPaint = new Paint();
        mCaretPaint.setAntiAlias(false);
        mCaretPaint.setStrokeWidth(2.0f);
        mCaretPaint.setColor(view.getContext().getResources()
                .getColor(R.color.write_caret_color));
        mUseCaretView = mainActivity.useCaretView();
    }

    /**
     * Blink the caret.<br>
     */
    final void blink() {
        // Posts one blink step with the current state; nothing happens while disabled, whether or
        // not the timer runs.
        if (this.isEnabled()) {
            this.view.post(new Blinker(this.blink));
        }
    }

    /**
     * Draws the handle centred under the caret, e.g. caret left 100 and width 2 give centerX 101,
     * so a 40 px wide image is drawn from x 81 starting at the caret bottom.
     */
    public void drawHandler(Canvas canvas) {
        if (this.writeInterface.isCaretVisible(this.document.getDocType(),
                this.document.getDocId())) {
            Bounds caretBounds = this.caretBounds;
            this.writeInterface.getCaretBounds(this.document.getDocType(),
                    this.document.getDocId(), caretBounds);
            float centerX = caretBounds.getLeft() + caretBounds.getWidth() * 0.5f;
            float bottom = caretBounds.getBottom();

            // The caret line is drawn here only while the handle is being dragged.
            if (mOnScroll) {
                canvas.drawLine(centerX, caretBounds.getTop(), centerX,
                        caretBounds.getBottom(), mCaretPaint);
            }
            // save and restore keep the translate from leaking into later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(centerX - mCaretHandlerImg.getIntrinsicWidth() * 0.5f, bottom);
            mCaretHandlerImg.draw(canvas);
            canvas.restore();
        }
    }

    public int getHandlerHeight() {
        return mCaretHandlerImg.getIntrinsicHeight();
    }

    public int getHandlerWidth() {
        return mCaretHandlerImg.getIntrinsicWidth();
    }

    /**
     * if caret is visible, this method update the caret.<br>
     * Because this method is for updating caret, so this task work immediately
     * without wait for timertask time.<br>
     * related with blink method.
     */
    public void invalidateImmediately() {
        int docType = this.document.getDocType(), docId =
                this.document.getDocId();
        boolean caretVisible =
                this.writeInterface.isCaretVisible(docType, docId);
        if (caretVisible) {
            // Stopping the timer keeps a pending tick from hiding the caret that is shown next;
            // the timer is not restarted here.
            if (this.isActive()) {
                this.stop();
            }

            if (mUseCaretView) {
                this.view.getCaretView().setVisibility(View.VISIBLE);
            } else {
                // Using the handle width as the margin makes the repaint also cover the handle
                // drawn below the caret.
                int invalidateRadius = mCaretHandlerImg.getIntrinsicWidth();
                Bounds caretBounds = this.caretBounds;
                this.writeInterface.getCaretBounds(this.document.getDocType(),
                        this.document.getDocId(), caretBounds);
                this.writeInterface.setCaretBlink(docType, docId, true);
                this.view.invalidate(caretBounds.getLeft() - invalidateRadius,
                        caretBounds.getTop() - invalidateRadius,
                        caretBounds.getRight() + invalidateRadius,
                        caretBounds.getBottom() + invalidateRadius);
            }
            // Matches the state just shown, so the next start or blink begins from visible.
            this.blink = true;
        }
    }

    /**
     * return active(call start, active will be true)
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * return enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean onDownHandler(int x, int y) {
        boolean caretVisible =
                this.writeInterface.isCaretVisible(this.document.getDocType(),
                        this.document.getDocId());

        if (caretVisible) {
            Bounds caretBounds = this.caretBounds;
            this.writeInterface.getCaretBounds(this.document.getDocType(),
                    this.document.getDocId(), caretBounds);

            // The hit box is the rectangle drawHandler paints: e.g. caret left 100, width 2,
            // bottom 200 and a 40x50 image accept x 81..121 and y 200..250, edges included.
            float left =
                    caretBounds.getLeft() + caretBounds.getWidth() / 2
                            - mCaretHandlerImg.getIntrinsicWidth() / 2;
            float top = caretBounds.getBottom();

            if (left <= x && x <= left + mCaretHandlerImg.getIntrinsicWidth()) {
                if (top <= y
                        && y <= top + mCaretHandlerImg.getIntrinsicHeight()) {
                    // Marks a drag so drawHandler adds the caret line until releaseCaretHandler is
                    // called.
                    mOnScroll = true;
                    return true;
                }
            }
        }

        return false;
    }

    public void releaseCaretHandler() {
        mOnScroll = false;
    }

    /**
     * Chooses the blink path: true toggles the caret view, false has the native side draw the
     * blink; set from the activity in the constructor and changeable with setUseCaretView.
     */
    boolean mUseCaretView;

    /**
     * enable caret.<br>
     * if caret is enabled, caret will be flashing.(start())
     */
    public void setEnabled(boolean enabled) {
        // Only stores the flag; it gates blink() but does not start or stop the timer.
        this.enabled = enabled;
    }

    public void setUseCaretView(boolean value) {
        mUseCaretView = value;
    }

    /**
     * call start().<br>
     * Initialize blink is true,active is true.<br>
     * And start the timer.<br>
     */
    public void start() {
        if (DEBUG)
            Log.d(TAG, "start()");
        // Stopping first cancels any earlier timer thread, so only one timer ticks at a time.
        if (this.timer != null) {
            this.stop();
        }
        this.blink = true;
        this.active = true;
        this.blink();
        this.timer = new Timer("Caret-Timer");
        // A cancelled TimerTask or Timer cannot be scheduled again, so each start creates both
        // anew.
        this.blinkTask = new BlinkTask();
        // Delay 0 runs the first tick at once, then every blinkTime ms; a zero or negative
        // blinkTime makes schedule throw IllegalArgumentException.
        this.timer.schedule(this.blinkTask, 0, this.blinkTime);
    }

    public void stop() {
        stop(false);
    }

    /**
     * stop the timer.<br>
     * SetInvisible the Caret.
     */
    public void stop(boolean viewHighlighter) {
        // Timer and task are both cancelled and the timer field is cleared, which is how start and
        // stop tell whether a timer is running.
        if (this.timer != null) {
            if (DEBUG)
                Log.d(TAG, "stop()");

            this.timer.cancel();
            this.blinkTask.cancel();
            this.active = false;
            this.timer = null;
        }

        if (mUseCaretView) {
            // With viewHighlighter the caret view stays shown and active is set true again
            // although no timer runs, so isActive then reports true.
            if (viewHighlighter) {
                this.view.getCaretView().setVisibility(View.VISIBLE);
                active = true;
            } else {
                this.view.getCaretView().setVisibility(View.INVISIBLE);
            }
        }
    }
}
