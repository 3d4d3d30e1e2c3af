/*
 * Builds a temporary folder holding one subfolder and one file, then starts the chooser with the
 * folder-picker intent for that folder. It finds the subfolder in the list, changes into it and
 * presses the choose button. Listing is not finished when setup returns, so waitFor polls: first
 * until the button is enabled, then, after the change, until the list's current directory is the
 * subfolder. The chooser must finish with RESULT_OK and the subfolder's path under "selected_dir".
 */
package com.tf.thinkdroid.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.bridge.app.RtlUtils;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.FileListView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The folder picker of Save as (the intent SaveAsActivity sends): it lists the folders from the
 * given one, goes into the one the user picks and hands that folder back.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryChooserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Idles the main looper and sleeps 50 ms, up to 100 times (about five seconds), and stops
     * early once the condition holds. It does not fail on timeout; the assertions that follow
     * catch that case. The final idle runs any work posted after the condition became true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theUserPicksAFolderAndItIsHandedBack() throws Exception {
        File letters = tmp.newFolder("letters");
        // A file beside the folder; the search below picks the item by the name "letters", so the
        // file is never chosen.
        tmp.newFile("draft.docx");
        Intent intent = RtlUtils.createFolderPickerIntent(RuntimeEnvironment.getApplication(), tmp.getRoot().getPath());
        DirectoryChooser a = Robolectric.buildActivity(DirectoryChooser.class, intent).setup().get();
        FileListView list = a.listView;
        Button choose = (Button) a.findViewById(R.id.directory_choose_button);
        waitFor(() -> choose.isEnabled());

        FileListItem folder = null;
        // If no item is named "letters", folder stays null and the next line throws. If more than
        // one is, the last one wins.
        for (int i = 0; i < list.getCount(); i++) {
            if ("letters".equals(list.getItem(i).name)) {
                folder = list.getItem(i);
            }
        }
        assertTrue(folder.file.isDirectory());
        list.changeDirectory(folder.file);
        // The test waits for the new path as well as the button, so choose is never pressed while
        // the old directory is still current.
        waitFor(() -> choose.isEnabled() && letters.getPath().equals(list.currentDir.getPath()));
        choose.performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(letters.getPath(), shadowOf(a).getResultIntent().getStringExtra("selected_dir"));
    }
}
