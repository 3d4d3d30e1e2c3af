package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.thinkdroid.calc.edit.action.EnterCellInputAction;

/**
 * Long-click listener that passes the event to the enter-cell-input action.
 */
final class CalcEditorActivity$32 implements View.OnLongClickListener {
    final CalcEditorActivity a_activity;

    CalcEditorActivity$32(CalcEditorActivity paramCalcEditorActivity) {
        this.a_activity = paramCalcEditorActivity;
    }

    @Override
    public final boolean onLongClick(View paramView) {
        ((EnterCellInputAction) this.a_activity.getAction(2131493498)).onLongClick(paramView);
        // The event is never consumed, whatever the action does.
        return false;
    }
}
