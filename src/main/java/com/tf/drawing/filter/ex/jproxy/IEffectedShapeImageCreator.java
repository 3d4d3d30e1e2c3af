/*
 * Contract that renders a shape with its effects into a RoBinary.
 */
package com.tf.drawing.filter.ex.jproxy;

import com.tf.drawing.IShape;
import com.seltatec.io.RoBinary;

public interface IEffectedShapeImageCreator {
    public RoBinary createEffectedShapeImageImpl(IShape param);
}
