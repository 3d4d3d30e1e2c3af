package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.common.widget.ActionBarHost;

/**
 * Full screen mode of an activity: the status bar and the action bar are hidden. While the mode is
 * on, the action bar can be brought back for a while (the overlay); it hides itself again
 * {@link #HIDE_DELAY} ms after the last touch unless auto hide is off.
 */
public class FullScreener {

	static final long HIDE_DELAY = 3000L;

	private final Activity activity;
	private final ActionBarHost host;

	public final Handler handler = new Handler();

	/** True while the full screen mode is on. */
	public boolean isFullScreenEnabled = false;

	private boolean overlayShowing = false;
	private boolean autoHide = true;
	/** In the edit mode a drag from the top edge edits (selects) and does not bring the bar back. */
	private boolean editMode = false;

	public final Runnable hideRunnable = new Runnable() {
		public void run() {
			hide();
		}
	};

	public FullScreener(Activity activity, ActionBarHost host) {
		this.activity = activity;
		this.host = host;
	}

	/**
	 * @return true when the window of the activity hides the status bar
	 */
	public static boolean isFullScreen(Activity activity) {
		Window window = activity.getWindow();
		return window != null && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/**
	 * @return true when the activity can switch to full screen mode
	 */
	public static boolean isFullScreenAvailable(Activity activity) {
		return activity instanceof ActionFrameWorkActivity && ((ActionFrameWorkActivity) activity).fullScreener != null;
	}

	public boolean isFullScreen() {
		return isFullScreenEnabled;
	}

	public boolean isOverlayShowing() {
		return overlayShowing;
	}

	/**
	 * @return true when the action bar is visible: outside full screen, or with the overlay shown
	 */
	public boolean isShowing() {
		return !isFullScreenEnabled || overlayShowing;
	}

	public void setFullScreen(boolean fullScreen) {
		handler.removeCallbacks(hideRunnable);
		isFullScreenEnabled = fullScreen;
		overlayShowing = false;
		applyWindow();
		setActionbarHidden(fullScreen);
	}

	/**
	 * Shows the overlay while in full screen mode; with autoHide it hides again after a while.
	 */
	public void show(boolean autoHide) {
		if (!isFullScreenEnabled) {
			return;
		}
		overlayShowing = true;
		setActionbarHidden(false);
		if (autoHide) {
			scheduleHide();
		} else {
			handler.removeCallbacks(hideRunnable);
		}
	}

	public void show() {
		show(true);
	}

	void hide() {
		if (isFullScreenEnabled && overlayShowing) {
			overlayShowing = false;
			setActionbarHidden(true);
		}
	}

	public void setAutoHide(boolean autoHide) {
		this.autoHide = autoHide;
		if (!autoHide) {
			handler.removeCallbacks(hideRunnable);
		}
	}

	/** While an action mode's bar is up, the overlay is not hidden by the timer. */
	public void setActionModeShowing(boolean showing) {
		if (showing) {
			disableAutoHide();
		} else {
			enableAutoHide();
		}
	}

	/** While locked (a search field open in the bar), the bar is shown and not hidden by the timer. */
	public void setLocked(boolean locked) {
		if (locked) {
			show(false);
		} else {
			enableAutoHide();
		}
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public void enableAutoHide() {
		setAutoHide(true);
		scheduleHide();
	}

	public void disableAutoHide() {
		setAutoHide(false);
	}

	/**
	 * Starts the delay after which the overlay hides again.
	 */
	public void scheduleHide() {
		handler.removeCallbacks(hideRunnable);
		if (isFullScreenEnabled && overlayShowing && autoHide) {
			handler.postDelayed(hideRunnable, HIDE_DELAY);
		}
	}

	/**
	 * @return true when the touch comes while the overlay is shown, so the overlay stays
	 */
	public boolean handleTouchDown(MotionEvent event) {
		return isFullScreenEnabled && overlayShowing;
	}

	/**
	 * @return true when a scroll that starts at the top edge should bring the overlay back
	 */
	public boolean handlesScroll(MotionEvent start) {
		if (!isFullScreenEnabled || overlayShowing || editMode || start == null) {
			return false;
		}
		float edge = 24 * activity.getResources().getDisplayMetrics().density;
		return start.getY() <= edge;
	}

	/**
	 * The system may show the status bar again while a dialog has the focus; it is hidden again
	 * when the activity gets the focus back.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && isFullScreenEnabled) {
			applyWindow();
		}
	}

	private void applyWindow() {
		Window window = activity.getWindow();
		if (window == null) {
			return;
		}
		if (isFullScreenEnabled) {
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private void setActionbarHidden(boolean hidden) {
		ActionBarController manager = host.getActionbarManager();
		if (manager != null) {
			manager.setHidden(hidden);
		}
	}
}
