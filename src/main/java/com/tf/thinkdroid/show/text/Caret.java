package com.tf.thinkdroid.show.text;

import android.os.Handler;
import android.os.Looper;

import com.tf.thinkdroid.show.text.jproxy.IRootView;

/**
 * The blinking caret of a text editing view: once started, it shows and hides itself at the
 * interval and has the view repainted each time, until it is stopped.
 */
public class Caret {

	private final int interval;

	private final IRootView view;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private boolean visible;

	private boolean running;

	private final Runnable blink = new Runnable() {
		public void run() {
			if (running) {
				visible = !visible;
				view.repaint();
				handler.postDelayed(this, interval);
			}
		}
	};

	protected Caret(int interval, IRootView view) {
		this.interval = interval;
		this.view = view;
	}

	public static Caret create$(int interval, IRootView view) {
		return new Caret(interval, view);
	}

	/** Shows the caret and blinks it from now on. */
	public void start() {
		handler.removeCallbacks(blink);
		running = true;
		visible = true;
		view.repaint();
		handler.postDelayed(blink, interval);
	}

	/** Hides the caret and stops the blinking. */
	public void stop() {
		running = false;
		visible = false;
		handler.removeCallbacks(blink);
	}

	/**
	 * Stops the blinking (the caret stays shown) while a selection handle is dragged, and lets it
	 * blink again after.
	 */
	public void setBlinkable(boolean blinkable) {
		if (blinkable) {
			if (!running) {
				start();
			}
		} else {
			handler.removeCallbacks(blink);
			running = false;
			visible = true;
			view.repaint();
		}
	}

	/** Whether the caret is drawn now. */
	public boolean isVisible() {
		return visible;
	}
}
