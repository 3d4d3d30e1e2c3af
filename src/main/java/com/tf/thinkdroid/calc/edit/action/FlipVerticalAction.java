/*
 * Mirrors each selected shape top to bottom by toggling its vertical flip flag; shapes whose
 * isRotateOK is false are skipped. The constructor ignores titleRes and passes a fixed resource
 * id.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class FlipVerticalAction extends BaseShapeAction {
	public FlipVerticalAction(TFActivity activity, int titleRes) {
		super(activity, 2131493662);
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
				boolean flipV = shape.isFlipV();
				
				shape.setFlipV( !flipV ) ;
			}
		}
	}
}
