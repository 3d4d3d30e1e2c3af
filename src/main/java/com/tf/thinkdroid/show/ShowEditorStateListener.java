/*
 * Refreshes the comment tracker of the slide view named in a state-change event, unless a slide
 * show or flow mode is active. The event value is read as a Long slide index, and the work is
 * posted to the editor's handler, so it runs later rather than inside the event call. Text mode is
 * restarted after the tracker update.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.widget.track.TrackerDrawable;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.show.doc.ShowComment;

final class ShowEditorStateListener implements StateChangeListener {

	final ShowEditorActivity editor;
	
	
	ShowEditorStateListener(ShowEditorActivity editor) {
		this.editor = editor;
	}
	
    @Override
    public void onStateChanged(StateChangeEvent event) {
        // Returns before posting anything, so no tracker changes happen while a slide show or flow
        // mode is running.
        if (editor.getStateManager().isSlideShowMode() || editor.getFlowModeController().active) {
            return;
        }
        
        // The value is cast to Long before posting, so an event carrying another type throws
        // ClassCastException here, and nothing is queued.
        final int intValue = ((Long)event.value).intValue();
        editor.postToHandler(new Runnable() {
            
            @Override
            public void run() {
                try {
                    // Checked again when the posted task runs; with no slide controller the task
                    // does nothing.
                    if (editor.getSlideController() == null) {
                        return;
                    }
                    
                    // Updates the comment tracker.
                    SlideView currentSlideView = editor.getSlideViewManager().getSlideViewAt(intValue);
                    if (currentSlideView != null) {
                        ShowComment comment = editor.getShowComment();
                        // Tracker 1 is given the current comment even when that comment is null;
                        // it becomes the selected tracker only when a comment exists.
                        TrackerDrawable tracker = currentSlideView.getTracker(1);
                        tracker.setTarget(comment);
                        if (comment != null) {
                            currentSlideView.setSelectedTracker(1);
                        }
                    }
                    if (editor.getStateManager().isTextMode()) {
                        editor.getStateManager().onStart();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
