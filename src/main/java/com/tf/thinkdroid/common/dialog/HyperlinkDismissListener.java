/*
 * Dismiss listener installed by the hyperlink dialog. It hides the soft keyboard, then sets
 * savedInput to the address field's text when the dialog was not cancelled, or to null when it
 * was. The caller's dismiss listener runs last, after savedInput is set.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class HyperlinkDismissListener implements DialogInterface.OnDismissListener {
    private final HyperlinkDialog owner;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        InputMethodManager imm =
                (InputMethodManager)this.owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.owner.addressField.getWindowToken(), 0);
        if (this.owner.cancelled) {
            this.owner.savedInput = null;
        } else {
            this.owner.savedInput = this.owner.addressField.getText().toString();
        }
        if (this.owner.dismissListener != null)
            this.owner.dismissListener.onDismiss(dialog);
    }

    HyperlinkDismissListener(HyperlinkDialog owner) {
        this.owner = owner;
    }
}
