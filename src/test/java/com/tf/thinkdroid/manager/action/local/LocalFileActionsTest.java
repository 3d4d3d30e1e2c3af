/*
 * Builds a temporary tree with src/a.txt, src/sub/b.txt, .hidden and an empty dest, then runs the
 * local list, copy, move and delete actions through doAction. Outcomes arrive through each
 * action's listener; the copy, move and delete listeners append to one events list, so the last
 * assertion checks the order of finished and failed callbacks as well as the disk. Setters give
 * each action its source, destination or filter before doAction runs it.
 */
package com.tf.thinkdroid.manager.action.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.thinkdroid.manager.RootProvider;
import com.tf.thinkdroid.manager.action.CopyAction;
import com.tf.thinkdroid.manager.action.DeleteAction;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.MoveAction;
import com.tf.thinkdroid.manager.action.event.CopyEvent;
import com.tf.thinkdroid.manager.action.event.DeleteEvent;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.action.event.MoveEvent;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.IFileFilter;
import com.tf.thinkdroid.manager.file.local.LocalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IFile actions on local files (the older file list's list, copy, move and delete) on a
 * temporary folder, told through their listeners as FileActionAdapter's lists are.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFileActionsTest {
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    /**
     * Shared by the three actions in copiesMovesAndDeletesTrees, in the order their callbacks
     * fire.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // The storage roots are read once, as the file lists do before acting.
        RootProvider.getRoot(RuntimeEnvironment.getApplication());
        root = tmp.getRoot();
        write(new File(root, "src/a.txt"));
        write(new File(root, "src/sub/b.txt"));
        write(new File(root, ".hidden"));
        new File(root, "dest").mkdir();
    }

    private static void write(File f) throws IOException {
        // Parents are made first so nested paths can be written; each file holds its own name in
        // UTF-8, so none is empty.
        f.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(f)) {
            os.write(f.getName().getBytes("UTF-8"));
        }
    }

    private static LocalFile local(File f) {
        return new LocalFile(f.getPath());
    }

    @Test
    public void listsThroughTheFilter() {
        ListFilesAction action = new LocalListFilesAction();
        action.setParent(local(root));
        action.setFileFilter(new IFileFilter() {
            @Override
            public boolean accept(IFile file) {
                // Names starting with a dot are dropped, which removes .hidden.
                return !file.getName().startsWith(".");
            }
        });
        final List<IFile> listed = new ArrayList<>();
        action.addListFilesListener(new ListFilesAction.ListFilesListener() {
            public void listFilesStarted(ListFilesEvent e) {
            }

            public void listFilesUpdated(ListFilesEvent e) {
            }

            public void listFilesFailed(ListFilesEvent e, int errorCode) {
            }

            public void listFilesFinished(ListFilesEvent e) {
                // Files are collected only on finish, so a failed listing leaves the list empty
                // and the size check fails.
                listed.addAll(e.getListFiles());
            }
        });
        // The assert right after doAction expects the listener to have fired before it returns.
        action.doAction();
        // Only src and dest remain; b.txt inside src/sub is not counted, so the listing covers one
        // level.
        assertEquals(2, listed.size());
    }

    @Test
    public void copiesMovesAndDeletesTrees() {
        CopyAction copy = new LocalCopyAction();
        copy.setSrcFile(local(new File(root, "src")));
        copy.setDestDir(local(new File(root, "dest")));
        copy.addCopyListener(new CopyAction.CopyListener() {
            public void copyPrepared(CopyEvent e) {
            }

            public void copyStarted(CopyEvent e) {
            }

            public void copying(CopyEvent e) {
            }

            public void copyItem(CopyEvent e) {
            }

            public void copyFailed(CopyEvent e, int errorCode) {
                events.add("copy failed");
            }

            public void copyFinished(CopyEvent e) {
                events.add("copied");
            }

            public void copyCanceled(CopyEvent e) {
            }
        });
        copy.doAction();
        // The second copy goes to a destination that already holds src.
        copy.doAction();
        assertTrue(new File(root, "dest/src/sub/b.txt").isFile());
        // A second copy gets a free name instead of merging.
        assertTrue(new File(root, "dest/src-1/a.txt").isFile());

        MoveAction move = new LocalMoveAction();
        // Moves the original a.txt, not the copies now under dest.
        move.setSrcFile(local(new File(root, "src/a.txt")));
        move.setDestDir(local(new File(root, "dest")));
        move.addMoveListener(new MoveAction.MoveListener() {
            public void moveStarted(MoveEvent e) {
            }

            public void movePrepared(MoveEvent e) {
            }

            public void moving(MoveEvent e) {
            }

            public void moveFailed(MoveEvent e, int errorCode) {
                events.add("move failed");
            }

            public void moveFinished(MoveEvent e) {
                events.add("moved");
            }
        });
        move.doAction();
        assertFalse(new File(root, "src/a.txt").exists());
        assertTrue(new File(root, "dest/a.txt").isFile());

        DeleteAction delete = new LocalDeleteAction();
        // dest now holds both copied trees and the moved a.txt, so the delete removes a whole
        // tree.
        delete.setSrcFile(local(new File(root, "dest")));
        delete.addDeleteListener(new DeleteAction.DeleteListener() {
            public void deleteStarted(DeleteEvent e) {
            }

            public void deleteItem(DeleteEvent e) {
            }

            public void deleteFailed(DeleteEvent e, int errorCode) {
                events.add("delete failed");
            }

            public void deleteFinished(DeleteEvent e) {
                events.add("deleted");
            }
        });
        delete.doAction();
        assertFalse(new File(root, "dest").exists());
        // The folder is already gone, so this second delete should report failure.
        delete.doAction();
        // Two copies, one move, one delete, then the failed delete; the second copy reports no
        // failure because it takes a free name.
        assertEquals("[copied, copied, moved, deleted, delete failed]", events.toString());
    }
}
