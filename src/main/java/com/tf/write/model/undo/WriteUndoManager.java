package com.tf.write.model.undo;

/**
 * Word 전용 Undo / Redo Manager
 */
public class WriteUndoManager  extends UndoManager {

    /**
     * Protected so instances come only from native code or subclasses.
     */
    protected WriteUndoManager() {
        // ignore.

    }

    /**
     * Drawing edits are kept apart from text edits and reached through this native accessor.
     */
    public native WriteDrawingUndoManager getDrawingUndoManager();
}
