/*
 * Seeds the cache root with a template folder and a document under content/, then opens the cache
 * settings screen, taps the external cache entry and confirms the dialog. Afterwards the content
 * folder must be gone, the template folder must remain and the entry must be disabled.
 */
package com.tf.thinkdroid.common.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;

import com.tf.thinkdroid.common.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Clearing the external cache: everything but the downloaded templates goes, and the entry turns off. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagementActivityTest {

    @Test
    public void clearingTheExternalCacheKeepsTemplates() throws IOException {
        File root = new File(FileUtils.getCacheRootPath());
        File template = new File(FileUtils.getTemplateDir());
        // mkdirs returns false when the folder already exists, so isDirectory also accepts a
        // folder left there by another test.
        assertTrue(template.mkdirs() || template.isDirectory());
        File opened = new File(root, "content/sheet.xlsx");
        opened.getParentFile().mkdirs();
        // Writes an empty file, so content/ holds something for the clear to delete.
        new FileOutputStream(opened).close();

        CacheManagementActivity activity = Robolectric.buildActivity(CacheManagementActivity.class).setup().get();
        Preference external = activity.findPreference("external_cache");
        assertTrue(external.isEnabled());
        // the template entry is never offered
        assertTrue(activity.findPreference("template_cache") == null);

        // the user taps the entry (past the double-tap guard) and confirms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The click is delivered straight to the activity's listener, and the looper is idled
        // before the dialog is read, so anything the click posts has already run.
        activity.onPreferenceClick(external);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The assertion is on the parent folder, so the whole content directory must be removed,
        // not just the file.
        assertFalse(opened.getParentFile().exists());
        assertTrue(template.isDirectory());
        assertFalse(external.isEnabled());
    }
}
