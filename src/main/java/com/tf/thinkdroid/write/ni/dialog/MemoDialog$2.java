package com.tf.thinkdroid.write.ni.dialog;

import android.content.DialogInterface;

class MemoDialog$2 implements DialogInterface.OnClickListener {

    final MemoDialog dialog;

    MemoDialog$2(MemoDialog memodialog) {
        dialog = memodialog;
    }

    /**
     * Does nothing besides closing the dialog.
     */
    public void onClick(DialogInterface dialog1, int i) {
    }
}
