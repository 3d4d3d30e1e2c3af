/*
 * Clears the shape selection on the active slide by passing a null selection to the slide
 * controller, but only when the drawing model holds at least one shape.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * @category Action
 */
public final class ClearSelectionAction extends ShowAction {
    public ClearSelectionAction(ShowEditorActivity editor, int rId) {
        super(editor, 2131493164 /*R.id.A_SLIDE_CLEAR_SELECTION*/);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams params) {
        ShowActivity showActivity = this.getShowActivity();
        if(showActivity.getDrawingModel().size() > 0) {
            showActivity.getSlideController().setSelectedShapes(null, true);
        }
        // Returns false whether or not the selection was cleared.
        return false;
    }
}
