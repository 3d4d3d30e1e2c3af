package com.tf.thinkdroid.write.ni.dialog;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * Asks for the soft keyboard once the dialog is showing.
 */
class MemoDialog$4 implements DialogInterface.OnShowListener {

    final MemoDialog dialog;

    MemoDialog$4(MemoDialog memodialog) {
        dialog = memodialog;
    }

    public void onShow(DialogInterface dialoginterface) {
        InputMethodManager inputmethodmanager = (InputMethodManager)dialog.getContext().getSystemService("input_method");
        // Delayed 200 ms after showing so the keyboard request comes once the dialog window is up.
        dialog.activity.getHandler().postDelayed(new MemoDialog$4$1(this, inputmethodmanager), 200L);
    }
}
