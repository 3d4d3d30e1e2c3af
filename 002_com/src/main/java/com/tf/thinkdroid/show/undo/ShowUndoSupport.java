package com.tf.thinkdroid.show.undo;

import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.undo.jproxy.IShowAndroidUndoContext;

import zenrefen.jni.ZenrefenStub;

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
    public static ShowUndoSupport create$(IShowAndroidUndoContext paramShowAndroidUndoContext) {
        context = paramShowAndroidUndoContext;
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
        support.postEdit(undoable);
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

    /**
     * Sets whether the undo support is processing text undo.
     *
     * @param textUndoProcessing whether the undo support is processing text undo
     */
    public native void setTextUndoProcessing(boolean textUndoProcessing);

    /**
     * Get DrawingUndoManager.
     *
     * @return DrawingUndoManager
     */
    public native DrawingUndoManager getDrawingUndoManager();

    /**
     * Add TextUndoableEditListener for a slide editing.
     *
     * @param slide    the slide where to add listener.
     */
    public native void addTextUndoableListener(Slide slide);

    /**
     * Get TextUndoableEditListener for a slide editing.
     *
     * @return the TextUndoableEditListener for a slide editing.
     */
    public native ShowTextUndoableEditListener getTextUndoableEditListener();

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
     * Post Composed TextUndoable.
     */
    public native void postComposedTextUndoable();

    /**
     * Reset TextEditMode for PPT undo support.
     */
    public native void resetTextEditMode();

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
