package com.tf.thinkdroid.show;

import com.tf.thinkdroid.show.common.widget.DrawableSlidesView;
import com.tf.thinkdroid.show.event.StateChangeEvent;

/**
 * The editor's active slide handler on the tablet screen: besides showing the slide, it brings the
 * slide's thumbnail into view in the slides strip and redraws the strip's selection.
 */
class HdActiveSlideChangeHandler extends EditorActiveSlideChangeHandler {

    private final ShowEditorActivity activity;

    HdActiveSlideChangeHandler(ShowEditorActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void stateChanged(StateChangeEvent<Integer> e) {
        super.stateChanged(e);
        activity.post(new Runnable() {
            public void run() {
                DrawableSlidesView slides = (DrawableSlidesView) activity.findViewById(R.id.show_ui_slidesview);
                if (slides != null && !activity.getFlowModeManager().isFlowMode()) {
                    slides.setPositioning();
                    slides.invalidate();
                }
            }
        });
    }
}
