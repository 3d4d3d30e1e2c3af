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
     * styleIdx is one of the ImageStyleConstant values.
     */
    public static native boolean applyImageStyle(IShape shape, int styleIdx);
}
