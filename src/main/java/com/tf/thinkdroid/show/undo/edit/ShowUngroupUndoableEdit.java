/*
 * Reverses and reapplies the ungrouping of a group shape on a slide. The constructor receives the
 * group, its children, and each child's rotation, bounds and flip flags from before the ungroup.
 * Undo restores those values, removes the children from the slide, regroups them into the same
 * group object and reinserts it. Redo removes the group again, ungroups it, and maps each child's
 * bounds and rotation out of the group's frame.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.show.doc.Slide;
import com.tf.show.util.BoundsUtil;
import com.tf.thinkdroid.show.ShapeUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.action.GroupAction;
import com.tf.thinkdroid.show.action.UngroupAction;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public class ShowUngroupUndoableEdit extends SUndoableEdit {
    private Slide container;
    private GroupShape grShape;
    private ShapeRange children;
    /**
     * These arrays run parallel to children: entry i of each one belongs to children.getShape(i),
     * so every array must hold at least children.size() entries.
     */
    private double[] beforeRotation;
    private ShapeBounds[] beforeBounds;
    private boolean[] beforeFlipH;
    private boolean[] beforeFlipV;

    public ShowUngroupUndoableEdit(ShowEditorActivity activity,
            Slide container, GroupShape grShape, ShapeRange children,
            double[] beforeRotation, ShapeBounds[] beforeBounds,
            boolean[] beforeFlipH, boolean[] beforeFlipV) {
        super(activity);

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
        int groupIndex = 0;
        for (int i = 0; i < children.size(); i++) {
            IShape child = children.getShape(i);
            child.setSelected(false);

            // recover to the before bounds
            child.setRotation(beforeRotation[i]);
            child.setBounds(beforeBounds[i]);
            child.setFlipH(beforeFlipH[i]);
            child.setFlipV(beforeFlipV[i]);

            // Each removal shifts the later shapes down. After the loop, groupIndex is therefore
            // where the last child sat once the earlier children were gone, and it stays 0 when
            // there are no children.
            groupIndex = shapes.indexOf(child);
            shapes.removeAt(groupIndex);
        }

        // group shapes
        GroupAction.groupShapes(grShape, children, true);
        shapes.insert(groupIndex, grShape);

        grShape.setSelected(true);
    }

    @Override
    public final void redo() {
        super.redo();

        ShapeCollection scol = container.getShapes();
        int index = scol.indexOf(grShape);
        // The group leaves the slide first, and its children are then inserted starting at its
        // former index.
        scol.removeAt(index);
        ShapeRange expanded = UngroupAction.ungroup(grShape, container);

        Rectangle before = BoundsUtil.getShapeRectangle(grShape);
        // transform of the group, used to map each child's bounds out of it
        AffineTransform at = ShapeTransforms.createRotationTransform(grShape,
                before.getCenterX(), before.getCenterY());

        for (int i = 0; i < expanded.size(); i++) {
            IShape child = expanded.getShape(i);
            child.setSelected(true);
            FloatRectangularBounds fChild = new FloatRectangularBounds(
                    ShapeUtils.computeFlipAdjustedRect(at, grShape, child,
                            before));
            child.setBounds(fChild);

            // The group's rotation is added when the group and the child have the same flip parity
            // and subtracted otherwise. For example, a group at 30 and a child at 10 with no flips
            // gives 40, but if only the child is flipped horizontally it gives -20.
            if (grShape.isFlipH() ^ grShape.isFlipV()) {
                if (child.isFlipH() ^ child.isFlipV()) {
                    child.setRotation(child.getRotation() + grShape.getRotation());
                }
                else {
                    child.setRotation(child.getRotation() - grShape.getRotation());
                }
            }
            else {
                if (child.isFlipH() ^ child.isFlipV()) {
                    child.setRotation(child.getRotation() - grShape.getRotation());
                }
                else {
                    child.setRotation(child.getRotation() + grShape.getRotation());
                }
            }

            // Adding i keeps the children consecutive and in their group order at the group's old
            // position.
            scol.insert(index + i, child);
        }
    }

    @Override
    public final void die() {
        super.die();

        // Only the slide reference is cleared; the group and its children stay referenced.
        this.container = null;
    }
}
