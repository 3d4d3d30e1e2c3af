/*
 * Compound undo step for a text change across a list of shapes. prepare, under any of its alias
 * names, copies each listed shape's text document and closes the compound. Undo then runs the
 * child edits back, copies the current texts as the redo state and writes the saved texts into the
 * live documents; redo writes that redo state back. Both finish with updateSelection, which shows
 * the first shape's slide and selects the root shapes of all listed shapes through the slide
 * controller.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.util.BoundsUtil;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.show.ShowSlideController;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

public class ShowTextCompoundEdit extends CompoundEdit {
    private ShowSlideController core = null;
    private List shapeObject = null;

    public ShowTextCompoundEdit(ShowSlideController core, List shapeObject) {
        this.core = core;
        this.shapeObject = shapeObject;
    }

    public void updateSelection() {
        int i = 0;
        // A null or empty list clears the selection and leaves the current slide as it is.
        if (this.shapeObject == null || this.shapeObject.size() <= 0) {
            this.core.selectShapes((ArrayList) null);
            return;
        }
        // Only the first shape decides the slide; each listed shape is selected by its root
        // shape's ID, so a shape inside a group selects the group.
        Slide currentSlide = BoundsUtil.getSlide((IShape) this.shapeObject.get(0));
        if (this.core.getCurrentSlide() != currentSlide) {
            this.core.selectSlide(currentSlide.doc.getSlideIndex(currentSlide));
        }
        ArrayList<Long> selectedIds = new ArrayList();
        while (true) {
            int index = i;
            if (index < this.shapeObject.size()) {
                selectedIds.add(Long.valueOf(ShapeUtils.getRootShape((IShape) this.shapeObject.get(index)).getShapeID()));
                i = index + 1;
            } else {
                this.core.selectShapes(selectedIds);
                return;
            }
        }
    }

    /** The texts of the shapes before the change (set by prepare), and after it (set by undo). */
    private DefaultStyledDocument[] before;
    private DefaultStyledDocument[] after;

    /**
     * Keeps the texts of the shapes as they are before the change the action makes next; the
     * edit is then complete, and undo puts these texts back. The actions name it several ways.
     */
    public final void prepare() {
        before = copyTexts();
        // end stops later addEdit calls from joining this compound and lets CompoundEdit report
        // canUndo; the copy above is taken first, so it is the state undo returns to.
        end();
    }

    public final void captureState() {
        prepare();
    }

    public final void saveBeforeState() {
        prepare();
    }

    public final void saveInitialState() {
        prepare();
    }

    public final void initialize() {
        prepare();
    }

    private DefaultStyledDocument[] copyTexts() {
        // Slots line up with shapeObject by index; a shape without a ShowClientTextbox or without
        // a document keeps a null slot.
        DefaultStyledDocument[] texts = new DefaultStyledDocument[shapeObject != null ? shapeObject.size() : 0];
        for (int i = 0; i < texts.length; i++) {
            IShape shape = (IShape) shapeObject.get(i);
            if (shape.getClientTextbox() instanceof ShowClientTextbox) {
                DefaultStyledDocument text = ((ShowClientTextbox) shape.getClientTextbox()).getDoc();
                texts[i] = text != null ? text.copy() : null;
            }
        }
        return texts;
    }

    private void putTexts(DefaultStyledDocument[] texts) {
        // Null slots are skipped, and texts are written into each shape's existing document with
        // restoreFrom rather than replacing it; a null array changes nothing.
        for (int i = 0; texts != null && i < texts.length; i++) {
            IShape shape = (IShape) shapeObject.get(i);
            if (texts[i] != null && shape.getClientTextbox() instanceof ShowClientTextbox) {
                DefaultStyledDocument text = ((ShowClientTextbox) shape.getClientTextbox()).getDoc();
                if (text != null) {
                    text.restoreFrom(texts[i]);
                }
            }
        }
    }

    @Override
    public final void undo() {
        super.undo();
        // Without a prior prepare, before is null, so only the child edits are undone; after then
        // stays null and redo also touches only the children.
        if (before != null) {
            after = copyTexts();
            putTexts(before);
        }
        updateSelection();
    }

    @Override
    public final void redo() {
        super.redo();
        putTexts(after);
        updateSelection();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString() + " >>> ");
        for (UndoableEdit edit : this.edits) {
            sb.append(edit);
        }
        return sb.toString();
    }
}
