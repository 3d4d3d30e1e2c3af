package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * Long-click listener that shows the view's content description as a toast above the view.
 */
final class CalcEditorActivity$31 implements View.OnLongClickListener {
    final CalcEditorActivity a_activity;

    CalcEditorActivity$31(CalcEditorActivity paramCalcEditorActivity) {
        this.a_activity = paramCalcEditorActivity;
    }

    @Override
    public final boolean onLongClick(View paramView) {
        DeviceUtils.showToastAbove(paramView.getContext(), paramView, paramView.getContentDescription());
        // Returning false lets other long-click handling continue.
        return false;
    }
}
