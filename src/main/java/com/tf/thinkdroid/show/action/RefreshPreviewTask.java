package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.PreviewSlideView;
import android.view.View;

/**
 * Runnable class to refresh the preview slide view.
 */
final class RefreshPreviewTask implements Runnable {
	
	/** The FindAction */
	final FindAction findAction;
	
	/** The ShowActivity */
	final ShowActivity act;
	
	/**
	 * Constructor
	 * @param findAction
	 * @param act
	 */
	RefreshPreviewTask(FindAction findAction, ShowActivity act) {
        this.findAction = findAction;
	    this.act = act;
	}
	
	/**
	 * Refresh preview slides.
	 */
	public final void run() {
        PreviewSlideView previewSlideView = act.getPreviewSlideView();
        // Hidden previews are not loaded.
        if (previewSlideView.getVisibility() == View.VISIBLE) {
            // Only visible thumbnails that are not loaded yet are loaded, so already-shown slides
            // are not reloaded.
            for (int i = previewSlideView.firstVisibleIndex; i <= previewSlideView.lastVisibleIndex; i++) {
                int id = previewSlideView.slideViewManager.getSlideAt(i);
                if ( ! previewSlideView.slideViewManager.isSlideLoaded(id)) {
                    previewSlideView.slideViewManager.loadSlide(id, false, false);
                }
            }
        }
	}
}
