/*
 * Leaves the slide notepad by asking the ShowActivity to reset to the slide show, then redraws the
 * slide show view.
 */
package com.tf.thinkdroid.show.notepad.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.action.ShowAction;

/**
 * 슬라이드 노트패드에서 슬라이드쇼로 돌아가는 액션
 * 
 */
public final class NotepadReturnToSlideShowAction extends ShowAction {

	public NotepadReturnToSlideShowAction(ShowActivity ac, int actionID) {
		super(ac, 2131493100);
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		ShowActivity activity = getShowActivity();
		getActionID();
		// The reset comes first so that the refresh below draws the slide show state rather than
		// the notepad.
		activity.resetToSlideShow();
		getShowActivity().getSlideShowView().refresh();
	}
}
