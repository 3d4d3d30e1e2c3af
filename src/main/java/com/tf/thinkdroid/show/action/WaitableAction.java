/*
 * Runs the insert-shape flow on a background AsyncTask whenever an extra intent is present,
 * showing a progress dialog while it runs. refreshSlideUi registers a drawable listener, triggers
 * the base refresh, and then blocks until the slide view reports a drawable change. addShapes only
 * stores the items; they are handed to the base addShapes after that wait, so shapes are added
 * only once the slide drawable has changed. The blocking wait is why doIt moves the work off the
 * UI thread.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.tf.drawing.IShapeCollection;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.view.SlideViewManager;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeListener;

import java.util.ArrayList;

public class WaitableAction extends InsertShapeAction {

	protected boolean flagEnabled = DeviceUtils.isSamsung();
	/**
	 * Holds the last items given to addShapes until refreshSlideUi passes them on.
	 */
	protected ArrayList pendingItems = null;

	public WaitableAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected IShapeCollection createShapes(Intent intent) {
		return null;
	}

	@Override
	protected final void refreshSlideUi() {

		final Object l = new Object();
		// A one-element array, so the anonymous listener can set the flag that the waiting thread
		// reads under the same lock.
		final boolean[] changed = { false };

		final ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
		SlideViewManager slideView = activity.getSlideViewManager();

		DrawableChangeListener lis = new DrawableChangeListener() {
			@Override
			public final void onDrawableChanged(DrawableChangeEvent drawableChangeevent) {
				// Events of type -2 also show the default error toast; every event releases the
				// waiting thread.
				if(drawableChangeevent.getType() == -2)
				{
					activity.showToast(activity.getString(R.string.si_err_msg_default), false);					
				}
				
				synchronized (l) {
					changed[0] = true;
					l.notifyAll();
				}
			}
		};

		// The listener is registered before the base refresh so a change fired during the refresh
		// is not missed.
		slideView.addDrawableListener(lis);

		super.refreshSlideUi();

		// wait until the slide view reports the drawable change
		synchronized (l) {
			try {
				// The flag records a change reported before the wait is reached, so that notify is
				// not lost. This wait has no timeout and must run off the UI thread.
				while (!changed[0]) {
					l.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// The listener is removed under the list's own monitor.
		synchronized (slideView.drawableListeners) {
			slideView.drawableListeners.remove(lis);
		}

		// Shapes captured by addShapes are added only now, after the drawable change was seen.
		if (pendingItems != null) {
			super.addShapes(pendingItems);
		}
	}

	@Override
	protected final void addShapes(ArrayList items) {
		// Adding is deferred: the items are only stored, and refreshSlideUi adds them after its
		// wait.
		pendingItems = items;
	}

	@Override
	protected void doIt(final ActionParams params) {

		final Intent intent = getExtraIntent(params);
		// without an extra intent, run the action directly.
		if (intent == null) {
			super.doIt(params);
		} else {
			// Background execution keeps the blocking wait in refreshSlideUi off the UI thread.
			new AsyncTask() {
				
				@Override
				final protected Object doInBackground(Object[] args) {
					
					Integer resultCode = ViewAction.getExtraResultCode(params);

					// Without a result code the intent is executed; otherwise the code selects the
					// step to run, and needsRefresh decides whether refreshSlideUi runs, still on
					// the worker thread.
					if (resultCode == null) {
						executeIntent(params);
					} else {
						switch (resultCode) {
						case Activity.RESULT_OK:
							needsRefresh = runOnUnchecked(params);
							break;
						case Activity.RESULT_CANCELED:
							needsRefresh = runDefault();
							break;
						case 1:
							needsRefresh = isAlwaysEnabled();
							break;
						default:
							needsRefresh = false;
							break;
						}
					}

					if (needsRefresh) {
						refreshSlideUi();
					}

					return null;
				}
				
				@Override
				final protected void onPreExecute() {
					// onPreExecute and onPostExecute run on the UI thread, so the progress dialog
					// brackets the whole background run.
					super.onPreExecute();
					((ShowEditorActivity)getShowActivity()).showProgressDialog2();
				}

				@Override
				final protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					((ShowEditorActivity)getShowActivity()).dismissProgressDialog();
				}
			}
			
			.execute(new Integer[] {null, null});

		}
	}

}
