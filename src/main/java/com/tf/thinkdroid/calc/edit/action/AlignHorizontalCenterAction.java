/*
 * Centers the selected shapes horizontally on the middle of their combined extent. The first pass
 * unions each shape's pixel bounds. The second pass moves each shape so its center sits on the
 * union's center, with its width and vertical position unchanged. The result is stored back as
 * cell bounds.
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

public final class AlignHorizontalCenterAction extends BaseShapeAction {

    public AlignHorizontalCenterAction(TFActivity activity, int place, ControllerHolder holder) {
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
	// Stays null until the first shape is seen, so the center computed below needs at least one
	// selected shape.
	RectF union = null;

	for (int i = 0; i < shapesCount; i++)
	{
	    IShape shape = sc.getShape(i);
	    ShapeBounds shapeBounds = (ShapeBounds)shape.getBounds();

	    RectF bounds = bookView.toPixelRectF(shapeBounds);
	    if (union == null) {
		union = new RectF(bounds);
	    } else {
		union.union(bounds);
	    }
	}

	// A union with left 10 and width 100 gives x = 60; a shape 20 wide then gets left 50 and right
	// 70.
	float x = union.left + (union.width() / 2);

	for (int i = 0; i < shapesCount; i++)
	{
	    IShape shape = sc.getShape(i);
	    ShapeBounds shapeBounds = (ShapeBounds)shape.getBounds();
	    RectF rect = bookView.toPixelRectF(shapeBounds);

	    float width = rect.width();
	    rect.left = x - rect.width() / 2;
	    rect.right = rect.left + width;

	    shape.setBounds(bookView.toCellRectF(rect));
	}
    }
}
