package com.tf.thinkdroid.show;

/**
 * This class is responsible for document info.
 */
 final class DocumentInfo {
    /**
     * Written and read in this order in the "info" file as three ints: slideCount, width, height.
     */
    int slideCount;
    int width;
    int height;
    
    DocumentInfo(int slideCount, int width, int height) {
        this.slideCount = slideCount;
        this.width = width;
        this.height = height;
    }
}
