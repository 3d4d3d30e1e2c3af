/*
 * Checks the comparators that FileSortHelper hands out for sort codes 0, 1 and 3 on a mixed folder
 * listing. item creates real files and folders with set modification times, so the comparators can
 * read dates and the folder flag from disk. sorted sorts a copy and prints the names, with ".."
 * for the up row. Each order keeps the up row first and folders before files, and code 4 is
 * refused.
 */
package com.tf.thinkdroid.manager.util;

import static org.junit.Assert.assertEquals;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentFolderItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The orders the file lists sort a folder's rows in (the sort codes of the sort dialog and the
 * sort buttons: 0 date, 1 name, 3 type).
 */
public class FileSortHelperTest {
    /**
     * Gives each test an empty folder, so the modification times set below are the only ones in
     * play.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The entry must exist on disk, because the comparators read the folder flag and the date
     * through the LocalFile, not from the item's name.
     */
    private FileItem item(String name, long modified, boolean dir) throws IOException {
        File f = new File(tmp.getRoot(), name);
        if (dir) {
            f.mkdir();
        } else {
            f.createNewFile();
        }
        f.setLastModified(modified);
        FileItem item = new FileItem();
        item.file = new LocalFile(f.getPath());
        item.name = name;
        return item;
    }

    /**
     * Sorting a copy leaves the input in its built order for the next code, so each ordering
     * starts from the same list.
     */
    private static String sorted(List<FileItem> items, int sortBy) {
        List<FileItem> list = new ArrayList<FileItem>(items);
        Collections.sort(list, FileSortHelper.getComparator(sortBy));
        StringBuilder sb = new StringBuilder();
        for (FileItem i : list) {
            sb.append(i instanceof ParentFolderItem ? ".." : i.name).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void sortsByNameDateAndTypeWithTheUpRowAndFoldersFirst() throws IOException {
        List<FileItem> items = new ArrayList<FileItem>();
        items.add(item("b.docx", 3000000L, false));
        items.add(item("Zeta", 1000000L, true));
        items.add(item("a.xlsx", 5000000L, false));
        items.add(item("C.pptx", 1000000L, false));
        items.add(item("alpha", 9000000L, true));
        items.add(new ParentFolderItem());

        // By name, letter case is ignored: alpha comes before Zeta, and a.xlsx, b.docx, C.pptx run
        // a, b, C.
        assertEquals(".. alpha Zeta a.xlsx b.docx C.pptx", sorted(items, 1));
        // By date, oldest first: Zeta (1000000) before alpha (9000000), then C.pptx (1000000),
        // b.docx (3000000), a.xlsx (5000000).
        assertEquals(".. Zeta alpha C.pptx b.docx a.xlsx", sorted(items, 0));
        // By type, files order by extension, docx before pptx before xlsx; the folders still
        // follow the name order.
        assertEquals(".. alpha Zeta b.docx C.pptx a.xlsx", sorted(items, 3));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesAnUnknownSortCode() {
        FileSortHelper.getComparator(4);
    }
}
