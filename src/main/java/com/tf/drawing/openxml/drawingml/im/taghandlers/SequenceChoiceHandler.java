/*
 * Reads one choice of a blip's effect sequence, and only a duotone is handled. When the duotone
 * child ends, its model becomes the choice's object and its first and second colors are copied
 * into blipFormat. fillFormat is also marked as a duotone effect, so the two public contexts carry
 * those results out of the handler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipSequenceChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTDuotoneEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.base.TagHandlerBase;

import org.xml.sax.Attributes;

/**
 * One effect of a blip's effect sequence. The duotone effect is read (its two colors); the
 * picture's other color effects are not.
 */
public final class SequenceChoiceHandler extends TagHandlerBase {

    public BlipFormatContext blipFormat = new BlipFormatContext();
    public FillFormatContext fillFormat = new FillFormatContext();
    /**
     * Guards getNewHandler so that only the first duotone child is read; any later one returns
     * null.
     */
    private boolean effectAdded = false;

    public SequenceChoiceHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTBlipSequenceChoice();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        if (!effectAdded && name.equals("duotone")) {
            effectAdded = true;
            TagHandler h = new DuotoneHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        if (child instanceof DuotoneHandler) {
            DuotoneHandler duotone = (DuotoneHandler) child;
            ((DrawingMLCTBlipSequenceChoice) object).object = (DrawingMLObject) duotone.getObject();
            blipFormat.duotoneColor = duotone.first;
            blipFormat.duotoneSecondColor = duotone.second;
            fillFormat.isDuotoneEffect = true;
        }
        // The base class is notified for every child, after any duotone results have been copied.
        super.notifyElementEnd(name, child);
    }

    /** duotone: two color choices. */
    static final class DuotoneHandler extends TagHandler {
        /**
         * first takes the first color child's color and second takes each later one's, so with
         * three colors second ends up holding the third.
         */
        com.tf.drawing.MSOColor first;
        com.tf.drawing.MSOColor second;

        DuotoneHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes attributes) {
            object = new DrawingMLCTDuotoneEffect();
        }

        @Override
        public final TagHandler getNewHandler(String name) {
            // A throwaway ColorChoiceHandler resolves the element name to a handler. Only when it
            // yields one is that ColorChoiceHandler given this parent and started with the group
            // marker and no attributes.
            ColorChoiceHandler handler = new ColorChoiceHandler(getContext());
            TagHandler h = handler.getHandler(name);
            if (h != null) {
                handler.setParent(this);
                handler.start("_EG_ColorChoice", null);
            }
            return h;
        }

        @Override
        public final void notifyElementEnd(String name, TagHandler child) {
            // Only a child that is itself a ColorChoiceHandler is recorded, and its model is
            // appended in document order.
            if (child instanceof ColorChoiceHandler) {
                ((DrawingMLCTDuotoneEffect) object)._EG_ColorChoices.add(child.getObject());
                if (first == null) {
                    first = ((ColorChoiceHandler) child).color.getColor();
                } else {
                    second = ((ColorChoiceHandler) child).color.getColor();
                }
            }
        }
    }
}
