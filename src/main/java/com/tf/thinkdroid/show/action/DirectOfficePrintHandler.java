/*
 * Listens to the SlideImageWriter task that DirectOfficePrintAction starts. When the task
 * finishes, it clears the action's task field and then either shows a failure toast or opens the
 * print activity.
 */
package com.tf.thinkdroid.show.action;

import android.widget.Toast;

import com.tf.thinkdroid.common.concurrent.TaskListener;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * DirectOfficePrintHandler starts printing once the slide images are written,
 * or reports a failure.
 *
 */
/* package */ class DirectOfficePrintHandler extends TaskListener.Adapter<Integer, Object> {

	private final DirectOfficePrintAction printAction;
	
	DirectOfficePrintHandler(DirectOfficePrintAction printAction) {
		this.printAction = printAction;
	}
	
	@Override
	public void onPreExecute() {
	}

	@Override
	public void onProgressUpdate(Integer... values) {
	}

	@Override
	public void onPostExecute(Object result) {
		// Cleared first, so a new print() call is allowed whatever the outcome.
		printAction.task = null;
		ShowActivity activity = printAction.getActivity();
		// A Throwable result means rendering failed; any other result counts as success.
		if (result instanceof Throwable) {
			Toast.makeText(activity, R.string.show_msg_print_fail,
					Toast.LENGTH_SHORT).show();
		} else {
			activity.startActivityForResult(
					activity.getIntentFromPrint(),
					7369332);
		}
	}

	@Override
	public void onCancelled() {
		printAction.task = null;
		Toast.makeText(printAction.getActivity(), R.string.show_msg_print_fail,
				Toast.LENGTH_SHORT).show();
	}
	
}
