/*
 * Handles slide-change events on the editor's handler. It commits any pending note edit for the
 * slide being left, loads the new slide's picture during a slide show, tells the editor about the
 * change and refreshes layout. In slide mode it then loads the scribble shapes for the new slide
 * and stops the slide animation. Outside slide shows it shows the page number when the event asks
 * for it.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.show.doc.ShowDocController;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.view.ScribbleSlideView;
import com.tf.thinkdroid.show.view.SlideViewManager;

final class SlideTransitionListener implements StateChangeListener {

	final ShowEditorActivity editor;
	

	SlideTransitionListener(ShowEditorActivity editor) {
		this.editor = editor;
	}
	
	@Override
	public void onStateChanged(final StateChangeEvent event) {
	    editor.postToHandler(new Runnable() {
	        
	        @Override
	        public void run() {
	            try {
	                // oldState and newState are cast to Integer; any failure here or later is
	                // printed, and the rest of the update is skipped.
	                int preSlideId = (Integer) event.oldState;
	                int newSlideId = (Integer) event.newState;
	                
	                ShowBaseController controller = editor.getStateManager();
	                // While editing, the controller is cast to NoteEditState; the old event value
	                // is passed to getSlide, and the slide's own id is used for the commit.
	                if (controller.isEditing()) {
	                    ShowDocController docController = editor.getSlideController().getDocumentHolder().documentHolder;
	                    Slide currSlide = docController.getSlide(preSlideId);
	                    int slideId = currSlide.getSlideId();
	                    ((NoteEditState)controller).commitEdit(slideId);
	                    
	                    // With kept content, an expanded find bar has its action button disabled,
	                    // and its found flag is cleared.
	                    if (controller.hasKeepContent()) {
	                        FinderView findBar = editor.getFinderView();
	                        if (findBar != null) {
	                            if (findBar.isExpanded()) {
	                            	findBar.actionButton.setEnabled(false);
	                            }
	                            findBar.setTextFinded(false);
	                        }
	                    }
	                }
	                
	                if (controller.isSlideShowMode()) {
	                    SlideViewManager viewBox = editor.getSlideViewManager();
	                    // The event value is converted with toSlideId, and the picture is loaded
	                    // only when the view manager does not already hold it.
	                    int pageId = viewBox.toSlideId(newSlideId);
	                    if (!viewBox.hasPicture(pageId)) {
	                        viewBox.loadSlide(pageId, false, false);
	                    }
	                }
	                
	                editor.onSlideChanged(preSlideId, newSlideId, event.transition, event.horizontalDirection);
	                
	                editor.onBeforeLayout();
	                
	                if (controller.isSlideMode()) {
	                    // The slide pane is cast to ScribbleSlideView, and scribble shapes are
	                    // looked up by the new slide's slideId field.
	                    ScribbleSlideView slideView = (ScribbleSlideView)editor.findViewById(R.id.slide_pane);
	                    
	                    ShowDocController docController = slideView.activity.getSlideController().getDocumentHolder().documentHolder;
	                    Slide slide = docController.getSlide(newSlideId);
	                    ShapeCollection scribbleDocument = slideView.scribbleDoc.shapesForSlide(slide.slideId);
	                    slideView.setShapes(scribbleDocument);
	                    
	                    editor.stopSlideAnimation();
	                }

	                if (event.isShowSlideCount && !controller.isSlideShowMode()) {
	                    editor.showPageNumber(newSlideId);
	                }
	                
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    });
	}
}
