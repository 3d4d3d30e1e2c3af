package com.tf.thinkdroid.show.notepad;

import java.util.TimerTask;

/**
 * 타이머 태스크 실행시 돌아갈 태스크
 */
final class LongPressTask extends TimerTask {
	/**
	 * 타이머가 작동하면 현재 그리던 모양을 지운다
	 */
	@Override
	public final void run() {
		// Runs on the Timer's thread; the shared current shape is reset on the UI thread, which draws it.
		owner.owner.activity.runOnUiThread(new Runnable() {
			public void run() {
				owner.owner.currentShape.reset();
			}
		});
	}
	
	final NotepadGestureListener owner;
	
	LongPressTask(NotepadGestureListener owner) {
		super();
		this.owner = owner;
	}
}
