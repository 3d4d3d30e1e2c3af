/*
 * Reads a picture fill element into two results at once: the model object, and the format contexts
 * a picture import applies to a shape. start creates the model, sets fill type 3 and copies
 * rotWithShape. getNewHandler takes at most one blip, one srcRect and one stretch child.
 * notifyElementEnd stores each child's object in the model and merges the blip's picture and fill
 * formats into this handler's two contexts.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.BlipFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * blipFill (CT_BlipFillProperties): the picture (blip), its source rectangle and stretch. Gives
 * the picture format and the picture fill (fill type 3) of the shape.
 */
public final class BlipFillHandler extends TagHandler {

    public BlipFormatContext blipFormatContext = new BlipFormatContext();
    public FillFormatContext fillFormatContext = new FillFormatContext();

    /**
     * Each flag lets only the first element of its kind through. A repeated blip, srcRect or
     * stretch gets no handler, so the first one wins.
     */
    private boolean blipAdded = false;
    private boolean srcRectAdded = false;
    private boolean stretchAdded = false;

    public BlipFillHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        DrawingMLCTBlipFillProperties blipFill = new DrawingMLCTBlipFillProperties();
        String value = attributes.getValue("rotWithShape");
        if (value != null) {
            // The parsed value goes into the model and is shared with the fill context, so the
            // shape's fill follows it.
            blipFill.rotWithShape = Boolean.valueOf(stringToBoolean(value));
            fillFormatContext.rotWithShape = blipFill.rotWithShape;
        }
        value = attributes.getValue("dpi");
        if (value != null) {
            // A missing dpi leaves the model field unset. Integer.valueOf throws
            // NumberFormatException on text that is not a whole number, such as "96.0".
            blipFill.dpi = Integer.valueOf(value);
        }
        object = blipFill;
        fillFormatContext.fillType = 3;
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        TagHandler h = null;
        if (name.equals("blip") && !blipAdded) {
            blipAdded = true;
            h = new BlipHandler(getContext());
        } else if (name.equals("srcRect") && !srcRectAdded) {
            srcRectAdded = true;
            // The source rectangle is read by FillToRectHandler, and notifyElementEnd takes its
            // object as a relative rectangle.
            h = new FillToRectHandler(getContext());
        } else if (name.equals("stretch") && !stretchAdded) {
            stretchAdded = true;
            h = new StretchHandler(getContext());
        }
        if (h != null) {
            h.setParent(this);
        }
        return h;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        DrawingMLCTBlipFillProperties blipFill = (DrawingMLCTBlipFillProperties) object;
        if (child instanceof BlipHandler) {
            BlipHandler blip = (BlipHandler) child;
            blipFill.blip = (DrawingMLCTBlip) blip.getObject();
            if (blip.blipFormat != null) {
                // The blip's formats are merged into the contexts rather than assigned over them.
                // A blip without a format leaves the matching context as it is.
                blipFormatContext.merge(blip.blipFormat);
            }
            if (blip.fillFormat != null) {
                fillFormatContext.merge(blip.fillFormat);
            }
        } else if (child instanceof FillToRectHandler) {
            blipFill.srcRect = (DrawingMLCTRelativeRect) child.getObject();
        } else if (child instanceof StretchHandler) {
            // The model keeps the fill mode as one choice field (tile or stretch in the DrawingML
            // schema), so stretch is wrapped in that choice object.
            DrawingMLEGFillModeProperties mode = new DrawingMLEGFillModeProperties();
            mode.object = child.getObject();
            blipFill._EG_FillModeProperties = mode;
        }
    }
}
