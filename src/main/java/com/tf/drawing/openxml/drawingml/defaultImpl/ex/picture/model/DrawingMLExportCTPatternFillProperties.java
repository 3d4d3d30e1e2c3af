/*
 * Supplies pattern-fill settings for export. The caller sets the shape, both colors and the
 * pattern index before any getter runs. Each color getter wraps its color and the shape in a new
 * export color, and getPrst maps the stored index to a preset name through the picture context.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.PatternTypes;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPatternFillProperties;

public class DrawingMLExportCTPatternFillProperties extends DrawingMLCTPatternFillProperties {

    public IShape shape = null;
    /**
     * Boxed, so it stays null until setPatternIndex is called. Calling getPrst before that throws
     * NullPointerException on unboxing.
     */
    private Integer patternIndex = null;
    public MSOColor fgPattClr = null;
    public MSOColor bgPattClr = null;

    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTPatternFillProperties(PictureBundle context) {
        super();

        this.context = context;
    }

    public final void setPatternIndex(int idx) {
        this.patternIndex = idx;
    }

    @Override
    public final DrawingMLCTColor getFgClr() {
        DrawingMLExportCTColor exportColor = new DrawingMLExportCTColor(context);
        exportColor.color = fgPattClr;
        exportColor.shape = shape;

        return exportColor;
    }

    @Override
    public final DrawingMLCTColor getBgClr() {
        DrawingMLExportCTColor exportColor = new DrawingMLExportCTColor(context);
        exportColor.color = bgPattClr;
        exportColor.shape = shape;

        return exportColor;
    }

    @Override
    public final String getPrst() {
        // The stored value is an image index. It is mapped to a pattern index, narrowed to a byte,
        // and then looked up as a preset name.
        return PatternTypes.getPresetName((byte) context.colorContext.getPatternIndexFromImageIndex(this.patternIndex.intValue()));
    }

}
