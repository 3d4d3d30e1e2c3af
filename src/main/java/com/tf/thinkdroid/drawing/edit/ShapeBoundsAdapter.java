package com.tf.thinkdroid.drawing.edit;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;

/**
 * Adapts the shapes of a document to {@link ShapeBoundsTracker}: each editor finds its shapes,
 * lays out their bounds on its view and applies a move or resize; the rotation is the shape's
 * own, shown and set with its flips taken into account.
 */
public abstract class ShapeBoundsAdapter implements ShapeBoundsTracker.Adapter<IShape> {

	@Override
	public boolean isRotatationChangeable(IShape shape) {
		return shape.isRotateOK();
	}

	@Override
	public float getShapeRotation(IShape shape) {
		float angle = (float) shape.getRotation();
		if (shape.isFlipH()) {
			angle = -angle;
		}
		if (shape.isFlipV()) {
			angle = -(angle + 180);
		}
		return angle;
	}

	@Override
	public void onRotationChanged(IShape shape, float oldAngle, float newAngle) {
		// undo the flip adjustments made in getShapeRotation
		if (shape.isFlipV()) {
			newAngle = -newAngle - 180;
		}
		if (shape.isFlipH()) {
			newAngle = -newAngle;
		}
		shape.setRotation(newAngle);
	}
}
