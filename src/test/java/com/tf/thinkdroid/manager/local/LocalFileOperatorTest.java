/*
 * Each test gets a started plain Activity, a LocalFileOperator on it, and a "docs" folder on
 * external storage holding a.docx and a "sub" folder. The tests cover listing and counting,
 * making, renaming and deleting folders, a move that falls back to copying, refusing a taken
 * folder name, and opening a document. Opening must start a VIEW intent for this package with a
 * content URI and record the path in recent files.
 */
package com.tf.thinkdroid.manager.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.manager.file.FileException;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The local file manager's jobs on disk: list a folder, make a folder, rename, delete, and open a
 * document.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileOperatorTest {
    private Activity activity;
    private LocalFileOperator operator;
    private LocalFile dir;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        operator = new LocalFileOperator(activity);
        File root = new File(Environment.getExternalStorageDirectory(), "docs");
        // mkdirs, mkdir and createNewFile return false instead of failing when the target already
        // exists, so setup also works over a folder left behind earlier.
        root.mkdirs();
        new File(root, "a.docx").createNewFile();
        new File(root, "sub").mkdir();
        dir = new LocalFile(root.getPath());
    }

    @Test
    public void listsTheFolder() {
        // A raw list of ManagedFile; the names go into a set so their order doesn't matter.
        ArrayList list = operator.list(dir);
        HashSet<String> names = new HashSet<String>();
        for (Object o : list) {
            names.add(((ManagedFile) o).getName());
        }
        assertEquals(2, names.size());
        assertTrue(names.contains("a.docx"));
        assertTrue(names.contains("sub"));
        // countItems is held to 3 for this folder, whose list gives two entries.
        assertEquals(3, operator.countItems(dir));
    }

    @Test
    public void makesRenamesAndDeletesFolders() throws FileException {
        operator.createFolder(dir, "new");
        File made = new File(dir.getPath(), "new");
        assertTrue(made.isDirectory());

        operator.rename(new LocalFile(made.getPath()), "renamed");
        assertFalse(made.exists());
        File renamed = new File(dir.getPath(), "renamed");
        assertTrue(renamed.isDirectory());

        // inner.txt is made as a folder, so the delete has to remove a folder that is not empty.
        new File(renamed, "inner.txt").mkdir();
        operator.delete(new LocalFile(renamed.getPath()));
        assertFalse(renamed.exists());
    }

    @Test
    public void aMoveThatCopiesAfterACancelledJobKeepsTheFile() throws FileException {
        File doc = new File(dir.getPath(), "a.docx");
        // The cancel comes before the move, and the move must still complete.
        operator.cancel();
        // The rename fails, as across volumes, so the move copies the file and deletes the source.
        LocalFile moving = new LocalFile(doc.getPath()) {
            @Override
            public boolean renameTo(File dest) {
                return false;
            }
        };
        // The target is the "sub" folder, so the file should end up at sub/a.docx.
        operator.move(moving, new File(dir.getPath(), "sub").getPath());
        assertTrue(new File(dir.getPath(), "sub/a.docx").isFile());
    }

    @Test(expected = FileException.class)
    public void newFolderFailsWhenTheNameIsTaken() throws FileException {
        // "sub" already exists from setUp, so createFolder must throw FileException.
        operator.createFolder(dir, "sub");
    }

    @Test
    public void opensADocumentInThisAppAndRecordsIt() throws FileException {
        File doc = new File(dir.getPath(), "a.docx");
        operator.open(activity, new LocalFile(doc.getPath()));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Handed on through the app's file provider, as a content URI that names the document.
        Uri uri = FileProviderAuthority.getUriForPath(activity, doc.getPath());
        assertEquals("content", uri.getScheme());
        assertEquals(uri, started.getData());
        // Restricting the intent to this package means the document opens in this app.
        assertEquals(activity.getPackageName(), started.getPackage());

        // Exactly one row must match the document's path.
        Cursor c = activity.getContentResolver().query(RecentFilesProvider.getRecentFilesUri(activity),
                null, "file_path=?", new String[]{doc.getPath()}, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
