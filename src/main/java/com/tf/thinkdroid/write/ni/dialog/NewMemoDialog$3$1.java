package com.tf.thinkdroid.write.ni.dialog;

import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftInputCompat;

/**
 * Runnable that opens the soft keyboard for the new-comment field.
 */
class NewMemoDialog$3$1 implements Runnable {

    final NewMemoDialog$3 outer;

    public void run() {
        SoftInputCompat.showSoftInputCompat(imm, outer.dialog.memoEditText, 0, null);
    }

    final InputMethodManager imm;

    NewMemoDialog$3$1(NewMemoDialog$3 showListener, InputMethodManager inputmethodmanager) {
        outer = showListener;
        imm = inputmethodmanager;
    }
}
