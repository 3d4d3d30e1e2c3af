package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;

/**
 * Runnable that resizes the shape edit view to fit its content.
 */
final class CalcEditorActivity$25 implements Runnable {
    final CalcEditorActivity activity;
    final CalcShapeEditTextView ceView;

    CalcEditorActivity$25(CalcEditorActivity activity, CalcShapeEditTextView ceView) {
        this.activity = activity;
        this.ceView = ceView;
    }

    @Override
    public final void run() {
        this.ceView.updateBounds();
    }
}
