/*
 * Reads paragraph properties. Start fills a new paragraph model from the element's attributes. An
 * EndParagraphRunPropsHandler reads a defRPr child, and its result is stored as the default
 * character properties when it ends. Typed attributes are parsed only when present, string
 * attributes are copied as given, and boolean attributes become null when absent.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextIndent;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextIndentLevelType;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextMargin;

import org.xml.sax.Attributes;

/**
 * pPr, defPPr, lvl1pPr..lvl9pPr (CT_TextParagraphProperties): the paragraph attributes and the
 * default character properties (defRPr). Spacing, bullets and tabs are not read.
 */
public final class ParagraphPropertiesHandler extends TagHandler {

    public ParagraphPropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes a) {
        super.start(markerValue, a);
        DrawingMLCTTextParagraphProperties p = new DrawingMLCTTextParagraphProperties();
        // Each typed attribute is looked up twice, once to test that it is present and once to
        // parse it, so the parsers are never handed null.
        if (a.getValue("marL") != null) p.marL = DrawingMLSTTextMargin.parse(a.getValue("marL"));
        if (a.getValue("marR") != null) p.marR = DrawingMLSTTextMargin.parse(a.getValue("marR"));
        if (a.getValue("lvl") != null) p.lvl = DrawingMLSTTextIndentLevelType.parse(a.getValue("lvl"));
        if (a.getValue("indent") != null) p.indent = DrawingMLSTTextIndent.parse(a.getValue("indent"));
        // algn and fontAlgn are kept as raw strings, without validation.
        p.algn = a.getValue("algn");
        if (a.getValue("defTabSz") != null) p.defTabSz = DrawingMLSTCoordinate32.parse(a.getValue("defTabSz"));
        p.rtl = bool(a.getValue("rtl"));
        p.eaLnBrk = bool(a.getValue("eaLnBrk"));
        p.fontAlgn = a.getValue("fontAlgn");
        p.latinLnBrk = bool(a.getValue("latinLnBrk"));
        p.hangingPunct = bool(a.getValue("hangingPunct"));
        object = p;
    }

    /**
     * Maps a missing attribute to null and converts any other value through stringToBoolean, so
     * the model can tell unset apart from false.
     */
    private static Boolean bool(String value) {
        return value == null ? null : Boolean.valueOf(stringToBoolean(value));
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        // Only defRPr gets a handler; every other child element is skipped.
        if (name.equals("defRPr")) {
            TagHandler h = new EndParagraphRunPropsHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        if (child instanceof EndParagraphRunPropsHandler) {
            ((DrawingMLCTTextParagraphProperties) object).defRPr = (DrawingMLCTTextCharacterProperties) child.getObject();
        }
    }
}
