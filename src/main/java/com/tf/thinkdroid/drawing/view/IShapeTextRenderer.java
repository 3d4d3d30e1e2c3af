package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.renderer.NativeCanvas;

/**
 * ShapeTextRenderer interface
 */
public interface IShapeTextRenderer {

    /**
     * draw text with shape
     * 
     * @param canvas
     * @param shape
     * @param x
     * @param y
     */
    public void drawText(NativeCanvas canvas, IShape shape, float x, float y);
}
