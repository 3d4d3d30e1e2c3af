/*
 * Positive-button listener for SaveAsAction's save-warning dialog: once the user confirms, it
 * starts the prepared save-as intent for a result with the owning action's id as request code, as
 * the no-warning path does directly.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;
import android.content.Intent;

import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

final class SaveAsDialogListener
  implements DialogInterface.OnClickListener
{
  final SaveAsAction owner;
  final CalcViewerActivity activity;
  final Intent intent;
  
  SaveAsDialogListener(SaveAsAction owner, CalcViewerActivity activity, Intent intent)
  {
    this.owner = owner;
    this.activity = activity;
    this.intent = intent;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    IntentUtils.startForResult(this.activity, this.intent, this.owner.getActionID());
  }
}
