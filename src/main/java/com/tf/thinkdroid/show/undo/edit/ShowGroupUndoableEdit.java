/*
 * Undoes and redoes the grouping of shapes on a slide. Undo removes the group, ungroups it and
 * puts each child back, selected, at its index in lastShapeList. Redo takes those children out of
 * the slide's list again and reattaches them to the same group with bounds relative to it, then
 * puts the group back selected. Redo uses the children that undo saved, so it depends on undo
 * having run first.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.util.ShapeUtils;
import com.tf.show.doc.Slide;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.UngroupAction;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.awt.Rectangle;

/**
 * Group Shape이 생성/삭제시 사용할때 묶은 Shape들을 Undoable 하게 만들때 사용한다.
 */
public class ShowGroupUndoableEdit extends SUndoableEdit {

	private Slide container;
	private GroupShape grShape;
	private ShapeRange children;
	private ShapeRange lastShapeList;

    public ShowGroupUndoableEdit(ShowEditorActivity activity, Slide container, 
    		GroupShape grShape, ShapeRange lastShapeList) {
        super(activity);
        this.container = container;
        this.grShape = grShape;
        this.lastShapeList = lastShapeList;
    }

	@Override
	public final void undo() {
		super.undo();
        ShapeCollection shapeList = this.container.getShapeCollection();
        // Clearing the old selection leaves only the restored children selected.
        shapeList.getSelectedRange().setSelected(false);

        shapeList.removeShape(this.grShape);

    	this.children = UngroupAction.ungroup(this.grShape, this.container);
        for (int i = 0; i < this.children.size(); i++) {
        	IShape shape = this.children.getShape(i);
            shape.setSelected(true);
            // Each child is inserted at the index it has in lastShapeList.
            shapeList.insert(this.lastShapeList.indexOf(shape), shape);
        }
	}

	@Override
	public final void redo() {
		super.redo();
        ShapeCollection shapeList = this.container.getShapeCollection();
        shapeList.getSelectedRange().setSelected(false);
        int idx = 0;
        // The group's rectangle is read once, then each child's rectangle is mapped against it
        // into a RatioBounds, stored as ChildBounds.
        Rectangle masterBounds = BoundsUtil.getRectangle(this.grShape);
        for (int i = 0; i < this.children.size(); i++) {
        	IShape shape = this.children.getShape(i);
            idx = shapeList.indexOf(shape);
            shapeList.removeAt(idx);
            shape.setContainer(this.grShape);
            
            Rectangle childBounds = BoundsUtil.getRectangle(shape);
            RatioBounds mappedBounds = ShapeUtils.getRatioBounds(masterBounds, childBounds);
            shape.setBounds(new ChildBounds(mappedBounds));

            this.grShape.addChild(shape);
        }

        // The group goes where the last child was taken out, counted after the earlier removals.
        shapeList.insert(idx, this.grShape);
        this.grShape.setSelected(true);
	}

	@Override
	public final void die() {
		super.die();
        this.container = null;
	}

}
