/*
 * Adapts IShape objects for rotation tracking, converting between each shape's stored rotation and
 * the angle shown for flipped shapes.
 */
package com.tf.thinkdroid.drawing.edit;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.ShapeAdapter;
import com.tf.thinkdroid.common.widget.track.TrackerAdapter;

public abstract class ShapeRotationHandler implements TrackerAdapter, ShapeAdapter {

	@Override
	public boolean isRotatationChangeable(Object shape) {	
		return ((IShape) shape).isRotateOK();
	}

	@Override
	public float getShapeRotation(Object object){
		IShape shape = (IShape) object;
		float angle = (float) shape.getRotation();
		if(shape.isFlipH()){
			angle = -angle;
		}
		if(shape.isFlipV()){
			// Example: rotation 30 with a vertical flip gives -(30 + 180) = -210.
			angle = angle + 180;
			angle = -angle;
		}
		return angle;
	}
	
	/**
	 * Reverses the steps of getShapeRotation in opposite order, so -210 with a vertical flip goes
	 * back to 30.
	 */
	public void applyRotation(IShape shape, float previousAngle, float angle){
		// undo the flip adjustments made in getShapeRotation
		if(shape.isFlipV())angle = -angle - 180;
		if(shape.isFlipH()) angle = -angle;
		shape.setRotation(angle);
	}
	
	@Override
	public void onRotationChanged(Object shape, float previousAngle, float angle) {
		applyRotation((IShape) shape, previousAngle, angle);
	}
	
}
