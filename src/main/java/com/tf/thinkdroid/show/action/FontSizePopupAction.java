/*
 * Changes the font size of the selection through TextActionHelper's change helpers rather than
 * from a value passed in. When text is being edited, the change goes through the editor root view;
 * otherwise it applies to the selected shapes. Each click runs the action directly, and the popup
 * is kept open. The size string returned by the helper, when not null, becomes the new value with
 * action type FONT_SIZE.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.StateManager;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.action.TextActionHelper;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.List;

public final class FontSizePopupAction extends ShowTextAction {
    
    public FontSizePopupAction(final ShowEditorActivity activity, final int parent) {
        super(activity, 2131493111);
    }

    @Override
    protected final Object toNewValue(Object value) {
        // Gives no new value; applyValue never reads the value, so the change depends only on the
        // selection and the editing state.
        return null;
    }

    @Override
    protected final boolean applyValue(final List selection, final Object value, final ActionParams params) {
        if (selection != null && !selection.isEmpty()) {
            ShowActivity activity = getShowActivity();
            
            UndoManager2 undoMan = null;
            if (activity instanceof ShowEditorActivity) {
                undoMan = ((ShowEditorActivity) activity).getUndoManager2();
            }
            if (undoMan != null) {
                undoMan.begin();
                ShowTextCompoundEdit edit = new ShowTextCompoundEdit(activity.getSlideController(), selection);
                edit.prepare();
                undoMan.addEdit(edit);
            }
            
            final StateManager stateManager = getShowActivity().getStateManager();
            // The root view is cast to EditorRootView here, but it is only used in the editing
            // branch.
            final EditorRootView root = (EditorRootView) getShowActivity().getStateManager().getSelectableRootView();
            
            final String sizeVal;
			// The editing state picks the helper: changeFontSize works on the text editor root,
			// while changeFontSizeOfShapes works on the whole selected shapes.
			if (stateManager.isEditing()) {
				sizeVal = TextActionHelper.changeFontSize(root, false, false);
			} else {
				sizeVal = TextActionHelper.changeFontSizeOfShapes(selection, false, false);
			}
            
            // The undo bracket is closed before the result is checked, so a null size still leaves
            // a complete begin/end pair.
            if (undoMan != null) {
                undoMan.end();
            }
            
            // A null size string returns false and writes no extras; only a non-null one counts as
            // success.
            if (sizeVal != null) {
                setExtraNewValue(params, sizeVal);
                setExtraActionType(params, ShowAction.ShowActionType.FONT_SIZE.toString());
                return true;
            }
        }
        return false;
    }

    @Override
    protected final void prepareParams(final ActionParams params) {
        // Sets closePopup to false, so the popup stays open for repeated size changes.
        setExtraClosePopup(params, false);
    }
    
	@Override
	public final void onClick(View w) {
		// Each click builds new params and runs the action through doIt; the clicked view is never
		// read.
		ActionParams params = new ActionParams(1);		
		setExtraSelected(params, "Yuppy ...");		// dummy value
		doIt(params);	
	}    
}
