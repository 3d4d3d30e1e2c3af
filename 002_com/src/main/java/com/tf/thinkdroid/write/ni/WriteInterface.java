package com.tf.thinkdroid.write.ni;

import com.tf.thinkdroid.ni.AndroidInterface;

/**
 * Java face of the native word-processing engine, which NativeInterface.getInstance gives in the
 * word processor's and the text viewer's processes.
 */
public class WriteInterface extends AndroidInterface {

	protected WriteInterface() {
	}
}
