package com.tf.thinkdroid.write.ni.edit;

import android.app.ProgressDialog;
import android.content.Context;

class WriteEditEventHandler$10$1
extends ProgressDialog {
    final WriteEditEventHandler$10 owner;

    WriteEditEventHandler$10$1(WriteEditEventHandler$10 parent, Context context) {
        super(context);
        this.owner = parent;
    }

    /**
     * Back does not cancel this dialog; it only shows a toast, so the dialog stays up until code
     * dismisses it.
     */
    @Override
    public void onBackPressed() {
        this.owner.outer.mWriteUIManager.showToastMessage(this.owner.activity.getString(2131165540));
    }
}
