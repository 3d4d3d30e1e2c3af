/*
 * Redeclares IBlipStore's addImage and getImage with @Override and adds no methods;
 * DrawingBlipStore implements both interfaces.
 */
package com.tf.write.model;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IBlipStore;

/**
 * IBlipStore extension for write drawing
 */
public interface IWriteBlipStore extends IBlipStore {

	@Override
	int addImage(TFPicture image);
	@Override
	TFPicture getImage(int index);
}
