/*
 * Runnable that blocks the thread it runs on until a view of the activity is at least miniHeight
 * tall, and then asks the activity to relayout.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

final class CalcEditorActivity$28
  implements Runnable
{
  final CalcEditorActivity activity;
  final int miniHeight;

  CalcEditorActivity$28(CalcEditorActivity paramCalcEditorActivity, int paramInt)
  {
    this.activity = paramCalcEditorActivity;
    this.miniHeight = paramInt;
  }
  
  @Override
  public final void run()
  {
    View localView = this.activity.findViewById(2131493441);
    // Wait until the view has reached the minimum height.
    while (localView.getHeight() < this.miniHeight)
    {
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
    }
    this.activity.relayout();
  }
}
