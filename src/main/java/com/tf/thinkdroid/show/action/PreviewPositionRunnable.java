package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.show.common.view.PreviewSlideView;

/** 
 * Set the position of the preview after inserting a slide. 
 * It should be done after the whole actions processed.
 */
final class PreviewPositionRunnable implements Runnable {
    final PreviewSlideView v;
    final InsertSlideAction action;
    
    PreviewPositionRunnable (InsertSlideAction action, PreviewSlideView v) {
        this.action = action;
        this.v = v;
    }
    
    @Override
    public void run() {
        // Runs on the handler thread once the insert has been processed.
        v.setPositioning();
    }
}
