/*
 * Wraps a cubic Bezier path command so that its points reach the export model as export point
 * objects sharing the picture context. The wrapped command is assigned by the path-choice wrapper
 * before iteratePoints is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLExportCTPath2DCubicBezierTo extends DrawingMLCTPath2DCubicBezierTo {

    DrawingMLCTPath2DCubicBezierTo path2dCubicBezierTo = null;

    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTPath2DCubicBezierTo(PictureBundle context) {
        super();

        this.context = context;
    }

    @Override
    public final Iterator iteratePoints() {
        // Each call copies the source points into a new list in their original order. Every
        // element is cast to DrawingMLCTAdjPoint2D.
        ArrayList list = new ArrayList();
        Iterator i = path2dCubicBezierTo.iteratePoints();
        while (i.hasNext()) {
            DrawingMLExportCTAdjPoint2D exportPoint = new DrawingMLExportCTAdjPoint2D(context);
            exportPoint.adjPoint2D = (DrawingMLCTAdjPoint2D) i.next();
            list.add(exportPoint);
        }
        return list.iterator();

    }

}
