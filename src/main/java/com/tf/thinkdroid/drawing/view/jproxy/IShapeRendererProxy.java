package com.tf.thinkdroid.drawing.view.jproxy;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.drawing.IShape;

/**
 * Renders one model shape of type T onto an Android canvas; the draw overloads differ only in
 * whether a clip region and a zoom factor are supplied.
 */
public interface IShapeRendererProxy<T extends IShape> {

	/**
	 * It renders AutoShape.
	 * 
	 * @param physicalSize The physical size of the page
	 * @param clipRegion Clip region
	 * 
	 */
	public void draw(Canvas g2d, Rect physicalSize, RectF clipRegion);

	/**
	 * It renders a shape.
	 * 
	 * @param physicalSize The physical size of the page
	 * 
	 */
	public void draw(Canvas g2d, Rect physicalSize);

	/**
	 * It renders AutoShape.
	 * 
	 * @param physicalSize The physical size of the page
	 * @param clipRegion Clip region
	 * @param zoom Zoom factor
	 * 
	 */
	public void draw(Canvas g2d, Rect physicalSize, RectF clipRegion, float zoom);

	/**
	 * It renders AutoShape.
	 * 
	 * @param physicalSize The physical size of the page
	 * @param zoom Zoom factor
	 * 
	 */
	public void draw(Canvas g2d, Rect physicalSize, float zoom);

	/**
	 * 
	 * @return Model shape
	 */
	public T getModel();

	/**
	 * Sets cancel info
	 * 
	 * @param cancelInfo Cancel Info
	 */
	public void setCancelInfo(IDrawingCancelInfo cancelInfo);
}
