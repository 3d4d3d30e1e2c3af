package com.tf.thinkdroid.write.ni.viewer;

/** Hears that the first external keyboard was attached or the last one detached. */
public interface AbstractWriteActivity$ExternalKeyboardConnectionListener {

	void onKeyboardAttached(AbstractWriteActivity activity);

	void onKeyboardDetached(AbstractWriteActivity activity);
}
