package com.tf.thinkdroid.show.doc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.thinkdroid.show.HdShowEditorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * For the tests that open a presentation: the document counts as complete while its open task still
 * runs (it fills the document context after that state), so they wait until the task has handed its
 * result back (OpenHandler clears the task then).
 */
public final class OpenTaskEnd {

    private OpenTaskEnd() {
    }

    public static boolean ended(AsyncShowDoc doc) {
        return doc != null && doc.isComplete() && doc.openTask == null;
    }

    /**
     * Opens the file in the presentation editor as another app's VIEW intent does, on a device whose
     * storage is mounted and granted, and waits until the presentation is read.
     */
    public static HdShowEditorActivity openInEditor(File file) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 90000, 90000);
        HdShowEditorActivity editor = Robolectric.buildActivity(HdShowEditorActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !ended(editor.getCore().getDocument()); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }
}
