/*
 * Bottom-aligns the shapes on the current slide. getItems gathers the slide's top-level shapes,
 * and showDialog goes straight to finishWithSelection, so no dialog appears. applyItems, reached
 * through the inherited runOnUnchecked, then moves every shape so its bottom meets the lowest
 * bottom edge. createSelection returns null, so the selection carries no data.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.show.util.BoundsUtil;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adjusts the selected shapes of the slide to bottom align.
 */
public final class AlignBottomAction2 extends ShapeListAction {

	public AlignBottomAction2(ShowEditorActivity act, int id) {
		super(act, id);
	}

	@Override
	protected final boolean applyItems(List items, Object dialogSelection, ActionParams params) {
		boolean returnValue = false;
		// With zero or one shape there is nothing to align, so false is returned and no
		// transaction is opened.
		if (items.size() > 1) {
			
			ShowEditorActivity act = getShowEditorActivity();
			
			//-- Gets the undo manager.
			UndoManager2 undoMgr = act.getUndoManager2();
			// Every setBounds call below runs between begin and commit/end of one transaction on
			// the undo manager.
			undoMgr.transaction.begin();
			
			Rectangle bounds = null;
			int yMax = -1;
			
			//-- get max y 
			for (Iterator itr = items.iterator(); itr.hasNext();) {
				IShape shape = (IShape) itr.next();
				bounds = BoundsUtil.getBounds(shape);
				// The bottom edge is y plus height, cut to an int. For example, y=10,h=20 gives 30
				// and y=50,h=10 gives 60, so yMax ends as 60.
				int shapeBottom = (int) (bounds.getY() + bounds.getHeight());
				if (shapeBottom > yMax) {
					yMax = shapeBottom;
				}
			}
			
			//-- Apply to shapes.
			for (Iterator itr = items.iterator(); itr.hasNext();) {
				IShape shape = (IShape) itr.next();
				bounds = BoundsUtil.getBounds(shape);
				// Only y changes. With yMax 60, the shape of height 20 moves to y=40 and its
				// bottom lands on 60.
				bounds.y = yMax - (int) bounds.getHeight();
				shape.setBounds(new RectangularBounds(bounds));
			}
			undoMgr.transaction.commit();
			undoMgr.transaction.end();
			returnValue = true;
		}
		return returnValue;
	}

	@Override
	protected final Object createSelection(Object defaultSelection) {
		return null;
	}

	/**
	 * Unlike ShapeListAction.getItems, groups stay whole here, so a group moves as one unit. Null
	 * entries are skipped.
	 */
	@Override
	protected final List getItems() {
		ShowEditorActivity act = getShowEditorActivity();
		
		List items = new ArrayList();
		ShapeCollection pageShapes = act.getDrawingModel();
		for (int index = 0; index < pageShapes.size(); index++) {
			IShape shape = pageShapes.getShape(index);
			if (shape != null) {
				items.add(shape);
			}
		}
		
		return items;
	}

	//-- Skips the dialog and finishes with the selection directly.
	@Override
	protected final void showDialog(Context context, Object selection) {
		finishWithSelection(selection);
	}
}
