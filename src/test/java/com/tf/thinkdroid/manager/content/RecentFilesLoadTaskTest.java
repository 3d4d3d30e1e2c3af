/*
 * Records two files as recent through RecentFilesProvider, deletes one, and calls
 * RecentFilesLoadTask.loadItems directly. It expects a single FileItem for the kept file and
 * expects the provider to be down to one row, so loading both filters out missing files and
 * removes their rows.
 */
package com.tf.thinkdroid.manager.content;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.manager.file.FileItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The manager's recent list shows the documents the launcher recorded as opened, and forgets
 * those that are gone.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentFilesLoadTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsOpenedDocumentsAndDropsMissingOnes() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File kept = tmp.newFile("report.docx");
        File gone = tmp.newFile("old.xls");
        RecentFilesProvider.addToRecent(context, kept.getPath());
        RecentFilesProvider.addToRecent(context, gone.getPath());
        // Deleted only after being recorded, so its row is still in the provider when loading
        // starts.
        gone.delete();

        // loadItems returns a raw list, hence the cast of its item.
        ArrayList list = new RecentFilesLoadTask(context).loadItems();
        assertEquals(1, list.size());
        FileItem item = (FileItem) list.get(0);
        assertEquals("report.docx", item.name);
        assertEquals(kept.getPath(), item.file.getPath());

        // The row of the missing document was removed from the provider.
        Cursor c = context.getContentResolver().query(RecentFilesProvider.getRecentFilesUri(context), null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
