/*
 * Front for a slide view's zoom and scroll: it forwards zoom requests to a ZoomHandler and scroll
 * queries to a ScrollHandler, both built with a reference back to this object. onZoomChange
 * applies a new zoom to the on-screen SlideView, optionally keeps the scroll position, and
 * refreshes the zoom buttons.
 */
package com.tf.thinkdroid.show;

import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.tf.thinkdroid.show.widget.ShowScrollView;
import com.tf.thinkdroid.show.widget.SlideView;

public class ShowViewHandler {

	private final ShowActivity activity;
	private final ZoomHandler zoomHandler;
	private final ScrollHandler scrollHandler;
	private boolean keepLocation = true;
	
	ShowViewHandler(ShowActivity activity) {
		super();
		
		this.activity = activity;
		zoomHandler = new ZoomHandler(this);
		scrollHandler = new ScrollHandler(this);
	}
	
	public float getZoom() {
        return zoomHandler.getZoom();
    }
	
	public float getMinimumZoom() {
		return zoomHandler.getMinimumZoom();
	}
	
	public float getMaximumZoom() {
		return zoomHandler.getMaximumZoom();
	}
	
	public void zoom(float zoom) {
		
		// Any active shape is deselected (id -1) before zooming.
		if (activity.getActiveShape() != null) {
			activity.getCore().setActiveShapeId(-1L);
		}
        zoomHandler.zoom(zoom);
    }
	
	public void zoomIn() {
        zoomHandler.zoomIn();
    }
	
	public void zoomOut() {
        zoomHandler.zoomOut();
	}
	
	public void zoomToFit() {
        zoomHandler.zoomToFit();
    }
	
	public void zoomToOriginal() {
        zoomHandler.zoomToOriginal();
    }
	
	/**
	 * 유지하기 위한 옵션.
	 * @param active
	 */
	public void setKeepLocationAfterZoom(boolean active) {
		keepLocation = active;
	}
	
	public boolean isFitZoom() {
		return zoomHandler.isFit();
	}

	/** Whether the user has zoomed the slide away from its fit. */
	public boolean isZoomed() {
		return !isFitZoom();
	}
	
	public boolean isScrollable() {
		return scrollHandler.isScrollable();
	}
	
	/**
	 * Views are looked up in the activity on every call, so these return null while the layout
	 * lacks them.
	 */
	ShowScrollView scroller() {
		return (ShowScrollView)activity.findViewById(R.id.show_ui_screen_scroller);
	}
	
	FrameLayout screen() {
		return (FrameLayout)activity.findViewById(R.id.show_ui_screen);
	}
	
	SlideView slide() {
		FrameLayout screen = screen();
		return (screen != null && screen.getChildAt(0) instanceof SlideView) ? (SlideView)screen.getChildAt(0) : null;
	}
	
	void onZoomChange(float oldValue, float newValue) {
		
		SlideView slide = slide();
		if (slide != null) {
			// The scroll position is read before the scale changes and applied again after the
			// next layout.
			if (keepLocation) {
				float[] location = scrollHandler.getScroll();
				slide.setScale(newValue);
				scrollHandler.scrollOnNextLayout(location[0], location[1]);
			} else {
				slide.setScale(newValue);
			}
		}
		
		updateZoomControlsState(newValue);
	}
	
	/** A new slide view is on the screen: it takes the zoom (fitted again when it was fitted). */
	void onSlideViewChanged() {
		final SlideView slide = slide();
		if (slide != null) {
			// A zoom of 0 or less means no zoom is set yet, so the slide is fitted just as a
			// fitted slide would be.
			if (zoomHandler.isFit() || getZoom() <= 0) {
				// the scroller may not be laid out yet; fitting waits for it
				slide.post(new Runnable() {
					public void run() {
						zoomToFit();
					}
				});
			} else {
				slide.setScale(getZoom());
			}
		}
	}

	/**
	 * At the maximum zoom the zoom-in button is disabled and at the minimum the zoom-out one; both
	 * stay enabled in between.
	 */
	private void updateZoomControlsState(float zoom) {
		ZoomControls zc = (ZoomControls)activity.findViewById(R.id.show_ui_zoom_controls);
		if (zc != null) {
	        zc.setIsZoomInEnabled(zoom < getMaximumZoom());
	        zc.setIsZoomOutEnabled(zoom > getMinimumZoom());
		}
	}
}
