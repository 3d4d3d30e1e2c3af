package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.undo.UndoManager2;

import javax.swing.undo.CannotRedoException;

/**
 * Redo the action which was done previously.
 */
public final class RedoAction extends ShowAction {

    public RedoAction(final ShowActivity activity, final int actionBarIndex) {
        super(activity, 2131493279);
    }

    /**
     * suspended is set for the length of the redo so listeners can tell a redo apart from
     * user edits. It is reset even when the redo fails, and the document is still marked modified.
     */
    @Override
    protected boolean runWithoutIntent(ActionParams params) {
        final ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        final UndoManager2 undoManager2 = activity.getUndoManager2();

        undoManager2.suspended = true;
        
        try {
            final String redoName = undoManager2.undoManager.getRedoPresentationName();
            undoManager2.undoManager.redo();
            undoManager2.updateAfterRedo(redoName, undoManager2.activity.getStateManager().getSelectableRootView());
            
        } catch (final CannotRedoException e) {
            TFLog.debug(TFLog.Category.SHOW, "can not REDO\n" + e.getMessage(), e);
        }
        
        undoManager2.suspended = false;
        markModified();
        
        // Shape IDs are collected only outside text editing, where shapes and slides may have
        // changed.
        if (!getShowActivity().getStateManager().isEditing()) {
            collectSlideShapeIds();
        }
        // Shapes & slides were updated.
        activity.onControlsToggled(true);
        
        return true;
    }
    
    @Override
    protected void refreshSlideUi() {
        super.refreshSlideUi();
        ShowEditorActivity activity = (ShowEditorActivity)getShowActivity();
        activity.invalidateActiveSlide();
    }
}
