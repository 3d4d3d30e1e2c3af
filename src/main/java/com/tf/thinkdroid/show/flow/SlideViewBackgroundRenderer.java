/*
 * Renders a slide into its pooled VirtualSlideView on a background thread and handles that job's
 * failures, using the provider to find the slide and the view by slide id. onDrawBackground loads
 * the slide if it is empty, draws it into the view's bitmap, stores the first result as the
 * slide's preview and marks the view rendered. onLowMemory and onException detach the view by
 * setting its slide id to -1, then record why in its state.
 */
package com.tf.thinkdroid.show.flow;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.common.concurrent.AsyncViewRenderer;

class SlideViewBackgroundRenderer implements AsyncViewRenderer.BackgroundRenderer<VirtualSlideView> {
	private StringBuilder logger;
	private final FlowSlideViewProvider mProvider;

	SlideViewBackgroundRenderer(FlowSlideViewProvider provider) {
		mProvider = provider;
	}

	@Override
	public void onDrawBackground(int slideId) throws Throwable {
		
		Slide slide = mProvider.getDocument().findSlideById(slideId);
		if (slide != null) {
			VirtualSlideView view = mProvider.findViewBySlideId(slideId);
			// Only states from STATE_ASSIGNED to STATE_RENDERED (2 to 4) are rendered; prepared,
			// detached, cancelled and failed views are skipped.
			if(view != null && VirtualSlideView.STATE_ASSIGNED <= view.getState()) {
				if(slide.isEmpty()) {
					slide.load();
				}

				// The state is checked again after the load, since it can change while the slide
				// loads (setState is synchronized for calls from other threads).
				if(VirtualSlideView.STATE_ASSIGNED <= view.getState()) {
					if (!view.onDrawBackground(slide)) {
						// A false draw (no slide, recycled bitmap or a cancelled renderer)
						// detaches the view so it stops claiming this slide id.
						view.setSlideId(-1);
						view.setState(VirtualSlideView.STATE_RENDERING_CANCEL);
						
					} else {
						SlideBitmapStorage bitmapStorage = mProvider.getBitmapStorage();
						// Only the first successful render becomes the stored preview; later
						// renders leave the existing preview in place.
						if(bitmapStorage.getSlidePreview(slideId) == null) { // the first preview
							view.takeSlidePreviewOnBackground();
						}
						
						view.setState(VirtualSlideView.STATE_RENDERED);
					}
				}
			}
		}
	}

	@Override
	public void onLowMemory(int slideId) {
		// The view may already be gone; the log line still runs and then prints a null view.
		VirtualSlideView view = mProvider.findViewBySlideId(slideId);
		if (view != null) {
			view.setSlideId(-1);
			view.setState(VirtualSlideView.STATE_RENDERING_CANCEL_WITH_LOW_MEMORY);
		}
		
		writeLog("onLowMemory", "draw cancel - view: " + view + ", slideId: " + slideId);
	}

	@Override
	public void onException(int slideId, Throwable t) {
		VirtualSlideView view = mProvider.findViewBySlideId(slideId);
		if (view != null) {
			view.setSlideId(-1);
			view.setState(VirtualSlideView.STATE_EXCEPTION_ON_RENDERING);
		}
		
		writeLog("onException", "occur exception on drawing time - view: " + view + ", slideId: " + slideId);
	}
	
	private void writeLog(String methodName, String log) {
	}
}
