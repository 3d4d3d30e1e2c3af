/*
 * VML line element whose constructor fills its style from the shape's sheet anchor; it adds no
 * client attribute or element.
 */
package com.tf.calc.filter.vml;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.LineObject;

public class CalcVmlLine extends LineObject {

    public CalcVmlLine(IShape shape, boolean forHtmlRangeExport) {
        super(shape);
        CalcVmlExportUtils.setStyle(shape, getStyleAttr(), forHtmlRangeExport);
    }

    public String getClientAttribute() {
        return null;
    }

    public String getClientElement() {
        return null;
    }
}
