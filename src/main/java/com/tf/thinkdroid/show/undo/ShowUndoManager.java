package com.tf.thinkdroid.show.undo;

import com.tf.drawing.ShapeContext;
import com.tf.drawing.TextFormat;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;

import javax.swing.undo.UndoableEdit;

/**
 * Drawing undo manager that hands its edits to the activity's main undo manager, so all edits
 * share one history.
 */
public final class ShowUndoManager extends DrawingUndoManager {
    private ShowActivity activity = null;

    @Override
    public final void addSelectionEdit() {
        Slide slide = this.activity.getCurrentSlide();
        // Records the selection held before the operation and the current slide's selection now,
        // so undo and redo can each restore theirs.
        this.compoundEdit.addEdit(new ShowSelectEdit(this.activity, slide, this.selection, slide.getShapes().getSelectedRange()));
    }

    public ShowUndoManager(ShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final ShapeContext getModel() {
        return this.activity.getCurrentSlide();
    }

    @Override
    public final void onTextFormatChanged(TextFormat tf) {
        // Only a format change that includes text adds an entry; it ends text editing when undone
        // or redone.
        if (tf != null && tf.isDefined(TextFormat.TEXT)) {
            this.compoundEdit.addEdit(new ShowResetEditModeEdit(this.activity));
        }
        super.onTextFormatChanged(tf);
    }

    /**
     * Inside a step the activity's undo manager has open (an action's compound edit), the edit joins that step,
     * so one undo takes back the action whole; otherwise it is a step of its own.
     */
    @Override
    public final void postEdit(UndoableEdit edit) {
        UndoManager2 steps = this.activity.getUndoManager2();
        if (steps.isCompoundOpen()) {
            steps.postEdit(edit);
        } else {
            ShowUndoSupport.getShowAndroidUndoContext().getUndoSupport().postEdit(edit);
        }
    }
}
