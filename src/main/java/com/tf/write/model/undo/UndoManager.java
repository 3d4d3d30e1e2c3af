package com.tf.write.model.undo;

import zenrefen.jni.ZenrefenStub;

/**
 * Undo 를 관리하기 위한 Manager Class
 */
public class UndoManager  extends ZenrefenStub {

    /* 최대 Undo 가능 횟수. */
    public static final int MAX_UNDO_NUMBER = 2048;

    /**
     * Protected so managers come from native code or subclasses, never from plain Java
     * construction.
     */
    protected UndoManager() {
        // ignore.
    }

    /**
     * Clears the undo history natively; MAX_UNDO_NUMBER is not enforced by anything in this Java
     * code.
     */
    public native void resetUndoStack();
}
