/*
 * Starts the manager from a plain activity, checks that it launches HomeActivity with a
 * LocalFragment as its main view, and points that list at a docs folder on external storage
 * holding two empty files with different dates. Each test then works the list as a user would,
 * through toolbar clicks, dialogs, the folder chooser, the recent screen and search, and checks
 * both the disk and the listed names. Any step that starts background work is followed by settle;
 * dialogs are found by fragment tag, and items are selected by long click at their list position.
 */
package com.tf.thinkdroid.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.manager.content.RecentPreviewAdapter;
import com.tf.thinkdroid.manager.content.RecentPreviewFragment;
import com.tf.thinkdroid.manager.content.RecentPreviewViewPager;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.ChooseDirectoryActivity;
import com.tf.thinkdroid.manager.local.ChooseDirectoryFragment;
import com.tf.thinkdroid.manager.local.LocalFragment;
import com.tf.thinkdroid.manager.local.SearchActivity;
import com.tf.thinkdroid.manager.local.SearchFragment;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Past the start checks the manager opens its home screen, which shows the local file list; the
 * manager's jobs (listing, sorting, new folder, rename, delete, copy, move, opening, recent files,
 * search) are done there as the user does them.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The home screen each test starts from, rebuilt by openManager before every test.
     */
    private HomeActivity activity;
    /**
     * The file list in the main view; tests call its click handlers and read its adapter directly.
     */
    private LocalFragment local;
    /**
     * The folder under Robolectric's external storage that the tests fill and navigate into.
     */
    private File dir;

    @Before
    public void openManager() throws IOException, InterruptedException {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager only records an intent on the starting activity; Robolectric starts nothing
        // by itself, so the test builds HomeActivity from that intent.
        Manager.actionShowManager(start, null);
        Intent home = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Idling lets any fragment work posted during setup finish before the main view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.main_viewflipper);
        assertTrue(shown instanceof LocalFragment);
        local = (LocalFragment) shown;

        dir = new File(Environment.getExternalStorageDirectory(), "docs");
        dir.mkdirs();
        File b = new File(dir, "b.xlsx");
        File a = new File(dir, "a.docx");
        b.createNewFile();
        a.createNewFile();
        // a.docx is the newer one, so date order and name order differ.
        b.setLastModified(1000000000000L);
        a.setLastModified(1100000000000L);
        // Navigating lists the folder in the background, so settle has to run before any test
        // reads the list.
        local.navigateTo(new LocalFile(dir.getPath()));
        settle();
    }

    /**
     * Lets the pool's listing and tasks finish and their results reach the main looper, and lets
     * the clock pass the manager's guard against double taps.
     */
    private void settle() throws InterruptedException {
        // Thirty rounds give the pool's threads about 0.9 s of real time and move the looper clock
        // on by 3 s; nothing waits on the work itself.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Reset after the clock has moved, so the next simulated tap is not dropped as a double
        // tap.
        ManagerUtils.resetTapGuard();
        // Draining every recorded start means a later getNextStartedActivity sees only what the
        // test's own next step started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the screens started so far is not this test's concern
        }
    }

    /**
     * Names in adapter order, so indexOf gives both the position to click and the sort order; a
     * name that is not listed gives -1.
     */
    private ArrayList<String> listed() {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < local.listAdapter.getCount(); i++) {
            names.add(((FileItem) local.listAdapter.getItem(i)).name);
        }
        return names;
    }

    private void select(String name) {
        // Only the position is filled in; the views are null and the id is 0.
        local.onItemLongClick(null, null, listed().indexOf(name), 0);
    }

    private AlertDialog dialog(String tag) {
        // Idling lets the dialog fragment's show finish before the lookup; the tag is also the
        // assert message if the fragment is missing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return (AlertDialog) fragment.getDialog();
    }

    @Test
    public void listsAFolderAndSortsItByNameAndDate() throws InterruptedException {
        assertEquals(dir.getPath(), local.getCurrentDir().getPath());
        // The expected order afterwards, a.docx first, is name order; by the dates set in
        // openManager, date order would be the reverse.
        local.sortBy(1);
        settle();
        ArrayList<String> names = listed();
        // Checking >= 0 first means a missing a.docx, at -1, cannot pass by being less.
        assertTrue(names.toString(), names.indexOf("a.docx") >= 0 && names.indexOf("a.docx") < names.indexOf("b.xlsx"));

        // The sort button's dialog: by date, oldest first.
        local.onClick(local.getView().findViewById(R.id.manager_toolbar_btn_sort));
        ListView choices = dialog("SortByDialogFragment").getListView();
        // Choice 0 should list the older b.xlsx (set to 1000000000000 ms) ahead of a.docx
        // (1100000000000 ms).
        choices.performItemClick(choices, 0, 0);
        settle();
        names = listed();
        assertTrue(names.toString(), names.indexOf("b.xlsx") >= 0 && names.indexOf("b.xlsx") < names.indexOf("a.docx"));
    }

    @Test
    public void newFolderRenameAndDeleteChangeTheDisk() throws InterruptedException {
        local.onClick(local.getView().findViewById(R.id.manager_toolbar_btn_new_folder));
        AlertDialog newFolder = dialog("NewFileDialogFragment");
        ((EditText) newFolder.findViewById(R.id.edittext)).setText("made");
        // The positive button creates the folder; settle waits for the disk change and the new
        // listing, and both are checked.
        newFolder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(new File(dir, "made").isDirectory());
        assertTrue(listed().toString(), listed().contains("made"));

        // Long clicking selects the new folder so the rename button acts on it.
        select("made");
        local.onClick(local.renameButton);
        AlertDialog rename = dialog("RenameDialogFragment");
        ((EditText) rename.findViewById(R.id.textbox)).setText("kept");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(new File(dir, "made").exists());
        assertTrue(new File(dir, "kept").isDirectory());
        assertTrue(listed().toString(), listed().contains("kept"));

        select("kept");
        // The delete confirmation is read with ShadowDialog.getLatestDialog, not found by fragment
        // tag.
        local.onClick(local.deleteButton);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(new File(dir, "kept").exists());
        assertFalse(listed().toString(), listed().contains("kept"));
    }

    @Test
    public void answeringNoToANewExtensionKeepsTheRenameDialogWithTheTypedName() throws InterruptedException {
        select("a.docx");
        local.onClick(local.renameButton);
        AlertDialog rename = dialog("RenameDialogFragment");
        ((EditText) rename.findViewById(R.id.textbox)).setText("a.txt");
        // Changing the extension from .docx to .txt raises a message dialog before anything is
        // renamed.
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Answering no must leave the rename dialog open with the typed text and the file on disk
        // unchanged.
        dialog("MessageDialogFragment").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(rename.isShowing());
        assertEquals("a.txt", ((EditText) rename.findViewById(R.id.textbox)).getText().toString());
        assertTrue(new File(dir, "a.docx").isFile());
    }

    @Test
    public void copyAndMoveSendAFileToTheFolderPickedInTheChooser() throws InterruptedException {
        File target = new File(dir, "target");
        target.mkdir();
        // The target folder was made straight on disk, so the list is reloaded before any position
        // is used.
        local.reload(true);
        settle();

        select("a.docx");
        local.onClick(local.copyButton);
        // The copy button starts the chooser for a result; pickInChooser completes it, and the
        // copy must leave the source in place.
        pickInChooser(target);
        assertTrue(new File(target, "a.docx").isFile());
        assertTrue(new File(dir, "a.docx").isFile());

        // Reloading after the copy keeps the positions used by select in step with the disk.
        local.reload(true);
        settle();
        select("b.xlsx");
        local.onClick(local.moveButton);
        pickInChooser(target);
        assertTrue(new File(target, "b.xlsx").isFile());
        assertFalse(new File(dir, "b.xlsx").exists());
    }

    /** Runs the folder chooser the file list started, goes to the folder, taps choose and hands back its result. */
    private void pickInChooser(File folder) throws InterruptedException {
        // Peeking leaves the start recorded; the settle calls that follow drain it.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        assertNotNull(started);
        ChooseDirectoryActivity chooser = Robolectric.buildActivity(ChooseDirectoryActivity.class, started.intent).setup().get();
        settle();
        ChooseDirectoryFragment fragment = (ChooseDirectoryFragment) chooser.getFragmentManager().findFragmentById(R.id.file_browse_fragment);
        fragment.navigateTo(new LocalFile(folder.getPath()));
        settle();
        chooser.findViewById(R.id.choose_button).performClick();
        assertTrue(chooser.isFinishing());
        // Hands the chooser's result code and intent back to the home screen, as returning from
        // the chooser would, and settle lets the copy or move run.
        shadowOf(activity).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        settle();
    }

    @Test
    public void tappingADocumentHandsItToTheLauncherAndRecentListsIt() throws InterruptedException {
        // Tapping the document must start an intent that the manifest resolves to
        // TFLauncherActivity.
        local.onItemClick(null, null, listed().indexOf("a.docx"), 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull(open);
        ResolveInfo screen = activity.getPackageManager().resolveActivity(open, 0);
        assertEquals(TFLauncherActivity.class.getName(), screen.activityInfo.name);

        // Opening recent swaps the main view; its list must hold just the one document opened
        // above.
        activity.openRecent();
        settle();
        Fragment recent = activity.getFragmentManager().findFragmentById(R.id.main_viewflipper);
        assertTrue(recent instanceof RecentPreviewFragment);
        RecentPreviewFragment list = (RecentPreviewFragment) recent;
        assertEquals(1, list.listAdapter.getCount());
        assertEquals("a.docx", ((FileItem) list.listAdapter.getItem(0)).name);
    }

    @Test
    public void theRecentPreviewShowsAnOpenedDocumentAndOpensItAgain() throws InterruptedException {
        local.onItemClick(null, null, listed().indexOf("a.docx"), 0);
        settle();
        activity.openRecent();
        settle();
        RecentPreviewViewPager pager = (RecentPreviewViewPager) activity.findViewById(R.id.recent_preview_pager);
        RecentPreviewAdapter previews = (RecentPreviewAdapter) pager.getAdapter();
        assertEquals(1, previews.getCount());
        assertFalse(previews.isPositionAvailable(0, 1));
        // The thumbnail's content description carries the file name, which identifies it here.
        View thumb = previews.getViewAt(0, 0);
        assertEquals("a.docx", thumb.getContentDescription().toString());
        // Clicking the thumbnail must open the document again through the launcher.
        thumb.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(TFLauncherActivity.class.getName(),
                activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    /** The device's media index, holding the files of the folder. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Static, so the test can set the rows before Robolectric creates the provider; left
         * empty, every query returns an empty cursor.
         */
        static String[] paths = new String[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection, arguments and order are ignored, so every query returns
            // one row per path with id, file name and full path.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "title", "_data"});
            for (int i = 0; i < paths.length; i++) {
                c.addRow(new Object[]{i, new File(paths[i]).getName(), paths[i]});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void searchFindsAFileByPartOfItsNameOrSaysNothingMatched() throws InterruptedException {
        MediaIndex.paths = new String[]{new File(dir, "a.docx").getPath(), new File(dir, "b.xlsx").getPath()};
        // Registered under the media store's authority, "media", so the app's media queries reach
        // this provider.
        Robolectric.setupContentProvider(MediaIndex.class, "media");

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(activity, SearchActivity.class).putExtra("keyword", "A.DO")).setup().get();
        settle();
        SearchFragment found = (SearchFragment) search.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(1, found.listAdapter.getCount());
        assertEquals("a.docx", ((FileItem) found.listAdapter.getItem(0)).name);

        found.onSearch("zzz");
        settle();
        // The fragment is looked up again after the new search instead of reusing the earlier
        // reference.
        found = (SearchFragment) search.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(0, found.listAdapter.getCount());
        // With no match the list's empty view is shown.
        assertEquals(View.VISIBLE, found.getView().findViewById(android.R.id.empty).getVisibility());
    }
}
