/*
 * Takes the string stored under "thinkdroid.action.selected" in the action parameters and applies
 * it as the argument of notepad mode 15.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

/**
 * 슬라이드 노트패드에서 선택된 문자열 적용 액션
 * 
 */
public final class NotepadStringSelectedAction extends ShowAction {

	public NotepadStringSelectedAction(ShowActivity ac, int actionID) {
		super(ac, 2131493094);
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		// The cast throws ClassCastException if the stored value is not a String; a missing key
		// reaches setNotepadMode as null.
		String selected = (String)actionParams.get("thinkdroid.action.selected");
		getShowActivity().setNotepadMode(15, selected);
	}
}
