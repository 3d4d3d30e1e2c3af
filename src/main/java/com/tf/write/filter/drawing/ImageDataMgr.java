/*
 * Native-backed image store for both IWriteBlipStore and IBlipStore: addImage takes a TFPicture
 * and returns an int, and getImage returns a TFPicture for an int index.
 */
package com.tf.write.filter.drawing;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IBlipStore;
import com.tf.write.model.IWriteBlipStore;

import zenrefen.jni.ZenrefenStub;

public class ImageDataMgr extends ZenrefenStub implements IWriteBlipStore, IBlipStore {

	/**
	 * Prohibit initialize constructor.
	 */
	protected ImageDataMgr() {
	}

	public native int addImage(TFPicture image);

	public native TFPicture getImage(int imageIndex);

}
