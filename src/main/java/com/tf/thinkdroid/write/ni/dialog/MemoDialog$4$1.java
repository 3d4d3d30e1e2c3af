package com.tf.thinkdroid.write.ni.dialog;

import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftInputCompat;

/**
 * Opens the soft keyboard for the comment field.
 */
class MemoDialog$4$1 implements Runnable {

    final MemoDialog$4 outer;

    public void run() {
        SoftInputCompat.showSoftInputCompat(imm, outer.dialog.memoEditText, 0, null);
    }

    final InputMethodManager imm;

    MemoDialog$4$1(MemoDialog$4 showListener, InputMethodManager inputmethodmanager) {
        outer = showListener;
        imm = inputmethodmanager;
    }
}
