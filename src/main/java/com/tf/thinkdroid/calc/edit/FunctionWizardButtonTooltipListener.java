package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * Long-click listener that shows the view's content description as a toast above it.
 */
final class FunctionWizardButtonTooltipListener
  implements View.OnLongClickListener
{
  final CalcEditorActivity activity;

  FunctionWizardButtonTooltipListener(CalcEditorActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean onLongClick(View view)
  {
    DeviceUtils.showToastAbove(view.getContext(), view, view.getContentDescription());
    // Returning false leaves the long click unconsumed.
    return false;
  }
}
