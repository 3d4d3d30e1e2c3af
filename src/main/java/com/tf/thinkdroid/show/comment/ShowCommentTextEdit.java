/*
 * Undoable edit for a comment's text. Undo copies the date and text of oldValue into target, redo
 * copies those of newValue, and each time the document holder is notified about target. oldValue
 * and newValue serve only as snapshots; just their date and text are read.
 */
package com.tf.thinkdroid.show.comment;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.util.Date;

/**
 * Support undo/redo for changing the text of a comment
 *
 */
class ShowCommentTextEdit extends SUndoableEdit {

    private ShowComment target, oldValue, newValue;
    
    private void applyCommentText(ShowComment target, ShowComment orgComnt) {
        // A new Date is built from the snapshot's time, so the snapshot's own Date object is not
        // passed to target.
        target.setDate(new Date(orgComnt.date.getTime()));
        target.setComment(orgComnt.text);
        
        final ShowSlideController controller = activity.getSlideController();
        controller.getDocumentHolder().fireCommentAdded(65539, target);
    }
    
    ShowCommentTextEdit(ShowActivity act, ShowComment target, ShowComment oldValue, ShowComment newValue) {
        super(act);
        this.target = target;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    @Override
    public final void undo() {
        super.undo();
        applyCommentText(target, oldValue);
    }

    @Override
    public final void redo() {
        super.redo();
        applyCommentText(target, newValue);
    }

    @Override
    public final void die() {
        super.die();
        // Releases all three comments once the edit can no longer be undone or redone.
        target = oldValue = newValue = null;
    }
}
