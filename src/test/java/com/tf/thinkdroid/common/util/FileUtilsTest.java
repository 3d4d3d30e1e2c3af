/*
 * Checks the file helpers: where a document URI's cache folder goes and that a '..' segment is
 * refused, which file names are accepted and how bad characters are replaced, and creating,
 * copying and moving files in a temporary folder.
 */
package com.tf.thinkdroid.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void documentCacheDirStaysInsideTheCacheRoot() {
        String dir = FileUtils.getUriCacheDir(RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/a/doc.xlsx"));
        // The expected suffix is the scheme, a slash, the rest of the URI after the colon, then a
        // closing slash.
        assertTrue(dir, dir.endsWith("/file////sdcard/a/doc.xlsx/"));
        try {
            FileUtils.getUriCachePath(RuntimeEnvironment.getApplication().getContentResolver(),
                    Uri.parse("file:///sdcard/../../data/doc.xlsx"));
            // A path that uses '..' is refused with IllegalArgumentException instead of giving a
            // path.
            fail("a '..' segment must not climb out of the cache root");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void fileNamesAreCheckedAndSanitized() {
        assertTrue(FileUtils.isValidFileName("Report 2024.docx"));
        assertFalse(FileUtils.isValidFileName("a/b.docx"));
        assertFalse(FileUtils.isValidFileName(".."));
        // The name holds a character outside the basic plane, written as a surrogate pair, and is
        // rejected.
        assertFalse(FileUtils.isValidFileName("smile\uD83D\uDE00.txt"));
        // Each ':' and '?' becomes an underscore.
        assertEquals("a_b_c.txt", FileUtils.sanitizeFileName("a:b?c.txt"));
    }

    @Test
    public void uniqueFileAndCopyOfADirectory() throws Exception {
        File dir = tmp.newFolder("docs");
        assertTrue(new File(dir, "a.txt").createNewFile());
        // a.txt already exists, so the unique name gets -1 before the extension.
        assertEquals("a-1.txt", FileUtils.createUniqueFile(dir, "a.txt").getName());

        File dest = new File(tmp.getRoot(), "copy");
        FileUtils.copyRecursively(dir, dest);
        assertTrue(new File(dest, "a.txt").isFile());
        assertTrue(FileUtils.moveFile(dest, new File(tmp.getRoot(), "moved")));
        // A successful move returns true and leaves nothing at the source.
        assertFalse(dest.exists());
    }
}
