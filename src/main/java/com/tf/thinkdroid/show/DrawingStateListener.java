/*
 * On a state change, posts a task to the editor's handler that points the current slide view's
 * first tracker at the drawing model and selects that tracker when the model has shapes. If the
 * state manager is in text mode, the task then calls its onStart. Any exception in the task is
 * caught and printed.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.widget.track.TrackerDrawable;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;

final class DrawingStateListener implements StateChangeListener {

	final ShowEditorActivity editor;
	

	DrawingStateListener(ShowEditorActivity editor) {
		this.editor = editor;
	}
	
	@Override
	public void stateChanged(StateChangeEvent event) {
	    // The work runs later through the editor's handler, not inside stateChanged.
	    editor.postToHandler(new Runnable() {
	        
	        @Override
	        public void run() {
	            try {
	                SlideView currentSlideView = editor.getCurrentSlideView();
	                if (currentSlideView != null) {
	                    ShapeCollection objectDocument = editor.getDrawingModel();
	                    // Tracker 0 holds the drawing selection.
	                    TrackerDrawable tracker = currentSlideView.getTracker(0);
	                    if (tracker != null) {
	                        tracker.setTarget(objectDocument);
	                    }
	                    // objectDocument is not null-checked; a null model throws and is caught
	                    // below.
	                    if (objectDocument.size() > 0) {
	                        // With an empty model, the tracker is retargeted but the selection is
	                        // left as it was.
	                        currentSlideView.setSelectedTracker(0);
	                    }
	                }
	                
	                // This runs even when there is no current slide view.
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
