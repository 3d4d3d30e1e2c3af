/*
 * Long-click listener that hands each long click to the activity's cell-input action, which is
 * looked up by ID and cast to EnterCellInputAction.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

import com.tf.thinkdroid.calc.edit.action.EnterCellInputAction;

final class EnterCellInputLongClickListener implements View.OnLongClickListener {
    final CalcEditorActivity activity;

    EnterCellInputLongClickListener(CalcEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ((EnterCellInputAction) this.activity.getAction(2131493498)).onLongClick(view);
        // Returning false tells Android that the long click was not consumed by this listener.
        return false;
    }
}
