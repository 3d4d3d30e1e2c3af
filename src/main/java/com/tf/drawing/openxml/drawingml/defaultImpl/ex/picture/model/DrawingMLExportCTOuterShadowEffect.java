package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ShadowAlignType;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTOuterShadowEffect;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGColorChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * Export view of an outer shadow; shadowFormat and shape are public fields that must both be set
 * before the getters run, as each getter reads shadowFormat directly.
 */
public class DrawingMLExportCTOuterShadowEffect extends DrawingMLCTOuterShadowEffect {

    public OuterShadowFormat shadowFormat = null;
    public IShape shape = null;

    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTOuterShadowEffect(PictureBundle context) {
        super();

        this.context = context;
    }

    /**
     * Specifies the color that the outer shadow shall be rendered
     * with.
     */
    @Override
    public final DrawingMLEGColorChoice getEGColorChoice() {

        // create the export version of DrawingMLEGColorChoice.
        DrawingMLExportEGColorChoice choice = context.picture.createEGColorChoice(context);

        // set color
        DrawingMLMSOColor color = null;
        // A color that is already a DrawingMLMSOColor is copied, so the alpha operation below
        // never changes the shadow format's own color object; any other color is wrapped in a new
        // one first.
        if (shadowFormat.getColor() instanceof DrawingMLMSOColor) {
            color = ((DrawingMLMSOColor) shadowFormat.getColor()).copy();
        } else {
            color = new DrawingMLMSOColor(shadowFormat.getColor());
        }

        // set alpha
        double alpha = shadowFormat.getDoubleProperty(OuterShadowFormat.OPACITY);
        // Full opacity adds no alpha operation, so an opaque shadow is written without an alpha
        // modifier.
        if (alpha != 1.0d) {
            color.addOperation(com.tf.drawing.color.operations.ColorOperationFactory.createAlpha((float) shadowFormat.getDoubleProperty(OuterShadowFormat.OPACITY)));
        }
        choice.setColor(color);

        // The shape goes with the color choice so the color can be resolved against that shape.
        choice.setShape(shape);

        return choice;
    }

    /**
     * Specifies the amount of blur to apply to the edges of the
     * shadow. A zero radius is not exported.
     */
    @Override
    public final DrawingMLSTPositiveCoordinate getBlurRad() {

        long blurRad = shadowFormat.getLongProperty(OuterShadowFormat.BLUR_RADIUS);

        DrawingMLSTPositiveCoordinate coord = null;
        // A zero blur radius returns null so the attribute is left out rather than written as
        // zero.
        if (blurRad == 0) {
            coord = null;
        } else {
            coord = new DrawingMLSTPositiveCoordinate();
            coord.value = blurRad;
        }

        return coord;
    }

    /**
     * Specifies the distance that the shadow is offset from
     * the object.
     */
    @Override
    public final DrawingMLSTPositiveCoordinate getDist() {
        double dist = shadowFormat.getDistance();
        DrawingMLSTPositiveCoordinate coord = new DrawingMLSTPositiveCoordinate();
        // The distance is truncated toward zero, so 12.9 becomes 12.
        coord.value = (long) dist;

        return coord;
    }

    /**
     * Specifies the direction in which the shadow is offset.
     */
    @Override
    public final DrawingMLSTPositiveFixedAngle getDir() {
        double dir = shadowFormat.getDirection();

        DrawingMLSTPositiveFixedAngle angle = new DrawingMLSTPositiveFixedAngle();
        angle.setDegrees(dir);

        return angle;
    }

    /**
     * Specifies the amount to scale the shadow in the horizontal
     * direction.
     */
    @Override
    public final DrawingMLSTPercentage getSx() {
        DrawingMLSTPercentage percentage = new DrawingMLSTPercentage();
        percentage.setFraction((float) shadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_X));

        return percentage;

    }

    /**
     * Specifies the amount to scale the shadow in the vertical
     * direction.
     */
    @Override
    public final DrawingMLSTPercentage getSy() {
        DrawingMLSTPercentage percentage = new DrawingMLSTPercentage();
        percentage.setFraction((float) shadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_Y));

        return percentage;
    }

    /**
     * Specifies the skewing of the shadow in the x-direction, in degrees.
     */
    @Override
    public final DrawingMLSTFixedAngle getKx() {
        DrawingMLSTFixedAngle kx = new DrawingMLSTFixedAngle();
        // The skew property is a tangent ratio; atan turns it into an angle in radians, converted
        // here to degrees. For example, a skew of 1.0 gives 45 degrees.
        double thetaRad = Math.atan(shadowFormat.getDoubleProperty(OuterShadowFormat.SKEW_X));
        kx.setDegrees(thetaRad * 180.0d / Math.PI);

        return kx;
    }

    /**
     * Specifies the skewing of the shadow in the y-direction, in degrees.
     */
    @Override
    public final DrawingMLSTFixedAngle getKy() {
        DrawingMLSTFixedAngle ky = new DrawingMLSTFixedAngle();
        double thetaRad = Math.atan(shadowFormat.getDoubleProperty(OuterShadowFormat.SKEW_Y));

        ky.setDegrees(thetaRad * 180.0d / Math.PI);

        return ky;
    }

    /**
     * Specifies whether the shadow rotates with the shape it is
     * applied to.
     */
    @Override
    public final Boolean getRotWithShape() {

        return shadowFormat.getBooleanProperty(OuterShadowFormat.ROTATE_WITH_SHAPE);
    }

    /**
     * Specifies the point of the shape from which the shadow is
     * aligned, as an ST_RectAlignment value, or null if none matches.
     */
    @Override
    public final String getAlgn() {
        // The shadow origin, read as x and y scale factors, selects one of the nine rectangle
        // alignment codes.
        double xScale = shadowFormat.getDoubleProperty(OuterShadowFormat.ORIGIN_X);
        double yScale = shadowFormat.getDoubleProperty(OuterShadowFormat.ORIGIN_Y);

        ShadowAlignType shadowAlignment = ShadowAlignType.fromOrigin(xScale, yScale);

        String retVal = null;
        if (shadowAlignment == ShadowAlignType.Left) {
            retVal = "l";

        } else if (shadowAlignment == ShadowAlignType.Right) {
            retVal = "r";

        } else if (shadowAlignment == ShadowAlignType.Top) {
            retVal = "t";

        } else if (shadowAlignment == ShadowAlignType.Bottom) {
            retVal = "b";

        } else if (shadowAlignment == ShadowAlignType.Center) {
            retVal = "ctr";

        } else if (shadowAlignment == ShadowAlignType.TopLeft) {
            retVal = "tl";

        } else if (shadowAlignment == ShadowAlignType.TopRight) {
            retVal = "tr";

        } else if (shadowAlignment == ShadowAlignType.BottomLeft) {
            retVal = "bl";

        } else if (shadowAlignment == ShadowAlignType.BottomRight) {
            retVal = "br";

        } else {
            // An origin that matches none of the known alignments returns null, so no alignment is
            // written.
            retVal = null;
        }

        return retVal;
    }

}
