/*
 * Runnable that asks a shape edit text view to recompute its bounds; the activity reference is
 * stored but not used by run.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.edit.view.CalcShapeEditTextView;

final class ShapeEditBoundsUpdateRunnable implements Runnable {
    final CalcEditorActivity activity;
    final CalcShapeEditTextView ceView;

    ShapeEditBoundsUpdateRunnable(CalcEditorActivity activity, CalcShapeEditTextView ceView) {
        this.activity = activity;
        this.ceView = ceView;
    }

    @Override
    public final void run() {
        this.ceView.updateBounds();
    }
}
