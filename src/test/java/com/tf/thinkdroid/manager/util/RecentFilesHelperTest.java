/*
 * Checks the favourites kept by RecentFilesHelper through the application context. Entries are
 * added with addRecentFile, and a rename is reported with updateRecentFile, which must rewrite the
 * renamed folder's entry and the entries inside it. getRecentFiles lists folders first and leaves
 * out entries whose file no longer exists. The second test makes sure a sibling folder whose name
 * only starts with the old name keeps its entry.
 */
package com.tf.thinkdroid.manager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;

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
 * Favourite files: added entries are listed folders first, follow a renamed folder, and entries
 * whose file is gone are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentFilesHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void favouritesFollowARenamedFolderAndForgetDeletedFiles() throws IOException {
        // Entries are stored against the application context, so every call in the test must use
        // the same one.
        Context context = RuntimeEnvironment.getApplication();
        File folder = tmp.newFolder("Projects");
        File doc = new File(folder, "plan.docx");
        doc.createNewFile();
        File sheet = tmp.newFile("budget.xlsx");
        RecentFilesHelper.addRecentFile(context, new LocalFile(doc.getPath()));
        RecentFilesHelper.addRecentFile(context, new LocalFile(folder.getPath()));
        // Added last, this entry is deleted below so the listing has to drop it.
        RecentFilesHelper.addRecentFile(context, new LocalFile(sheet.getPath()));

        File renamed = new File(tmp.getRoot(), "Archive");
        assertTrue(folder.renameTo(renamed));
        // The rename happens on disk first, and the helper is then told old and new path, with
        // true because a folder was renamed.
        RecentFilesHelper.updateRecentFile(context, new LocalFile(folder.getPath()), new LocalFile(renamed.getPath()), true);
        sheet.delete();

        ArrayList<FileItem> list = RecentFilesHelper.getRecentFiles(context);
        // Two entries remain: the folder, listed first although it was added second, and the
        // document inside it.
        assertEquals(2, list.size());
        assertEquals(renamed.getPath(), list.get(0).file.getPath());
        // The document was added under Projects; its entry must now point into Archive.
        assertEquals(new File(renamed, "plan.docx").getPath(), list.get(1).file.getPath());
        assertTrue(RecentFilesHelper.isRecentFile(context, new LocalFile(renamed.getPath())));
        assertFalse(RecentFilesHelper.isRecentFile(context, new LocalFile(sheet.getPath())));
    }

    @Test
    public void entriesInsideARenamedFolderFollowItWhenTheFolderIsNoEntry() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File folder = tmp.newFolder("Work");
        File doc = new File(folder, "plan.docx");
        doc.createNewFile();
        // The path of Workshop starts with the path of Work, so a plain string prefix match would
        // wrongly rewrite notes.docx.
        File sibling = tmp.newFolder("Workshop");
        File notes = new File(sibling, "notes.docx");
        notes.createNewFile();
        RecentFilesHelper.addRecentFile(context, new LocalFile(doc.getPath()));
        RecentFilesHelper.addRecentFile(context, new LocalFile(notes.getPath()));

        File renamed = new File(tmp.getRoot(), "Done");
        assertTrue(folder.renameTo(renamed));
        RecentFilesHelper.updateRecentFile(context, new LocalFile(folder.getPath()), new LocalFile(renamed.getPath()), true);

        // plan.docx was never added as a folder entry, yet it must still follow the rename of the
        // folder that holds it.
        assertTrue(RecentFilesHelper.isRecentFile(context, new LocalFile(new File(renamed, "plan.docx").getPath())));
        assertTrue(RecentFilesHelper.isRecentFile(context, new LocalFile(notes.getPath())));
    }
}
