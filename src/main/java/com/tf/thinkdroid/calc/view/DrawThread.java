package com.tf.thinkdroid.calc.view;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.tf.base.TFLog;
import com.tf.thinkdroid.calc.CalcViewerActivity;

import java.util.ArrayList;

/**
 * The drawing thread for SurfaceBookView.
 */
final class DrawThread extends Thread {
	
	/** Indicates that the thread will run or not. */
	boolean running = false;

	/** A surface view for drawing things. */
	final SurfaceBookView view;
	
	/** A surface holder for drawing things. */
	SurfaceHolder holder;
	
	/** The thread will be paused while this flag is true. */
	boolean paused = false;
	
	/**
	 * Construct a thread object.
	 * @param view owner view
	 * @param surfaceHolder
	 */
	public DrawThread(SurfaceBookView view, SurfaceHolder surfaceHolder) {
		this.view = view;
		holder = surfaceHolder;
	}

	/**
	 * Set this flag to run or disable the thread.
	 * @param running
	 */
	public final synchronized void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Set this flag to pause or resume the thread.
	 * @param paused
	 */
	public final synchronized void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Main drawing method.
	 */
	@Override
	public final void run() {
		final SheetLayout SheetLayout = view.bookView.layoutState;
		while (running) {
			if (paused) {
				synchronized (view.lock) {
					try {
						// Blocks until another thread calls notify on view.lock; there is no
						// timeout.
						view.lock.wait();
					} catch (InterruptedException e) {
						TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
					}
				}
			} else {
				// Wait for events
				view.waitForEvents();

				if (view.touchDown) {
					view.resetFpsCounter();
					// A touch cancels fling-driven drawing and restarts the frame-rate count.
					view.setDrawMovment(false);
				}

				// Process events
				view.processEvents();
				
				// Render this frame if possible
				if (view.canRender()) {
					((CalcViewerActivity) view.getContext())
							.runSynchronized(drawTask);

				}

				if (view.pendingRunnables.size() > 0) {
					// Queued runnables run in order under the activity's runSynchronized, then the
					// list is replaced rather than cleared.
					for (final Runnable runnable : view.pendingRunnables) {
						((CalcViewerActivity) view.getContext()).runSynchronized(runnable);
					}
					view.pendingRunnables = new ArrayList<Runnable>();
				}

				// release events
				view.releaseEvents();
				if (SheetLayout.isFlinging())
					SheetLayout.scroller.computeScroll();

			}

		}
	}

	Runnable drawTask = new Runnable() {
		@Override
		public final void run() {
			// lockCanvas returns null when the surface is not ready, and that frame is skipped.
			Canvas c = holder.lockCanvas();
			if (c != null) {
				try {
					view.drawFrame(c);
				} catch (Exception e) {
					TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
				} finally {
					// The canvas is always posted back, even if drawing threw, so the surface
					// stays usable.
					holder.unlockCanvasAndPost(c);
				}
			}
		};
	};
}
