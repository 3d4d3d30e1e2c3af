package com.tf.drawing.filter.ex;

import com.tf.common.imageutil.CancelableRenderer;
import com.tf.common.imageutil.ImageOptions;
import com.tf.common.imageutil.TFPicture;
import com.seltatec.io.RoBinary;

/**
 *
 * This class convert a image to other iamge.
 */
public abstract class ImageConverter {

    public static ImageConverter instance = null;

    /**
     * Convert the CMYK image to RGB image.
     * Normally, It convert RoBinary that has jpg extension.
     *
     * @param cmykArray
     * @return
     */
    public static RoBinary convert(RoBinary cmykArray) {
        if(instance == null) {
            throw new IllegalStateException("ImageConverter not yet.");
        }
        return instance.convertBinary(cmykArray);
    }

    /**
     * Convert the indexed image to RGB image.
     * 
     * @param imageAray
     * @param imageFormat
     * @return
     */
    public static RoBinary convertIndexed(RoBinary imageAray, int imageFormat) { 
        if(instance == null) {
            throw new IllegalStateException("ImageConverter not yet.");
        }
        return instance.convertIndexedBinary(imageAray);
    }

    /**
     * Rendering the picutre as image.
     * 
     * @param pic
     * @param io
     * @param renderer
     * @return
     */
    public static RoBinary filterPicture(TFPicture pic, ImageOptions io, CancelableRenderer renderer) {
        if(instance == null) {
            throw new IllegalStateException("ImageFilterHelp not yet.");
        }
        return instance.renderPicture(pic, io, renderer);
    }

    /**
     * Rendering the picutre as image.
     * 
     * @param pic
     * @param io
     * @param renderer
     * @return
     */
    public abstract RoBinary renderPicture(TFPicture pic, ImageOptions io, CancelableRenderer renderer);
    
    /**
     * Convert the CMYK image to RGB image.
     * Normally, It convert RoBinary that has jpg extension.
     *
     * @param cmykArray
     * @return
     */
    public abstract RoBinary convertBinary(RoBinary cmykArray);

    /**
     * Convert the indexed image to RGB image.
     *
     * @param argb
     * @return
     */
    public abstract RoBinary convertIndexedBinary(RoBinary argb);
}
