package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Dialog content view. Creating it inflates the password layout and stores its EditText on the
 * owner.
 */
final class PasswordFieldView
  extends FrameLayout
{
  final SheetProtectionAction owner;
  
  public PasswordFieldView(SheetProtectionAction paramSheetProtectionAction, Context paramContext)
  {
    super(paramContext);
    this.owner = paramSheetProtectionAction;
    this.owner.passwordField = ((EditText)((LayoutInflater)paramContext.getSystemService("layout_inflater")).inflate(2130903076, this, true).findViewById(2131493846));
  }
}
