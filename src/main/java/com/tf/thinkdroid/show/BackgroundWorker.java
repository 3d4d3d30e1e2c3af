/*
 * A thread whose run hands control back to its SlideBitmapStorage owner through doBackgroundWork.
 */
package com.tf.thinkdroid.show;

final class BackgroundWorker extends Thread {
    
    final SlideBitmapStorage owner;
    
    private BackgroundWorker(SlideBitmapStorage owner){
        super();
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        this.owner.doBackgroundWork();
    }
}
