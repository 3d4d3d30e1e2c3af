/*
 * Grants storage permissions, makes a folder on external storage holding letter.docx and
 * prices.xlsx, and starts FileChooser with the choose action, that folder, and the extension
 * "docx". It polls the list up to 100 times, checking every row is a folder or a .docx and looking
 * for letter.docx's row. It then clicks that row and expects the chooser to finish with RESULT_OK
 * and the file's path.
 */
package com.tf.thinkdroid.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.thinkdroid.manager.FileListItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Another app asks the manager to choose a document: the chooser lists a folder's documents of the type and returns the one picked. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    @Test
    public void listsTheFolderByTypeAndReturnsThePickedFile() throws Exception {
        // Granted before the activity is built, using the app's own permission list, so the
        // chooser starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                PermissionUtils.storagePermissions.toArray(new String[0]));
        File dir = new File(Environment.getExternalStorageDirectory(), "letters");
        dir.mkdirs();
        File letter = new File(dir, "letter.docx");
        letter.createNewFile();
        // prices.xlsx is the file the extension filter must leave out; the check inside the loop
        // fails if it ever appears.
        new File(dir, "prices.xlsx").createNewFile();

        Intent intent = new Intent(FileChooser.INTENT_ACTION_CHOOSE)
                .setClassName(RuntimeEnvironment.getApplication(), FileChooser.class.getName())
                .putExtra(FileChooser.EXTRA_DIRECTORY, dir.getPath())
                .putExtra(FileChooser.EXTRA_EXTENSION, "docx");
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, intent).setup().get();
        ListView list = find(chooser);
        int row = -1;
        // Each round runs main-looper work, scans every row, then sleeps 50 ms. It stops once the
        // row is found or after 100 rounds, and row stays -1 if the file never appears.
        for (int i = 0; i < 100 && row < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int p = 0; p < chooser.listView.getCount(); p++) {
                FileListItem item = chooser.listView.getAdapter().getItem(p);
                // the filter leaves the folders and the chosen type
                assertTrue(item.file.isDirectory() || item.file.getName().endsWith(".docx"));
                if (item.file.getName().equals("letter.docx")) {
                    row = p;
                }
            }
            Thread.sleep(50);
        }
        assertTrue(row >= 0);

        // getChildAt takes a child index, which equals the adapter position while the list is
        // shown from its first row. The id passed is the position.
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowActivity shadow = shadowOf(chooser);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(letter.getPath(), shadow.getResultIntent().getStringExtra(FileChooser.EXTRA_RETURN_PATH));
    }

    /**
     * Breadth-first search starting at listView. If listView is itself a ListView it is returned
     * at once, and an AssertionError is thrown when none is reachable.
     */
    private static ListView find(FileChooser chooser) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(chooser.listView);
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof ListView) {
                return (ListView) v;
            }
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) v).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no list");
    }
}
