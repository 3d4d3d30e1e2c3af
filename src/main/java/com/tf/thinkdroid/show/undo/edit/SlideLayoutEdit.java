/*
 * Records a change of a slide's layout id so that it can be undone and redone. Undo only sets the
 * old id back. Redo sets the new id and restyles every shape on the slide from its counterpart
 * placeholder on the layout slide, or from the layout itself when no counterpart matches. Both
 * then show the slide, navigating to it if it is not on screen or refreshing it if it is.
 */
package com.tf.thinkdroid.show.undo.edit;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.util.PlaceholderUtils;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.SUndoableEdit;

public class SlideLayoutEdit extends SUndoableEdit {

    private Slide slide;

    // layouts
    private int oldLayoutId;
    private int newLayoutId;

    @Override
    public final void undo() {
        super.undo();

        slide.setMasterId(oldLayoutId);
        if (slide != activity.getSlideController().getCurrentSlide()) {
            activity.getSlideController().showSlideAt(
                    slide.doc.getSlideIndex(slide));
        } else {
            activity.getSlideController().refreshSlide(null, true);
        }
    }

    @Override
    public final void redo() {
        super.redo();

        slide.setMasterId(newLayoutId);
        // The undo manager is suspended so that the style changes made in the loop are not
        // recorded by it as separate edits.
        activity.getUndoManager2().suspended = true;
        // resets texts and styles of placeholders
        ShapeCollection shapes = slide.getShapes();
        for (int i = 0; i < shapes.size(); i++) {
            IShape s = shapes.getShape(i);
            // The layout slide is looked up again for each shape, after the new layout id has been
            // set.
            IShape counterpart = PlaceholderUtils.findCounterpart(
                    getLayout().findLayoutSlide(slide), s);
            if (counterpart != null) {
                ShowTextUtils.applyShapeStyles(s,
                        ShowTextUtils.getTextDocument(counterpart), null, true);
            } else {
                ShowTextUtils.applyShapeStyles(s, getLayout(), null, true);
            }
        }
        activity.getUndoManager2().suspended = false;
        if (slide != activity.getSlideController().getCurrentSlide()) {
            activity.getSlideController().showSlideAt(
                    slide.doc.getSlideIndex(slide));
        } else {
            activity.getSlideController().refreshSlide(null, true);
        }
    }

    public SlideLayoutEdit(ShowEditorActivity activity, Slide slide,
            int oldLayoutId, int newLayoutId) {
        super(activity);

        this.slide = slide;
        this.oldLayoutId = oldLayoutId;
        this.newLayoutId = newLayoutId;
    }

    @Override
    public final String getPresentationName() {
        // A fixed name that is the same for every layout edit.
        return "SlideLayoutEdit";
    }

    @Override
    public final void dispose() {
        super.dispose();

        // Drops the slide reference once the edit is disposed.
        this.slide = null;
    }
}
