package com.tf.thinkdroid.write.ni.edit;

import com.tf.thinkdroid.write.ni.WriteEventHandler$SelectionState;

class WriteEditEventHandler$20
implements Runnable {
    final WriteEditEventHandler outer;

    WriteEditEventHandler$20(WriteEditEventHandler writeEditEventHandler) {
        this.outer = writeEditEventHandler;
    }

    /**
     * Shows the shape context menu unless one is already showing, so repeated posts do not stack
     * menus.
     */
    public void run() {
        if (this.outer.context != null && !this.outer.context.isFinishing() && !this.outer.context.isDestroyed()) {
            if (this.outer.mContextMenuHandler.isShowingCurrentContextMenu()) {
                return;
            }
            this.outer.showContextMenu(null, WriteEventHandler$SelectionState.ON_SHAPE);
            return;
        }
    }
}
