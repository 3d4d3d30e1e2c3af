package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.IShape;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTReflectionEffect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * Reflection effect. Each getter returns null when its value equals the default, so that attribute
 * is left out of the output. reflectionFormat must be set before any getter runs.
 */
public class DrawingMLExportCTReflectionEffect extends DrawingMLCTReflectionEffect {

    public ReflectionFormat reflectionFormat = null;
    public IShape shape = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTReflectionEffect(PictureBundle context) {
        this.context = context;
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getBlurRad() {
        DrawingMLSTPositiveCoordinate value = null;
        // Get blurRad value from ReflectionFormat
        long blurRad = reflectionFormat.getLongProperty(ReflectionFormat.BLUR_RADIUS);
        // OOXML default value for blurRad is 0
        if (blurRad != 0L) {
            value = new DrawingMLSTPositiveCoordinate();
            value.value = blurRad;
        }
        return value;
    }

    @Override
    public final DrawingMLSTPositiveFixedPercentage getStA() {
        DrawingMLSTPositiveFixedPercentage value = null;
        // Get stA value from ReflectionFormat
        int stA = reflectionFormat.getIntProperty(ReflectionFormat.START_ALPHA);
        // OOXML default value for stA is 100000
        if (stA != 100000) {
            // The raw int is passed through unchanged as a string, so it is already in thousandths
            // of a percent.
            value = DrawingMLSTPositiveFixedPercentage.fromString(String.valueOf(stA));
        }
        return value;
    }

    @Override
    public final DrawingMLSTPositiveFixedPercentage getStPos() {
        DrawingMLSTPositiveFixedPercentage value = null;
        // Get stPos value from ReflectionFormat
        int stPos = reflectionFormat.getIntProperty(ReflectionFormat.START_POSITION);
        // OOXML default stPos is 0
        if (stPos != 0) {
            value = DrawingMLSTPositiveFixedPercentage.fromString(String.valueOf(stPos));
        }
        return value;
    }

    @Override
    public final DrawingMLSTPositiveFixedPercentage getEndA() {
        DrawingMLSTPositiveFixedPercentage value = null;
        // Get endA value from ReflectionFormat
        int endA = reflectionFormat.getIntProperty(ReflectionFormat.END_ALPHA);
        // OOXML default value for endA is 0
        if (endA != 0) {
            value = DrawingMLSTPositiveFixedPercentage.fromString(String.valueOf(endA));
        }
        return value;
    }

    @Override
    public final DrawingMLSTPositiveFixedPercentage getEndPos() {
        DrawingMLSTPositiveFixedPercentage value = null;
        // Get endPos value from ReflectionFormat (reflectionEnd)
        int endPos = reflectionFormat.getIntProperty(ReflectionFormat.END_POSITION);
        // OOXML default value of endPos is 100000
        if (endPos != 100000) {
            value = DrawingMLSTPositiveFixedPercentage.fromString(String.valueOf(endPos));
        }
        return value;
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getDist() {
        DrawingMLSTPositiveCoordinate value = null;
        // Get distance value from ReflectionFormat
        long distance = reflectionFormat.getLongProperty(ReflectionFormat.DISTANCE);
        // OOXML default value for distance = 0
        if (distance != 0L) {
            value = new DrawingMLSTPositiveCoordinate();
            value.value = distance;
        }
        return value;
    }

    @Override
    public final DrawingMLSTPositiveFixedAngle getDir() {
        DrawingMLSTPositiveFixedAngle value = null;
        // Get direction of reflection offset
        int direction = reflectionFormat.getIntProperty(ReflectionFormat.DIRECTION);
        // OOXML default value for direction = 0
        if (direction != 0) {
            value = new DrawingMLSTPositiveFixedAngle();
            // The raw value is kept in the format's own angle units with no degree conversion.
            // 5400000 stands for 90 degrees.
            value.setRawValue(Integer.valueOf(direction));
        }
        return value;
    }

    @Override
    public final DrawingMLSTPositiveFixedAngle getFadeDir() {
        DrawingMLSTPositiveFixedAngle value = null;
        // Get Fade Direction
        int fadeDirection = reflectionFormat.getIntProperty(ReflectionFormat.FADE_DIRECTION);
        // OOXML default value for fadeDirection = 5400000 (90도)
        if (fadeDirection != 5400000) {
            value = new DrawingMLSTPositiveFixedAngle();
            value.setRawValue(Integer.valueOf(fadeDirection));
        }
        return value;
    }

    @Override
    public final DrawingMLSTPercentage getSx() {
        DrawingMLSTPercentage value = null;
        // Get sx value from ReflectionFormat
        int sx = reflectionFormat.getIntProperty(ReflectionFormat.SCALE_X);
        // sx is omitted when 0
        if (sx != 0) {
            value = new DrawingMLSTPercentage();
            value.value = sx;
        }
        return value;
    }

    @Override
    public final DrawingMLSTPercentage getSy() {
        DrawingMLSTPercentage value = null;
        // Get sy value from ReflectionFormat
        int sy = reflectionFormat.getIntProperty(ReflectionFormat.SCALE_Y);
        // sy is omitted when 0
        if (sy != 0) {
            value = new DrawingMLSTPercentage();
            value.value = sy;
        }
        return value;
    }

    @Override
    public final DrawingMLSTFixedAngle getKx() {
        DrawingMLSTFixedAngle value = null;
        // Get kx value from ReflectionFormat
        int kx = reflectionFormat.getIntProperty(ReflectionFormat.SKEW_X);
        // OOXML default value for kx is 0
        if (kx != 0) {
            value = new DrawingMLSTFixedAngle();
            value.setRawValue(Integer.valueOf(kx));
        }
        return value;
    }

    @Override
    public final DrawingMLSTFixedAngle getKy() {
        DrawingMLSTFixedAngle value = null;
        // Get ky value from ReflectionFormat
        int ky = reflectionFormat.getIntProperty(ReflectionFormat.SKEW_Y);
        // OOXML default value for ky is 0
        if (ky != 0) {
            value = new DrawingMLSTFixedAngle();
            value.setRawValue(Integer.valueOf(ky));
        }
        return value;
    }

    @Override
    public final String getAlgn() {
        String value = null;
        // Get algn value from ReflectionFormat
        String algn = reflectionFormat.getAlignment();
        // algn is omitted when not set
        if (algn != null) {
            value = algn;
        }
        return value;
    }

    @Override
    public final Boolean getRotWithShape() {
        // Unlike the other getters, this passes the property on without any default check. Any
        // null check depends on what getBooleanProperty returns.
        return reflectionFormat.getBooleanProperty(ReflectionFormat.ROTATE_WITH_SHAPE);
    }
}
