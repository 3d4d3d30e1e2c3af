/*
 * Frame that inflates the password layout into itself and hands the inflated text field to the
 * owning SheetProtectionAction, whose dialog listeners read it.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

final class PasswordFieldView
  extends FrameLayout
{
  final SheetProtectionAction owner;
  
  public PasswordFieldView(SheetProtectionAction owner, Context context)
  {
    super(context);
    this.owner = owner;
    // Passing this frame as root with attach set to true makes the layout its child; each
    // construction overwrites the owner's passwordField, so it refers to the most recently built
    // field.
    this.owner.passwordField = ((EditText)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2130903076, this, true).findViewById(2131493846));
  }
}
