package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.calc.edit.undo.IUndoManager;

import zenrefen.jni.ZenrefenStub;

public class NoguiActionUtil extends ZenrefenStub {
    protected NoguiActionUtil() {}

    /**
     * Implemented in native code.
     */
    public static native void refreshUndoRedo(IUndoManager undo, CalcAndroidNoguiContext context);
}
