package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.cvcalc.doc.util.StringHasher;

/**
 * OK button of the unprotect dialog. It compares the hash of the typed password with the stored
 * hash.
 */
final class ProtectionOkListener
  implements DialogInterface.OnClickListener
{
  final SheetProtectionAction owner;
  
  ProtectionOkListener(SheetProtectionAction paramSheetProtectionAction)
  {
    this.owner = paramSheetProtectionAction;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    DocumentFlags localDocumentFlags = owner.getEditor().getDocument().getActiveSheet2().selectionModel;
    String str1 = Integer.toString(StringHasher.hash(owner.passwordField.getText().toString()));
    String str2 = localDocumentFlags.password;
    // The hash string is never null or empty, so this check always passes; a mismatch shows a
    // toast and reopens the dialog.
    if ((str1 != null) && (!str1.equals("")))
    {
      if (str1.equals(str2))
      {
        owner.resetProtection();
      }
      else
      {
        owner.getEditor().showToastAtGravity(owner.getEditor().getString(2131166797), 0, 17);
        owner.showPasswordDialog(owner.getEditor());
      }
    }
    else
    {
      owner.getEditor().showToastAtGravity(owner.getEditor().getString(2131166797), 0, 17);
      owner.showPasswordDialog(owner.getEditor());
    }
  }
}
