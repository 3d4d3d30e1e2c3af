/*
 * Runs when the user confirms a picture size. It first gets a file path for the binary, copying a
 * non-file binary into a temp file. It then asks the native interface to insert the picture at the
 * chosen pixel size, converted to twips. Finally it updates the status with the same code the
 * insertion threads' finish runnables use.
 */
package com.tf.thinkdroid.write.ni.action;

import android.content.DialogInterface;

import com.tf.common.util.UnitConverter;
import com.tf.thinkdroid.common.widget.OnSizeConfirmedListener;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

class InsertPictureConfirmListener implements OnSizeConfirmedListener {

    final WriteEditorActionManager manager;
    final RoBinary binary;

    InsertPictureConfirmListener(WriteEditorActionManager manager, RoBinary binary) {
        this.manager = manager;
        this.binary = binary;
    }

    @Override
    public void onPositive(DialogInterface dialog, final int width, final int height) {
        String path = null;

        // A file-backed binary is used where it already is, so no copy is made.
        if (this.binary instanceof FileRoBinary) {
            path = ((FileRoBinary)this.binary).srcFile.getAbsolutePath();

        } else {
            File temp = WriteUtils.createTempFile(manager.mWriteActivity);
            path = temp.getAbsolutePath();

            OutputStream dest = null;
            BufferedInputStream src = null;
            try {
                dest = new BufferedOutputStream(new FileOutputStream(temp));
                src = new BufferedInputStream(this.binary.createInputStream());
                IoUtil.copy(src, dest);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed even after a failure; either one may still be null if
                // its constructor threw.
                IoUtil.closeQuietly(dest);
                IoUtil.closeQuietly((Closeable) src);
            }
        }

        if (path != null) {
            manager.mNativeInterface.insertPicture(
                    manager.mWriteActivity.getDocType(), manager.mWriteActivity.getDocId(),
                    path,  (int)UnitConverter.intPixelsToTwips(width), (int)UnitConverter.intPixelsToTwips(height));
        }

        // 8888213 is the same status code that is posted after a threaded picture insertion
        // finishes.
        manager.updateStatus(8888213);
    }
}
