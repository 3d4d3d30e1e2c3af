/*
 * Drives TFOnlineActivity under Robolectric against the loopback server's "webtop" folder, which
 * holds plan.docx and an empty reports folder, signing in through the screen's own fields. The
 * tests cover sign-in and listing, the top-menu dialogs for new folder, rename, delete and sort,
 * the listing cache after a quick folder change, upload through the online service, and opening a
 * clicked document through to the word processor. waitFor, tick, dialogOf and ok are shared with
 * the other online tests and work on AbstractOnlineActivity. tick lays the list out so its rows
 * exist, dialogOf taps a top-menu button and returns the newest dialog, and ok optionally types a
 * name and confirms. Each of these four idles the main looper before returning, so posted UI work
 * runs before the next step.
 */
package com.tf.thinkdroid.manager.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.stub.online.OnlineServers;
import com.tf.thinkdroid.common.app.TFLauncherActivity;
import com.tf.thinkdroid.common.util.PermissionUtils;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.online.tf.TFOnlineActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The web office from its screen: the test account signs in (a wrong password is refused), the
 * account's files (those of the server's folder) are listed, opened, uploaded, made, renamed and
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class WebOfficeOnlineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The server-side folder the tests check after each action; it is set in startServers.
     */
    private File served;

    @Before
    public void startServers() throws Exception {
        OnlineServers.start(tmp.getRoot());
        served = OnlineServers.folder("webtop");
        // Two entries, so the signed-in list waits for a count of 2.
        Files.write(new File(served, "plan.docx").toPath(), "plan".getBytes(StandardCharsets.UTF_8));
        new File(served, "reports").mkdir();
    }

    @After
    public void stopServers() {
        // Cancels sign-in work on the webtop service before the server it talks to stops.
        OnlineService.getService("webtop").cancelLogInOut();
        OnlineServers.stop();
    }

    /** The signed-in screen with the account's root folder listed. */
    private TFOnlineActivity signedIn() throws Exception {
        TFOnlineActivity a = Robolectric.buildActivity(TFOnlineActivity.class).setup().get();
        signIn(a, OnlineServers.PASSWORD);
        // listView stays null until a sign-in succeeds, so the wait checks that it exists before
        // counting rows.
        waitFor(() -> a.listView != null && a.listView.getCount() == 2);
        return a;
    }

    /**
     * Depth-first search for the first ListView at or below v; it checks v itself first, so
     * a.listView may be the ListView or contain it, and the sort dialog's content is searched the
     * same way.
     */
    private static ListView listOf(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = listOf(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * First row whose name matches, or null; the waits treat null as not listed yet.
     */
    private static FileListItem item(TFOnlineActivity a, String name) {
        for (int i = 0; i < a.listView.getCount(); i++) {
            if (a.listView.getItem(i).name.equals(name)) {
                return a.listView.getItem(i);
            }
        }
        return null;
    }

    /**
     * Polls up to 200 times with a main-looper idle and a 50 ms sleep, about 10 s, then idles once
     * more; it returns quietly on timeout and leaves the failing to the next assertion.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the credentials into the screen's fields and taps login; the outcome comes later.
     */
    private static void signIn(TFOnlineActivity a, String password) {
        ((TextView) a.findViewById(R.id.id)).setText(OnlineServers.USER);
        ((TextView) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.login).performClick();
    }

    @Test
    public void theTestAccountSignsInAndSeesItsFilesAWrongPasswordIsRefused() throws Exception {
        TFOnlineActivity a = Robolectric.buildActivity(TFOnlineActivity.class).setup().get();

        signIn(a, "wrong");
        // A refused sign-in is shown as a toast carrying the invalid-login message.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_invalid_logininfo),
                ShadowToast.getTextOfLatestToast());
        // No list was created for the refused attempt.
        assertTrue(a.listView == null);

        signIn(a, OnlineServers.PASSWORD);
        // The second attempt on the same screen succeeds and lists both entries.
        waitFor(() -> a.listView != null && a.listView.getCount() == 2);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < a.listView.getCount(); i++) {
            FileListItem item = a.listView.getItem(i);
            names.add(item.name + (item.file.isDirectory() ? "/" : ""));
        }
        Collections.sort(names);
        assertEquals("[plan.docx, reports/]", names.toString());
    }

    /** The user ticks the check box of the row showing name. */
    static void tick(AbstractOnlineActivity a, String name) {
        // Measures and lays out the list at a fixed 480×800 so it creates row views; without a
        // layout getChildCount is 0 and no check box could be clicked.
        ListView list = listOf(a.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Child i is paired with adapter position i, which holds while the list shows its first
        // row at the top; every matching row's check box is clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((FileListItem) list.getItemAtPosition(i)).name)) {
                list.getChildAt(i).findViewById(R.id.checkbox).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog that the screen's top-menu button shows. */
    static AlertDialog dialogOf(AbstractOnlineActivity a, int button) {
        // Idles after the tap so the dialog is showing before it is fetched as the latest one.
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The user types name (if any) in the dialog and presses OK. */
    static void ok(AlertDialog d, String name) {
        // A null name skips typing, for dialogs such as delete and sort that have nothing to
        // enter.
        if (name != null) {
            ((EditText) d.findViewById(R.id.enter_text)).setText(name);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTopMenuDialogsMakeRenameDeleteAndSortOnTheServer() throws Exception {
        TFOnlineActivity a = signedIn();

        AlertDialog d = dialogOf(a, R.id.top_menu_new_folder);
        ((EditText) d.findViewById(R.id.enter_text)).setText("  ");
        // Whitespace alone keeps OK disabled, so a blank folder name cannot be confirmed.
        assertFalse(d.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ok(d, "minutes");
        // The new folder must appear in the list, which means the listing was refreshed after it
        // was made.
        waitFor(() -> item(a, "minutes") != null);
        assertTrue(new File(served, "minutes").isDirectory());

        tick(a, "plan.docx");
        // Renames the ticked plan.docx to a name holding a space.
        ok(dialogOf(a, R.id.top_menu_rename), "plan 2.docx");
        waitFor(() -> new File(served, "plan 2.docx").exists());
        assertFalse(new File(served, "plan.docx").exists());

        // Deletes a folder; reports is empty as seeded.
        tick(a, "reports");
        ok(dialogOf(a, R.id.top_menu_delete), null);
        waitFor(() -> !new File(served, "reports").exists());
        assertFalse(new File(served, "reports").exists());

        d = dialogOf(a, R.id.top_menu_sort);
        // Picks the option at position 1 in the sort dialog's list before confirming.
        listOf(d.getWindow().getDecorView()).performItemClick(null, 1, 1);
        ok(d, null);
        // The choice applies to the list and is also stored under the "webtop" key of the
        // manager's preferences.
        assertEquals(1, a.listView.getCurrentSortBy());
        assertEquals(1, ManagerPreferences.getInstance(a).getSortBy("webtop"));
    }

    /** The names of the files cached as dir's listing. */
    private static String cached(OnlineFileSystemView fsv, IFile dir) {
        // Reads the static listing cache by the view's cache id for dir and maps each id back to a
        // file; a folder not cached yet gives [], and the names are sorted, for example
        // [plan.docx, reports] for the top folder.
        List<String> names = new ArrayList<String>();
        ArrayList<String> ids = OnlineFileSystemView.listFilesCache.get(fsv.getIdForCache(dir));
        for (int i = 0; ids != null && i < ids.size(); i++) {
            names.add(OnlineFileSystemView.getFile(ids.get(i)).getName());
        }
        Collections.sort(names);
        return names.toString();
    }

    @Test
    public void aFolderLeftBeforeItIsListedKeepsItsOwnFilesInTheCache() throws Exception {
        // Gives reports a file of its own so its listing can be told apart from the top folder's.
        Files.write(new File(served, "reports/q1.xlsx").toPath(), "q1".getBytes(StandardCharsets.UTF_8));
        TFOnlineActivity a = signedIn();
        IFile top = a.listView.currentDir;
        IFile reports = item(a, "reports").file;
        OnlineFileSystemView fsv = (OnlineFileSystemView) a.listView.getFileSystemView();

        // the user opens reports and goes back up before its files have come
        a.listView.changeDirectory(reports);
        // Goes back to the top folder at once, before the reports listing has arrived.
        a.listView.changeDirectory(top);
        // Waits for the late reports listing to land in the cache.
        waitFor(() -> cached(fsv, reports).equals("[q1.xlsx]"));

        // reports holds only its own file, and the top folder's cache still holds its own two
        // entries.
        assertEquals("[q1.xlsx]", cached(fsv, reports));
        assertEquals("[plan.docx, reports]", cached(fsv, top));
    }

    @Test
    public void aLocalDocumentIsUploadedIntoTheShownFolder() throws Exception {
        TFOnlineActivity a = signedIn();
        File local = tmp.newFile("budget.xlsx");
        Files.write(local.toPath(), "numbers".getBytes(StandardCharsets.UTF_8));
        // Wraps the local file as a list item, the form the service's upload takes.
        FileListItem src = new FileListItem();
        src.file = new LocalFile(local.getPath());
        src.name = local.getName();
        List<String> done = new ArrayList<String>();

        // Uploads into the folder the list shows; the listener records the destination file's
        // name, or else the failure or the cancel.
        a.onlineService.upload(src, a.listView.currentDir.getPath(), new UploadAction.UploadListener() {
            public void uploadPrepared(TransferEvent te) {}
            public void uploadStarted(TransferEvent te) {}
            public void uploading(TransferEvent te) {}
            public void uploadFinished(TransferEvent te) { done.add(te.getCurrentDestFile().getName()); }
            public void uploadFailed(TransferEvent te, int errorCode) { done.add("failed " + errorCode); }
            public void uploadCancelled(TransferEvent te) { done.add("cancelled"); }
        });
        // Stops at the first outcome, whichever it is.
        waitFor(() -> !done.isEmpty());

        // Exactly one outcome: the finished upload named budget.xlsx.
        assertEquals("[budget.xlsx]", done.toString());
        assertEquals("numbers", new String(Files.readAllBytes(new File(served, "budget.xlsx").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void aClickedDocumentIsDownloadedAndOpened() throws Exception {
        TFOnlineActivity a = signedIn();
        // Adapter position of the plan.docx row, used below as both position and id in the click.
        int row = a.listView.getAdapter().getPosition(item(a, "plan.docx"));

        ListView list = listOf(a.listView);
        // Lays the list out at 480×800 so the row's view exists for performItemClick.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] opened = new Intent[1];
        // Keeps the intent in opened, since getNextStartedActivity removes it from the queue.
        waitFor(() -> (opened[0] = shadowOf(a).getNextStartedActivity()) != null);

        // The document is opened for editing, and the intent's data is the path of the downloaded
        // copy holding the server's bytes.
        assertEquals(Intent.ACTION_EDIT, opened[0].getAction());
        File copy = new File(opened[0].getData().getPath());
        assertEquals("plan.docx", copy.getName());
        assertEquals("plan", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        // the launcher takes the edit intent and opens the copy in the word processor
        ResolveInfo launcher = a.getPackageManager().resolveActivity(opened[0], PackageManager.MATCH_DEFAULT_ONLY);
        // The app's own launcher is the activity that resolves the edit intent.
        assertEquals(TFLauncherActivity.class.getName(), launcher.activityInfo.name);
        // The launcher runs with storage permissions granted, external storage mounted and stats
        // of 100000 blocks, 90000 of them free, registered for that storage.
        app.grantPermissions(PermissionUtils.storagePermissions.toArray(new String[0]));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        // Built from a copy of the intent with its class set explicitly, since Robolectric does
        // not start the recorded intent.
        Robolectric.buildActivity(TFLauncherActivity.class, new Intent(opened[0]).setClass(a, TFLauncherActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity the launcher starts is read from the application's shadow.
        Intent editor = app.getNextStartedActivity();
        assertEquals("com.tf.thinkdroid.write.ni.editor.WriteBufferedBitmapEditorActivity", editor.getComponent().getClassName());
        // The editor gets the same Uri, so it opens the downloaded copy.
        assertEquals(opened[0].getData(), editor.getData());
    }
}
