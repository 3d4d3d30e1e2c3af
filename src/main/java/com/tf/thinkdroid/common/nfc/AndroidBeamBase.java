package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

/**
 * What an activity sends by Android Beam: from API 16 the files of createBeamUris, before it the
 * NDEF message of createMessage and createId. By default the file at getFilePath is sent and no
 * message is made.
 */
public abstract class AndroidBeamBase {

	/**
	 * What a beam gave; a sender may hand one to the screen.
	 */
	public interface BeamResultCallback {
	}

	/**
	 * How the receiving side shows the pages; a sender may hand one to the screen.
	 */
	public interface BeamPageModeCallback {
	}

	protected final Activity mActivity;

	public AndroidBeamBase(Activity activity) {
		this.mActivity = activity;
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * The file at getFilePath; null when there is none.
	 */
	public Uri[] createBeamUris() {
		String path = getFilePath();
		return path == null ? null : new Uri[] { Uri.fromFile(new File(path)) };
	}

	/**
	 * The body of the NDEF record to push; null pushes no message.
	 */
	public byte[] createMessage() {
		return null;
	}

	/**
	 * The id of the NDEF record to push.
	 */
	public byte[] createId() {
		return null;
	}

	/**
	 * Called when a message was pushed.
	 */
	public void onNdefPushComplete() {
	}

	/**
	 * The path of the file to send; null sends nothing.
	 */
	protected String getFilePath() {
		return null;
	}
}
