/*
 * Wraps a quadratic Bezier path command and exposes its points as export point wrappers over the
 * shared picture context. The wrapped command is assigned by the path-choice wrapper and is read
 * on every call to getPoints.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLExportCTPath2DQuadBezierTo extends DrawingMLCTPath2DQuadBezierTo {

    DrawingMLCTPath2DQuadBezierTo path2dQuadBezierTo = null;

    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTPath2DQuadBezierTo(PictureBundle context) {
        super();

        this.context = context;
    }

    @Override
    public final Iterator getPoints() {
        // Each call builds a new list in source order. Every element is cast, so a non-point
        // element throws ClassCastException.
        ArrayList list = new ArrayList();
        Iterator i = path2dQuadBezierTo.getPoints();
        while (i.hasNext()) {
            DrawingMLExportCTAdjPoint2D exportPoint = new DrawingMLExportCTAdjPoint2D(context);
            exportPoint.adjPoint2D = (DrawingMLCTAdjPoint2D) i.next();
            list.add(exportPoint);
        }
        return list.iterator();
    }
}
