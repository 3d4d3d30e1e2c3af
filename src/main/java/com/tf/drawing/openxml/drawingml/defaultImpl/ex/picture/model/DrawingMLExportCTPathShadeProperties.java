/*
 * Supplies path-gradient settings for export from a GradientProperty that the caller assigns
 * before use. The fill-to rectangle is wrapped in an export rectangle sharing the picture context,
 * and the path type is returned as held.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPathShadeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;

public class DrawingMLExportCTPathShadeProperties extends DrawingMLCTPathShadeProperties {

    /**
     * Export Picture context.
     */
    protected PictureBundle context = null;

    /**
     * Must be set before either getter is called; otherwise both getters throw
     * NullPointerException.
     */
    public GradientProperty gradientProperty = null;

    public DrawingMLExportCTPathShadeProperties(PictureBundle context) {
        super();

        this.context = context;
    }

    @Override
    public final DrawingMLCTRelativeRect getFillToRect() {
        DrawingMLExportCTRelativeRect retVal = new DrawingMLExportCTRelativeRect(context);
        retVal.bound = gradientProperty.fillToRect;

        return retVal;
    }

    @Override
    public final int getPath() {

        return gradientProperty.path;
    }
}
