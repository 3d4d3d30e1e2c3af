/*
 * Prepares one picture on its own thread and hands the insertion back to the activity's handler.
 * run downsamples the binary and decodes its pixel size into a two-element array, then scales it.
 * It makes sure the image exists as a file, copying to a temp file when needed, and swaps width
 * and height when the EXIF orientation marks a quarter turn. It then posts an
 * InsertPictureRunnable followed by an InsertPictureFinishRunnable, which the handler runs in
 * posting order.
 */
package com.tf.thinkdroid.write.ni.action;

import android.media.ExifInterface;
import android.util.Log;

import com.tf.thinkdroid.common.util.BitmapUtils;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @exclude 
 * insert picture in separate thread
 */
class InsertPictureThread extends Thread {

    final WriteEditorActionManager manager;

    AbstractWriteActivity mWriteActivity;
    private RoBinary mBinary;

    InsertPictureThread(WriteEditorActionManager manager, AbstractWriteActivity activity, RoBinary binary) {
        this.manager = manager;
        this.mWriteActivity = activity;
        this.mBinary = binary;
    }

    @Override
    public void run() {
        // When the activity is finishing or destroyed, run exits before posting anything to the
        // handler.
        if (mWriteActivity.isFinishing() || mWriteActivity.getAPILevel().isActivityDestroyed()) {
            return;
        }

       // resizing bitmap by sampling
       this.mBinary = WriteEditorActionManager.convertSamplingBimap(mWriteActivity, mBinary);

       // decode the image size and scale it
       final int[] size = new int[2];
       // size receives the decoded width at index 0 and height at index 1, in pixels; the posted
       // runnable later reads these same slots.
       WriteEditorActionManager.scale(mWriteActivity, BitmapUtils.decodeImageSize(this.mBinary, size));

       String path = null;

       // A file-backed binary is used where it already is; any other binary is first written to a
       // temp file.
       if (this.mBinary instanceof FileRoBinary) {
           path = ((FileRoBinary)this.mBinary).srcFile.getAbsolutePath();

       } else {
           File temp = WriteUtils.createTempFile(mWriteActivity);
           path = temp.getAbsolutePath();

           OutputStream dest = null;
           BufferedInputStream src = null;
           try {
               dest = new BufferedOutputStream(new FileOutputStream(temp));
               src = new BufferedInputStream(this.mBinary.createInputStream());
               IoUtil.copy(src, dest);
           } catch (Throwable e) {
               e.printStackTrace();
           } finally {
               IoUtil.closeQuietly(dest);
               IoUtil.closeQuietly((Closeable) src);
           }
       }

       if (path != null) {
           final String finalPath = path;

           // The EXIF orientation is read from a file path, which is one reason the image has to
           // exist as a file by this point.
           ExifInterface exif = null;
           try {
               exif = new ExifInterface(finalPath);
           } catch (IOException e) {
               Log.e("WriteEditorActionManager", "cannot read exif", e);
           }

           if (exif != null) {
               int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

               if (orientation != -1) {
                   // Orientations 6 and 8 mean a 90 or 270 degree turn, so width and height are
                   // swapped: a stored 4000x3000 image with orientation 6 is inserted as
                   // 3000x4000. Any other value keeps the size.
                   switch (orientation) {
                   case 6: // rotated 90 degrees
                       int temp = size[0];
                       size[0] = size[1];
                       size[1] = temp;
                       break;

                   case 8: // rotated 270 degrees
                       temp = size[0];
                       size[0] = size[1];
                       size[1] = temp;
                       break;
                   }
               }
           }
           // This is posted before the finish runnable, so the handler inserts the picture before
           // the status update and the dialog dismissal.
           mWriteActivity.getHandler().post(new InsertPictureRunnable(this, finalPath, size));
       }

       mWriteActivity.getHandler().post(new InsertPictureFinishRunnable(this));
    }
}
