/*
 * Runnable that moves focus to HyperlinkDialog's address field and opens the soft keyboard for it;
 * focus is requested first so that showSoftInput has a focused view to serve.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class HyperlinkDialogShowRunnable implements Runnable {
    private final HyperlinkDialog hyperlinkDialog;
    HyperlinkDialogShowRunnable(HyperlinkDialog hyperlinkDialog) {
        this.hyperlinkDialog = hyperlinkDialog;
    }
    public void run() {
        hyperlinkDialog.addressField.requestFocus();
        InputMethodManager imm = (InputMethodManager) hyperlinkDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);            
        imm.showSoftInput(hyperlinkDialog.addressField, 0);
    }
}
