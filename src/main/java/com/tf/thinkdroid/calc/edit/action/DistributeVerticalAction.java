/*
 * Spaces the selected shapes evenly by vertical center. Shapes are sorted by pixel center y, the
 * top and bottom shapes stay put, and each shape between them is moved so that the centers fall at
 * equal steps. Moves are made in pixels through the sheet layout and then mapped back to cell
 * anchors, of which only the row parts are applied.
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

public final class DistributeVerticalAction extends BaseShapeAction {
	public DistributeVerticalAction(TFActivity activity, int titleRes, ControllerHolder controllerHolder) {
		super(activity, titleRes, new ActionController[] {
				controllerHolder.getController(36)				
		});
	}

	@Override
	protected final void doAction(ActionParams params) {
		final CalcEditorActivity activity = this.getEditor();
		final ShapeCollection shapes = activity.getSelectedShapes();
		final SheetLayout layout = activity.getBookView().layoutState;

		ShapeRange sr = new ShapeRange(shapes);
		
		sr.sort(new Comparator<IShape>() {
			public int compare(IShape arg1, IShape arg2) {
				Rectangle r1 = layout.toPixelRect((ShapeBounds) arg1.getBounds(), false);
				Rectangle r2 = layout.toPixelRect((ShapeBounds) arg2.getBounds(), false) ;
			
				int y = r1.y + (r1.height / 2);
				int lastY = r2.y + (r2.height / 2);
				
				return y - lastY;
			}
		});

		Rectangle startPt = layout.toPixelRect((ShapeBounds) sr.getShape(0).getBounds(), false);
		int start = startPt.y + (startPt.height / 2);
		Rectangle endPt = layout.toPixelRect((ShapeBounds) sr.getShape(sr.size() - 1).getBounds(), false);
		int end = endPt.y + (endPt.height / 2);	// Center of the bottom most shape		

		// The step is the center span divided by the gap count, then rounded; centers 20, 30 and
		// 120 give round(100 / 2) = 50, so the middle shape is centered at 70. With one shape this
		// is 0 / 0 in double, which rounds to 0, and the loop does not run.
		int diff = (int) (Math.round((double)(end - start) / (sr.size()-1)));
		int val = start + diff;
		
		// Only inner shapes move, and rounding can make the last gap uneven: centers 0 and 100
		// with four shapes give a step of 33 and inner centers at 33 and 66.
		for (int i = 1; i < (sr.size() - 1); i++, val += diff) {
			IShape shape = sr.getShape(i);
			ShapeBounds sb = (ShapeBounds) shape.getBounds();
			
			Rectangle r = layout.toPixelRect(sb, false);
			r.y = (val - (r.height / 2));
			
			ShapeBounds be = layout.toCellRange(r, false);
			
			// If the moved rectangle maps to no anchor, the shape keeps its old bounds.
			if (be.anchor != null) {
				BoundsRect b = sb.anchor;
				BoundsRect bnew = be.anchor;
				// Takes the row anchors from the moved rectangle and keeps the old column anchors.
				shape.setBounds(new ShapeBounds(
				new BoundsRect(bnew.startRow, bnew.startRowOffset, b.startCol, b.startColOffset,
				bnew.endRow, bnew.endRowOffset, b.endCol, b.endColOffset)));
			}
		}
	}
}
