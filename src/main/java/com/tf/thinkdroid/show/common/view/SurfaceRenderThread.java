package com.tf.thinkdroid.show.common.view;

import com.tf.base.TFLog;

/**
 * The background thread to draw {@link ZoomableSurfaceView}.
 */
public final class SurfaceRenderThread extends Thread {
	final ZoomableSurfaceView view;

	// To set background rendering or not
	public boolean backgroundRendering = true;

	/**
	 * Instantiates a new view thread.
	 * 
	 * @param view
	 *        the surface view
	 */
	public SurfaceRenderThread(ZoomableSurfaceView view) {
		super("ZoomableSurfaceView.ViewThread");
		this.view = view;
	}

	public final void run() {

		// Each pass draws once, then waits on renderLock until a new request is set or the surface
		// dies.
		while (view.surfaceAlive) {
			// When not change image to view then not draw
			synchronized (ZoomableSurfaceView.renderLock) {
				// The wait is skipped when a request came in between draws, so it is not lost.
				if (view.drawRequest == 0) {
					try {
						ZoomableSurfaceView.renderLock.wait();
					} catch (final InterruptedException e) {
						TFLog.e(TFLog.Category.SHOW, e.getMessage(), e);
					}
				}
				// Cleared under the lock so a request made during drawing leads to another pass.
				view.drawRequest = 0;
			}

			// choose the back or front draw task
			if (backgroundRendering) {
				view.activity.runNow(view.backDrawTask);
			} else {
				view.activity.runNow(view.frontDrawTask);
			}
		}
	}
}
