package com.tf.thinkdroid.write.ni.dialog;

import android.content.DialogInterface;

class MemoDialog$3 implements DialogInterface.OnClickListener {

    final MemoDialog dialog;

    MemoDialog$3(MemoDialog memodialog) {
        dialog = memodialog;
    }

    /**
     * The negative button deletes the current comment.
     */
    public void onClick(DialogInterface dialog1, int i) {
        dialog.clearInput();
    }
}
