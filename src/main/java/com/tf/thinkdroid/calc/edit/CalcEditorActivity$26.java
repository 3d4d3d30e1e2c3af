/*
 * Runnable that attaches the formula panel of one activity to a target activity. The panel is read
 * from activity and handed targetActivity, which may be the same instance.
 */
package com.tf.thinkdroid.calc.edit;

final class CalcEditorActivity$26
  implements Runnable
{
  final CalcEditorActivity activity;
  final CalcEditorActivity targetActivity;

  CalcEditorActivity$26(CalcEditorActivity paramCalcEditorActivity1, CalcEditorActivity paramCalcEditorActivity2)
  {
    this.activity = paramCalcEditorActivity1;
    this.targetActivity = paramCalcEditorActivity2;
  }
  
  @Override
  public final void run()
  {
    this.activity.formulaPanel.attach(this.targetActivity);
  }
}
