/*
 * Builds the model of the EG_TextRun choice: the first r, br or fld child goes to a RunHandler,
 * whose object becomes the choice's value when it ends, after which TagHandlerBase ends the group.
 * RunHandler makes a regular run, a line break or a field from the element name. It then takes
 * rPr, pPr and t children from their own handlers and files each into whichever of the three model
 * objects it built.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRegularTextRun;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharacterProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextField;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextLineBreak;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextParagraphProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextRun;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TagHandlerBase;

import org.xml.sax.Attributes;

/**
 * EG_TextRun: a regular run (r), a line break (br) or a field (fld), with its character
 * properties (rPr) and text (t).
 */
public final class TextRunHandler extends TagHandlerBase {

    private boolean runAdded = false;

    public TextRunHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLEGTextRun();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        // One run per group, so after the first, every child gets null.
        if (!runAdded && (name.equals("r") || name.equals("br") || name.equals("fld"))) {
            runAdded = true;
            TagHandler h = new RunHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        if (child instanceof RunHandler) {
            ((DrawingMLEGTextRun) object).object = child.getObject();
        }
        super.notifyElementEnd(name, child);
    }

    /** r, br or fld with its rPr, pPr and t children. */
    static final class RunHandler extends TagHandler {
        RunHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes attributes) {
            if (name.equals("r")) {
                object = new DrawingMLCTRegularTextRun();
            } else if (name.equals("br")) {
                object = new DrawingMLCTTextLineBreak();
            } else {
                DrawingMLCTTextField field = new DrawingMLCTTextField();
                field.id = attributes.getValue("id");
                field.type = attributes.getValue("type");
                object = field;
            }
        }

        @Override
        public final TagHandler getNewHandler(String name) {
            TagHandler h = null;
            // rPr goes to EndParagraphRunPropsHandler, whose object notifyElementEnd casts to
            // character properties.
            if (name.equals("rPr")) {
                h = new EndParagraphRunPropsHandler(getContext());
            } else if (name.equals("pPr")) {
                h = new ParagraphPropertiesHandler(getContext());
            } else if (name.equals("t")) {
                h = new TextHandler(getContext());
            }
            // Any other child gets null and is left out of the run.
            if (h != null) {
                h.setParent(this);
            }
            return h;
        }

        @Override
        public final void notifyElementEnd(String name, TagHandler child) {
            // The same rPr goes to any of the three run kinds, so the object type made in start
            // decides which field it lands in.
            if (child instanceof EndParagraphRunPropsHandler) {
                DrawingMLCTTextCharacterProperties rPr = (DrawingMLCTTextCharacterProperties) child.getObject();
                if (object instanceof DrawingMLCTRegularTextRun) ((DrawingMLCTRegularTextRun) object).rPr = rPr;
                else if (object instanceof DrawingMLCTTextLineBreak) ((DrawingMLCTTextLineBreak) object).rPr = rPr;
                else ((DrawingMLCTTextField) object).rPr = rPr;
            } else if (child instanceof ParagraphPropertiesHandler) {
                // pPr is kept only on a field; under r or br it is parsed and then dropped.
                if (object instanceof DrawingMLCTTextField) {
                    ((DrawingMLCTTextField) object).pPr = (DrawingMLCTTextParagraphProperties) child.getObject();
                }
            } else if (child instanceof TextHandler) {
                // The text is whatever the TextHandler buffered. A line break has no text field,
                // so its t is dropped, and a second t replaces the first.
                String t = child.bufferedCharacters.toString();
                if (object instanceof DrawingMLCTRegularTextRun) ((DrawingMLCTRegularTextRun) object).t = t;
                else if (object instanceof DrawingMLCTTextField) ((DrawingMLCTTextField) object).t = t;
            }
        }
    }

    /** t: the run's text, gathered from its characters. */
    static final class TextHandler extends TagHandler {
        /**
         * Needs no overrides: RunHandler reads the text from the bufferedCharacters it inherits.
         */
        TextHandler(DrawingMLImportContext context) {
            super(context);
        }
    }
}
