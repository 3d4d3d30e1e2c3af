package com.tf.thinkdroid.show;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;

/**
 * 지정된 ViewAction을 기본 ActionParams로 실행한다.
 */
final class ShowEditorActivity$1
	implements Runnable {
	final ShowEditorActivity editor;
	final ViewAction target;
	
	ShowEditorActivity$1(ShowEditorActivity editor1, ViewAction viewAction) {
		editor = editor1;
		target = viewAction;
	}

	@Override
	public final void run() {
		// Each run() executes the stored action with a fresh default ActionParams.
		target.action(new ActionParams());
	}
}
