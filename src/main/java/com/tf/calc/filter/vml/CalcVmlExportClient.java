/*
 * Supplies VML image source URLs, looked up either by picture index or by shape.
 */
package com.tf.calc.filter.vml;

import com.tf.drawing.IShape;

public interface CalcVmlExportClient {

    String getVMLImageSrc(int pictureIndex);

    String getVMLImageSrc(IShape shape);

}
