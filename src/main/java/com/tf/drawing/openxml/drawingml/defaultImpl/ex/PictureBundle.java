/*
 * Pairs an image index mapping with an export model factory so both can be passed as one value.
 * The one-argument constructor supplies a new factory.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex;

import com.tf.drawing.openxml.drawingml.defaultImpl.export.picture.DrawingMLExportModelFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ImageIndexMapping;

public final class PictureBundle {
  public ImageIndexMapping colorContext = null;
  public DrawingMLExportModelFactory picture = null;
  public PictureBundle(ImageIndexMapping context) {
    this(context, new DrawingMLExportModelFactory());
  }
  
  public PictureBundle(ImageIndexMapping context, DrawingMLExportModelFactory modelFactory) {
    colorContext = context;
    picture = modelFactory;
  }  
}
