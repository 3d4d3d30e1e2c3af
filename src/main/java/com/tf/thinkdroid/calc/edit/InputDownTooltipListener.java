package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * Long-press shows the view's content description as a toast above it; returning false leaves the
 * event unconsumed.
 * Nothing attaches it; the button in its name is read from the order of the activity's listeners.
 */
final class InputDownTooltipListener implements View.OnLongClickListener {
   final CalcEditorActivity activity;

   InputDownTooltipListener(CalcEditorActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onLongClick(View view) {
      DeviceUtils.showToastAbove(view.getContext(), view, view.getContentDescription());
      return false;
   }
}
