package com.tf.thinkdroid.show.undo;

import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.drawing.IShapeList;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.event.DocumentEvent;
import com.tf.show.doc.text.event.jproxy.DocumentListener;
import com.tf.show.util.ShowTextUtils;
import com.tf.thinkdroid.show.ShowAndroidUndoContextImpl;
import com.tf.thinkdroid.show.undo.jproxy.IShowAndroidUndoContext;

import zenrefen.jni.ZenrefenStub;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

/**
 * UndoManager is a manager class for undo for PPT.
 */
public class ShowUndoSupport extends ZenrefenStub implements UndoableEdit {

    /**
     * The constructor is protected, so new instances come from create$, which binds the support to
     * an undo context.
     */
    protected ShowUndoSupport() {
        support.addUndoableEditListener(manager);
    }

    /** The context of the support made last: the editor whose edits are recorded. */
    private static IShowAndroidUndoContext context;

    /** The history of the edits; an update (beginUpdate to endUpdate) posts to it as one step. */
    private final UndoManager manager = new UndoManager();
    private final UndoableEditSupport support = new UndoableEditSupport(this);

    /** Create new ShowUndoSupport instance */
    public static ShowUndoSupport create$(IShowAndroidUndoContext undoContext) {
        context = undoContext;
        return new ShowUndoSupport();
    }

    /**
     * get the Context of this undo support.
     *
     * @return the Context of this undo support.
     */
    public static IShowAndroidUndoContext getShowAndroidUndoContext() {
        return context;
    }

    /**
     * Posts an undoable edit for a undo manager.
     *
     * @param undoable    the UndoableEdit which does a undo action.
     */
    public void postEdit(UndoableEdit undoable) {
        if (!(undoable instanceof TextEdit)) {
            postComposedTextUndoable();
        }
        support.postEdit(undoable);
    }

    /** The history of the edits. */
    public UndoManager getUndoManager() {
        return manager;
    }

    /**
     * Returns whether the undo manager can cancel the current
     * edit event.
     *
     * @return true if the current edit event can be undone
     */
    public boolean canUndo() {
        return manager.canUndo();
    }

    /**
     * Returns whether the undo manager can recover the current
     * edit event.
     *
     * @return true if the current edit event can be redone
     */
    public boolean canRedo() {
        return manager.canRedo();
    }

    /**
     * Undo the current edit event.
     */
    public void undo() {
        manager.undo();
    }

    /**
     * Redo the current edit event.
     */
    public void redo() {
        manager.redo();
    }

    /** Whether a text undo or redo is changing the documents (their changes are not recorded). */
    private boolean textUndoProcessing;

    private DrawingUndoManager drawingUndoManager;

    private TextListener textListener;

    /**
     * Sets whether the undo support is processing text undo.
     *
     * @param textUndoProcessing whether the undo support is processing text undo
     */
    public void setTextUndoProcessing(boolean textUndoProcessing) {
        this.textUndoProcessing = textUndoProcessing;
    }

    /**
     * Get DrawingUndoManager: it records the changes of the active slide's shapes between its
     * beginEdit and endEdit, and commit posts them here as one step.
     *
     * @return DrawingUndoManager
     */
    public DrawingUndoManager getDrawingUndoManager() {
        if (drawingUndoManager == null) {
            drawingUndoManager = new ShowUndoManager(((ShowAndroidUndoContextImpl) context).getActivity());
        }
        return drawingUndoManager;
    }

    /**
     * Add TextUndoableEditListener for a slide editing: the texts of the slide's shapes record
     * their changes from now on.
     *
     * @param slide    the slide where to add listener.
     */
    public void addTextUndoableListener(Slide slide) {
        IShapeList shapes = slide.getShapeList();
        for (int i = 0; i < shapes.size(); i++) {
            DefaultStyledDocument doc = ShowTextUtils.getDocument(shapes.get(i));
            if (doc != null) {
                addTextUndoableListener(doc);
            }
        }
    }

    /** The text records its changes from now on. */
    public void addTextUndoableListener(DefaultStyledDocument doc) {
        doc.addUndoableEditListener(getTextUndoableEditListener());
    }

