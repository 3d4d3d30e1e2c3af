/*
 * Receives the width and height confirmed in a size dialog, inserts the held image binary at that
 * size through the AbstractInsertBitmap it was built with, then dismisses the dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

import com.tf.thinkdroid.common.widget.OnSizeConfirmedListener;
import com.seltatec.io.RoBinary;

final class ShowSizeDialogOnPositiveListener implements OnSizeConfirmedListener {
    private final AbstractInsertBitmap abstractInsertBitmap;
    private final RoBinary imageBinary;
    
    ShowSizeDialogOnPositiveListener(AbstractInsertBitmap abstractInsertBitmap, RoBinary imageBinary) {
        this.abstractInsertBitmap = abstractInsertBitmap;
        this.imageBinary = imageBinary;
    }

    @Override
    public void onPositive(DialogInterface dialog, int width, int height) {
        // Insertion happens before the dismiss, so the dialog stays open until insertShape
        // returns.
        abstractInsertBitmap.insertShape(width, height, imageBinary);
        dialog.dismiss();
    }
}
