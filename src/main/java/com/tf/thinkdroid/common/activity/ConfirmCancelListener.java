/*
 * Handles the clear-cache dialog's negative button by doing nothing; AlertDialog itself dismisses
 * the dialog on a button click.
 */
package com.tf.thinkdroid.common.activity;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final ClearCacheDialogFragment dialog;
   
    ConfirmCancelListener(ClearCacheDialogFragment dialog) {

        this.dialog = dialog;
    }
    
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
