package com.tf.thinkdroid.show.widget;

import com.tf.thinkdroid.common.widget.track.TrackerDrawable;

/**
 * This interface is for tracker listener. It is notified with a pair of trackers.
 */
public interface TrackPairListener {
	/**
	 * Both trackers are passed together in one call.
	 */
	public void onPairChanged(TrackerDrawable tracker1, TrackerDrawable tracker2);
}
