package com.tf.thinkdroid.common.app;

import android.view.KeyEvent;

/**
 * Handles the key events of a {@link TFActivity} before the framework does. A key press goes to
 * {@link #onKeyDown(int, KeyEvent)}, which by default hands it to
 * {@link #handleKeyEvent(int, KeyEvent)}.
 */
public abstract class ActivityHandler {

	protected final TFActivity activity;

	public ActivityHandler(TFActivity activity) {
		this.activity = activity;
	}

	/**
	 * @return true when the event was consumed
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return onKeyDown(event.getKeyCode(), event);
		}
		return false;
	}

	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		return handleKeyEvent(keyCode, event);
	}

	protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}
}
