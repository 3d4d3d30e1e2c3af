/*
 * Moves the spreadsheet viewport to the active cell of the active sheet when run, reading the
 * document and the viewport from the activity held by the shared input method state.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.spreadsheet.doc.Selection2;

final class ShowSystemKeyboardRunnable implements Runnable {
    
    /**
     * The shared state whose activity supplies both the document that is read and the viewport
     * that is scrolled.
     */
    private final CalcInputMethodState calcInputMethodState;

    ShowSystemKeyboardRunnable(CalcInputMethodState calcInputMethodState) {
        this.calcInputMethodState = calcInputMethodState;
    }

    /**
     * Scrolls the active cell of the active sheet into view.
     */
    public void run() {
        Selection2 sel = calcInputMethodState.activity.getDocument().getActiveSheet2().getSelection();
        calcInputMethodState.activity.dragCellOntoViewport(sel.getActiveRow(), sel.getActiveCol());
    }

}
