/*
 * Steps the font size of the selected text by one step and records the change for undo. While
 * editing it works on the editor's root view; otherwise it works on the whole item list. A
 * non-null result is stored in params together with the FONT_SIZE action type, and the popup is
 * told to stay open.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.NoteEditState;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.text.EditorRootView;
import com.tf.thinkdroid.show.text.action.TextActionHelper;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.show.undo.ShowTextCompoundEdit;

import java.util.List;

public final class FontSizeAction extends ShapeListAction {

	public FontSizeAction(final ShowEditorActivity activity, final int type) {
		super(activity, R.id.action_font_size);
	}

	@Override
	protected boolean applyItems(final List items, final Object selection, final ActionParams params) {
		if (items == null || items.isEmpty()) {
			return false;
		}
	
		ShowActivity activity = getShowActivity();
		// beginEdit and the captured state come before the size change so undo covers it; endEdit
		// runs even when no size is returned.
		UndoManager2 manager2 = activity instanceof ShowEditorActivity ? ((ShowEditorActivity) activity).getUndoManager2() : null;
		if (manager2 != null) {
			manager2.beginEdit();
			ShowTextCompoundEdit edit = new ShowTextCompoundEdit(activity.getSlideController(), items);
			edit.captureState();
			manager2.addEdit(edit);
		}
		String value = null;
		// The state manager is cast to NoteEditState, so it must be one whenever this action runs.
		NoteEditState controller = (NoteEditState) getShowActivity().getStateManager();
		EditorRootView editableRootView = (EditorRootView) controller.getSelectableRootView();
		if(controller.isEditing()) {
			value = TextActionHelper.stepFontSize(editableRootView, true, false);
		} else {
			value = TextActionHelper.stepFontSize(items, true, false);
		}
		
		if (manager2 != null) {
			manager2.endEdit();
		} 
		
		// A null value from stepFontSize means no new size, and the action returns false without
		// touching params.
		if (value != null) {
			setExtraNewValue(params, value);
			setExtraActionType(params, ShowActionType.FONT_SIZE.toString());
			return true;
		}
		return false;
	}

	@Override
	protected Object createSelection(final Object newValue) {
		return null;
	}

	@Override
	protected void onResultStored(final ActionParams params) {
		// Keeps the popup open after each step so the size can be stepped again.
		setExtraClosePopup(params, false);
	}

	@Override
	public void onClick(final View v) {
		// A click skips the dialog and runs doIt directly with fresh params carrying a selected
		// value.
		ActionParams params = new ActionParams(1 << 0);
		setExtraSelected(params, "Yuppy");
		doIt(params);
		return;
	}
}
