/*
 * Supplies a shape's glow settings to the export model. The radius comes from the glow format's
 * long RADIUS property. The color choice is built through the bundle's picture factory and carries
 * the glow color, plus an alpha step when the opacity is not 1.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGlowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

@SuppressWarnings("unused")
public class DrawingMLExportCTGlowEffect extends DrawingMLCTGlowEffect {
    public GlowFormat glowFormat = null;
    public IShape shape = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTGlowEffect(PictureBundle pb) {
        context = pb;
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getRad() {
        long glowRadius = glowFormat.getLongProperty(GlowFormat.RADIUS);
        if (glowRadius == 0) {
            return null;
        }
        DrawingMLSTPositiveCoordinate rad = new DrawingMLSTPositiveCoordinate();
        rad.value = glowRadius;
        return rad;
    }

    @Override
    public final DrawingMLEGColorChoice getEGColorChoice() {
        // glowFormat and shape must be set first, and context.picture must be present to create
        // the color choice.
        DrawingMLExportEGColorChoice colorChoice = context.picture.createEGColorChoice(context);
        // An existing DrawingMLMSOColor is copied, so the alpha added below changes only
        // the exported color and not the glow format's own color.
        DrawingMLMSOColor color = glowFormat.getColor() instanceof DrawingMLMSOColor ? ((DrawingMLMSOColor)glowFormat.getColor()).copy() : new DrawingMLMSOColor(glowFormat.getColor());
        // An opacity of 1 adds nothing; an opacity of 0.4, for example, appends an alpha operation
        // of 0.4f to the copied color.
        if (glowFormat.getDoubleProperty(GlowFormat.OPACITY) != 1) {
            color.addOperation(ColorOperationFactory.createAlpha((float)glowFormat.getDoubleProperty(GlowFormat.OPACITY)));
        }
        colorChoice.setColor(color);
        colorChoice.setShape(shape);
        return colorChoice;
    }
}
