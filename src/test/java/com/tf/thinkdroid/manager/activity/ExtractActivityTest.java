/*
 * Builds a zip holding one normal entry and one "../" entry, opens ExtractActivity with a VIEW
 * intent on the archive's file URI, and pumps the main looper until the activity finishes or ten
 * seconds pass. It then checks that the normal entry landed under a "docs" folder beside docs.zip,
 * that the escaping entry did not reach the parent folder, and that the result is RESULT_OK with
 * that folder's path.
 */
package com.tf.thinkdroid.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Unzip: the archive is extracted into a folder named after it beside it, entries that would
 * leave that folder are skipped, and the folder is handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtractActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each entry must be closed before the next putNextEntry.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    @Test
    public void extractsBesideTheArchiveAndSkipsEntriesOutsideIt() throws Exception {
        File archive = tmp.newFile("docs.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
        put(zip, "reports/q1.docx", "q1");
        // Resolved against tmp/docs, this entry would land at tmp/escaped.txt, which is the exact
        // spot checked below.
        put(zip, "../escaped.txt", "out");
        zip.close();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(archive));
        ActivityController<ExtractActivity> controller = Robolectric.buildActivity(ExtractActivity.class, intent).create();
        Activity activity = controller.get();
        // Each round sleeps 20 ms, then runs queued main-looper work so posted callbacks such as
        // finish() can run. The 10000 ms deadline stops a hang, and the assert after the loop
        // catches a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());

        // The folder name is the archive's name without ".zip".
        File dest = new File(tmp.getRoot(), "docs");
        assertEquals("q1", new String(Files.readAllBytes(new File(dest, "reports/q1.docx").toPath()), "UTF-8"));
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(dest.getPath(), shadowOf(activity).getResultIntent().getStringExtra(ExtractActivity.EXTRA_DEST_DIR));
    }
}
