package com.tf.show.doc.table.context;

import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;

import java.io.Serializable;

/**
 * A border line of a table cell: whether it is drawn, its color and its width in points.
 */
public class TableLineContext implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean lineOn = true;
    public MSOColor color;
    public double width = 1;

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
        return format;
    }
}
