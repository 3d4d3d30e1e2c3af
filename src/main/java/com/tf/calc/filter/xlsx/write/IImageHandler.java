/*
 * Declares an image count, a lookup from a TFPicture to its ImageExporter, and an operation that
 * receives a list.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;

import java.util.List;

public interface IImageHandler {

    public int getImageCount();

    public ImageExporter get(TFPicture image);
    
    public void findImageExporter(List ceList);
}
