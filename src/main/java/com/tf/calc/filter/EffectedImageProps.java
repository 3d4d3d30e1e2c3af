package com.tf.calc.filter;

import com.tf.common.imageutil.ImageOptions;

/**
 * this hold the information about the effected images.
 */
class EffectedImageProps {

    CalcShapeConverter owner;
    /** index of the original image */
    int originalImageIndex;
    /** index in the new image list */
    int newimageIndex;
    /** effect to original image.*/
    ImageOptions effectedPro;
    /** number of shapes using this effected image. */
    int referenceCount;

    EffectedImageProps(CalcShapeConverter owner) {
        this.owner = owner;
        // Starts at 0. Each shape that uses the record increments it once.
        this.referenceCount = 0;
    }
}
