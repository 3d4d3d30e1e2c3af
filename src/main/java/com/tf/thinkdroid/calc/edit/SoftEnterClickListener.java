/*
 * Click listener that, on any click, runs a fixed activity action with a null argument and ignores
 * the clicked view.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.View;

final class SoftEnterClickListener implements View.OnClickListener {
    final CalcEditorActivity activity;

    SoftEnterClickListener(CalcEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.getAction(2131493627).action(null);
    }
}
