package com.tf.thinkdroid.show.undo;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.util.BoundsUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.show.ShowSlideController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Groups text edits and, after undo or redo, reselects the shapes they touched.
 */
public class ShowTextCompoundEdit extends CompoundEdit {
    private ShowSlideController core = null;
    private List shapeObject = null;

    public ShowTextCompoundEdit(ShowSlideController core, List shapeObject) {
        this.core = core;
        this.shapeObject = shapeObject;
    }

    private void updateSelection() {
        int i = 0;
        // A null or empty shape list clears the selection.
        if (this.shapeObject == null || this.shapeObject.size() <= 0) {
            this.core.selectShapes((ArrayList) null);
            return;
        }
        // Takes the slide from the first shape only, so all shapes in the list are expected to sit
        // on that slide.
        Slide currentSlide = BoundsUtil.getSlide((IShape) this.shapeObject.get(0));
        if (this.core.getCurrentSlide() != currentSlide) {
            this.core.selectSlide(currentSlide.doc.getSlideIndex(currentSlide));
        }
        ArrayList<Long> selectedIds = new ArrayList();
        while (true) {
            int i2 = i;
            if (i2 < this.shapeObject.size()) {
                // Selection works on top-level shapes, so each shape is mapped to its root before
                // its id is taken.
                selectedIds.add(Long.valueOf(ShapeUtils.getRootShape((IShape) this.shapeObject.get(i2)).getShapeID()));
                i = i2 + 1;
            } else {
                this.core.selectShapes(selectedIds);
                return;
            }
        }
    }

    @Override
    public final void undo() {
        super.undo();
        updateSelection();
    }

    @Override
    public final void redo() {
        super.redo();
        updateSelection();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString() + " >>> ");
        for (UndoableEdit edit : (Vector<UndoableEdit>) this.edits) {
            sb.append(edit);
        }
        return sb.toString();
    }
}
