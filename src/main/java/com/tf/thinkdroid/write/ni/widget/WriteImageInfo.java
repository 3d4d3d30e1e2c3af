/*
 * Converts between a ShapeInfo's bounds and crop fractions and two rectangles: shape_rect, the
 * visible shape frame, and shape_bg_rect, the whole uncropped picture the crop is cut from.
 * SetShapeInfo must be called first, as it stores the ShapeInfo and sets crop_rectangle and
 * crop_bounds_ratio. importFormat then derives both rectangles, and exportFormat reads them back
 * from two CropTrackers and writes bounds and crop fractions into that same ShapeInfo. Without
 * rotation the two methods undo each other, as the worked numbers below show.
 */
package com.tf.thinkdroid.write.ni.widget;

import android.graphics.RectF;

import com.tf.thinkdroid.drawing.view.crop.CropGeometry;
import com.tf.thinkdroid.drawing.view.crop.CropTracker;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;

import java.awt.Rectangle;

public class WriteImageInfo {
	/**
	 * Edges of the visible part as fractions of the picture: left and top are the crop fractions,
	 * right and bottom are one minus the right and bottom crops.
	 */
	RectF crop_bounds_ratio;
	Rectangle crop_rectangle;
	public RectF shape_bg_rect;
	public RectF shape_rect;
	/**
	 * Nonzero makes exportFormat rotate the picture rectangle before taking fractions.
	 */
	float angle = 0.0F;
	private ShapeInfo shapeInfo;
	
	public WriteImageInfo() {
	}

	/**
	 * Returns false and changes nothing if no ShapeInfo was set or either tracker is missing.
	 */
	public boolean exportFormat(CropTracker shape_tracker, CropTracker shape_bg_tracker) {
	    if (shapeInfo == null || shape_tracker == null || shape_bg_tracker == null)
            return false;
	    
	    if (shape_rect == null)
            shape_rect = new RectF();
        shape_rect.set(shape_tracker.getRectF());
        
	    if (shape_bg_rect == null)
            shape_bg_rect = new RectF();
	    shape_bg_rect.set(shape_bg_tracker.getRectF());

        //replace shapes
        shapeInfo.mX = shape_rect.left;
        // The frame rectangle becomes the shape's new position and size.
        shapeInfo.mY = shape_rect.top;
        shapeInfo.mW = shape_rect.width();
        shapeInfo.mH = shape_rect.height();
        
        // crop_rectangle follows too, truncated to whole units, so it matches the new bounds.
        crop_rectangle.x = (int)shape_rect.left;
        crop_rectangle.y = (int)shape_rect.top;
        crop_rectangle.width = (int)shape_rect.width();
        crop_rectangle.height = (int)shape_rect.height();


	    RectF bg_rotate = shape_bg_rect;
        // With a rotation, CropGeometry recomputes the picture rectangle around the picture
        // tracker's rotation center.
        if(isRotation()) {
            float center_X = shape_bg_tracker.rotationCenterX;
            float center_Y = shape_bg_tracker.rotationCenterY;
            bg_rotate = CropGeometry.computeRectF(shape_tracker,shape_bg_rect, center_X, center_Y, angle);
        }

        float left = bg_rotate.left;
        float top = bg_rotate.top;
        float width = bg_rotate.width();
        float height = bg_rotate.height();

        //crop
        float cropLeft = (shape_rect.left - left) / width;
        // Worked example: frame at (100, 50), 200 by 100, inside a picture at (0, 50), 400 by 200,
        // gives cropLeft 0.25, cropTop 0, cropRight 0.75 and cropBottom 0.5.
        float cropTop  = (shape_rect.top - top) / height;
        float cropRight = cropLeft + (shape_rect.width() / width);
        float cropBottom = cropTop + (shape_rect.height() / height);

        shapeInfo.mCropLeft = cropLeft;
        shapeInfo.mCropTop = cropTop;
        // Right and bottom are stored as the part cut off, so the example gives mCropRight 0.25
        // and mCropBottom 0.5; a picture of zero width or height makes the float division give
        // infinity or NaN rather than throw.
        shapeInfo.mCropRight = 1f - cropRight;
        shapeInfo.mCropBottom = 1f - cropBottom;

        return true;
	
	}
	
	private boolean isRotation() {
	    return angle != 0.0F;
	}
	
	/**
	 * Keeps a reference to the given ShapeInfo, which exportFormat later writes into.
	 */
	public void SetShapeInfo(ShapeInfo shapeInfo) {
        crop_bounds_ratio = new RectF(shapeInfo.mCropLeft, shapeInfo.mCropTop, 1f - shapeInfo.mCropRight, 1f - shapeInfo.mCropBottom);
        crop_rectangle = new Rectangle((int)shapeInfo.mX, (int)shapeInfo.mY, (int)shapeInfo.mW, (int)shapeInfo.mH);
        angle = shapeInfo.mDeg;
	    this.shapeInfo = shapeInfo;
	}

