/*
 * Drives fling and timed scroll animations for a RenderView with an Android Scroller. Each start
 * variant first calls init, which stops any running animation and resets the state, then starts
 * the scroller from (0,0) and posts this runnable to the view. run polls the scroller on each
 * pass, hands the change since the last position to scrollDelta with a hint marking the first or a
 * later step, and reposts itself until the scroller finishes. When the scroller finishes, run
 * sends a zero delta with the final hint.
 */
package com.tf.thinkdroid.pdf.app;

import android.widget.Scroller;

/**
 * To manage fling motions.
 *
 */
public class FlingManager implements Runnable
{
    private RenderView rv;
    private Scroller scroller;
    private boolean flinging;
    private boolean aborted;
    private int hint;
    private int lastX;
    private int lastY;


    public FlingManager(RenderView rv)
    {
        this.rv = rv;
        scroller = new Scroller(rv.getContext());
    }

    /**
     * The scroller always starts at (0,0), so lastX and lastY are reset to match; run measures
     * each step from these values.
     */
    private void init()
    {
        stop();
        lastX = lastY = 0;
        aborted = false;
        flinging = true;
        // scroll hint: 1 = fling start, 2 = fling scrolling, 3 = fling stop
        hint = RenderView.SH_FLING_INITIAL;
    }

    public boolean isFlinging()
    {
        return flinging;
    }

    public void run()
    {
        // Returns without scrolling or reposting once stop has run and no new start has followed.
        if (aborted)
            return;
        if (scroller.computeScrollOffset())
        {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            if (x != lastX || y != lastY)
            {
                // The delta is the previous position minus the current one; a scroller moving in x
                // from 0 to 30 gives dx -30.
                int dx = lastX - x;
                int dy = lastY - y;
                rv.scrollDelta(dx, dy, hint);
                lastX = x;
                lastY = y;
                if (hint == RenderView.SH_FLING_INITIAL)
                {
                    hint = RenderView.SH_FLING_SUBSEQUENT;
                }
            }
            // Reposting keeps the animation going on the view's message queue until
            // computeScrollOffset returns false.
            rv.post(this);
        }
        else
        {
            // A zero delta with the final hint tells the view the motion has ended; flinging is
            // cleared only here or in stop.
            rv.scrollDelta(0, 0, RenderView.SH_FLING_FINAL);
            flinging = false;
        }
    }

    public void start(int velocityX, int velocityY)
    {
        init();
        // Uses unbounded limits, so only the fling's own deceleration ends the motion.
        scroller.fling(lastX, lastY, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                        Integer.MAX_VALUE);
        rv.post(this);
    }

    public void start(int dx, int dy, int duration)
    {
        init();
        scroller.startScroll(lastX, lastY, dx, dy, duration);
        rv.post(this);
    }

    public void start(int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
    {
        init();
        scroller.fling(lastX, lastY, velocityX, velocityY, minX, maxX, minY, maxY);
        rv.post(this);
    }

    public void stop()
    {
        aborted = true;
        flinging = false;
        rv.removeCallbacks(this);
        scroller.abortAnimation();
    }
}
