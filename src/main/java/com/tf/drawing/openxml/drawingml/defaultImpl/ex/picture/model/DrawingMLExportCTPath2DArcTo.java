/*
 * Presents one arc command of a path to the export model. Each getter returns whatever the wrapped
 * arc's own getter gives for the width radius, height radius, start angle and swing angle.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DArcTo;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

public class DrawingMLExportCTPath2DArcTo extends DrawingMLCTPath2DArcTo {

    /**
     * Assigned by DrawingMLExportCTPath2DChoice after construction, and read by every getter, so
     * it must be set before any of them runs.
     */
    DrawingMLCTPath2DArcTo path2dArcTo = null;

    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTPath2DArcTo(PictureBundle context) {
        super();

        this.context = context;
    }

    @Override
    public final DrawingMLSTAdjCoordinate getWR() {
        return path2dArcTo.getWR();

    }

    @Override
    public final DrawingMLSTAdjCoordinate getHR() {
        return path2dArcTo.getHR();

    }

    @Override
    public final DrawingMLSTAdjAngle getStAng() {
        return path2dArcTo.getStAng();

    }

    @Override
    public final DrawingMLSTAdjAngle getSwAng() {
        return path2dArcTo.getSwAng();

    }

}
