/*
 * Cancel listener for InputDialog: marks the dialog canceled, then forwards the event to its
 * cancelListener, which is skipped when null.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.DialogInterface;

final class InputDialogOnCancelListener implements DialogInterface.OnCancelListener {
    private final InputDialog inputDialog;
    InputDialogOnCancelListener(InputDialog inputDialog) {
        this.inputDialog = inputDialog;
    }
    public void onCancel(DialogInterface dialog) {
        inputDialog.canceled = true;
        if (inputDialog.cancelListener != null)
            inputDialog.cancelListener.onCancel(dialog);
    }
}
