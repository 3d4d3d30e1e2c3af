/*
 * Redeclares IBlipStore's image add and lookup by blip id as an image-handler type.
 */
package com.tf.show.common.image;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IBlipStore;

public interface IImageHandler extends IBlipStore {

	@Override
	public int addImage(TFPicture img);

	@Override
	public TFPicture getImage(int blipId);
	
}
