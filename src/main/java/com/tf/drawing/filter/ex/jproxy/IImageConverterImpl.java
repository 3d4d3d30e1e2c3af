/*
 * Declares image work on shapes and pictures: reading a shape's image size, applying picture
 * properties or a duotone to a TFPicture, and converting image data to PNG.
 */
package com.tf.drawing.filter.ex.jproxy;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.common.imageutil.TFImageProperties;
import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IShape;
import com.seltatec.io.RoBinary;

public interface IImageConverterImpl {
	
    public int[] getImageSizeImpl(IShape shape);
    public RoBinary createEffectedImageImpl(TFPicture image, TFImageProperties tfImageProperties,
    		IDrawingCancelInfo cancelInfo);
    public RoBinary convertToPNGImpl(RoBinary srcImage, int maxSize);
    public RoBinary createDuotoneImageImpl(TFPicture image, TFImageProperties tfImageProperties,
    		IDrawingCancelInfo cancelInfo);

}
