/*
 * Builds a StyleRef from a style-matrix reference. Start sets refIdx from idx through parseIndex,
 * which a subclass can override to map names instead of numbers. The first color child is read
 * through a ColorChoiceHandler, and when one ends, its color and alpha are copied into the
 * StyleRef.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.StyleRef;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * lnRef, fillRef, effectRef (CT_StyleMatrixReference): the index into the theme's style matrix and
 * the color that fills the style's placeholder color, as a {@link StyleRef}.
 */
public class LineRefHandler extends TagHandler {

    private boolean colorAdded = false;

    public LineRefHandler(DrawingMLImportContext context) {
        super(context);
    }

    /** The style matrix index of the idx attribute. */
    protected int parseIndex(String idx) {
        // For example, idx "2" gives 2, while a non-numeric idx makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(idx);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        StyleRef ref = new StyleRef();
        String idx = attributes.getValue("idx");
        // Without idx, refIdx keeps the StyleRef's own default.
        if (idx != null) {
            ref.refIdx = parseIndex(idx);
        }
        object = ref;
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        if (!colorAdded) {
            // A fresh ColorChoiceHandler is asked for a handler for this name. Only when it
            // recognises a color element is it parented, started with the name _EG_ColorChoice and
            // no attributes, and the color slot marked as taken. Later color elements get null.
            ColorChoiceHandler handler = new ColorChoiceHandler(getContext());
            TagHandler h = handler.getHandler(name);
            if (h != null) {
                handler.setParent(this);
                handler.start("_EG_ColorChoice", null);
                colorAdded = true;
                return h;
            }
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        if (child instanceof ColorChoiceHandler) {
            ColorChoiceHandler choice = (ColorChoiceHandler) child;
            ((StyleRef) object).color = choice.color.getColor();
            ((StyleRef) object).alpha = choice.color.getAlpha();
        }
    }
}
