package com.tf.thinkdroid.common.nfc;

import android.net.Uri;

/**
 * Gives the files to send when a beam starts.
 */
public interface BeamListener {

	/**
	 * The files to send now; null when there is nothing to send.
	 */
	Uri[] createBeamUris();
}
