/*
 * Reads a text list style. Start creates the model, and a ParagraphPropertiesHandler reads each
 * defPPr or lvlNpPr child. When a child ends, its paragraph properties go into the field chosen by
 * level(name). Names that level maps to -1 get no handler, and if such a child ends here anyway,
 * it is dropped.
 */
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
        // Matches exactly seven characters: lvl, one digit, then pPr. So lvl1pPr gives 1 and
        // lvl9pPr gives 9, while lvl0pPr and lvl10pPr give -1. The digit becomes a number by
        // subtracting the character zero.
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
        DrawingMLCTTextListStyle style = (DrawingMLCTTextListStyle) object;
        DrawingMLCTTextParagraphProperties pPr = (DrawingMLCTTextParagraphProperties) child.getObject();
        // A null name falls to the default case instead of reaching level. A repeated level
        // overwrites the earlier properties.
        switch (name == null ? -1 : level(name)) {
        case 0: style.defPPr = pPr; break;
        case 1: style.lvl1pPr = pPr; break;
        case 2: style.lvl2pPr = pPr; break;
        case 3: style.lvl3pPr = pPr; break;
        case 4: style.lvl4pPr = pPr; break;
        case 5: style.lvl5pPr = pPr; break;
        case 6: style.lvl6pPr = pPr; break;
        case 7: style.lvl7pPr = pPr; break;
        case 8: style.lvl8pPr = pPr; break;
        case 9: style.lvl9pPr = pPr; break;
        default: break;
        }
    }
}
