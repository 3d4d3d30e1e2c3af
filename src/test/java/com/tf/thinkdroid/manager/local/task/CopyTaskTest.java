/*
 * Creates a "src" folder holding a three-byte a.docx and an empty "dest" folder on external
 * storage. It runs a CopyTask synchronously through runTask with its destination set to dest. It
 * expects dest/src/a.docx with 3 bytes and the source file still in place: the folder is copied
 * under the target by its own name and the original is kept.
 */
package com.tf.thinkdroid.manager.local.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalFileOperator;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Copy in the local manager copies a folder with its documents into the chosen folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CopyTaskTest {

    @Test
    public void copiesAFolderWithItsDocuments() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File root = Environment.getExternalStorageDirectory();
        File src = new File(root, "src");
        src.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(src, "a.docx"));
        out.write(new byte[] {1, 2, 3});
        out.close();
        File dest = new File(root, "dest");
        dest.mkdirs();

        CopyTask task = new CopyTask(activity, null, new LocalFileOperator(activity));
        // The destination must be set before runTask, which takes only the item to copy.
        task.destination = dest.getPath();
        FileItem item = new FileItem();
        item.file = new LocalFile(src.getPath());
        task.runTask(item);

        File copied = new File(dest, "src/a.docx");
        assertTrue(copied.isFile());
        assertEquals(3, copied.length());
        assertTrue(new File(src, "a.docx").isFile());
    }
}
