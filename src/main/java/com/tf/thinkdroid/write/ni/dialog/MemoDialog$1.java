package com.tf.thinkdroid.write.ni.dialog;

import android.content.DialogInterface;

import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * Confirm handler: inserts a new comment under the device account name, or saves the text of the
 * current comment.
 */
class MemoDialog$1 implements DialogInterface.OnClickListener {

    final MemoDialog dialog;

    MemoDialog$1(MemoDialog memodialog) {
        dialog = memodialog;
    }

    public void onClick(DialogInterface dialog1, int i) {
        String s = dialog.memoEditText.getText().toString();
        // new comment
        if (dialog.mActionId == 8888267) {
            String accountName = DeviceUtils.getAccountName(dialog.activity);
            // The account name is passed both as author and as initial.
            dialog.mNativeInterface.insertComment(dialog.activity.getDocId(), accountName, accountName, s, false);
        } else {
            dialog.mNativeInterface.modifyComment(dialog.activity.getDocId(), dialog.curIndex, s);
        }
        dialog.activity.getWriteView().setCaretHandlerVisible(true);
    }
}
