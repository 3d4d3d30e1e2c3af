/*
 * Undoes or redoes adding or removing one comment through its comment manager; undo performs the
 * opposite of the recorded action and redo repeats it.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentManager;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undoable addition or removal of a comment.
 */

public class CommentAddRemoveEdit extends AbstractUndoableEdit implements SheetScopedEdit
{
    private CommentManager cmtMgr;
    private CommentInfo2 comment;
    /**
     * True when the recorded action added the comment, so undo removes it; false when it removed
     * it, so undo reinserts it.
     */
    private boolean isAdd;

    @Override
    public final void undo()
    {
        super.undo();
        if(isAdd)
            cmtMgr.remove(comment);
        else
            cmtMgr.insertShape(comment, true);
    }

    @Override
    public final void redo()
    {
        super.redo();
        if(isAdd)
            cmtMgr.insertShape(comment, true);
        else
            cmtMgr.remove(comment);
    }

    public CommentAddRemoveEdit(CommentManager cmtMgr, CommentInfo2 c, boolean isAdd)
    {
        this.cmtMgr = cmtMgr;
        comment = c;
        this.isAdd = isAdd;
    }

    @Override
    public final boolean affectsSheet(CVSheet sheet)
    {
        // Reports a match for any sheet passed in.
        return true;
    }
}
