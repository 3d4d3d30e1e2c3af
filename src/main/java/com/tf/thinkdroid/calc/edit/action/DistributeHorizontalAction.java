/*
 * Spaces the selected shapes evenly by horizontal center. Shapes are sorted by pixel center x, the
 * leftmost and rightmost stay put, and each shape between them is moved so that the centers fall
 * at equal steps. Moves are made in pixels through the sheet layout and then mapped back to cell
 * anchors, of which only the column parts are applied.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

import java.awt.Rectangle;
import java.util.Comparator;

public final class DistributeHorizontalAction extends BaseShapeAction {
	public DistributeHorizontalAction(TFActivity activity, int titleRes, ControllerHolder controllerHolder) {
		super(activity, titleRes, new ActionController[] {
				controllerHolder.getController(36)				
		});
	}

	/**
	 * Performs this action's command.
	 */
	@Override
	protected final void doAction(ActionParams params) {
		final CalcEditorActivity activity = this.getEditor();
		final ShapeCollection shapes = activity.getSelectedShapes();
		final SheetLayout layout = activity.getBookView().layoutState;

		ShapeRange sr = new ShapeRange(shapes);
		
		sr.sort(new Comparator<IShape>() {
			public int compare(IShape shape1, IShape shape2) {
				Rectangle r1 = layout.toPixelRect((ShapeBounds) shape1.getBounds(), false);
				Rectangle r2 = layout.toPixelRect((ShapeBounds) shape2.getBounds(), false);
				
				int x = r1.x + (r1.width / 2);
				int lastX = r2.x + (r2.width / 2);
				
				return x - lastX;
			}
		});

		Rectangle startPt = layout.toPixelRect((ShapeBounds) sr.getShape(0).getBounds(), false);
		int start = startPt.x + (startPt.width / 2);
		Rectangle endPt = layout.toPixelRect((ShapeBounds) sr.getShape(sr.size() - 1).getBounds(), false);
		int end = endPt.x + (endPt.width / 2);	// Center of right most shape		

		// The step is the center span divided by the gap count, then rounded; centers 10, 40 and
		// 100 give round(90 / 2) = 45, so the middle shape is centered at 55. With one shape this
		// is 0 / 0 in double, which rounds to 0, and the loop does not run.
		int diff = (int) (Math.round((double)(end - start) / (sr.size()-1)));
		int val = start + diff;
		
		// Only inner shapes move, and rounding can make the last gap uneven: centers 0 and 100
		// with four shapes give a step of 33 and inner centers at 33 and 66.
		for (int i = 1; i < (sr.size() - 1); i++, val += diff) {
			IShape shape = sr.getShape(i);
			ShapeBounds sb = (ShapeBounds) shape.getBounds();

			Rectangle r = layout.toPixelRect(sb, false);
			r.x = (val - (r.width / 2));
			
			ShapeBounds be = layout.toCellRange(r, false);
			
			// If the moved rectangle maps to no anchor, the shape keeps its old bounds.
			if (be.anchor != null) {
				BoundsRect b = sb.anchor;
				BoundsRect bnew = be.anchor;
				// Keeps the old row anchors and takes the column anchors from the moved rectangle.
				shape.setBounds(new ShapeBounds(
				new BoundsRect(b.startRow, b.startRowOffset, bnew.startCol, bnew.startColOffset,
				b.endRow, b.endRowOffset, bnew.endCol, bnew.endColOffset)));
			}
		}
	}
}
