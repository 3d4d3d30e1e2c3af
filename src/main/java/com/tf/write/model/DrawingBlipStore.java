/*
 * A native image store: addImage takes a TFPicture and returns an int, and getImage takes an int
 * id and returns a TFPicture.
 */
package com.tf.write.model;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IBlipStore;

import zenrefen.jni.ZenrefenStub;

public class DrawingBlipStore extends ZenrefenStub implements IWriteBlipStore, IBlipStore {

	protected DrawingBlipStore() {}

	@Override
	public native TFPicture getImage(int id);
	@Override
	public native int addImage(TFPicture picture);
}
