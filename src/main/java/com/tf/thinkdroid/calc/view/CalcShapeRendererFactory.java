/*
 * Declares natively implemented shape renderer creation; instances come from the static native
 * create$ rather than the protected constructor.
 */
package com.tf.thinkdroid.calc.view;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.drawing.view.IShapeRenderer;

import zenrefen.jni.ZenrefenStub;

public class CalcShapeRendererFactory extends ZenrefenStub {
    protected CalcShapeRendererFactory() {
    }

    public native IShapeRenderer createShapeRenderer(IShape shape, boolean slideShow);
    
    public static native CalcShapeRendererFactory create$();
}
