/*
 * Covers TFLauncherActivity opening a CSV document that another app hands over. With storage
 * permissions granted and enough free space, a file URI starts CalcEditorActivity with the same
 * data and the launcher finishes. With almost no free space, nothing starts, the no-space message
 * is shown and the launcher stays open. A third test sends the file as this app's content URI and
 * expects the editor to receive a path to a file with the original bytes. document runs before
 * each test: it grants the permissions, mounts external storage and writes the CSV that the first
 * two tests use.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.PermissionUtils;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Opening a document that another app hands over: after the storage check the launcher picks the
 * screen for the document's type by the activities' description keys.
 */
@RunWith(RobolectricTestRunner.class)
public class TFLauncherActivityTest {

    private Application app;
    private Intent view;

    @Before
    public void document() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // grantPermissions takes an array, so the permission list is copied into one.
        shadowOf(app).grantPermissions(PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File csv = new File(app.getCacheDir(), "sample.csv");
        try (FileWriter w = new FileWriter(csv)) {
            w.write("a,b\n1,2\n");
        }
        // setClass makes the intent explicit while keeping the data and type the launcher uses to
        // pick the screen.
        view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(csv), "text/comma-separated-values")
                .setClass(app, TFLauncherActivity.class);
    }

    @Test
    public void aViewIntentOpensTheScreenForTheType() {
        // The arguments are total, free and available blocks: 90000 of 100000 free passes the
        // storage check.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tf.thinkdroid.calc.edit.CalcEditorActivity", next.getComponent().getClassName());
        assertEquals(view.getData(), next.getData());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void withoutStorageNothingOpens() {
        // With only 10 of 100000 blocks free, the storage check fails before any screen is chosen.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 10, 10);
        TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(launcher.getString(R.string.msg_sdcard_no_space_for_fonts),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(launcher.isFinishing());
    }

    /** The document manager hands a file over as this app's content URI; the launcher reads it and opens its screen. */
    @Test
    public void aContentUriFromTheManagerOpensTheScreenForTheType() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        // The file is written to external storage so that FileProviderAuthority can turn its path
        // into this app's content URI.
        File csv = new File(Environment.getExternalStorageDirectory(), "towns.csv");
        try (FileWriter w = new FileWriter(csv)) {
            w.write("Oslo,12\n");
        }
        Intent content = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProviderAuthority.getUriForPath(app, csv.getPath()), "text/comma-separated-values")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).setClass(app, TFLauncherActivity.class);
        TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class, content).setup().get();
        Intent next = null;
        // The started activity may appear only after setup returns, so the test polls up to 200
        // times with 20 ms sleeps (about four seconds), idling the looper each time. If nothing
        // starts, next stays null and the next line throws.
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.tf.thinkdroid.calc.edit.CalcEditorActivity", next.getComponent().getClassName());
        // The path in the started intent's data must name a file holding exactly the bytes written
        // above, "Oslo,12\n".
        assertEquals("Oslo,12\n", new String(java.nio.file.Files.readAllBytes(new File(next.getData().getPath()).toPath()), "UTF-8"));
        assertTrue(launcher.isFinishing());
    }
}
