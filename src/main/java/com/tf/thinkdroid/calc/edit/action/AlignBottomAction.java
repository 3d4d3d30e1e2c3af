/*
 * Bottom-aligns the selected shapes: a first pass converts each shape's cell-based bounds to
 * pixels through the book view and keeps the largest bottom edge, and a second pass moves every
 * shape so its bottom lands on that edge while keeping its height, then converts the result back
 * to cell bounds.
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

public final class AlignBottomAction extends BaseShapeAction {

    public AlignBottomAction(TFActivity activity, int place, ControllerHolder holder) {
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
	// -1 is the start value the first pass compares against; with shape bottoms 40 and 90 the loop
	// ends with 90.
	float bottom = -1f;

	for (int i = 0; i < shapesCount; i++)
	{
	    IShape shape = sc.getShape(i);
	    ShapeBounds shapeBounds = (ShapeBounds)shape.getBounds();

	    RectF bounds = bookView.toPixelRectF(shapeBounds);
	    float top = bounds.top;
	    float shapeBottom = top + bounds.height();
	    if (shapeBottom > bottom) {
		bottom = shapeBottom;
	    }
	}

	for (int i = 0; i < shapesCount; i++)
	{
	    IShape shape = sc.getShape(i);
	    ShapeBounds shapeBounds = (ShapeBounds)shape.getBounds();
	    RectF rect = bookView.toPixelRectF(shapeBounds);

	    // This holds the height, taken before top moves so the bottom can be rebuilt from it; a
	    // shape 30 high aligned to 90 gets top 60 and bottom 90.
	    float width = rect.height();

	    rect.top = (bottom - rect.height());
	    rect.bottom = rect.top + width;

	    // Converts back from pixels so the stored bounds stay in cell form.
	    shape.setBounds(bookView.toCellRectF(rect));
	}
    }
}
