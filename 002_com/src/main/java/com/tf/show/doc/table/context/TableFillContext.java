package com.tf.show.doc.table.context;

import com.tf.drawing.FillFormat;
import com.tf.drawing.MSOColor;

import java.io.Serializable;

/**
 * The fill of a table or cell: none, the one its table style gives, or a solid color.
 */
public class TableFillContext implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum FillType {
        NoFill, TableStyleFill, SolidFill
    }

    public FillType fillType = FillType.TableStyleFill;
    public MSOColor color;

    /**
     * The drawing fill format of a solid fill.
     */
    public static FillFormat fillContextToFillFormat(TableFillContext context) {
        FillFormat format = new FillFormat();
        format.setFilled(context.fillType == FillType.SolidFill);
        format.setType(0);
        if (context.color != null) {
            format.setColor(context.color);
        }
        return format;
    }
}
