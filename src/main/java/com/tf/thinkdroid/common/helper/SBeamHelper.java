package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.net.Uri;

import com.tf.thinkdroid.common.nfc.AndroidBeamBase;
import com.tf.thinkdroid.common.nfc.BeamListener;
import com.tf.thinkdroid.common.nfc.NfcBeamHelper;

/**
 * Sends files by beam from a screen. When a beam starts, the callback is asked for the files of
 * that moment; without a callback, or when it has none, the files last set are sent.
 */
public class SBeamHelper {

	public BeamListener callback;

	/**
	 * Returns false when the device cannot beam.
	 */
	public boolean setBeamUris(final Uri[] uris, Activity activity) {
		AndroidBeamBase provider = new AndroidBeamBase(activity) {
			@Override
			public Uri[] createBeamUris() {
				Uri[] current = callback == null ? null : callback.createBeamUris();
				return current != null ? current : uris;
			}
		};
		return new NfcBeamHelper().enableBeam(callback, provider, null, activity);
	}
}
