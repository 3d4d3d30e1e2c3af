/*
 * Handles the OK button of the unprotect password dialog by hashing the typed text with
 * StringHasher and comparing the decimal string with the hash stored in the active sheet's flags.
 * A match lifts protection through the owner; a mismatch shows an error toast and opens a fresh
 * password dialog so the user can retry.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.cvcalc.doc.util.StringHasher;

final class ProtectionOkListener
  implements DialogInterface.OnClickListener
{
  final SheetProtectionAction owner;
  
  ProtectionOkListener(SheetProtectionAction owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    DocumentFlags sheetFlags = owner.getEditor().getDocument().getActiveSheet2().selectionModel;
    String typedHash = Integer.toString(StringHasher.hash(owner.passwordField.getText().toString()));
    String storedHash = sheetFlags.password;
    if ((typedHash != null) && (!typedHash.equals("")))
    {
      // The stored value must be the decimal string SheetProtectionAction writes when protecting;
      // a null stored hash never equals the typed one.
      if (typedHash.equals(storedHash))
      {
        owner.resetProtection();
      }
      else
      {
        owner.getEditor().showToastAtGravity(owner.getEditor().getString(2131166797), Toast.LENGTH_SHORT, Gravity.CENTER);
        // A new dialog is built and shown, so retries continue until a match or until the user
        // cancels.
        owner.showPasswordDialog(owner.getEditor());
      }
    }
    else
    {
      owner.getEditor().showToastAtGravity(owner.getEditor().getString(2131166797), Toast.LENGTH_SHORT, Gravity.CENTER);
      owner.showPasswordDialog(owner.getEditor());
    }
  }
}
