/*
 * Wraps a line-to path command and gives back its end point as an export point that shares this
 * object's picture context.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;

public class DrawingMLExportCTPath2DLineTo extends DrawingMLCTPath2DLineTo {

    DrawingMLCTPath2DLineTo path2dLineTo = null;

    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTPath2DLineTo(PictureBundle context) {
        super();

        this.context = context;
    }

    @Override
    public final DrawingMLCTAdjPoint2D getPt() {
        // Each call makes a new wrapper around whatever point the source returns. A null point
        // gives a wrapper around null.
        DrawingMLExportCTAdjPoint2D exportAdj = new DrawingMLExportCTAdjPoint2D(context);
        exportAdj.adjPoint2D = path2dLineTo.getPt();
        return exportAdj;
    }
}
