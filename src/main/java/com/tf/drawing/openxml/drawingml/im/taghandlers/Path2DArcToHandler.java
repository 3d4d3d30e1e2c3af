/*
 * Reads an arcTo path command into a DrawingMLCTPath2DArcTo, parsing its two radii as adjustable
 * coordinates and its start and sweep angles as adjustable angles.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import org.xml.sax.Attributes;

public final class Path2DArcToHandler extends TagHandler {

    public Path2DArcToHandler(final DrawingMLImportContext cxt) {
        super(cxt);
    }

    @Override
    public final void start(final String uri, final Attributes attrs) {
        super.start(uri, attrs);

        object = new DrawingMLCTPath2DArcTo();
        // Each attribute is optional and looked up by its qualified name; a missing one is not
        // parsed and its field keeps the model's initial value.
        if (attrs.getValue("wR") != null) {
            ((DrawingMLCTPath2DArcTo)object).wR = DrawingMLSTAdjCoordinate.parse(attrs.getValue("wR"));
        }
        if (attrs.getValue("hR") != null) {
            ((DrawingMLCTPath2DArcTo)object).hR = DrawingMLSTAdjCoordinate.parse(attrs.getValue("hR"));
        }
        if (attrs.getValue("stAng") != null) {
            ((DrawingMLCTPath2DArcTo)object).stAng = DrawingMLSTAdjAngle.parse(attrs.getValue("stAng"));
        }
        if (attrs.getValue("swAng") != null) {
            ((DrawingMLCTPath2DArcTo)object).swAng = DrawingMLSTAdjAngle.parse(attrs.getValue("swAng"));
        }
    }
}
