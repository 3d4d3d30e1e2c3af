/*
 * Cancel listener for HyperlinkDialog that records the cancellation in the dialog's cancelled
 * flag, then forwards the event to the dialog's cancelListener when one is set.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.DialogInterface;

final class HyperlinkDialogOnCancelListener implements DialogInterface.OnCancelListener {
    private final HyperlinkDialog hyperlinkDialog;
    HyperlinkDialogOnCancelListener(HyperlinkDialog hyperlinkDialog) {
        this.hyperlinkDialog = hyperlinkDialog;
    }
    public void onCancel(DialogInterface dialog) {
        hyperlinkDialog.cancelled = true;
        if (hyperlinkDialog.cancelListener != null)
            hyperlinkDialog.cancelListener.onCancel(dialog);
    }
}
