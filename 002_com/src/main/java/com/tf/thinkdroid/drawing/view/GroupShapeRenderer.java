package com.tf.thinkdroid.drawing.view;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.thinkdroid.renderer.NativeCanvas;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

/**
 * Renderer for group shapes; the drawing itself is done in native code.
 */
public class GroupShapeRenderer extends ZenrefenStub implements IShapeRenderer {
	
	protected GroupShapeRenderer() {
	}
	
	@Override
    public native void draw(NativeCanvas canvas, Rectangle jclip);

    @Override
    public native void draw(NativeCanvas canvas, Rectangle jClip, Rectangle jdr);

	@Override
    public native void setCancelInfo(IDrawingCancelInfo cancelInfo);
	
    @Override
    public native void setShapeTextRenderer(IShapeTextRenderer shapeTextRenderer);
}
