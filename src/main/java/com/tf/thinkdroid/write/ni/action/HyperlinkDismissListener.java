/*
 * Handles the closing of a hyperlink dialog. If the dialog was not cancelled and has an address,
 * the link is confirmed through the manager. Otherwise, when isConvert is set, the range saved in
 * oldRange is put back on document docId.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

import com.tf.ni.Range;
import com.tf.thinkdroid.common.dialog.HyperlinkDialog;

class HyperlinkDismissListener implements DialogInterface.OnDismissListener {

    final WriteEditorActionManager manager;
    final boolean isConvert;
    final int docId;
    final Range oldRange;

    HyperlinkDismissListener(WriteEditorActionManager manager, boolean isConvert, int docId, Range oldRange) {
        this.manager = manager;
        this.isConvert = isConvert;
        this.docId = docId;
        this.oldRange = oldRange;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        HyperlinkDialog d = (HyperlinkDialog)dialog;
        if (d.address != null && !d.cancelled) {
            manager.confirmHyperlink();
        } else if (isConvert){
            // restore range
            manager.mNativeInterface.setRange(docId, oldRange.mStart, oldRange.mEnd);
        }

        // This runs on every dismissal, whether confirmed or cancelled, so the caret handles are
        // shown again and the caret revalidated either way.
        manager.mWriteActivity.getWriteView().setCaretHandlerVisible(true);
        manager.validateCaret();
    }
}
