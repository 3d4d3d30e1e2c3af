package com.tf.drawing.filter.ex;

import com.tf.drawing.IShape;
import com.seltatec.io.RoBinary;

/**
 * Static front for a platform-specific shape renderer; instance must be set before toBinary is
 * called, or it throws IllegalStateException.
 */
public abstract class ImageFilterHelp {
    
    public static ImageFilterHelp instance = null;
    
    /**
     * Convert the shape to RoBinary that has image file extension.
     * 
     * @param shape
     * @return
     */
    public static RoBinary toBinary(IShape shape) {
        if(instance == null) {
            throw new IllegalStateException("ImageFilterHelp not yet.");
        }
        return instance.shapeToBinary(shape);
    }

    /**
     * Convert the shape to RoBinary that has image file extension(Ex: jpg, png).
     * 
     * The extension of image format is same as the extension of image file.
     * 
     * @param shape
     * @return
     */
    public abstract RoBinary shapeToBinary(IShape shape);
}
