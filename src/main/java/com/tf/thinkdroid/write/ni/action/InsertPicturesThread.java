/*
 * Inserts several pictures chosen by content URI without blocking the UI thread. run first opens
 * each URI through the content resolver and wraps its stream as a session-backed binary. For each
 * binary it then downsamples it, decodes and scales its size, makes sure it is a file, corrects
 * the size for EXIF rotation, and posts an InsertPictureItemRunnable to the activity's handler. A
 * full pass ends with InsertPicturesFinishRunnable. Any early stop (activity finishing, low
 * memory, a null binary, no input) posts DismissProgressRunnable instead, so the progress dialog
 * is closed on every path that does not throw.
 */
package com.tf.thinkdroid.write.ni.action;

import android.media.ExifInterface;
import android.net.Uri;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * @exclude 
 * insert picture(s) in separate thread
 */
class InsertPicturesThread extends Thread {

    final WriteEditorActionManager manager;

    AbstractWriteActivity mWriteActivity;
    /**
     * mUriList is raw-typed and holds Uri elements, so each element is cast when read.
     */
    private ArrayList mUriList;
    /**
     * mBinary is private and set only in run, from mUriList, so it is null until the URIs have
     * been opened.
     */
    private RoBinary[] mBinary;

    InsertPicturesThread(WriteEditorActionManager manager, AbstractWriteActivity activity, ArrayList uriList) {
        this.manager = manager;
        this.mWriteActivity = activity;
        this.mUriList = uriList;
    }

    @Override
    public void run() {
        // This check mirrors the single-picture thread, but here the progress dialog is also
        // dismissed.
        if (mWriteActivity.isFinishing() || mWriteActivity.getAPILevel().isActivityDestroyed()) {
            stopProgress();
            return;
        }

        // When both are null there is nothing to insert, and the else branch only dismisses the
        // progress.
        if (mUriList != null || mBinary != null) {
            if (mUriList != null && !mUriList.isEmpty()) {
                // A FileNotFoundException ends the whole open loop and leaves that slot and every
                // later slot null. The insert loop then inserts the earlier pictures and stops at
                // the first null.
                RoBinary[] binary = new RoBinary[mUriList.size()];
                InputStream in = null;
                try {
                    for (int i = 0; i < mUriList.size(); i++) {
                        // This is checked before each URI is opened; no picture has been posted
                        // yet at this stage, so stopping here inserts nothing.
                        if (mWriteActivity.isLowMemory()) {
                            Log.d("WriteEditorActionManager", "stop insert picture because low memory");
                            stopProgress();
                            return;
                        }

                        Uri uri = (Uri) mUriList.get(i);
                        in = mWriteActivity.getContentResolver().openInputStream(uri);

                        // binary[i] keeps the index of its URI, so pictures are inserted in list
                        // order.
                        binary[i] = RoBinary.fromSession(in, mWriteActivity.getDocumentSessionManager().getDocumentSession(), null);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // An empty mUriList leaves mBinary null; then only the progress is dismissed.
                mBinary = binary;
            }

            if (mBinary == null) {
                stopProgress();
                return;
            }

            // Each iteration prepares one picture fully and posts its insert before moving on, so
            // pictures already posted stay inserted if a later one stops the loop.
            for (int i = 0; i < mBinary.length; i++) {
                // Low memory partway through keeps the pictures already posted but skips the
                // finish runnable's status update.
                if (mWriteActivity.isLowMemory()) {
                    Log.d("WriteEditorActionManager", "stop insert picture because low memory");
                    stopProgress();
                    return;
                }

                // A null slot left by a failed open ends insertion at this index, and the progress
                // is only dismissed.
                if (mBinary[i] == null) {
                    stopProgress();
                    return;
                }

                // resizing bitmap by sampling
                mBinary[i] = WriteEditorActionManager.convertSamplingBimap(mWriteActivity, mBinary[i]);

                // decode the image size and scale it
                final int[] size = new int[2];
                // A fresh size array is made for each picture because each posted runnable reads
                // its array later on the handler. A shared array would let later pictures
                // overwrite earlier sizes.
                WriteEditorActionManager.scale(mWriteActivity, BitmapUtils.decodeImageSize(mBinary[i], size));
                String path = null;

                // A file-backed binary is used where it already is; any other binary is written to
                // a temp file first.
                if (mBinary[i] instanceof FileRoBinary) {
                    path = ((FileRoBinary)mBinary[i]).srcFile.getAbsolutePath();

                } else {
                    File temp = WriteUtils.createTempFile(mWriteActivity);
                    path = temp.getAbsolutePath();

                    OutputStream dest = null;
                    BufferedInputStream src = null;
                    try {
                        dest = new BufferedOutputStream(new FileOutputStream(temp));
                        src = new BufferedInputStream(mBinary[i].createInputStream());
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

                    ExifInterface exif = null;
                    try {
                        exif = new ExifInterface(finalPath);
                    } catch (IOException e) {
                        Log.e("WriteEditorActionManager", "cannot read exif", e);
                    }

                    if (exif != null) {
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

                        if (orientation != -1) {
                            // Orientations 6 and 8 mean a 90 or 270 degree turn, so width and
                            // height are swapped: a stored 4000x3000 image with orientation 6
                            // becomes 3000x4000. Other values keep the size.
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
                    // These are posted in list order, ahead of the finish runnable posted after
                    // the loop.
                    mWriteActivity.getHandler().post(new InsertPictureItemRunnable(this, finalPath, size));
                }
            }
        } else {
            stopProgress();
            return;
        }

        // This is reached only when the loop finished without an early stop.
        mWriteActivity.getHandler().post(new InsertPicturesFinishRunnable(this));
    }

    /**
     * The dismiss goes through the activity's handler rather than being done on this worker
     * thread.
     */
    private void stopProgress() {
        mWriteActivity.getHandler().post(new DismissProgressRunnable(this));
    }
}
