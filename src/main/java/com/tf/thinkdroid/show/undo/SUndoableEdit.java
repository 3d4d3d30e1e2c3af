/*
 * Base undo edit bound to a ShowActivity. Before each undo or redo it ends text editing in the
 * editor activity when text edit mode is on, unless the concrete class name contains
 * ShowTextUndoableEdit, ShowTableStyleEdit or SlideLayoutEdit, and only then runs
 * AbstractUndoableEdit's own state checks. getDocument finds the ShowDoc through the core's
 * document, and falls back to the slide controller's document holder when the core has none.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.ShowModeHandler;

import javax.swing.undo.AbstractUndoableEdit;

public class SUndoableEdit extends AbstractUndoableEdit {
    public ShowActivity activity = null;

    public final ShowDoc getDocument() {
        if (this.activity.getCore().getDocument() != null) {
            return this.activity.getCore().getDocument().getDocument();
        }
        return this.activity.getSlideController().getDocumentHolder().documentHolder.document;
    }

    public SUndoableEdit(ShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Any class name containing one of the three words matches, subclasses named that way
     * included.
     */
    public static boolean isTextOrStyleEdit(String className) {
        if (className.contains("ShowTextUndoableEdit") || className.contains("ShowTableStyleEdit") || className.contains("SlideLayoutEdit")) {
            return true;
        }
        return false;
    }

    @Override
    public String getPresentationName() {
        return "SUndoableEdit";
    }

    private void endTextEditing() {
        if (!isTextOrStyleEdit(getClass().getName()) && this.activity instanceof ShowEditorActivity) {
            ShowModeHandler modeHandler = ((ShowEditorActivity) this.activity).getModeHandler();
            if (modeHandler.isTextEditMode()) {
                modeHandler.resetEditMode();
            }
        }
    }

    @Override
    public void undo() {
        endTextEditing();
        super.undo();
    }

    @Override
    public void redo() {
        endTextEditing();
        super.redo();
    }
}
