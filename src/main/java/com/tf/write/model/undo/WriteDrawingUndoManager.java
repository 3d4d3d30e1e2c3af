/*
 * Extends DrawingUndoManager with two native methods: one taking a Swing UndoableEdit, one
 * returning a ShapeContext.
 */
package com.tf.write.model.undo;

import com.tf.drawing.undo.DrawingUndoManager;

public class WriteDrawingUndoManager extends DrawingUndoManager {
    protected WriteDrawingUndoManager() {
        // ignore.
    }

    public native void postEdit(javax.swing.undo.UndoableEdit edit);

    public native com.tf.drawing.ShapeContext getModel();
}
