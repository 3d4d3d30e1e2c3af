/*
 * Marks external storage as mounted and writes two one-byte files under the manager's storage
 * folder: one in a subfolder whose name holds "budget", and one at the top whose name does not. It
 * opens SearchActivity with keyword "budget" and type 0, then polls the window's texts until
 * "Found: 1" shows or 100 rounds pass. Finally it checks that the list holds only the nested file.
 * listOf and texts walk the view tree depth first.
 */
package com.tf.thinkdroid.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tf.thinkdroid.manager.FileListView;
import com.tf.thinkdroid.manager.ManagerConstants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The manager's search screen finds the files on the storage whose names hold the keyword and
 * tells how many it found.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Returns the first FileListView in depth-first order, or null if the tree has none.
     */
    private static FileListView listOf(View v) {
        if (v instanceof FileListView) {
            return (FileListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FileListView found = listOf(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects the text of every TextView, which includes subclasses such as Button, in
     * depth-first order.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aFileIsFoundByAPartOfItsName() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the storage the manager searches (its place is read once, when the manager starts)
        File storage = ManagerConstants.EXTERNAL_STORAGE_DIR;
        // Putting the match in a subfolder means it is found only if the search goes into folders.
        new File(storage, "work").mkdirs();
        Files.write(new File(storage, "work/budget 2024.xlsx").toPath(), new byte[] { 1 });
        // Its name lacks the keyword, so it must not be counted.
        Files.write(new File(storage, "letter.docx").toPath(), new byte[] { 1 });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra(SearchActivity.EXTRA_KEYWORD, "budget").putExtra(SearchActivity.EXTRA_TYPE, 0);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        FileListView list = listOf(a.getWindow().getDecorView());
        List<String> shown = new ArrayList<String>();
        // Up to 100 rounds, each running main-looper work, reading the screen, then sleeping 50
        // ms.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Cleared each round so the list holds only what is on screen now; the final assert
            // reads the last round.
            shown.clear();
            texts(a.getWindow().getDecorView(), shown);
            if (shown.contains("Found: 1")) {
                break;
            }
            Thread.sleep(50);
        }

        assertEquals(1, list.getCount());
        assertEquals("budget 2024.xlsx", list.getItem(0).name);
        assertEquals(true, shown.contains("Found: 1"));
    }
}
