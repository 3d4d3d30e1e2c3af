/*
 * Draws the view's front-layer content by calling drawContent(canvas, true) on a locked surface
 * canvas under the holder's monitor. SurfaceRenderThread runs it after pauseRender turns
 * background rendering off.
 */
package com.tf.thinkdroid.show.common.view;

import android.graphics.Canvas;

import com.tf.base.TFLog;

/**
 * The surface content drawing task for front layer.
 */
public final class SurfaceFrontDrawTask implements Runnable {
	final ZoomableSurfaceView view;

	public SurfaceFrontDrawTask(ZoomableSurfaceView view) {
		this.view = view;
	}

	@Override
	public void run() {
		Canvas canvas = null;

		try {
			canvas = view.holder.lockCanvas();

			synchronized (view.holder) {
				if (canvas != null) {
					Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
					view.drawContent(canvas, true);

					view.activity.getUiThread().setPriority(Thread.MAX_PRIORITY);
				}
			}
		} catch (Exception e) {
			TFLog.e(TFLog.Category.SHOW, e.getMessage(), e);
		} finally {
			// Posts only a canvas that was obtained, even if drawing failed.
			if (canvas != null) {
				view.holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