	/**
	 * Equal when the ratio, crop rectangle and both derived rectangles all match.
	 */
	public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        WriteImageInfo wi = (WriteImageInfo)o;
        if (!crop_bounds_ratio.equals(wi.crop_bounds_ratio))
            return false;
        if (!crop_rectangle.equals(wi.crop_rectangle))
            return false;
        if (!shape_rect.equals(wi.shape_rect))
            return false;
        if (!shape_bg_rect.equals(wi.shape_bg_rect))
            return false;
        return true;
	}

	/**
	 * Returns false if SetShapeInfo has not supplied a ShapeInfo.
	 */
	public boolean importFormat() {
	    if (shapeInfo == null)
            return false;
	    
	    if (shape_rect == null)
            shape_rect = new RectF();
        shape_rect.left = crop_rectangle.x;
        shape_rect.top = crop_rectangle.y;
        shape_rect.right = shape_rect.left + crop_rectangle.width;
        shape_rect.bottom = shape_rect.top + crop_rectangle.height;
        
	    if (shape_bg_rect == null)
            shape_bg_rect = new RectF();
	    // Scale is full picture over visible part: ratio (0.25, 0, 0.75, 0.5) on a 200 by 100
	    // frame at (100, 50) gives scales of 2, a 400 by 200 picture, left 100 - 0.25 * 400 = 0
	    // and top 50, undoing exportFormat's example.
	    float scaleX = 1.0F / (crop_bounds_ratio.right - crop_bounds_ratio.left);
        float scaleY = 1.0F / (crop_bounds_ratio.bottom - crop_bounds_ratio.top);
        float bgWidth = (float)crop_rectangle.width * scaleX;
        float bgHeight = (float)crop_rectangle.height * scaleY;
        float bgLeft = (float)crop_rectangle.x - (crop_bounds_ratio.left * bgWidth);
        float bgTop = (float)crop_rectangle.y - (crop_bounds_ratio.top * bgHeight);
        shape_bg_rect.left = bgLeft;
        shape_bg_rect.top = bgTop;
        shape_bg_rect.right = bgLeft + bgWidth;
        shape_bg_rect.bottom = bgTop + bgHeight;
        
        return true;
	}

	/**
	 * Builds a multi-line dump of the ratio, crop rectangle, picture size, offsets, frame size and
	 * position, and angle, labelled in Korean.
	 */
	public String toString() {
		return (new StringBuilder()).append(" corp bounds ratio = ( ").append(crop_bounds_ratio.left).append(", ").append(crop_bounds_ratio.top).append(", ").append(crop_bounds_ratio.right).append(", ").append(crop_bounds_ratio.bottom).append(" )").append("\n crop Rectangle = ( ").append(crop_rectangle.x).append(", ").append(crop_rectangle.y).append(", ").append(crop_rectangle.width).append(", ").append(crop_rectangle.height).append(" )").toString() + "\n ==================================================\n 자르기---------------\n 그림 위치------------" + "\n 너비(W) : " + shape_bg_rect.width() + " 높이(H): " + shape_bg_rect.height() + "\n 오프셋X : " + (shape_rect.left - shape_bg_rect.left) + " 오프셋Y :" + (shape_rect.top - shape_bg_rect.top) + "\n 자르기 위치----------" + "\n 너비(I) : " + shape_rect.width() + " 높이(G): " + shape_rect.height() + "\n 왼쪽(L) : " + shape_rect.left + " 위쪽(T): " + shape_rect.top + "\n ==================================================\n 크기 ---------------" + "\n 크기 및 회전 ------- " + "\n 높이(E): " + shape_rect.height() + "   너비(D): " + shape_rect.width() + "\n 회전(T): " + angle + "\n 배율 ---------------" + "\n 높이(H): " + shape_bg_rect.height() + "  너비(W): " + shape_bg_rect.width() + "\n ==================================================\n 위치 ---------------" + "\n 슬라이드에서의 위치---" + "\n 가로(H): " + shape_rect.left + "\n 세로(V): " + shape_rect.top + "\n ==================================================" + "\n Shape bounds = (" + shape_rect.left + ", " + shape_rect.top + ", " + shape_rect.right + ", " + shape_rect.bottom + ")" + "\n Bg bounds = (" + shape_bg_rect.left + ", " + shape_bg_rect.top + ", " + shape_bg_rect.right + ", " + shape_bg_rect.bottom + ")" + "\n ==================================================";
	}
}
