/*
 * Runnable that focuses InputDialog's input field and then asks the input method manager to show
 * the soft keyboard, focusing first so that the keyboard targets that field.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class InputDialogShowRunnable implements Runnable {
    private final InputDialog inputDialog;
    InputDialogShowRunnable(InputDialog inputDialog) {
        this.inputDialog = inputDialog;
    }
    public void run() {
        inputDialog.inputField.requestFocus();
        InputMethodManager imm = (InputMethodManager) inputDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);            
        imm.showSoftInput(inputDialog.inputField, 0);
    }
}
