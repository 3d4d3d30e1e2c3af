/*
 * Runs the drawing loop on its own thread. Each pass waits on the view's lock while view.running
 * is false, locks the holder's canvas, has the presenter draw into it, posts it, then sleeps one
 * frame. setRunning(false) notifies that lock, so a loop parked in wait wakes, sees running false
 * and returns.
 */
package com.lordedor.show.animation;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the slide show view's presenter on the view's surface, frame by frame, while the view runs;
 * it waits while the view is paused and ends once it is told to stop.
 */
public final class SlideShowThread extends Thread {
    /**
     * About 30 frames a second; the sleep follows the drawing, so drawing time lengthens each
     * frame.
     */
    private static final long FRAME_MILLIS = 33;

    private final SlideShowView view;
    private final SurfaceHolder holder;
    private final SlideShowPresenter presenter;
    private volatile boolean running = true;

    public SlideShowThread(SlideShowView view, SurfaceHolder holder, SlideShowPresenter presenter) {
        super("SlideShowThread");
        this.view = view;
        this.holder = holder;
        this.presenter = presenter;
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            synchronized (view.lock) {
                view.lock.notifyAll();
            }
        }
    }

    @Override
    public void run() {
        while (running) {
            synchronized (view.lock) {
                while (running && !view.running) {
                    try {
                        view.lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            if (!running) {
                break;
            }
            // lockCanvas can give null while the surface is not ready; that frame is skipped, but
            // the sleep still runs.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    presenter.draw(canvas);
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                // An interrupt during the wait or the sleep ends the thread at once, without
                // another frame.
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
