/*
 * Describes an outer shadow from an OuterShadowFormat as a DrawingML preset shadow.
 * ShadowEffectMapper and PresetShadowNames supply the preset name. Distance and direction are
 * derived from the format's x and y offsets. The color choice comes from the context's picture
 * factory, with the shadow opacity applied as alpha. shadowFormat and context must be set before
 * the getters run; shape is only passed on to the color choice.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetShadowNames;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowEffectMapper;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

public class DrawingMLExportCTPresetShadowEffect extends DrawingMLCTPresetShadowEffect {

    OuterShadowFormat shadowFormat = null;
    IShape shape = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTPresetShadowEffect(PictureBundle context) {
        this.context = context;
    }

    @Override
    public final DrawingMLEGColorChoice getEGColorChoice() {
        // The color choice is created by the bundle's picture factory, so context and its picture
        // must be non-null here.
        DrawingMLExportEGColorChoice colorChoice = this.context.picture.createEGColorChoice(this.context);
        DrawingMLMSOColor color = null;
        // Colors that are not already DrawingMLMSOColor are wrapped; one that is gets copied, so
        // the alpha added below leaves the shadow format's own color alone.
        if (this.shadowFormat.getColor() instanceof DrawingMLMSOColor) {
            color = ((DrawingMLMSOColor) this.shadowFormat.getColor()).copy();
        } else {
            color = new DrawingMLMSOColor(this.shadowFormat.getColor());
        }

        // set transparency
        if (this.shadowFormat.getDoubleProperty(OuterShadowFormat.OPACITY) != 1d) {
            color.addOperation(ColorOperationFactory.createAlpha((float) shadowFormat
                    .getDoubleProperty(OuterShadowFormat.OPACITY)));
        }

        colorChoice.setColor(color);
        colorChoice.setShape(shape);
        return colorChoice;
    }

    @Override
    public final String getPrst() {
        // Get shadow type
        int shadowType = ShadowEffectMapper.shadowType(shadowFormat);
        return PresetShadowNames.toPrst(shadowType);
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getDist() {
        // Calculate distance from offset x and y
        double distance = Math
                .sqrt((double) shadowFormat
                        .getIntProperty(OuterShadowFormat.OFFSET_X)
                        * shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_X)
                        + (double) shadowFormat
                                .getIntProperty(OuterShadowFormat.OFFSET_Y)
                        * shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_Y));

        // The distance is the Euclidean length of the offset vector, so offsets 3 and 4 give 5.
        // The long cast truncates any fraction, and the result is stored without further
        // conversion.
        DrawingMLSTPositiveCoordinate postiveCoordinate = new DrawingMLSTPositiveCoordinate();
        // unit : EMU
        postiveCoordinate.value = (long) distance;
        return postiveCoordinate;
    }

    @Override
    public final DrawingMLSTPositiveFixedAngle getDir() {
        // Calculate shadow direction from offset x and y (radians to degrees)
        double degree = 57.29577951308232
                * Math.atan2(
                        shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_Y),
                        shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_X));
        // get positive degree
        degree = (degree + 360) % 360;

        // atan2 takes y before x. Offsets x=3 and y=4 give about 53.13 degrees. Offsets x=0 and
        // y=-10 give -90, which adding 360 and taking the remainder turns into 270, keeping the
        // angle in [0, 360).
        DrawingMLSTPositiveFixedAngle fixedAngle = new DrawingMLSTPositiveFixedAngle();
        fixedAngle.setDegrees(degree);
        return fixedAngle;
    }
}
