/*
 * Maps a line end's style, width and length codes to string tokens for the line end type, width
 * and length. The codes are carried in a PictureInfo's flags, index and count fields.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.export.picture.PictureInfo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;

public class DrawingMLExportCTLineEndProperties extends DrawingMLCTLineEndProperties {
    PictureInfo properties = null;
    protected PictureBundle context = null;

    public DrawingMLExportCTLineEndProperties(PictureBundle pb) {
        context = pb;
    }

    @Override
    public final String getType() {
        // Codes 0 through 5 map to the six type names; any other code, including -1 for an
        // undefined style, returns null.
        switch (properties.flags) {
        case 0:
            return "none";
        case 1:
            return "triangle";
        case 2:
            return "stealth";
        case 3:
            return "diamond";
        case 4:
            return "oval";
        case 5:
            return "arrow";
        default:
        }
        return null;
    }

    @Override
    public final String getW() {
        // Index values 0, 1 and 2 give sm, med and lg, and anything else, such as -1, returns
        // null. getLen applies the same mapping to count.
        switch (properties.index) {
        case 0:
            return "sm";
        case 1:
            return "med";
        case 2:
            return "lg";
        default:
        }
        return null;
    }

    @Override
    public final String getLen() {
        switch (properties.count) {
        case 0:
            return "sm";
        case 1:
            return "med";
        case 2:
            return "lg";
        default:
        }
        return null;
    }
}
