package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import java.util.HashMap;

/**
 * style (CT_ShapeStyle): the shape's references into the theme, lnRef, fillRef, effectRef and
 * fontRef, each kept in {@link #styleMap} under its element name as a
 * {@link com.tf.drawing.StyleRef}.
 */
public final class StyleHandler extends TagHandler {

    public HashMap styleMap = new HashMap();

    public StyleHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        TagHandler h = null;
        if (name.equals("lnRef") || name.equals("fillRef") || name.equals("effectRef")) {
            h = new LineRefHandler(getContext());
        } else if (name.equals("fontRef")) {
            h = new FontRefHandler(getContext());
        }
        if (h != null) {
            h.setParent(this);
        }
        return h;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        if (name != null) {
            styleMap.put(name, child.getObject());
        }
    }
}