    /**
     * Get TextUndoableEditListener for a slide editing.
     *
     * @return the TextUndoableEditListener for a slide editing.
     */
    public ShowTextUndoableEditListener getTextUndoableEditListener() {
        if (textListener == null) {
            textListener = new TextListener();
        }
        return textListener;
    }

    /**
     * Records each change of a text as an edit that puts the text back as it was (and again as it
     * became); changes made while a text undo or redo runs are not recorded. A run of changes of
     * one text joins one edit until the text editing ends.
     */
    private final class TextListener extends ShowTextUndoableEditListener implements DocumentListener {
        /** Each text as it was after its last recorded change. */
        private final Map<DefaultStyledDocument, DefaultStyledDocument> snapshots =
                new IdentityHashMap<DefaultStyledDocument, DefaultStyledDocument>();

        /** The edit the changes of the text being typed join. */
        private TextEdit current;

        @Override
        public void listenTo(AbstractDocument document) {
            DefaultStyledDocument doc = (DefaultStyledDocument) document;
            if (!snapshots.containsKey(doc)) {
                snapshots.put(doc, doc.copy());
            }
        }

        private void changed(DocumentEvent e) {
            DefaultStyledDocument doc = (DefaultStyledDocument) e.doc;
            DefaultStyledDocument after = doc.copy();
            DefaultStyledDocument before = snapshots.put(doc, after);
            if (textUndoProcessing || before == null) {
                return;
            }
            if (current != null && current.doc == doc && current.isInProgress()) {
                current.after = after;
            } else {
                current = new TextEdit(doc, before, after);
                postEdit(current);
            }
        }

        public void changedUpdate(DocumentEvent e) {
            changed(e);
        }

        public void insertUpdate(DocumentEvent e) {
            changed(e);
        }

        public void removeUpdate(DocumentEvent e) {
            changed(e);
        }
    }

    /** One step of text changes: undo puts back the text before, redo the text after. */
    private final class TextEdit extends AbstractUndoableEdit {
        final DefaultStyledDocument doc;
        final DefaultStyledDocument before;
        DefaultStyledDocument after;
        private boolean open = true;

        TextEdit(DefaultStyledDocument doc, DefaultStyledDocument before, DefaultStyledDocument after) {
            this.doc = doc;
            this.before = before;
            this.after = after;
        }

        boolean isInProgress() {
            return open;
        }

        @Override
        public void undo() {
            super.undo();
            open = false;
            restore(before);
        }

        @Override
        public void redo() {
            super.redo();
            restore(after);
        }

        private void restore(DefaultStyledDocument text) {
            setTextUndoProcessing(true);
            try {
                doc.restoreFrom(text);
                textListener.snapshots.put(doc, doc.copy());
            } finally {
                setTextUndoProcessing(false);
            }
            if (doc.getShapeObject() != null) {
                context.resetSelection(doc.getShapeObject());
            }
        }

        @Override
        public String getPresentationName() {
            return "Text";
        }
    }

    /**
     * Start TextUpdate, that means compound the events occured between
     * beginTextUpdate() and endTextUpdate().
     */
    public void beginUpdate() {
        support.beginUpdate();
    }

    /**
     * End TextUpdate, that means compound the events occured between
     * beginTextUpdate() and endTextUpdate(). This method will fire
     * final compound UndoableEdit to manager.
     */
    public void endUpdate() {
        support.endUpdate();
    }

    /**
     * Post Composed TextUndoable: the changes typed so far make one step; the next change of the
     * text starts another.
     */
    public void postComposedTextUndoable() {
        if (textListener != null && textListener.current != null) {
            textListener.current.open = false;
        }
    }

    /**
     * Reset TextEditMode for PPT undo support: the text editing ended.
     */
    public void resetTextEditMode() {
        postComposedTextUndoable();
    }

    /** An edit posted to this support is recorded as one step, like any other edit. */
    public boolean addEdit(UndoableEdit anEdit) {
        postEdit(anEdit);
        return true;
    }

    public boolean replaceEdit(UndoableEdit anEdit) {
        return false;
    }

    public boolean isSignificant() {
        return true;
    }

    public void die() {
        manager.discardAllEdits();
    }

    public String getPresentationName() {
        return manager.getPresentationName();
    }

    public String getUndoPresentationName() {
        return manager.getUndoPresentationName();
    }

    public String getRedoPresentationName() {
        return manager.getRedoPresentationName();
    }
}
