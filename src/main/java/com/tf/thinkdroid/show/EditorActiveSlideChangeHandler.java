/*
 * Posts the editor's response to an active slide change. Outside flow mode it switches the slide
 * view and re-evaluates editability, and in every mode it updates the slide count.
 */
package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

class EditorActiveSlideChangeHandler implements StateChangeListener<Integer> {

    private final ShowEditorActivity showEditorActivity;

    EditorActiveSlideChangeHandler(ShowEditorActivity showEditorActivity) {
        this.showEditorActivity = showEditorActivity;
    }

    public void stateChanged(final StateChangeEvent<Integer> e) {
        showEditorActivity.post(new Runnable() {
            public void run() {
                int to = e.getNewState();
                if (!showEditorActivity.getFlowModeManager().isFlowMode()) {
                    int from = e.getOldState();
                    // The event's transition and direction flags are ignored here; both arguments
                    // are always true.
                    showEditorActivity.changeActiveSlideView(from, to, true, true);
                    showEditorActivity.updateEditability();
                }
                showEditorActivity.showSlideCount(to);
            }
        });
    }
}
