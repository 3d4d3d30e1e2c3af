/*
 * Undo edit for a change of shape selection on one slide, holding the range before and after. Undo
 * applies the before range and redo the after range to the slide's shapes, then makes the range's
 * first shape the core's active shape. Shapes are matched by shape ID rather than by object, and
 * deselecting the shape whose text is being edited first leaves text edit mode.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.ArrayList;

class ShowSelectEdit extends SUndoableEdit {
    private ShapeRange beginSelection;
    private ShapeRange endSelection;
    private Slide slide;

    private void selectShapes(ShapeRange shapeRangeToSelect) {
        IShape textDocumentParent;
        // Moves to the edit's slide first when another slide is current.
        if (this.activity.getCurrentSlide() != this.slide) {
            this.activity.getCore().gotoSlide(this.slide.doc.getSlideIndex(this.slide));
        }
        // IDs to select; a null range gives an empty list, and null entries in the range are
        // skipped.
        ArrayList<Long> rangeIDs = new ArrayList();
        if (shapeRangeToSelect != null) {
            for (int i = 0; i < shapeRangeToSelect.size(); i++) {
                IShape shape = shapeRangeToSelect.getShape(i);
                if (shape != null) {
                    rangeIDs.add(Long.valueOf(shape.getShapeID()));
                }
            }
        }
        // Outside the editor activity there is no mode handler, so no text-edit shape is tracked.
        ShowModeHandler modeHandler = this.activity instanceof ShowEditorActivity
                ? ((ShowEditorActivity) this.activity).getModeHandler() : null;
        if (modeHandler != null && modeHandler.isTextEditMode()) {
            textDocumentParent = modeHandler.getEditShape();
        } else {
            textDocumentParent = null;
        }
        ShapeCollection shapes = this.slide.getShapes();
        for (int i2 = 0; i2 < shapes.size(); i2++) {
            IShape shape2 = shapes.getShape(i2);
            if (shape2 != null) {
                // An empty ID list deselects every shape of the slide. Example: IDs 7 and 9 select
                // shapes 7 and 9 and clear all others; if shape 4 was in text edit, edit mode is
                // reset before it is cleared.
                if (rangeIDs.isEmpty() || !rangeIDs.contains(Long.valueOf(shape2.getShapeID()))) {
                    if (textDocumentParent != null && textDocumentParent.equals(shape2)) {
                        modeHandler.resetEditMode();
                    }
                    shape2.setSelected(false);
                } else {
                    shape2.setSelected(true);
                }
            }
        }
    }

    public ShowSelectEdit(ShowActivity activity, Slide slide, ShapeRange begin, ShapeRange end) {
        super(activity);
        this.slide = slide;
        this.beginSelection = begin;
        this.endSelection = end;
    }

    /** The core's active shape follows the first selected shape (none when nothing is selected). */
    private void selectActiveShape(ShapeRange range) {
        IShape first = range != null && range.size() > 0 ? range.getShape(0) : null;
        this.activity.getCore().setActiveShapeId(first != null ? first.getShapeID() : -1L);
    }

    @Override
    public final void undo() {
        super.undo();
        selectShapes(this.beginSelection);
        selectActiveShape(this.beginSelection);
    }

    @Override
    public final void redo() {
        super.redo();
        selectShapes(this.endSelection);
        selectActiveShape(this.endSelection);
    }
}
