/*
 * Presents a gradient fill to the export model from a GradientProperty, using a FillFormat only
 * when that property has no color list. getGsLst produces the stop list, while
 * getEGShadeProperties and getTileRect wrap the same property in helper objects that share this
 * bundle. The flip and rotate-with-shape values are read from the property directly.
 * gradientProperty must be assigned before any getter is called.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGradientStopList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGShadeProperties;

import java.util.ArrayList;
import java.util.List;

public class DrawingMLExportCTGradientFillProperties extends DrawingMLCTGradientFillProperties {
    /**
     * Read only by the two-stop fallback in getGsLst, which takes the fore and back colors and
     * their opacities from it.
     */
    FillFormat fillFormat = null;
    IShape shape = null;

    public GradientProperty gradientProperty;
    
    protected PictureBundle context = null;

    public DrawingMLExportCTGradientFillProperties(PictureBundle pb) {
        context = pb;
    }

    @Override
    public final DrawingMLCTGradientStopList getGsLst() {
        // When the gradient carries its own color list, that list goes to the stop list unchanged;
        // otherwise a two-stop gradient is built from the fill's colors.
        DrawingMLExportCTGradientStopList stopList = new DrawingMLExportCTGradientStopList(context);
        if (gradientProperty.colorList != null) {
            stopList.colorElements = gradientProperty.colorList;
            stopList.shape = shape;
        } else {
            GradientColorElement[] elements = new GradientColorElement[2];
            // The fore color becomes the stop at position 0 and the back color the stop at
            // position 1. Each is copied when it is already a DrawingMLMSOColor, so the added
            // alpha does not touch the fill format's color. Each gets an alpha step only when its
            // opacity is not 1; for example, FillFormat.OPACITY 0.5 gives alpha 0.5f on the first
            // stop.
            DrawingMLMSOColor color1 = fillFormat.getColor() instanceof DrawingMLMSOColor ? ((DrawingMLMSOColor)fillFormat.getColor()).copy() : new DrawingMLMSOColor(fillFormat.getColor());
            if (fillFormat.getDoubleProperty(FillFormat.OPACITY) != 1) {
                color1.addOperation(ColorOperationFactory.createAlpha((float)fillFormat.getDoubleProperty(FillFormat.OPACITY)));
            }
            elements[0] = new GradientColorElement(color1, 0);

            DrawingMLMSOColor color2 = fillFormat.getBackColor() instanceof DrawingMLMSOColor ? ((DrawingMLMSOColor)fillFormat.getBackColor()).copy() : new DrawingMLMSOColor(fillFormat.getBackColor());
            if (fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY) != 1) {
                color2.addOperation(ColorOperationFactory.createAlpha((float)fillFormat.getDoubleProperty(FillFormat.BACK_OPACITY)));
            }
            elements[1] = new GradientColorElement(color2, 1);
            List list = new ArrayList();
            list.add(elements[0]);
            list.add(elements[1]);

            stopList.colorElements = list;
            stopList.shape = shape;
        }
        return stopList;
    }

    @Override
    public final DrawingMLEGShadeProperties getEGShadeProperties() {
        DrawingMLExportEGShadeProperties properties = new DrawingMLExportEGShadeProperties(context);
        properties.gradientProperty = gradientProperty;
        return properties;
    }

    @Override
    public final DrawingMLCTRelativeRect getTileRect() {
        if (gradientProperty.tileRect != null) {
            DrawingMLExportCTRelativeRect r = new DrawingMLExportCTRelativeRect(context);
            r.bound = gradientProperty.tileRect;
            return r;
        } else {
            return null;
        }
    }

    @Override
    public final int getFlip() {
        return gradientProperty.flipMode;
    }

    @Override
    public final Boolean getRotWithShape() {
        return gradientProperty.rotWithShape;
    }
}
