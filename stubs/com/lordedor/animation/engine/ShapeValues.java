package com.lordedor.animation.engine;

import java.util.Arrays;

/**
 * Part of the stand-in for the slide show's native animation engine (see ShadowJNIAnimationManager):
 * the animated values of one shape. Place and size are fractions of the slide, the place being the
 * shape's centre; rotation is in degrees.
 */
final class ShapeValues {
    boolean visible = true;
    double x;
    double y;
    double w;
    double h;
    double rotate;
    boolean strokeOn;
    double opacity = 1.0;
    double xShear;
    long fillType;
    boolean fillOn;
    double scaleX = 1.0;
    double scaleY = 1.0;
    long fillColor;
    long strokeColor;
    boolean flipH;
    boolean flipV;
    double fontSize;
    /** indexes of the renderer's effect transition, filter and preset class; 0 for none */
    int effectTransition;
    int effectFilter;
    double effectProgress;
    int presetClass;

    ShapeValues copy() {
        ShapeValues copy = new ShapeValues();
        copy.visible = visible;
        copy.x = x;
        copy.y = y;
        copy.w = w;
        copy.h = h;
        copy.rotate = rotate;
        copy.strokeOn = strokeOn;
        copy.opacity = opacity;
        copy.xShear = xShear;
        copy.fillType = fillType;
        copy.fillOn = fillOn;
        copy.scaleX = scaleX;
        copy.scaleY = scaleY;
        copy.fillColor = fillColor;
        copy.strokeColor = strokeColor;
        copy.flipH = flipH;
        copy.flipV = flipV;
        copy.fontSize = fontSize;
        copy.effectTransition = effectTransition;
        copy.effectFilter = effectFilter;
        copy.effectProgress = effectProgress;
        copy.presetClass = presetClass;
        return copy;
    }

    private Object[] fields() {
        return new Object[] {visible, x, y, w, h, rotate, strokeOn, opacity, xShear, fillType, fillOn, scaleX, scaleY,
                fillColor, strokeColor, flipH, flipV, fontSize, effectTransition, effectFilter, effectProgress, presetClass};
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ShapeValues && Arrays.equals(fields(), ((ShapeValues) other).fields());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fields());
    }
}
