/*
 * Runs one frame of the gallery's expand/collapse slide. It sets animAmount to the elapsed time
 * over 250 ms, capped at 1, repaints, and reposts itself until that value reaches 1. It then
 * clears animAmount and either scrolls the selection into view (when expanding) or collapses and
 * relayouts.
 */
package com.tf.thinkdroid.pdf.app;

class GalleryAnimator implements Runnable {
    final GalleryView   galleryView;
    final long          startTime;

    GalleryAnimator(GalleryView galleryView, long startTime) {
        this.galleryView = galleryView;
        this.startTime = startTime;
    }

    public void run() {
        long n = System.currentTimeMillis();
        galleryView.animAmount = Math.min(1, (n - startTime) / 250.0f);
        galleryView.postInvalidate();
        if (galleryView.animAmount < 1) {
            galleryView.post(this);
        }
        else {
            galleryView.animAmount = 0;
            if (galleryView.animExpanding)
                galleryView.ensureVisible(galleryView.selectedPos, true, false);
            else {
                galleryView.expanded = false;
                galleryView.requestLayout();
            }
        }
    } // run eof
}
