/*
 * Asks the current ShowActivity to save the notepad when the action runs; the superclass receives
 * a fixed action id rather than the constructor argument.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

/**
 * 슬라이드 노트패드 저장 액션
 * 
 */
public final class NotepadSaveAction extends ShowAction {

	public NotepadSaveAction(ShowActivity ac, int actionID) {
		super(ac, 2131493099);
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		getShowActivity().saveNotepad();
	}
}
