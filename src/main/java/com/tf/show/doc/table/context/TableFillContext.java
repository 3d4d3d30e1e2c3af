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
        NoFill, TableStyleFill, SolidFill, GradientFill, PictureFill, PatternFill, TextureFill
    }

    public FillType fillType = FillType.TableStyleFill;
    public MSOColor color;
    /** the whole fill of a gradient, picture, pattern or texture fill */
    public FillFormat fillFormat;
    /** the opacity of a solid fill, 0 to 255; null for opaque */
    public Integer alpha;

    public void setAlpha(Integer alpha) {
        this.alpha = alpha;
    }

    /** A copy of the fill (kept for undo). */
    public TableFillContext copy() {
        TableFillContext copy = new TableFillContext();
        copy.fillType = fillType;
        copy.color = color;
        copy.fillFormat = fillFormat != null ? (FillFormat) fillFormat.copyFormat() : null;
        copy.alpha = alpha;
        return copy;
    }

    /**
     * The drawing fill format of a solid fill.
     */
    public static FillFormat fillContextToFillFormat(TableFillContext context) {
        if (context.fillFormat != null) {
            return (FillFormat) context.fillFormat.copyFormat();
        }
        FillFormat format = new FillFormat();
        format.setFilled(context.fillType == FillType.SolidFill);
        format.setType(0);
        if (context.color != null) {
            format.setColor(context.color);
        }
        if (context.alpha != null) {
            format.setOpacity(context.alpha.intValue() / 255.0);
        }
        return format;

    }

    /**
     * The table fill of a drawing fill format: no fill, a solid color, or the format itself for the
     * other kinds.
     */
    public static TableFillContext fillFormatToFillContext(FillFormat format) {
        TableFillContext context = new TableFillContext();
        context.color = format.getColor();
        if (!format.isFilled()) {
            context.fillType = FillType.NoFill;
            return context;
        }
        switch (format.getIntProperty(FillFormat.FILL_TYPE)) {
        case FillFormat.SOLID:
            context.fillType = FillType.SolidFill;
            return context;
        case FillFormat.GRADIENT_FILL:
            context.fillType = FillType.GradientFill;
            break;
        case FillFormat.PICTURE_FILL:
            context.fillType = FillType.PictureFill;
            break;
        case FillFormat.PATTERN_FILL:
            context.fillType = FillType.PatternFill;
            break;
        case FillFormat.TEXTURE_FILL:
            context.fillType = FillType.TextureFill;
            break;
        default:
            context.fillType = FillType.NoFill;
            return context;
        }
        context.fillFormat = format;
        return context;
    }
}
