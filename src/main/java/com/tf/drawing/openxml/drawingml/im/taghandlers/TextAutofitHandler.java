/*
 * Builds the model of the EG_TextAutofit choice. getNewHandler hands the first of noAutofit,
 * normAutofit or spAutofit to an AutofitHandler, which makes the matching model object from the
 * element name in start. notifyElementEnd stores that object as the choice's value and then lets
 * TagHandlerBase end the group under its name.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNoAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNormalAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextShapeAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextAutofit;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TagHandlerBase;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

import org.xml.sax.Attributes;

/**
 * EG_TextAutofit: noAutofit, normAutofit (font scale, line spacing reduction) or spAutofit.
 */
public final class TextAutofitHandler extends TagHandlerBase {

    private boolean autofitAdded = false;

    public TextAutofitHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLEGTextAutofit();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        // Only the three autofit names open a handler, and only once; a second autofit child or
        // any other name gets null.
        if (!autofitAdded && (name.equals("noAutofit") || name.equals("normAutofit") || name.equals("spAutofit"))) {
            autofitAdded = true;
            TagHandler h = new AutofitHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        if (child instanceof AutofitHandler) {
            ((DrawingMLEGTextAutofit) object).object = child.getObject();
        }
        super.notifyElementEnd(name, child);
    }

    /**
     * Its object is fixed in start from the element name and attributes alone.
     */
    static final class AutofitHandler extends TagHandler {
        AutofitHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes attributes) {
            if (name.equals("noAutofit")) {
                object = new DrawingMLCTTextNoAutofit();
            } else if (name.equals("spAutofit")) {
                object = new DrawingMLCTTextShapeAutofit();
            } else {
                DrawingMLCTTextNormalAutofit fit = new DrawingMLCTTextNormalAutofit();
                // Each attribute is parsed only when present, so an absent fontScale or
                // lnSpcReduction stays unset; values are in 1000ths of a percent, e.g. fontScale
                // "62500" for 62.5%.
                if (attributes.getValue("fontScale") != null) {
                    fit.fontScale = DrawingMLSTPositivePercentage.parse(attributes.getValue("fontScale"));
                }
                if (attributes.getValue("lnSpcReduction") != null) {
                    fit.lnSpcReduction = DrawingMLSTPositivePercentage.parse(attributes.getValue("lnSpcReduction"));
                }
                object = fit;
            }
        }
    }
}
