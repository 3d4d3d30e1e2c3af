package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

import java.util.Arrays;

/**
 * Deal with zoom stuff.
 */
class ZoomHandler {
	/**
	 * Zoom levels.
	 */
	private final float[] levels = { 0.25f, 0.50f, 0.75f, 1.0f };
	
	private final int GAP = 0;
	
	private final ShowViewHandler showViewHandler;
	
	private float zoom = 1.0f;
	
	/** Until the user zooms, the slide is fitted to the screen. */
	private boolean fit = true;
	
	ZoomHandler(ShowViewHandler showViewHandler) {
		this.showViewHandler = showViewHandler;
	}
	
	boolean isFit() {
		return fit;
	}
	
	float getZoom() {
		return zoom;
	}
	
	/**
	 * The fit zoom may lie outside the fixed levels, so the range widens to include it.
	 */
	float getMaximumZoom() {
		float fitZoom = getFitZoom();
		return (fitZoom != -1) ? Math.max(fitZoom, levels[levels.length - 1]) : levels[levels.length - 1];
	}
	
	float getMinimumZoom() {
		float fitZoom = getFitZoom();
		return (fitZoom != -1) ? Math.min(fitZoom, levels[0]) : levels[0];
	}
	
	/**
	 * Fit zoom bypasses the level limits and sets the fit flag.
	 */
	void zoomToFit() {
		float zoom = getFitZoom();
		setZoom(zoom, false, true);
	}
	
	/**
	 * Gets the zoom when zoomed to fit.
	 * @return the zoom
	 */
	float getFitZoom() {
		// Returns -1 when no slide view exists; callers treat -1 as "no fit zoom".
		SlideView slideView = showViewHandler.slide();
		if (slideView != null) {
			int cw = slideView.getSlideWidth();
			int ch = slideView.getSlideHeight();
			TFScrollView todoTFScrollView = showViewHandler.scroller();
			int sw = todoTFScrollView.getWidth();
			int sh = todoTFScrollView.getHeight();
			float rw = (float)cw / sw; 
			float rh = (float)ch / sh;
			float ratio = Math.max(rw, rh);
			float max = Math.max(sw, sh);
			// With a GAP of 0 the ratio is 1, so the slide just fills the scroller on its tighter
			// axis.
			float fitRatio = (max - Dip.px2dip(GAP)) / max;
			return fitRatio / ratio;
		} else {
			return -1;
		}
	}
	
	/**
	 * Zooms to original.
	 */
	void zoomToOriginal() {
		zoom(1.0f);
	}
	
	/**
	 * Zooms in.
	 */
	void zoomIn() {
		int i = Arrays.binarySearch(levels, zoom);
		if (i < 0) {
			// A zoom between levels rounds down first, so zoom in goes to the next higher level;
			// 0.6 goes to 0.75.
			i = -i - 2;
		}
		zoomByLevel(i + 1);
	}

	/**
	 * Zooms out.
	 */
	void zoomOut() {
		int i = Arrays.binarySearch(levels, zoom);
		if (i < 0) {
			// A zoom between levels uses the insertion point, so zoom out goes to the next lower
			// level; 0.6 goes to 0.5.
			i = -(i + 1);
		}
		zoomByLevel(i - 1);
	}
	
	/**
	 * Zooms by zoom level.
	 * @param level the zoom level
	 */
	void zoomByLevel(int level) {
		level = Math.max(0, Math.min(level, levels.length - 1));
		zoom(levels[level]);
	}
	
	/**
	 * Zooms by zoom.
	 * @param zoom the zoom
	 */
	void zoom(float zoom) {
		setZoom(zoom, true, false);
	}
	
	/**
	 * Clamps the zoom, stores it with the fit flag, then notifies the handler with old and new
	 * values.
	 */
	private void setZoom(float zoom, boolean limit, boolean fit) {
		float min, max;
		if (limit) {
			min = getMinimumZoom();
			max = getMaximumZoom();
		} else {
			min = 0;
			max = Float.MAX_VALUE;
		}
		zoom = Math.max(min, Math.min(zoom, max));
		float old = this.zoom;
		this.zoom = zoom;
		this.fit = fit;
		showViewHandler.onZoomChange(old, zoom);
	}
}
