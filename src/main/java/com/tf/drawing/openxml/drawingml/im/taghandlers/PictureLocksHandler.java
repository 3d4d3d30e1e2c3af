/*
 * Builds a picture-locking model from the attributes of one element: start creates the model,
 * reads the eleven lock attributes through lock, and makes the result the handler's object, ready
 * for the parent to collect when the element ends.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * picLocks (CT_PictureLocking): each lock attribute that is given.
 */
public class PictureLocksHandler extends TagHandler {

    public PictureLocksHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        DrawingMLCTPictureLocking locks = new DrawingMLCTPictureLocking();
        locks.noGrp = lock(attributes, "noGrp");
        locks.noSelect = lock(attributes, "noSelect");
        locks.noRot = lock(attributes, "noRot");
        locks.noChangeAspect = lock(attributes, "noChangeAspect");
        locks.noMove = lock(attributes, "noMove");
        locks.noResize = lock(attributes, "noResize");
        locks.noEditPoints = lock(attributes, "noEditPoints");
        locks.noAdjustHandles = lock(attributes, "noAdjustHandles");
        locks.noChangeArrowheads = lock(attributes, "noChangeArrowheads");
        locks.noChangeShapeType = lock(attributes, "noChangeShapeType");
        locks.noCrop = lock(attributes, "noCrop");
        object = locks;
    }

    /**
     * Returns null for an absent attribute, so an unset lock stays distinct from an explicit
     * false; a present value goes through stringToBoolean and is boxed.
     */
    private static Boolean lock(Attributes attributes, String name) {
        String value = attributes.getValue(name);
        return value == null ? null : Boolean.valueOf(stringToBoolean(value));
    }
}
