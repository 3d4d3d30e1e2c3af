/*
 * Feeds an InputDialog's dismissal back into that dialog's own fields and listeners, using
 * isCanceled() to decide whether the typed text counts as approved input.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class InputDialogOnDisMissListener implements DialogInterface.OnDismissListener {
    private final InputDialog inputDialog;
    InputDialogOnDisMissListener(InputDialog inputDialog) {
        this.inputDialog = inputDialog;
    }
    /**
     * Hides the keyboard, then stores the text and notifies the approval listener unless the
     * dialog was cancelled, then forwards the dismiss.
     */
    public void onDismiss(DialogInterface dialog) {
        InputMethodManager imManager = (InputMethodManager) inputDialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input field's window token identifies the window whose keyboard is closed.
        imManager.hideSoftInputFromWindow(inputDialog.inputField.getWindowToken(), 0);

        // A cancel sets lastInput to null, so text from an earlier approved showing does not
        // remain.
        if (inputDialog.isCanceled())
            inputDialog.lastInput = null;
        else {
            inputDialog.lastInput = inputDialog.inputField.getText().toString();
            if (inputDialog.approvalListener != null)
                inputDialog.approvalListener.onApproved(inputDialog.lastInput);
        }
        // Forwarded last, so the caller's dismiss listener already sees the updated lastInput.
        if (inputDialog.dismissListener != null)
            inputDialog.dismissListener.onDismiss(dialog);
    }
}
