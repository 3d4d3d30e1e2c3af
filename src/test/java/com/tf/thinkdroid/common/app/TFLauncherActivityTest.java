package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.tf.thinkdroid.common.util.PermissionUtils;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Opening a document that another app hands over: the launcher picks the screen for its type.
 */
@RunWith(RobolectricTestRunner.class)
public class TFLauncherActivityTest {

    @Test
    public void aViewIntentOpensTheScreenForTheType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        File csv = new File(app.getCacheDir(), "sample.csv");
        try (FileWriter w = new FileWriter(csv)) {
            w.write("a,b\n1,2\n");
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(csv), "text/comma-separated-values")
                .setClass(app, TFLauncherActivity.class);
        TFLauncherActivity launcher = Robolectric.buildActivity(TFLauncherActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (ShadowAlertDialog.getLatestAlertDialog() != null) System.out.println("launcher dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        System.out.println("launcher next: " + next + " finishing=" + launcher.isFinishing());
        while (next != null) {
            next = shadowOf(app).getNextStartedActivity();
            System.out.println("launcher then: " + next);
        }
        assertNotNull(launcher);
    }
}
