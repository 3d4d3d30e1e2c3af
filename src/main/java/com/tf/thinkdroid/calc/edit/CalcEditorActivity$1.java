/*
 * Runnable that clears the finder view's query by passing null to setQuery; the stored activity
 * reference is never used by run.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.widget.FinderView;

final class CalcEditorActivity$1
  implements Runnable
{
  final CalcEditorActivity activity;
  final FinderView finderView;

  CalcEditorActivity$1(CalcEditorActivity paramCalcEditorActivity, FinderView paramFinderView)
  {
    this.activity = paramCalcEditorActivity;
    this.finderView = paramFinderView;
  }
  
  @Override
  public final void run()
  {
    this.finderView.setQuery(null);
  }
}
