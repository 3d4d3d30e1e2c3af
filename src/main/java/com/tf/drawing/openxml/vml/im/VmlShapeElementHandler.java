/*
 * Abstract base that registers the VML shape element names and holds the reader whose state
 * subclasses read and update. It adds no start or end behavior of its own.
 */
package com.tf.drawing.openxml.vml.im;

import com.tf.common.openxml.TagHandler;

abstract class VmlShapeElementHandler extends TagHandler {
    final Vml2DReader owner;
    
    VmlShapeElementHandler(Vml2DReader owner) {
        super(new String[] {
            "arc",
            "background",
            "curve",
            "group",
            "image",
            "line",
            "object",
            "oval",
            "pict",
            "polyline",
            "rect",
            "roundrect",
            "shape",
            "shapedefaults",
            "shapetype"
        });
        this.owner = owner;
    }
}
