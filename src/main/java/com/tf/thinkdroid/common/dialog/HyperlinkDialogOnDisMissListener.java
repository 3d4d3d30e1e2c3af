/*
 * Dismiss handler for HyperlinkDialog. It hides the soft keyboard, records the entered text as
 * lastInput unless the dialog was canceled, and only then notifies the approval and dismiss
 * listeners.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class HyperlinkDialogOnDisMissListener implements DialogInterface.OnDismissListener {
    private final HyperlinkDialog hyperlinkDialog;
    HyperlinkDialogOnDisMissListener(HyperlinkDialog hyperlinkDialog) {
        this.hyperlinkDialog = hyperlinkDialog;
    }
    public void onDismiss(DialogInterface dialog) {
        InputMethodManager imManager = (InputMethodManager) hyperlinkDialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.hideSoftInputFromWindow(hyperlinkDialog.inputField.getWindowToken(), 0);

        // A canceled dialog sets lastInput to null and skips onTextApproved; otherwise the
        // approval listener receives the same string that was stored in lastInput.
        if (hyperlinkDialog.isCanceled())
            hyperlinkDialog.lastInput = null;
        else {
            hyperlinkDialog.lastInput = hyperlinkDialog.inputField.getText().toString();
            if (hyperlinkDialog.approvalListener != null)
                hyperlinkDialog.approvalListener.onTextApproved(hyperlinkDialog.lastInput);
        }
        if (hyperlinkDialog.dismissListener != null)
            hyperlinkDialog.dismissListener.onDismiss(dialog);
    }
}
