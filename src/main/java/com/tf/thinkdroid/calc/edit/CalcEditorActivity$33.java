package com.tf.thinkdroid.calc.edit;

import android.view.View;

/**
 * Click listener that runs one action with a null argument, ignoring the clicked view.
 */
final class CalcEditorActivity$33 implements View.OnClickListener {
    final CalcEditorActivity a_activity;

    CalcEditorActivity$33(CalcEditorActivity paramCalcEditorActivity) {
        this.a_activity = paramCalcEditorActivity;
    }

    @Override
    public final void onClick(View paramView) {
        this.a_activity.getAction(2131493627).action(null);
    }
}
