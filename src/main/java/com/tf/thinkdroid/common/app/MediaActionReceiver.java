/*
 * Forwards media-unmounted broadcasts for file URIs to the owning activity, which it holds only
 * weakly so the registered receiver does not keep that activity reachable.
 */
package com.tf.thinkdroid.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * {@link TFActivity}가 미디어 액션을 수신하도록 합니다.
 * 
 */
class MediaActionReceiver extends BroadcastReceiver {
	
	private Reference<TFActivity> activityRef;
	
	MediaActionReceiver(TFActivity activity) {
		activityRef = new WeakReference<TFActivity>(activity);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Null once the activity has been collected; the broadcast is then dropped.
		TFActivity activity = activityRef.get();
		if (activity != null) {
			activity.onMediaActionPerformed(intent.getAction());
		}
	}
	
	/**
	 * 리시버를 등록할 때 사용하는 intent filter를 돌려줍니다.
	 */
	 static IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
		// Without a data scheme the filter would match only intents with no data, and unmount
		// broadcasts carry a file URI.
		intentFilter.addDataScheme("file");
		return intentFilter;
	}
}
