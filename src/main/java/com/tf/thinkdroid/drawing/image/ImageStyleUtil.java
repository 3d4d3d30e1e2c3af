package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.IShape;

import zenrefen.jni.ZenrefenStub;

/**
 * Only static native methods, so the constructor is never called from outside.
 */
public class ImageStyleUtil extends ZenrefenStub{
    protected ImageStyleUtil() {
        
    }

    /**
     * styleIdx is one of the ImageStyleConstant values, which are the presets of
     * {@link ShapeEffectPresets}. Returns whether the shape was changed.
     */
    public static boolean applyImageStyle(IShape shape, int styleIdx) {
        return ShapeEffectPresets.applyPreset(shape, styleIdx);
    }
}
