package com.tf.thinkdroid.drawing.view;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.thinkdroid.renderer.NativeCanvas;

import java.awt.Rectangle;

/**
 * ShapeRenderer interface
 */
public interface IShapeRenderer<T> {

	/**
	 * draws the shape within the given clip
	 */
	public void draw(NativeCanvas canvas, Rectangle jClip);

	/**
	 * draws the shape within the given clip and drawing rectangle
	 */
    public void draw(NativeCanvas canvas, Rectangle jclip, Rectangle jdr);

	/**
	 * set cancelInfo and repaint after proper interval
	 * 
	 * @param cancelInfo
	 */
	public void setCancelInfo(IDrawingCancelInfo cancelInfo);

    /**
     * set shapeTextRenderer
     * 
     * @param shapeTextRenderer
     */
	public void setShapeTextRenderer(IShapeTextRenderer shapeTextRenderer);
}
