package com.tf.thinkdroid.show.undo;

import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.undo.jproxy.IShowAndroidUndoContext;

import zenrefen.jni.ZenrefenStub;

import javax.swing.undo.UndoableEdit;

/**
 * UndoManager is a manager class for undo for PPT.
 */
public class ShowUndoSupport extends ZenrefenStub implements UndoableEdit {

    /**
     * The constructor is protected, so new instances come from create$, which binds the support to
     * an undo context.
     */
    protected ShowUndoSupport() {
    }

    /** Create new ShowUndoSupport instance */
    public native static ShowUndoSupport create$(IShowAndroidUndoContext paramShowAndroidUndoContext);

    /**
     * get the Context of this undo support.
     *
     * @return the Context of this undo support.
     */
    public native static IShowAndroidUndoContext getShowAndroidUndoContext();

    /**
     * Posts an undoable edit for a undo manager.
     *
     * @param undoable    the UndoableEdit which does a undo action.
     */
    public native void postEdit(UndoableEdit undoable);

    /**
     * Returns whether the undo manager can cancel the current
     * edit event.
     *
     * @return true if the current edit event can be undone
     */
    public native boolean canUndo();

    /**
     * Returns whether the undo manager can recover the current
     * edit event.
     *
     * @return true if the current edit event can be redone
     */
    public native boolean canRedo();

    /**
     * Undo the current edit event.
     */
    public native void undo();

    /**
     * Redo the current edit event.
     */
    public native void redo();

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
    public native void beginUpdate();

    /**
     * End TextUpdate, that means compound the events occured between
     * beginTextUpdate() and endTextUpdate(). This method will fire
     * final compound UndoableEdit to manager.
     */
    public native void endUpdate();

    /**
     * Post Composed TextUndoable.
     */
    public native void postComposedTextUndoable();

    /**
     * Reset TextEditMode for PPT undo support.
     */
    public native void resetTextEditMode();

}
