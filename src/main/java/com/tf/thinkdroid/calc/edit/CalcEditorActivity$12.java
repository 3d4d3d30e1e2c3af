/*
 * Dismiss listener that forwards each popup dismissal to onPopupDismissed on the activity and adds
 * no logic of its own.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.widget.OnDismissListener;

final class CalcEditorActivity$12
  implements OnDismissListener
{
  final CalcEditorActivity activity;

  CalcEditorActivity$12(CalcEditorActivity paramCalcEditorActivity)
  {
    this.activity = paramCalcEditorActivity;
  }
  
  @Override
  public final void onDismiss()
  {
    this.activity.onPopupDismissed();
  }
}
