/*
 * Undoable edit for adding or removing a comment. Undo applies the opposite of the original action
 * and redo repeats it. Each time, the comment is attached to or detached from its slide, the
 * comment controller is told its old or new position, and the document holder is notified. Nothing
 * happens when the activity has no slide controller.
 */
package com.tf.thinkdroid.show.comment;

import com.tf.show.doc.ShowComment;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowSlideController;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.awt.Point;

/**
 * Support undo/redo for adding/removing comment
 *
 */
public class ShowCommentEdit extends SUndoableEdit {

    private ShowComment oldTarget, target;
    private boolean isInsert;

    public ShowCommentEdit(ShowActivity act, boolean isInsert, ShowComment oldTarget, ShowComment target) {
        super(act);
        this.isInsert = isInsert;
        this.oldTarget = oldTarget;
        this.target = target;
    }
    
    /**
     * @param attachChildren - true to attach, false to remove from it's parent
     */
    private void applyCommentChange(boolean attachChildren, ShowComment target,
            ShowComment oldTarget) {
        
        // Without a slide controller the whole change is skipped, including the notification.
        final ShowSlideController controller = activity.getSlideController();
        if (controller != null) {
            Slide slide = target.slide;
            CommentController controller2 = activity.getCommentPopup();
            if (attachChildren) {
                slide.addComment(target);
                // A null old position with a new one records the comment as placed at its
                // coordinates; the removal branch passes the reverse pair.
                controller2.moveComment(target, null, new Point(target.x, target.y));
            } else {
                slide.removeComment(target);
                controller2.moveComment(target, new Point(target.x, target.y), null);
            }

            // comment change: 1 when attached, 2 when removed
            int flag = 0x10000 | (attachChildren ? 1 : 2);
            controller.getDocumentHolder().fireCommentEdited(flag, target, oldTarget);
        }
    }

    @Override
    public final void undo() {
        super.undo();
        // For an insertion, undo detaches target and reports oldTarget as the second comment; for
        // a removal, undo reattaches target and reports target itself.
        applyCommentChange(!isInsert, target, isInsert ? oldTarget : target);
    }

    @Override
    public final void redo() {
        super.redo();
        // Redo repeats the original action: an insertion reattaches target and reports it in both
        // positions, and a removal detaches target again and reports oldTarget.
        applyCommentChange(isInsert, target, isInsert ? target : oldTarget);
    }

    @Override
    public final void die() {
        super.die();
        // Drops the comment references once the edit can no longer be undone or redone.
        target = oldTarget = null;
    }
}
