/*
 * Drives animated scrolling of a sheet view with an Android Scroller and reports each step as a
 * movedBy event that carries the pixel change since the previous step. fling and scroll start the
 * animation from the guide's current scroll position. Without a surface view, run advances it on
 * the view's message queue and reposts itself until the Scroller finishes.
 */
package com.tf.thinkdroid.calc.view;

import android.widget.Scroller;

import com.tf.java.awt.JavaPoint;
import com.tf.thinkdroid.calc.CVAndroidViewEvent;
import com.tf.thinkdroid.calc.CalcViewerActivity;

/**
 * This class encapsulates scrolling.
 */
class SmoothScroller implements Runnable {

    private Scroller delegatee;
    /**
     * Scroller position at the previous step; each step reports only the change from it.
     */
    private int lastX;
    private int lastY;
    private final SheetViewGuide sheetViewGuide;
    private Object source;

    SmoothScroller(SheetViewGuide sheetViewGuide) {
        this.sheetViewGuide = sheetViewGuide;
        delegatee = new Scroller(sheetViewGuide.bookView.getContext());
    }

    public boolean isRunning() {
        return !delegatee.isFinished();
    }

    public void fling(Object source, int velocityX, int velocityY) {

        this.source = source;
        lastX = sheetViewGuide.scrollX[1];
        lastY = sheetViewGuide.scrollY[1];
        // Both axes are bounded from 0 to Integer.MAX_VALUE, so a fling never ends at a negative
        // position.
        delegatee.fling(lastX, lastY, velocityX, velocityY, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);

        CalcViewerActivity c = (CalcViewerActivity) sheetViewGuide.bookView.getContext();
        // With a surface view one step is taken here and nothing is posted; otherwise the first
        // step runs when the posted run executes.
        if (c.containsSurfaceView()) {
            scrolling();
        } else {
            sheetViewGuide.bookView.post(this);
        }

    }

    public void scroll(Object source, int finalX, int finalY, int duration) {
        this.source = source;
        lastX = sheetViewGuide.scrollX[1];
        lastY = sheetViewGuide.scrollY[1];

        int x = lastX;
        int y = lastY;

        // startScroll takes a distance, so the target becomes a change from the current position:
        // moving from 100 to 400 gives 300.
        delegatee.startScroll(x, y, finalX - x, finalY - y, duration);

        CalcViewerActivity c = (CalcViewerActivity) sheetViewGuide.bookView.getContext();
        if (c.containsSurfaceView()) {
            scrolling();
        } else {
            sheetViewGuide.bookView.post(this);
        }
    }

    public void stop() {
        // Marks the Scroller finished, so a pending run stops reposting after its next step.
        delegatee.forceFinished(true);
    }

    @Override
    public void run() {
        scrolling();
        if (!delegatee.isFinished()) {
            CalcViewerActivity c = (CalcViewerActivity) sheetViewGuide.bookView.getContext();
            if (!c.containsSurfaceView()) {
                sheetViewGuide.bookView.post(this);
            }
        }
    }

    public void scrolling() {
        Scroller me = delegatee;

        // computeScrollOffset must run before the current position is read, or getCurrX would
        // return the previous step's value.
        me.computeScrollOffset();
        int x = me.getCurrX();
        int y = me.getCurrY();
        int dx = x - lastX;
        int dy = y - lastY;

        sheetViewGuide.bookView.fireEvent(CVAndroidViewEvent.obtain(source, "movedBy", null, new JavaPoint(dx, dy)));

        lastX = x;
        lastY = y;
    }
}
