package com.tf.common.imageutil;

/**
 * Marks a picture board that draws one picture format (the metafile boards) for the image
 * loaders.
 */
public interface IImageFormat {
}
