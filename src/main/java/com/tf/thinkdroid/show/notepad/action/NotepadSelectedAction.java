/*
 * Reads the selected value from the action parameters and hands it to the ShowActivity as the
 * argument of notepad mode 10.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

/**
 * 슬라이드 노트패드에서 선택된 항목 적용 액션
 * 
 */
public final class NotepadSelectedAction extends ShowAction {

	public NotepadSelectedAction(ShowActivity ac, int actionID) {
		super(ac, 2131493097);
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		// The selection is passed on unchecked, whatever its type, and may be null.
		Object selected = getExtraSelected(actionParams);
		getShowActivity().setNotepadMode(10, selected);
	}
}
