package com.tf.thinkdroid.drawing.view;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.drawing.GroupShape;
import com.tf.thinkdroid.renderer.NativeCanvas;

import zenrefen.jni.ZenrefenStub;

import java.awt.Rectangle;

/**
 * Renderer for group shapes; the group is drawn by its {@link GroupDrawable}, each child in its
 * place in the group's frame.
 */
public class GroupShapeRenderer extends ZenrefenStub implements IShapeRenderer {

	private ShapeRenderer renderer;
	
	protected GroupShapeRenderer() {
	}

	GroupShapeRenderer(GroupShape group) {
		renderer = new ShapeRenderer(group);
	}
	
	@Override
    public void draw(NativeCanvas canvas, Rectangle jclip) {
		renderer.draw(canvas, jclip);
	}

    @Override
    public void draw(NativeCanvas canvas, Rectangle jClip, Rectangle jdr) {
		renderer.draw(canvas, jClip, jdr);
	}

	@Override
    public void setCancelInfo(IDrawingCancelInfo cancelInfo) {
		renderer.setCancelInfo(cancelInfo);
	}
	
    @Override
    public void setShapeTextRenderer(IShapeTextRenderer shapeTextRenderer) {
		renderer.setShapeTextRenderer(shapeTextRenderer);
	}
}
