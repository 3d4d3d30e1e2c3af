package com.tf.thinkdroid.common.app;

import android.content.Context;
import android.content.Intent;

import com.tf.thinkdroid.common.util.IntentUtils;

/**
 * An action bar item that starts a given intent (an item forwarded by the app that opened the
 * document).
 */
final class LaunchIntentAction extends ViewAction {

	private final Context context;
	private final Intent intent;

	LaunchIntentAction(ActionFrameWorkActivity activity, Context context, int actionID, Intent intent) {
		super(activity, actionID);
		this.context = context;
		this.intent = intent;
	}

	@Override
	protected void doIt(ActionParams params) {
		IntentUtils.startActivitySafely(context, intent);
	}
}
