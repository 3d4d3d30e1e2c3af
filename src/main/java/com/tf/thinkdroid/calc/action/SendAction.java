package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

/**
 * The flags argument is ignored.
 */
public final class SendAction extends CalcActionBase {
	public SendAction(TFActivity activity, int flags) {
		super(activity, R.id.action_send);
	}

	protected final void doIt(ActionParams params) {
		CalcViewerActivity activity = this.getCalcActivity();
		// Builds the about intent, adds the app name title, and starts it; the start does not crash
		// if no activity matches.
		Intent intent = IntentUtils.createAboutIntent(activity);
		intent.putExtra("title", R.string.tfcalc);
		IntentUtils.startActivitySafely(activity, intent);
	}
}
