/*
 * Checks the merged manifest through the package manager. Intents the code builds must resolve to
 * the expected activities, the service and the two providers. Each editor activity, found by its
 * description key, must run in its named process. resolve returns the first match's class name or
 * null, so a missing filter shows up as null in the assertion.
 */
package com.tf.thinkdroid.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.tf.thinkdroid.common.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest declares the components the code starts, with the filters and values it reads. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final PackageManager pm = context.getPackageManager();
    private static final String LAUNCHER = "com.tf.thinkdroid.common.app.TFLauncherActivity";

    private String resolve(Intent intent) {
        List<ResolveInfo> found = pm.queryIntentActivities(intent, 0);
        return found.isEmpty() ? null : found.get(0).activityInfo.name;
    }

    @Test
    public void documentsFromTheManagerAndOtherAppsReachTheLauncher() {
        // as RecentFileActionAdapter and LocalFileActionAdapter build it
        Intent open = new Intent(Intent.ACTION_VIEW);
        open.setDataAndType(Uri.parse("file:///sdcard/a.xlsx"),
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // The intent carries the custom category as well as the action and type. An intent filter
        // matches only if it declares every category the intent has, so the launcher's filter must
        // list this one.
        open.addCategory("com.tf.intent.category.DEFAULT");
        assertEquals(LAUNCHER, resolve(open));
        // FilePicker previews with its own action
        Intent preview = new Intent("com.tf.intent.action.PREVIEW");
        preview.setDataAndType(Uri.parse("file:///sdcard/a.pdf"), "application/pdf");
        preview.addCategory("com.tf.intent.category.DEFAULT");
        assertEquals(LAUNCHER, resolve(preview));
    }

    @Test
    public void editorsCarryTheDescriptionsAndProcessesTheLauncherReads() throws Exception {
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        // keys and processes are parallel arrays: index i pairs a description key with the process
        // suffix its activity must use. For example, descrpt_pdf pairs with ":tfp".
        int[] keys = { R.string.descrpt_calc, R.string.descrpt_show, R.string.descrpt_write,
                R.string.descrpt_write2, R.string.descrpt_write3, R.string.descrpt_pdf };
        String[] processes = { ":calcdroid", ":showdroid", ":writedroid", ":write2droid", ":write3droid", ":tfp" };
        for (int i = 0; i < keys.length; i++) {
            ActivityInfo editor = null;
            // If two activities share a description key, the last one in the list is the one
            // checked.
            for (ActivityInfo a : info.activities) {
                if (a.descriptionRes == keys[i]) editor = a;
            }
            // The failure message is the description text, so a failure names the editor that has
            // no activity.
            assertNotNull(context.getString(keys[i]), editor);
            // Only the suffix is checked, because a process declared as ":name" becomes the
            // package name followed by that suffix.
            assertTrue(editor.processName, editor.processName.endsWith(processes[i]));
        }
    }

    @Test
    public void actionsTheCodeSendsFindTheirActivitiesServicesAndProviders() {
        // setPackage limits resolution to this app, so another app's handler for the same action
        // cannot match.
        assertEquals("com.tf.thinkdroid.common.activity.DirectoryChooser",
                resolve(new Intent("com.tf.intent.action.CHOOSE_DIRECTORY").setPackage(context.getPackageName())));
        assertEquals("com.tf.thinkdroid.common.activity.ErrorActivity",
                resolve(new Intent("com.tf.intent.action.ERROR").setPackage(context.getPackageName())));
        assertEquals("com.tf.thinkdroid.manager.activity.FileChooser",
                resolve(new Intent("com.tf.intent.action.CHOOSE_AND_OPEN_FILE")));
        // The properties action is resolved with a file URI as its data, so the filter must accept
        // that data.
        Intent properties = new Intent("com.tf.intent.action.VIEW_PROPERTIES", Uri.parse("file:///sdcard/a.doc"));
        assertEquals("com.tf.thinkdroid.common.activity.FilePropertiesActivity", resolve(properties));
        Intent cache = new Intent("com.tf.intent.action.TF_CACHE_SERVICE").setPackage(context.getPackageName());
        // resolveService returns null when nothing matches, so a missing service makes this line
        // throw rather than fail an assertion.
        assertEquals("com.tf.thinkdroid.show.service.TFCacheService", pm.resolveService(cache, 0).serviceInfo.name);
        // RecentFilesProvider and SearchableFilesProvider build their authorities from the package name
        assertNotNull(pm.resolveContentProvider(context.getPackageName() + ".recent", 0));
        // Each authority is the package name plus a suffix.
        assertNotNull(pm.resolveContentProvider(context.getPackageName() + ".searchable", 0));
    }
}
