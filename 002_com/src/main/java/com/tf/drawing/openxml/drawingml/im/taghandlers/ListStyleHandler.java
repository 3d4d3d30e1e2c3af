package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextListStyle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * lstStyle (CT_TextListStyle): defPPr and lvl1pPr..lvl9pPr.
 */
public final class ListStyleHandler extends TagHandler {

    public ListStyleHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTTextListStyle();
    }

    /** 0 for defPPr, 1..9 for lvl1pPr..lvl9pPr, -1 for another name. */
    private static int level(String name) {
        if (name.equals("defPPr")) {
            return 0;
        }
        if (name.length() == 7 && name.startsWith("lvl") && name.endsWith("pPr")) {
            char c = name.charAt(3);
            return c >= '1' && c <= '9' ? c - '0' : -1;
        }
        return -1;
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        if (level(name) >= 0) {
            TagHandler h = new ParagraphPropertiesHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        int level = name == null ? -1 : level(name);
        if (level >= 0) {
            ((DrawingMLCTTextListStyle) object).pPrs[level] = (DrawingMLCTTextParagraphProperties) child.getObject();
        }
    }
}
