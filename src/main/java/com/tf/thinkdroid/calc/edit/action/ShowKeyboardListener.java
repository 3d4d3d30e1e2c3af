/*
 * Show listener for the unprotect password dialog that, once the dialog is shown, asks the input
 * method manager through SoftInputCompat to raise the soft keyboard for the owner's password field
 * with SHOW_IMPLICIT.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftInputCompat;

final class ShowKeyboardListener
  implements DialogInterface.OnShowListener
{
  final SheetProtectionAction owner;
  final Context context;
  
  ShowKeyboardListener(SheetProtectionAction owner, Context context)
  {
    this.owner = owner;
    this.context = context;
  }
  
  @Override
  public final void onShow(DialogInterface dialog)
  {
    // passwordField is read at show time, so it targets the field set by the latest
    // PasswordFieldView.
    SoftInputCompat.showSoftInputCompat((InputMethodManager)this.context.getSystemService(Context.INPUT_METHOD_SERVICE), owner.passwordField, InputMethodManager.SHOW_IMPLICIT, null);
  }
}
