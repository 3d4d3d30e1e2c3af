/*
 * Undo edit for ink on one slide: after the base undo or redo succeeds, it redraws the stored
 * slide by its id through the slide view manager.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;

public class ShowInkShapeUndoableEdit extends SUndoableEdit {
    private Slide slide;

    public ShowInkShapeUndoableEdit(ShowActivity activity, Slide slide) {
        super(activity);
        this.slide = slide;
    }

    @Override
    public final void undo() {
        super.undo();
        this.activity.getSlideViewManager().refreshSlide(this.slide.getSlideId());
    }

    @Override
    public final void redo() {
        super.redo();
        this.activity.getSlideViewManager().refreshSlide(this.slide.getSlideId());
    }
}
