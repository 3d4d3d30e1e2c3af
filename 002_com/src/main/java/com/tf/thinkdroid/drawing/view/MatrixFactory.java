package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.OuterShadowFormat;
import com.tf.thinkdroid.renderer.NativeMatrix;

import zenrefen.jni.ZenrefenStub;

/**
 * A utility class for ShapeRenderer, makes an appropriate matrix by given some conditions
 */
public class MatrixFactory extends ZenrefenStub {

    protected MatrixFactory() {
    }

    /**
     * Builds the shadow transform in native code from offsets, scales and an angle.
     * rotateWithShape is passed through as given.
     */
    public static native NativeMatrix createShadowMatrix(OuterShadowFormat outerShadowFormat, float dx, float dy, float sx, float sy, float angle, boolean rotateWithShape);
}
