/*
 * When the annotation dialog is dismissed without a choice, asks the owning RenderView to check
 * whether the selection popup should be shown again.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.DialogInterface;

/**
 * When the annotation dialog is cancelled.
 */
class RenderView$14$2 implements DialogInterface.OnCancelListener {

    final RenderView$14 outer;


    RenderView$14$2(RenderView$14 outer) {
        super();

        this.outer = outer;
    }


    @Override
    public void onCancel(DialogInterface dialogiface) {
        outer.this$0.checkReshowSelectionPopup();
    }
}
