/*
 * InsertPicturesThread posts one of these for each prepared picture, so the native insert runs on
 * the activity's handler rather than on the worker thread.
 */
package com.tf.thinkdroid.write.ni.action;

import com.tf.common.util.UnitConverter;

class InsertPictureItemRunnable implements Runnable {

    final InsertPicturesThread thread;
    final String finalPath;
    final int[] finalSize;

    InsertPictureItemRunnable(InsertPicturesThread thread, String finalPath, int[] finalSize) {
        this.thread = thread;
        this.finalPath = finalPath;
        this.finalSize = finalSize;
    }

    @Override
    public void run() {
        // finalSize holds width then height in pixels, already scaled and swapped for EXIF
        // rotation; each value is converted to twips and truncated to int.
        thread.manager.mNativeInterface.insertPicture(thread.mWriteActivity.getDocType(),
            thread.mWriteActivity.getDocId(),
            finalPath,  (int)UnitConverter.intPixelsToTwips(finalSize[0]),
                                       (int)UnitConverter.intPixelsToTwips(finalSize[1]));
    }
}
