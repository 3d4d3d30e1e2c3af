/*
 * Runnable that ShapeTextEditor passes to activity.post after building its editor view. When it
 * runs, it focuses that view if needed and asks the InputMethodManager to show the soft keyboard
 * for it.
 */
package com.tf.thinkdroid.show.text;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class KeyboardShower implements Runnable {
    
    final ShapeTextEditor owner;
    
    KeyboardShower(ShapeTextEditor shapeTextEditor) {
        this.owner = shapeTextEditor;
    }
    
    @Override
    public final void run() {
        // Both conditions are checked when the runnable runs, not when it is posted, so a view
        // already nulled by endEditing, or a session started with showKeyboard false, is skipped.
        if (owner.editorView != null && owner.showKeyboard) {
            if (!owner.editorView.hasFocus()) {
                owner.editorView.requestFocus();
            }
            ((InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(owner.editorView, 0);
        }
    }
}
