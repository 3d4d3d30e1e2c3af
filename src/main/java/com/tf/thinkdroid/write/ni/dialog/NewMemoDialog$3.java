package com.tf.thinkdroid.write.ni.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * Asks for the soft keyboard once the new-comment dialog is showing.
 */
class NewMemoDialog$3 implements DialogInterface.OnShowListener {

    final NewMemoDialog dialog;

    NewMemoDialog$3(NewMemoDialog newmemodialog) {
        dialog = newmemodialog;
    }

    public void onShow(DialogInterface dialoginterface) {
        InputMethodManager inputmethodmanager = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Delayed so the keyboard request comes once the dialog window is up.
        dialog.activity.getHandler().postDelayed(new NewMemoDialog$3$1(this, inputmethodmanager), 200L);
    }
}
