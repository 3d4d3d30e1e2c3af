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
		// Runs on the Timer's thread, not the UI thread, and resets the shared current shape.
		owner.owner.currentShape.reset();
	}
	
	final NotepadGestureListener owner;
	
	LongPressTask(NotepadGestureListener owner) {
		super();
		this.owner = owner;
	}
}
