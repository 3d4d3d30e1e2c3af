/*
 * Single-picture counterpart of the per-item runnable. InsertPictureThread posts it to the
 * activity's handler to insert the prepared file into the current document.
 */
package com.tf.thinkdroid.write.ni.action;

import com.tf.common.util.UnitConverter;

class InsertPictureRunnable implements Runnable {

    final InsertPictureThread thread;
    final String finalPath;
    final int[] finalSize;

    InsertPictureRunnable(InsertPictureThread thread, String finalPath, int[] finalSize) {
        this.thread = thread;
        this.finalPath = finalPath;
        this.finalSize = finalSize;
    }

    @Override
    public void run() {
        // Width and height are read from finalSize[0] and finalSize[1] as pixels and converted to
        // twips before the native call.
        thread.manager.mNativeInterface.insertPicture(thread.mWriteActivity.getDocType(),
            thread.mWriteActivity.getDocId(),
            finalPath,  (int)UnitConverter.intPixelsToTwips(finalSize[0]),
                                       (int)UnitConverter.intPixelsToTwips(finalSize[1]));
    }
}
