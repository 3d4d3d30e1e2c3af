/*
 * Undoes and redoes the breaking of a group shape into its children. Undo takes the children out
 * of the sheet's shape list, gives each its rotation, bounds and flips from before the ungroup,
 * rejoins them to the group and puts the group back. Redo ungroups again and places the children
 * where the group was. The four before arrays are indexed in parallel with the children list, one
 * entry per child.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.action.UngroupShapeAction;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import javax.swing.undo.AbstractUndoableEdit;

public class CalcUnGroupUndoableEdit extends AbstractUndoableEdit {
	private CalcSheet container;
	private GroupShape grShape;
	private ShapeRange children;
	private CalcEditorActivity activity;
	
	private double[] beforeRotation;
	private ChildBounds[] beforeBounds;
	private boolean[] beforeFlipH;
	private boolean[] beforeFlipV;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void die() {
		super.die();

		container = null;
	}
		
	public CalcUnGroupUndoableEdit(
			CalcEditorActivity activity, 
			CalcSheet container, 
			GroupShape grShape, 
			ShapeRange children,
			double[] beforeRotation,
			ChildBounds[] beforeBounds,
			boolean[] beforeFlipH,
			boolean[] beforeFlipV) {
		this.activity = activity;
		this.container = container;
		this.grShape = grShape;
		this.children = children;
		this.beforeRotation = beforeRotation;
		this.beforeBounds = beforeBounds;
		this.beforeFlipH = beforeFlipH;
		this.beforeFlipV = beforeFlipV;
	}
	
	@Override
	public final void undo() {
		super.undo();
		
		ShapeCollection shapes = container.getShapes();
		int sz = children.size();
		
		int idx = 0;
		for (int i = 0; i < sz; i++) {
			IShape child = children.getShape(i);
			child.setSelected(false);
			idx = shapes.indexOf(child);
			shapes.removeAt(idx);
			
			// These values are the child's group-relative state, so they must be set back before
			// it rejoins the group.
			child.setRotation(beforeRotation[i]);
			child.setBounds(beforeBounds[i]);
			child.setFlipH(beforeFlipH[i]);
			child.setFlipV(beforeFlipV[i]);
		}
		
		// The cast requires the children range to also be a ShapeCollection.
		grShape.addChildren((ShapeCollection) children);
		// The group takes the index of the last child removed, as later removals shift earlier
		// indexes down.
		shapes.insert(idx, grShape);
		grShape.setSelected(true);
		
		activity.propertyChange(CVMutableEvent.create(this, "shapeSelectionUpdate",
				null, null));
	}
	
	@Override
	public final void redo() {
		super.redo();
		
		ShapeCollection shapes = container.getShapes();
		// The group's index is read before removal so the children can fill its place.
		int idx = shapes.indexOf(grShape);
		
		grShape.setSelected(false);
		shapes.removeAt(idx);
		
		ShapeRange children = UngroupShapeAction.ungroupShape(grShape, activity.getEditorBookView(), container);

		for (int i = 0; i < children.size(); i++) {
			IShape child = children.getShape(i);
			// Children are placed one after another from the group's old index, so a group at 4
			// with three children yields positions 4, 5 and 6.
			shapes.insert(idx + i, child);
			child.setSelected(true);
		}
		
		activity.propertyChange(CVMutableEvent.create(this, "shapeSelectionUpdate",
				null, null));
	}
}
