package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.common.widget.ActionBarController;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

class WriteEditEventHandler$11
implements Runnable {
    final WriteEditEventHandler outer;
    final AbstractWriteActivity writeActivity;

    WriteEditEventHandler$11(WriteEditEventHandler writeEditEventHandler, AbstractWriteActivity abstractWriteActivity) {
        this.outer = writeEditEventHandler;
        this.writeActivity = abstractWriteActivity;
    }

    /**
     * Hides the view and shows the action bar with its progress indicator, only while the activity
     * is still alive.
     */
    public void run() {
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.getAPILevel().isDestroyed()) {
            this.outer.view.setVisibility(4);
            ActionBarController actionBarController = this.writeActivity.getActionbarManager();
            // The action bar controller may be null; then only the indicator is turned on.
            if (actionBarController != null) {
                actionBarController.show();
            }
            this.writeActivity.setActionBarProgressIndicator(true);
            return;
        }
    }
}
