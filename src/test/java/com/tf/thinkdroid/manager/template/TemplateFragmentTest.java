/*
 * Drives the manager screen through its menu and checks the template flow end to end. openManager
 * launches HomeActivity from the intent Manager.actionShowManager starts, and settle lets
 * background work finish before each check. One test installs a template file, opens the templates
 * fragment, picks the template and reads the new document back through the file provider's cache
 * folder. It then switches module with the calc radio. The other test checks that the new-document
 * menu item hands the editor a non-empty blank file.
 */
package com.tf.thinkdroid.manager.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.HomeActivity;
import com.tf.thinkdroid.manager.Manager;
import com.tf.thinkdroid.manager.template.task.TemplateInfo;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The manager's menu shows the templates in its content area; picking one opens a new document
 * copied from it, and the menu's new-document items open a blank one.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateFragmentTest {
    /**
     * Built fresh for each test by openManager from the intent the manager start call produced, so
     * it receives the same extras the app would pass.
     */
    private HomeActivity activity;

    @Before
    public void openManager() {
        // A plain activity is needed only as the context that actionShowManager starts from; the
        // started intent is then read back from its shadow.
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        Manager.actionShowManager(start, null);
        activity = Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        settle();
    }

    /**
     * Each of the 30 rounds sleeps 30 ms of real time, so worker threads can post their results,
     * then advances the main looper by 100 ms to run them. That is about 0.9 s of wall time and 3
     * s of looper time per call. The tap guard is reset last, so a click that follows in the test
     * starts from a reset guard.
     */
    private void settle() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ManagerUtils.resetTapGuard();
    }

    /** The new document, which the editor gets through the file provider. */
    private byte[] read(Uri uri) throws IOException {
        // The file behind the URI is looked up by its last path segment under provider_files in
        // the cache directory.
        return Files.readAllBytes(new File(activity.getCacheDir(), "provider_files/" + uri.getLastPathSegment()).toPath());
    }

    @Test
    public void aTemplateFromTheMenuOpensANewDocumentCopiedFromIt() throws IOException {
        // The template is stored the way the loader expects it: a folder under the module's
        // template directory, named like the file it holds.
        File folder = new File(FileUtils.getTemplateDir() + "/write/Letter.docx");
        folder.mkdirs();
        byte[] content = "letter template".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(new File(folder, "Letter.docx"));
        out.write(content);
        out.close();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_templates));
        settle();
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.main_viewflipper);
        assertTrue(String.valueOf(shown), shown instanceof TemplateFragment);
        TemplateFragment templates = (TemplateFragment) shown;
        assertEquals("write", templates.selectedModule);
        // The blank document first, then the installed template.
        assertEquals(0, ((TemplateInfo) templates.adapter.getItem(0)).sourceType);
        // The search starts at 1 because position 0 is the blank document. The loop has no upper
        // bound, so it relies on the installed template being listed.
        int letter = 1;
        while (!"Letter.docx".equals(((TemplateInfo) templates.adapter.getItem(letter)).fileName)) {
            letter++;
        }

        // No item view is passed, and the position also serves as the row id.
        templates.onItemClick(templates.gridView, null, letter, letter);
        settle();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(edit);
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertTrue(edit.intent.getBooleanExtra("templatefile", false));
        // Equal bytes show that the opened file is a copy of the template rather than the blank
        // document.
        assertArrayEquals(content, read(edit.intent.getData()));

        // Another module's radio reloads the grid with that module's list.
        templates.onClick(templates.calcRadio);
        settle();
        assertEquals("calc", templates.selectedModule);
        TemplateInfo blank = (TemplateInfo) templates.adapter.getItem(0);
        assertEquals("calc", blank.type);
        assertEquals(0, blank.sourceType);
    }

    @Test
    public void theNewDocumentMenuItemOpensABlankDocument() throws IOException {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_modctempl));
        settle();
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(edit);
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        assertTrue(edit.intent.getBooleanExtra("newfile", false));
        assertTrue(read(edit.intent.getData()).length > 0);
    }
}
