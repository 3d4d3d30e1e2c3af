/*
 * Keeps the editor in step with the active shape. On each change it posts a runnable that points
 * the active slide view's highlight at the current shape and, in edit mode, refreshes the toolbar
 * state.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;
import com.tf.thinkdroid.show.widget.SlideView;

class EditorActiveShapeChangeHandler implements StateChangeListener<Long>{

    private final ShowEditorActivity showEditorActivity;
    
    EditorActiveShapeChangeHandler(ShowEditorActivity showEditorActivity) {
        this.showEditorActivity = showEditorActivity;
    }
    
    public void stateChanged(StateChangeEvent<Long> e) {
        showEditorActivity.post(new Runnable () {
            public void run() {

                // updates shape highlight
                SlideView slideView = showEditorActivity.getActiveSlideView();
                // There may be no slide view yet, and then the highlight is skipped; the shape is
                // taken from the activity, not from the event.
                if (slideView != null) {
                    IShape shape = showEditorActivity.getActiveShape();
                    slideView.setTargetShape(shape);
                }

                if (showEditorActivity.modeHandler.isEditMode()) {
                    showEditorActivity.modeHandler.updateToolbarState();
                }
            }
        });
    }

}
