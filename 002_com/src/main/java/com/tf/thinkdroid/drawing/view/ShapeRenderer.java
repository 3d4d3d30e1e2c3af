package com.tf.thinkdroid.drawing.view;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.thinkdroid.renderer.NativeCanvas;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

/**
 * The ShapeRenderer class is rendering image for ISHape(except GroupShape)
 * derived from com.tf.drawing package.
 * 
 */
public class ShapeRenderer extends ZenrefenStub implements IShapeRenderer {
    
    protected ShapeRenderer() {
    }

    @Override
    public native void draw(NativeCanvas canvas, Rectangle clip);

    @Override
    public native void draw(NativeCanvas canvas, Rectangle clip, Rectangle r);

    /**
     * Native-only overload that draws with an offset and scale instead of a target rectangle.
     */
    public native void draw(NativeCanvas canvas, Rectangle clip, float dx, float dy, float scale);

        
    @Override
    public native void setCancelInfo(IDrawingCancelInfo cancelInfo);

    @Override
    public native void setShapeTextRenderer(IShapeTextRenderer shapeTextRenderer);
}
