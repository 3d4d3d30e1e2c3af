package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Rotates each rotatable selected shape a quarter turn left; the title resource argument is
 * ignored.
 */
public final class RotateLeftAction extends BaseShapeAction {
	public RotateLeftAction(TFActivity activity, int titleRes) {
		super(activity, 2131493659);
	}

	/**
	 * Performs this action's command.
	 */
	@Override
	protected final void doAction(ActionParams params) {
		ShapeCollection shapes = getEditor().getSelectedShapes();
		int len = shapes.size();

		for (int i = 0; i < len; i++) {
			IShape shape = shapes.getShape(i);
			
			if (shape.isRotateOK()) {
				boolean flipH = shape.isFlipH();
				boolean flipV = shape.isFlipV();
				
				/**
				 * Those which have the same flip state (which means it's summation
				 * is even) should be rotated to the opposite direction. That means
				 * in normal state, it should be rotated to left, not right. 
				 */
				double rotate = (flipH == flipV) ?	-90 : 90 ;

				// Java's % keeps the sign, so 0 - 90 stores -90, not 270.
				shape.setRotation((shape.getRotation() + rotate) % 360);
			}
		}
	}
}
