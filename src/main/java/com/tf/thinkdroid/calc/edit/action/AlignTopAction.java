/*
 * Aligns the selected shapes' top edges to the highest one. A first pass finds the smallest pixel
 * top, and a second pass moves each shape there, keeping its height and converting the pixel
 * rectangle back to cell bounds. With no selection the minimum stays at Float.MAX_VALUE and
 * nothing moves.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.graphics.RectF;

import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class AlignTopAction extends BaseShapeAction {
	public AlignTopAction(TFActivity activity, int titleRes, ControllerHolder controllerHolder) {
		super(activity, titleRes, new ActionController[] {
				controllerHolder.getController(35)				
		});
	}

	/**
	 * Performs this action's command.
	 */
	@Override
	protected final void doAction(ActionParams params) {
		CalcEditorActivity activity = this.getEditor();
		ShapeCollection shapes = activity.getSelectedShapes();
		
		int len = shapes.size();
		BookView bookView = activity.getBookView();

		float minTop = Float.MAX_VALUE;
		for (int i = 0; i < len; i++) {
			IShape shape = shapes.getShape(i);
			
			RectF rf = bookView.toPixelRectF((ShapeBounds) shape.getBounds());

			float top = rf.top ;
			
			if (top < minTop) {
				minTop = top;
			}		
		}
		
		for (int i = 0; i < len; i++) {
			IShape shape = shapes.getShape(i);
			
			RectF rf = bookView.toPixelRectF((ShapeBounds) shape.getBounds());
			
			// Height is captured before top changes, so a shape at 40..90 with target 10 ends at
			// 10..60.
			float height = rf.height() ;
			
			rf.top = minTop;
			rf.bottom = rf.top + height ; 			// right and left both the same
			
			shape.setBounds(bookView.toCellRectF(rf));
		}
	}
}
