/*
 * Undoes and redoes the grouping of shapes on a sheet. Undo removes the group shape, ungroups it
 * and puts each child back at its place in the shape list saved from before grouping. Redo moves
 * those same children back under the group with bounds stored as ratios of the group's pixel
 * rectangle, then puts the group back in the sheet's list. Both end with a "shapeSelectionUpdate"
 * event so the view updates the selection.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.UngroupShapeAction;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.awt.Rectangle;

import javax.swing.undo.AbstractUndoableEdit;

public class CalcGroupUndoableEdit extends AbstractUndoableEdit {
	private CalcSheet container;
	private GroupShape grShape;
	/**
	 * Filled only by undo; redo reads it, which works since an edit starts out done and can be
	 * redone only after an undo.
	 */
	private ShapeRange children;
	private CalcEditorActivity activity;
	private ShapeRange lastShapeList;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void die() {
		super.die();

		container = null;
	}
		
	public CalcGroupUndoableEdit(CalcEditorActivity activity, CalcSheet container, GroupShape grShape, ShapeRange lastShapeList) {
		this.activity = activity;
		this.container = container;
		this.grShape = grShape;
		this.lastShapeList = lastShapeList;
	}
	
	@Override
	public final void undo() {
		super.undo();
		
		ShapeCollection shapes = container.getShapes();
		
		grShape.setSelected(false);
		shapes.removeShape(grShape);

		children = UngroupShapeAction.ungroupShape(grShape, activity.getEditorBookView(), container);
			
		for (int i = 0; i < children.size(); i++) {
			IShape child = children.getShape(i);
			// Each child goes back to the index it had in the shape list before grouping.
			int idx = lastShapeList.indexOf(child);
			shapes.insert(idx, child);
			child.setSelected(true);
		}
		
		activity.propertyChange(CVMutableEvent.create(this, "shapeSelectionUpdate", null, null));
	}
	
	@Override
	public final void redo() {
		super.redo();
		
		ShapeCollection shapes = container.getShapes();
		SheetLayout sheetLayout = activity.getEditorBookView().layoutState;
		// Taken before any child is moved, so every child is scaled against the same group
		// rectangle.
		Rectangle parentPixelBounds = sheetLayout.toPixelRect(
			(ShapeBounds) grShape.getBounds(), false);

		int sz = children.size();
		int idx = 0;
		
		// Add all children.
		for (int i = 0; i < sz; i++) {
			IShape child = children.getShape(i);

			// Reset child's top and left to the grouped container.
			child.setSelected(false);
			idx = shapes.indexOf(child);
			// idx keeps the position of the last child removed; with children at 2 and 3, removing
			// the first shifts the second to 2, so the group goes in at 2.
			shapes.removeAt(idx);
			child.setContainer(grShape);

			// Convert child's location and size to parent's location and size ratio values.
			Rectangle childPixelBounds = sheetLayout.toPixelRect(
				(ShapeBounds) child.getBounds(), false);
			// Children of a group keep bounds relative to it, so each absolute pixel rectangle
			// becomes a ratio of the group's rectangle.
			RatioBounds ratioBounds = ShapeUtils.toRatioBounds(parentPixelBounds, childPixelBounds);
			
			child.setBounds(new ChildBounds(ratioBounds));
			grShape.addChild(child);
		}

		shapes.insert(idx, grShape);
		grShape.setSelected(true);
		
		activity.propertyChange(CVMutableEvent.create(this, "shapeSelectionUpdate",
				null, null));
	}
}
