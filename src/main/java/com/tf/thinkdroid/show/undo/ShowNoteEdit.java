/*
 * Undo edit for a slide's notes text. The constructor reads the slide's current notes as the old
 * text beside the new one, so it must be built before the notes change. Undo and redo first go to
 * that slide when another is current, then set the old or new notes through the document
 * controller.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.Show;

public class ShowNoteEdit extends SUndoableEdit {
    private String noteText;
    private String oldNoteText;
    private Slide slide;

    @Override
    public final void undo() {
        super.undo();
        Show core = this.activity.getCore();
        if (this.activity.getCurrentSlide() != this.slide) {
            core.gotoSlide(core.getDocument().getDocument().getSlideIndex(this.slide));
        }
        // Passing this edit as the source lets the listeners tell an undo-driven change from a user
        // change.
        core.getDocumentController().setSlideNote(this, this.slide, this.oldNoteText);
    }

    @Override
    public final void redo() {
        super.redo();
        Show core = this.activity.getCore();
        if (this.activity.getCurrentSlide() != this.slide) {
            core.gotoSlide(core.getDocument().getDocument().getSlideIndex(this.slide));
        }
        core.getDocumentController().setSlideNote(this, this.slide, this.noteText);
    }

    public ShowNoteEdit(ShowActivity activity, Slide slide, String noteText) {
        super(activity);
        this.slide = slide;
        this.oldNoteText = slide.getNotesBody();
        this.noteText = noteText;
    }

    @Override
    public final void die() {
        super.die();
        // After die the base class refuses undo and redo, so they never read the cleared slide.
        this.slide = null;
    }
}
