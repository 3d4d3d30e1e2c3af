/*
 * VML rounded rectangle element whose constructor fills its style from the shape's sheet anchor;
 * it adds no client attribute or element.
 */
package com.tf.calc.filter.vml;

import com.tf.drawing.IShape;
import com.tf.drawing.vml.model.RoundRectObject;

public class CalcVmlRoundRect extends RoundRectObject {

    public CalcVmlRoundRect(IShape shape, boolean forHtmlRangeExport) {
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
