/*
 * Exercises GoogleOnlineActivity under Robolectric against the loopback server's "google" folder,
 * which holds two documents. One test walks the screen's flow in order: a refused sign-in, a
 * successful one that lists both documents, a download into a local folder, then a delete through
 * the top menu. It borrows waitFor, tick, dialogOf and ok from WebOfficeOnlineTest, so both
 * screens are driven the same way.
 */
package com.tf.thinkdroid.manager.online;

import static com.tf.thinkdroid.manager.online.WebOfficeOnlineTest.dialogOf;
import static com.tf.thinkdroid.manager.online.WebOfficeOnlineTest.ok;
import static com.tf.thinkdroid.manager.online.WebOfficeOnlineTest.tick;
import static com.tf.thinkdroid.manager.online.WebOfficeOnlineTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.stub.online.OnlineServers;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.online.google.GoogleOnlineActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Google documents list from its screen: the account signs in (a wrong password is refused),
 * its documents are listed, downloaded and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleDocsOnlineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File served;

    @Before
    public void startServers() throws Exception {
        OnlineServers.start(tmp.getRoot());
        served = OnlineServers.folder("google");
        // Two files of 5 and 4 bytes; the list waits for a count of 2, and the download waits for
        // 4 bytes.
        Files.write(new File(served, "notes.docx").toPath(), "notes".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(served, "sums.xlsx").toPath(), "sums".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServers() {
        // Cancels sign-in work left on the google service before its server stops.
        OnlineService.getService("google").cancelLogInOut();
        OnlineServers.stop();
    }

    /**
     * Fills the id and password fields and taps login, as the user would; the outcome arrives
     * later, so callers wait for it.
     */
    private static void signIn(GoogleOnlineActivity a, String password) {
        ((TextView) a.findViewById(R.id.id)).setText(OnlineServers.USER);
        ((TextView) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.login).performClick();
    }

    /**
     * Linear search of the listed rows by name; null if the name is not listed.
     */
    private static FileListItem item(GoogleOnlineActivity a, String name) {
        for (int i = 0; i < a.listView.getCount(); i++) {
            if (name.equals(a.listView.getItem(i).name)) {
                return a.listView.getItem(i);
            }
        }
        return null;
    }

    @Test
    public void theAccountSignsInAndItsDocumentsAreDownloadedAndDeleted() throws Exception {
        GoogleOnlineActivity a = Robolectric.buildActivity(GoogleOnlineActivity.class).setup().get();

        signIn(a, "wrong");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_invalid_logininfo),
                ShadowToast.getTextOfLatestToast());
        // A refused sign-in leaves listView unset, so no list was shown.
        assertNull(a.listView);

        // A second attempt on the same screen must still succeed after the refusal.
        signIn(a, OnlineServers.PASSWORD);
        waitFor(() -> a.listView != null && a.listView.getCount() == 2);
        assertEquals(2, a.listView.getCount());

        File downloads = tmp.newFolder("downloads");
        // Downloads through the screen's action adapter into the temporary downloads folder.
        a.actionAdapter.download(item(a, "sums.xlsx"), downloads.getPath(), true);
        File copy = new File(downloads, "sums.xlsx");
        // 4 bytes is "sums"; waiting on the length keeps the read below from seeing a partial
        // file.
        waitFor(() -> copy.length() == 4);
        assertEquals("sums", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

        tick(a, "notes.docx");
        // Ticks the row, opens the delete dialog and confirms it with no name to type.
        ok(dialogOf(a, R.id.top_menu_delete), null);
        // The deletion is checked in the server's folder, not only in the list.
        waitFor(() -> !new File(served, "notes.docx").exists());
        assertFalse(new File(served, "notes.docx").exists());
    }
}
