/*
 * Aligns the selected shapes to one vertical edge chosen by the active sheet's direction. On
 * left-to-right sheets every left edge moves to the smallest left among them. On right-to-left
 * sheets every right edge moves to the largest right. Edges are compared and moved in pixels
 * through the book view, widths are kept, and results go back as cell bounds.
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

public final class AlignLeftRightAction extends BaseShapeAction {

    public AlignLeftRightAction(TFActivity activity, int place, ControllerHolder holder) {
        super(activity, place, new ActionController[] {
                holder.getController(35)
        });
    }

    @Override
    protected final void doAction(ActionParams params) {

	CalcEditorActivity ctx = getEditor();
	ShapeCollection sc = ctx.getSelectedShapes();
	int shapesCount = sc.getShapeCount();
	BookView bookView = ctx.getBookView(); 
	
	// Read once, so the edge search and the move below always take the same branch.
	boolean isRightToLeft = ctx.getCalcBook().getActiveSheet().isRightToLeft();
	float field = 0.0f;

	if (!isRightToLeft) {
	    
	    // Any real left edge is smaller than this start value, so the first shape replaces it.
	    field = Float.MAX_VALUE;
	    for (int i = 0; i < shapesCount; i++)
	    {
		IShape shape = sc.getShape(i);
		ShapeBounds shapeBounds = (ShapeBounds)shape.getBounds();

		float left = bookView.toPixelRectF(shapeBounds).left;
		if (left < field) {
		    field = left;
		}
	    }
	} else {
	    
	    field = -1.0f;
	    for (int i = 0; i < shapesCount; i++)
	    {
		IShape shape = sc.getShape(i);
		ShapeBounds shapeBounds = (ShapeBounds)shape.getBounds();

		RectF bounds = bookView.toPixelRectF(shapeBounds);
		float shapeRight = bounds.left + bounds.width();
		
		if (shapeRight > field) {
		    field = shapeRight;
		}
	    }
	}
	
	for (int i = 0; i < shapesCount; i++)
	{
	    IShape shape = sc.getShape(i);
	    ShapeBounds shapeBounds = (ShapeBounds)shape.getBounds();
	    RectF bounds = bookView.toPixelRectF(shapeBounds);

	    float width = bounds.width();
	    
	    if (!isRightToLeft) {
		bounds.left = field;
	    } else {
		// Right-to-left: with rights 80 and 120 the field is 120, so a shape 30 wide gets left 90
		// and right 120.
		bounds.left = field - bounds.width();
	    }
	    bounds.right = bounds.left + width;

	    shape.setBounds(bookView.toCellRectF(bounds));
	}
    }
}
