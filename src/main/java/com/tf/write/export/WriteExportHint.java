package com.tf.write.export;

import zenrefen.jni.ZenrefenStub;

/**
 * Tells the exporters whether the document is being saved (true from the start of a save to its
 * end) rather than exported for another use.
 */
public class WriteExportHint extends ZenrefenStub {

	protected WriteExportHint() {
	}

	public static native void setOnSave(boolean onSave);
}
