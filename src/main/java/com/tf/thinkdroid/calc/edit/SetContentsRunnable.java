/*
 * Puts the given text into the input-method editor, collapses the cursor at index, and then marks
 * the text as set on the shared state.
 */
package com.tf.thinkdroid.calc.edit;

final class SetContentsRunnable implements Runnable {
    
    private final CalcInputMethodState calcInputMethodState;
    
    private final CharSequence text;
    
    private final int index;

    SetContentsRunnable(CalcInputMethodState calcInputMethodState, CharSequence text, int index) {
        this.calcInputMethodState = calcInputMethodState;
        this.text = text;
        this.index = index;
    }

    public void run() {
        calcInputMethodState.editor.setText(text);
        calcInputMethodState.editor.setSelection(index, index);
        // The flag is set only after the text and the cursor are in place.
        calcInputMethodState.textSet = true;
    }
}
