package com.tf.show.doc.table.context;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;

import com.tf.show.doc.table.type.STCompoundLine;
import com.tf.show.doc.table.type.STPresetLineDashVal;

import java.awt.Color;

import java.io.Serializable;

/**
 * A border line of a table cell: whether it is drawn, its color and its width in points.
 */
public class TableLineContext implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean lineOn = true;
    public MSOColor color;
    public double width = 1;
    /** single, double or triple lines */
    public STCompoundLine compoundLine = STCompoundLine.SingleLine;
    /** the index of the theme line style the border takes (a:lnRef idx), or null */
    public Integer lineRef;
    /** the preset dash; null for a solid line */

    public STPresetLineDashVal lineDash;

    public STPresetLineDashVal getLineDashVal() {
        return lineDash != null ? lineDash : STPresetLineDashVal.Solid;
    }

    /** A copy that can be changed without changing this line. */
    public TableLineContext copy() {
        TableLineContext copy = new TableLineContext();
        copy.lineOn = lineOn;
        copy.color = color;
        copy.width = width;
        copy.compoundLine = compoundLine;
        copy.lineDash = lineDash;
        return copy;
    }

    public MSOColor getLineColorObject() {
        return color;
    }

    public void setLineColor(MSOColor color) {
        this.color = color;
    }

    /** The line's color for the table shape (a scheme color from the shape's slide). */
    public Color getLineColor(IShape shape) {
        return (color != null ? color : MSOColor.DEFAULT_LINE_COLOR).getColor(shape);
    }

    /** The width in points. */
    public double getLineWidth(IShape shape) {
        return width;
    }

    public void setLineWidth(float width) {
        this.width = width;
    }

    /**
     * The drawing line format of the border.
     */
    public static LineFormat lineContextToLineFormat(TableLineContext context) {
        LineFormat format = new LineFormat();
        if (context == null) {
            format.setLineOn(false);
            return format;
        }
        format.setLineOn(context.lineOn);
        format.setWidth(context.width);
        if (context.color != null) {
            format.setColor(context.color);
        }
        if (context.compoundLine != null) {
            format.setCompoundStyle(context.compoundLine.ordinal());
        }
        format.setDashStyle(context.getLineDashVal().toDrawingConstantValue());
        return format;
    }
}
