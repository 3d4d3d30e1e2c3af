/*
 * On long press, shows the view's content description as a toast above the view and returns false,
 * so the long click is not consumed.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.thinkdroid.common.util.DeviceUtils;

final class FunctionButtonTooltipListener implements View.OnLongClickListener {
   final CalcEditorActivity activity;

   FunctionButtonTooltipListener(CalcEditorActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onLongClick(View view) {
      DeviceUtils.showToastAbove(view.getContext(), view, view.getContentDescription());
      return false;
   }
}
