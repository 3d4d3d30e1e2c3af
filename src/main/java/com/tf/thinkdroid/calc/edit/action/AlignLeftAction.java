/*
 * Lines up the selected shapes along one vertical edge by converting each shape's cell-anchored
 * bounds to pixels, moving the rectangle sideways and converting it back. The sheet's direction
 * picks the edge. On a left-to-right sheet every right edge moves to the largest right edge. On a
 * right-to-left sheet every left edge moves to the smallest left edge. Widths, tops and bottoms
 * are kept.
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

public final class AlignLeftAction extends BaseShapeAction {
	
	public AlignLeftAction(TFActivity activity, int titleRes, ControllerHolder controllerHolder) {
		super(activity, titleRes, new ActionController[] {
				controllerHolder.getController(35)				
		});
	}

	/**
	 * Performs this action's command.
	 */
	@Override
	protected final void doAction(ActionParams params) {
		CalcEditorActivity activity = getEditor();
		ShapeCollection shapes = activity.getSelectedShapes();
		int len = shapes.size();
		BookView bookView = activity.getBookView();

		if (!activity.getDocument().getActiveSheet2().isRightToLeft()) {
			// The start value of -1 is replaced by the first shape's right edge; right edges at
			// 120 and 200 leave 200 as the target.
			float maxLeft = -1;
			for (int i = 0 ; i < len ; i++) {
				IShape shape = shapes.getShape(i);
				
				RectF rf = bookView.toPixelRectF((ShapeBounds) shape.getBounds());
				
				float maxCandidate = rf.left + rf.width() ;
				
				if (maxCandidate > maxLeft) {
					maxLeft = maxCandidate;
				}
			}

			for (int i = 0 ; i < len ; i++) {
				IShape shape = shapes.getShape(i);				
				RectF rf = bookView.toPixelRectF((ShapeBounds) shape.getBounds());
				
				float width = rf.width() ;
				
				// Width is read before left changes, so a 50-wide shape with target 200 gets left
				// 150 and right 200.
				rf.left = maxLeft - rf.width() ;
				rf.right = rf.left + width ;
	
				shape.setBounds(bookView.toCellRectF(rf));
			}
		} else {
			float minRight = Float.MAX_VALUE;
			for (int i = 0; i < len; i++) {
				IShape shape = shapes.getShape(i);
				
				RectF rf = bookView.toPixelRectF((ShapeBounds) shape.getBounds());
				
				// Each shape's left edge is a candidate; lefts of 30 and 80 give 30, so an 80..130
				// shape becomes 30..80.
				float right = rf.left ;
				
				if (right < minRight) {
					minRight = right;
				}
			}
			
			for (int i = 0; i < len; i++) {
				IShape shape = shapes.getShape(i);
				
				RectF rf = bookView.toPixelRectF((ShapeBounds) shape.getBounds());
				
				float width = rf.width() ;
				
				rf.left = minRight;
				rf.right = rf.left + width ;

				shape.setBounds(bookView.toCellRectF(rf));
			}
		}

	}
}
