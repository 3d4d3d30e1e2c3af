/*
 * Cancel listener installed by the hyperlink dialog. It marks the dialog as cancelled, so the
 * dismiss step stores no address. It then forwards the event to the listener the caller
 * registered, if there is one.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.DialogInterface;

final class HyperlinkCancelListener implements DialogInterface.OnCancelListener {
    private final HyperlinkDialog owner;

    HyperlinkCancelListener(HyperlinkDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        owner.cancelled = true;
        if (this.owner.cancelListener != null)
            this.owner.cancelListener.onCancel(dialog);
    }
}
