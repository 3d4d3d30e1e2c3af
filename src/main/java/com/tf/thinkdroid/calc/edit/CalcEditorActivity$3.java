/*
 * Click listener that refreshes the action bar and then fires a fixed action with the sheet view
 * as the source, unless the sheet view's input mode is 2.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

final class CalcEditorActivity$3
  implements View.OnClickListener
{
  final CalcEditorActivity activity;

  CalcEditorActivity$3(CalcEditorActivity paramCalcEditorActivity)
  {
    this.activity = paramCalcEditorActivity;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    // In input mode 2 the click does nothing at all.
    if (this.activity.getSheetView().getEditState().getInputMode() != 2)
    {
      this.activity.refreshActionBar();
      this.activity.getAction(2131493496).onClick(this.activity.getSheetView());
    }
  }
}
