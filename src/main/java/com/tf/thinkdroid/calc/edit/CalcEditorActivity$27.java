/*
 * Runnable that attaches the cell edit text view of one activity to a target activity. The view is
 * read from activity and given targetActivity, which may be the same instance.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$27
  implements Runnable
{
  final CalcEditorActivity activity;
  final CalcEditorActivity targetActivity;

  CalcEditorActivity$27(CalcEditorActivity paramCalcEditorActivity1, CalcEditorActivity paramCalcEditorActivity2)
  {
    this.activity = paramCalcEditorActivity1;
    this.targetActivity = paramCalcEditorActivity2;
  }
  
  @Override
  public final void run()
  {
    this.activity.cellEditTextView.attach(this.targetActivity);
  }
}
