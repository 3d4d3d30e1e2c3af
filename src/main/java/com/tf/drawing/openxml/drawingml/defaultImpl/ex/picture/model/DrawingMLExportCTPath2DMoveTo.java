/*
 * Wraps a move-to path command so its starting point reaches the export model as an export point
 * sharing the picture context. The wrapped command is set by the path-choice wrapper.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;

public class DrawingMLExportCTPath2DMoveTo extends DrawingMLCTPath2DMoveTo {

    DrawingMLCTPath2DMoveTo path2DMoveTo = null;

    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTPath2DMoveTo(PictureBundle context) {
        super();

        this.context = context;
    }

    @Override
    public final DrawingMLCTAdjPoint2D getPt() {
        // A fresh wrapper is made on every call.
        DrawingMLExportCTAdjPoint2D apoint = new DrawingMLExportCTAdjPoint2D(context);
        apoint.adjPoint2D = path2DMoveTo.getPt();
        return apoint;

    }

}
