package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

/**
 * fontRef (CT_FontReference): the theme font (idx none, major or minor, as -1, 0 or 1) and the
 * font color, as a {@link com.tf.drawing.StyleRef}.
 */
public final class FontRefHandler extends LineRefHandler {

    public FontRefHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    protected int parseIndex(String idx) {
        return "major".equals(idx) ? 0 : "minor".equals(idx) ? 1 : -1;
    }
}
