package com.tf.thinkdroid.write.ni.dialog;

import android.content.DialogInterface;

import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * Confirm handler that inserts the typed text as a new comment.
 */
class NewMemoDialog$1 implements DialogInterface.OnClickListener {

    final NewMemoDialog dialog;

    NewMemoDialog$1(NewMemoDialog newmemodialog) {
        dialog = newmemodialog;
    }

    public void onClick(DialogInterface dialog1, int i) {
        String s = dialog.memoEditText.getText().toString();
        String accountName = DeviceUtils.getAccountName(dialog.activity);
        // The device account name is used both as author and initial; empty text is inserted as
        // well.
        dialog.mNativeInterface.insertComment(dialog.activity.getDocId(), accountName, accountName, s, false);

        dialog.activity.getWriteView().setCaretHandlerVisible(true);
    }
}
