package com.tf.thinkdroid.show.undo.edit;

import com.tf.thinkdroid.show.undo.SUndoableEdit;

/**
 * The event of insert Ink Action.
 */
public class InsertInkShapeEdit extends SUndoableEdit {

    /**
     * Instances come from create$, which records the ink's end index so the edit can locate the
     * shape again.
     */
    protected InsertInkShapeEdit() {
    }

    /**
     * Create new InsertInkShapeEdit instance.
     * @param endIndex the index of new Ink in Slide.
     */
    public native static InsertInkShapeEdit create$(final int endIndex);

}
