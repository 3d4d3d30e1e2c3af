/*
 * Turns one parsed path command into its export counterpart. getObject checks the wrapped
 * command's runtime type and builds the matching export wrapper, passing along the shared picture
 * context. The points nested inside each command are therefore exported through wrappers too.
 * Instances are created by DrawingMLExportCTPath2D, which fills in the wrapped command before
 * handing them out.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLObject;

public class DrawingMLExportCTPath2DChoice extends DrawingMLCTPath2DChoice {

    /**
     * Assigned by the path wrapper after construction. getObject dereferences it.
     */
    DrawingMLCTPath2DChoice path2dChoice = null;

    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTPath2DChoice(PictureBundle context) {
        super();

        this.context = context;
    }

    @Override
    public final Object getObject() {
        Object o = path2dChoice.getObject();
        DrawingMLObject retVal = null;
        // Types are tested with instanceof in this fixed order, so an object matching more than
        // one type takes the first branch it matches.
        if (o instanceof DrawingMLCTPath2DMoveTo) {
            DrawingMLExportCTPath2DMoveTo apoint = new DrawingMLExportCTPath2DMoveTo(context);
            apoint.path2DMoveTo = (DrawingMLCTPath2DMoveTo) o;
            retVal = apoint;
        } else if (o instanceof DrawingMLCTPath2DLineTo) {
            DrawingMLExportCTPath2DLineTo aPoint = new DrawingMLExportCTPath2DLineTo(context);
            aPoint.path2dLineTo = (DrawingMLCTPath2DLineTo) o;
            retVal = aPoint;
        } else if (o instanceof DrawingMLCTPath2DCubicBezierTo) {
            DrawingMLExportCTPath2DCubicBezierTo aPoint = new DrawingMLExportCTPath2DCubicBezierTo(context);
            aPoint.path2dCubicBezierTo = (DrawingMLCTPath2DCubicBezierTo) o;
            retVal = aPoint;
        } else if (o instanceof DrawingMLCTPath2DQuadBezierTo) {
            DrawingMLExportCTPath2DQuadBezierTo aPoint = new DrawingMLExportCTPath2DQuadBezierTo(context);
            aPoint.path2dQuadBezierTo = (DrawingMLCTPath2DQuadBezierTo) o;
            retVal = aPoint;
        } else if (o instanceof DrawingMLCTPath2DArcTo) {
            DrawingMLExportCTPath2DArcTo aPoint = new DrawingMLExportCTPath2DArcTo(context);
            aPoint.path2dArcTo = (DrawingMLCTPath2DArcTo) o;
            retVal = aPoint;
        } else if (o instanceof DrawingMLCTPath2DClose) {
            // A close command carries no data to translate, so a plain new model instance is
            // returned instead of an export wrapper.
            DrawingMLCTPath2DClose aPoint = new DrawingMLCTPath2DClose();
            retVal = aPoint;
        }
        // Stays null when the command is none of the six handled types, for example an unknown
        // object or null.
        return retVal;
    }

}
