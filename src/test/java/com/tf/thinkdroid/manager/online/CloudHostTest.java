/*
 * Drives the manager's Online tab end to end under Robolectric, against loopback servers whose
 * "webtop" folder holds plan.txt and an empty reports folder, with the cloud handler installed for
 * each test. Each test starts from HomeActivity, taps the tab's button, builds the OnlineActivity
 * that the click asks for and waits for its OnlineFragment to list exactly those two entries. One
 * test taps a row and reads the copy it is handed back through the content resolver. The other two
 * use openHost to select plan.txt first, then copy it into a local folder or rename it on the
 * server. Setup runs before any activity is built, and teardown unregisters the handler, cancels
 * sign-in work and stops the servers.
 */
package com.tf.thinkdroid.manager.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tf.stub.online.OnlineServers;
import com.tf.thinkdroid.manager.HomeActivity;
import com.tf.thinkdroid.manager.file.FileItem;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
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

/**
 * Where the host program serves a cloud storage (its handler), the manager's Online tab opens the
 * cloud host: it lists the account's files (those of the server's folder) and opens one.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudHostTest {
    /**
     * A fresh folder for each test that also serves as the servers' root, so files written by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startServers() throws Exception {
        // The servers must be running before folder() is asked for a served directory and before
        // anything signs in.
        OnlineServers.start(tmp.getRoot());
        File served = OnlineServers.folder("webtop");
        // Seeds exactly two entries, a 4-byte file and an empty folder; the waits below for a row
        // count of 2 and a copy length of 4 come from these.
        Files.write(new File(served, "plan.txt").toPath(), "plan".getBytes(StandardCharsets.UTF_8));
        new File(served, "reports").mkdir();
        // Names CloudServiceHandler to OnlineServiceFactory and registers the application, so the
        // Online tab finds a cloud service of the handler's type.
        CloudServiceHandler.install(RuntimeEnvironment.getApplication());
        // the user has granted the permissions the program asks for
        Application app = RuntimeEnvironment.getApplication();
        // The list of permissions comes from the app's own package info, so the grant follows
        // whatever the manifest requests.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @After
    public void stopServers() {
        CloudServiceHandler.uninstall();
        // Cancels any sign-in that the handler began on the webtop service before the servers it
        // talks to are stopped.
        OnlineService.getService("webtop").cancelLogInOut();
        OnlineServers.stop();
    }

    /**
     * Depth-first search, children in index order, for the first Button whose text equals text; it
     * returns null when none matches, and the caller's performClick then throws.
     */
    private static View withText(View v, String text) {
        // contentEquals compares against the button's CharSequence, so a label that is not a
        // String still matches by its characters.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls done up to 200 times, running due main-looper tasks and sleeping 50 ms between checks,
     * about 10 s at most; it never fails by itself and leaves that to the caller's next assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle, so callbacks posted just as the condition became true have run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOnlineTabListsTheCloudAccountsFilesAndOpensOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Finds the tab by its visible label rather than by a view id.
        withText(home.getWindow().getDecorView(), home.getString(R.string.manager_tab_onlines)).performClick();
        // The click only records the intent; Robolectric does not launch the activity, so it is
        // built by hand below from this intent.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(OnlineActivity.class.getName(), started.getComponent().getClassName());

        Activity online = Robolectric.buildActivity(OnlineActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment fills the activity's content view; listAdapter is read directly from it.
        final OnlineFragment list = (OnlineFragment) online.getFragmentManager().findFragmentById(android.R.id.content);
        waitFor(() -> list.listAdapter.getCount() == 2);
        List<String> names = new ArrayList<String>();
        int plan = -1;
        // Directories get a trailing slash and the names are sorted, so the assertion holds
        // whatever order the server lists in; plan keeps the row index for the tap.
        for (int i = 0; i < list.listAdapter.getCount(); i++) {
            FileItem item = (FileItem) list.listAdapter.getItem(i);
            names.add(item.name + (item.file.isDirectory() ? "/" : ""));
            if (item.name.equals("plan.txt")) {
                plan = i;
            }
        }
        Collections.sort(names);
        assertEquals("[plan.txt, reports/]", names.toString());

        // the user looks at the list before tapping a row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Calls the item handler directly with no row view and id 0, so only the position picks
        // plan.txt.
        list.onItemClick(list.listView, null, plan, 0);
        // peek leaves the intent queued, so getNextStartedActivity below returns the same one.
        waitFor(() -> shadowOf(online).peekNextStartedActivity() != null);
        Intent open = shadowOf(online).getNextStartedActivity();
        assertNotNull(open);
        // the viewer is handed the downloaded copy
        assertEquals("plan.txt", open.getData().getLastPathSegment());
        // Reading the data Uri back checks the copy's bytes, not just its name.
        try (InputStream in = online.getContentResolver().openInputStream(open.getData())) {
            assertEquals("plan", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The cloud host's list of the account's top folder, from the manager's Online tab. */
    private OnlineFragment openHost() throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        withText(home.getWindow().getDecorView(), home.getString(R.string.manager_tab_onlines)).performClick();
        Activity online = Robolectric.buildActivity(OnlineActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final OnlineFragment list = (OnlineFragment) online.getFragmentManager().findFragmentById(android.R.id.content);
        waitFor(() -> list.listAdapter.getCount() == 2);
        // the user looks at the list, then selects plan.txt
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Long-clicks the plan.txt row: row 0 if it holds plan.txt, otherwise row 1, which relies
        // on the listing having exactly the two seeded entries.
        list.onItemLongClick(list.listView, null, ((FileItem) list.listAdapter.getItem(0)).name.equals("plan.txt") ? 0 : 1, 0);
        // Returned with plan.txt selected, ready for the copy and rename actions.
        return list;
    }

    @Test
    public void copyingAFileOfTheCloudAccountDownloadsItIntoTheChosenLocalFolder() throws Exception {
        OnlineFragment list = openHost();
        // Copy, and the folder picker's choice
        File folder = tmp.newFolder("copies");
        // Delivers the folder picker's reply straight to the fragment: request code 114, RESULT_OK
        // and the chosen path in the selected_dir extra.
        list.onActivityResult(114, Activity.RESULT_OK, new Intent().putExtra("selected_dir", folder.getPath()));
        File copy = new File(folder, "plan.txt");
        // 4 is the byte length of "plan" in UTF-8; waiting on the length rather than on existence
        // keeps the read below from seeing a half-written copy.
        waitFor(() -> copy.length() == 4);
        assertEquals("plan", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void renamingAFileOfTheCloudAccountRenamesItOnTheServer() throws Exception {
        OnlineFragment list = openHost();
        // Checks that the selection openHost made left the rename button showing.
        assertEquals(View.VISIBLE, list.renameButton.getVisibility());
        list.onClick(list.renameButton);
        // Runs the pending fragment transaction so the dialog fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rename = (AlertDialog) ((DialogFragment) list.getFragmentManager()
                .findFragmentByTag("RenameDialogFragment")).getDialog();
        ((EditText) rename.findViewById(R.id.textbox)).setText("budget.txt");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File served = OnlineServers.folder("webtop");
        // The new name must show up in the server's folder itself, not only in the list.
        waitFor(() -> new File(served, "budget.txt").exists());
        assertEquals("plan", new String(Files.readAllBytes(new File(served, "budget.txt").toPath()), StandardCharsets.UTF_8));
        // Together with the content check this shows a rename with the bytes kept, not a copy.
        assertFalse(new File(served, "plan.txt").exists());
    }
}
