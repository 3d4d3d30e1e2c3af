/*
 * Switches the slide notepad of the current ShowActivity to mode 13 with no selection value when
 * the action runs; the superclass receives a fixed action id.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

/**
 * 슬라이드 노트패드 모드 변경 액션
 * 
 */
public final class NotepadMode13Action extends ShowAction {

	public NotepadMode13Action(ShowActivity ac, int actionID) {
		super(ac, 2131493089);
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		getShowActivity().setNotepadMode(13, null);
	}
}
