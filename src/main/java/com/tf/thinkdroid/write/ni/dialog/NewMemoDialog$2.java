package com.tf.thinkdroid.write.ni.dialog;

import android.content.DialogInterface;

/**
 * Cancel handler of the new-comment dialog: no comment is inserted, and the caret handle that
 * was hidden while the dialog was open comes back.
 */
class NewMemoDialog$2 implements DialogInterface.OnClickListener {

    final NewMemoDialog dialog;

    NewMemoDialog$2(NewMemoDialog newmemodialog) {
        dialog = newmemodialog;
    }

    public void onClick(DialogInterface dialog1, int i) {
        dialog.activity.getWriteView().setCaretHandlerVisible(true);
    }
}
