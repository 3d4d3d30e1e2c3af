package com.tf.calc.filter.xlsx.write;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.IShape;

/**
 * A chart part that takes the pictures its chart elements are filled with: writeImageElement
 * registers the picture's image part, and getRID then gives the relationship id that points at it.
 */
public interface IChartImageExporter {
    void writeImageElement(TFPicture pic, IShape shape);

    int getRID();
}
