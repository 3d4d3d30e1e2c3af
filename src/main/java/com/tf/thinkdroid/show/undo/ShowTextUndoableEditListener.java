/*
 * Base type for listeners that take undoable edits of slide text, with only a protected
 * constructor.
 */
package com.tf.thinkdroid.show.undo;

import com.tf.show.doc.text.undo.UndoableEditListener;

import zenrefen.jni.ZenrefenStub;

/**
 * Listener who listen text edits.
 */
public class ShowTextUndoableEditListener extends ZenrefenStub implements UndoableEditListener {

    protected ShowTextUndoableEditListener() {
    }

}
