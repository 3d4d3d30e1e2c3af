/*
 * Runs the stub online servers over the temporary folder, puts deck.pptx into the folder served
 * for this service, and drives BOXOnlineActivity through sign-in and file work. Sign-in is played
 * by posting the login form to the URL the web view last loaded, then firing onPageFinished by
 * hand. A wrong password must leave the list unset, and the right one must list the seeded file.
 * The test then uploads through the activity's online service and uses the new-folder, rename and
 * delete dialogs, polling the served folder for each change with helpers from WebOfficeOnlineTest.
 */
package com.tf.thinkdroid.manager.online;

import static com.tf.thinkdroid.manager.online.WebOfficeOnlineTest.dialogOf;
import static com.tf.thinkdroid.manager.online.WebOfficeOnlineTest.ok;
import static com.tf.thinkdroid.manager.online.WebOfficeOnlineTest.tick;
import static com.tf.thinkdroid.manager.online.WebOfficeOnlineTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lordedor.pansy3d.R;
import com.tf.stub.online.OnlineServers;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.online.box.BOXOnlineActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Box from its screen: the account signs in on Box's page (a wrong password leaves it out), and its
 * files are listed, uploaded, and made, renamed and deleted through the screen's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxOnlineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Files written here appear as the account's files, so each change is checked on disk.
     */
    private File served;

    @Before
    public void startServers() throws Exception {
        OnlineServers.start(tmp.getRoot());
        served = OnlineServers.folder("box");
        Files.write(new File(served, "deck.pptx").toPath(), "deck".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stopServers() {
        // Cancels the service's pending log-in or log-out, then stops the servers.
        OnlineService.getService("boxnet").cancelLogInOut();
        OnlineServers.stop();
    }

    /** The user signs in on the page the sign-in view shows; the view then finishes loading. */
    private static void signInOnPage(BOXOnlineActivity a, String password) throws Exception {
        WebView web = (WebView) a.findViewById(R.id.online_webview);
        // The form goes straight to whatever page the sign-in view loaded last, with login and
        // password fields that are not URL-encoded.
        String page = shadowOf(web).getLastLoadedUrl();
        HttpURLConnection conn = (HttpURLConnection) new URL(page).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("login=" + OnlineServers.EMAIL + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so the test relies on both the wrong and the
        // right password getting a success reply.
        conn.getInputStream().readAllBytes();
        // The web view loads nothing by itself here, so the page-finished callback is what lets
        // the activity act on the sign-in.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
    }

    @Test
    public void theAccountSignsInOnTheBoxPageAndWorksOnItsFiles() throws Exception {
        BOXOnlineActivity a = Robolectric.buildActivity(BOXOnlineActivity.class).setup().get();
        // Waits until the sign-in view has been given a page to load.
        waitFor(() -> shadowOf((WebView) a.findViewById(R.id.online_webview)).getLastLoadedUrl() != null);

        signInOnPage(a, "wrong");
        // A failed sign-in gives nothing to wait for, so this runs 20 rounds of pending work with
        // 50 ms sleeps before checking that no list was made.
        for (int i = 0; i < 20; i++) {
            waitFor(() -> true);
            Thread.sleep(50);
        }
        assertNull(a.listView);

        signInOnPage(a, OnlineServers.PASSWORD);
        waitFor(() -> a.listView != null && a.listView.getCount() == 1);
        assertEquals("deck.pptx", a.listView.getItem(0).name);

        File local = tmp.newFile("letter.docx");
        Files.write(local.toPath(), "letter".getBytes(StandardCharsets.UTF_8));
        FileListItem src = new FileListItem();
        src.file = new LocalFile(local.getPath());
        src.name = local.getName();
        List<String> done = new ArrayList<String>();
        // Uploads into the folder the list currently shows; the listener records which outcome
        // fired.
        a.onlineService.upload(src, a.listView.currentDir.getId(), new UploadAction.UploadListener() {
            public void uploadPrepared(TransferEvent te) {}
            public void uploadStarted(TransferEvent te) {}
            public void uploading(TransferEvent te) {}
            public void uploadFinished(TransferEvent te) { done.add("finished"); }
            public void uploadFailed(TransferEvent te, int errorCode) { done.add("failed " + errorCode); }
            public void uploadCancelled(TransferEvent te) { done.add("cancelled"); }
        });
        waitFor(() -> !done.isEmpty());
        // "[finished]" means exactly one callback ran, and it was the finish.
        assertEquals("[finished]", done.toString());
        assertEquals("letter", new String(Files.readAllBytes(new File(served, "letter.docx").toPath()),
                StandardCharsets.UTF_8));

        ok(dialogOf(a, R.id.top_menu_new_folder), "drafts");
        waitFor(() -> new File(served, "drafts").isDirectory());
        assertTrue(new File(served, "drafts").isDirectory());

        // deck.pptx is ticked before the rename, and the delete that follows removes the renamed
        // "deck 2.pptx".
        tick(a, "deck.pptx");
        ok(dialogOf(a, R.id.top_menu_rename), "deck 2.pptx");
        waitFor(() -> new File(served, "deck 2.pptx").exists());
        assertFalse(new File(served, "deck.pptx").exists());

        ok(dialogOf(a, R.id.top_menu_delete), null);
        waitFor(() -> !new File(served, "deck 2.pptx").exists());
        assertFalse(new File(served, "deck 2.pptx").exists());
    }
}
