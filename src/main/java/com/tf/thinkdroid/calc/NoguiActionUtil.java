package com.tf.thinkdroid.calc;

import com.tf.thinkdroid.calc.edit.jproxy.ICalcEditorAndroidProxy;
import com.tf.thinkdroid.calc.edit.undo.IUndoManager;

import javax.swing.undo.UndoManager;

import zenrefen.jni.ZenrefenStub;

public class NoguiActionUtil extends ZenrefenStub {
    protected NoguiActionUtil() {}

    /**
     * Turns the editor's undo and redo actions on or off as the given undo manager can undo or redo.
     * A context without an editor (no GUI) has nothing to refresh.
     */
    public static void refreshUndoRedo(IUndoManager undo, CalcAndroidNoguiContext context) {
        ICalcEditorAndroidProxy proxy = context == null ? null : context.getEditorProxy();
        if (proxy == null) {
            return;
        }
        UndoManager manager = undo instanceof UndoManager ? (UndoManager) undo : null;
        proxy.setUndoActionEnabled(manager != null && manager.canUndo());
        proxy.setRedoActionEnabled(manager != null && manager.canRedo());
    }
}
