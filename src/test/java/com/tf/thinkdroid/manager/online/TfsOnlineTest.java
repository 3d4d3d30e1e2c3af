/*
 * Tests the TF server actions directly, with no activity and no Robolectric runner, against the
 * loopback server's "tfs" folder holding memo.txt and an empty shared folder. logIn drives
 * TFServerService with a listener that records outcomes in events, and each action, for listing,
 * upload and rename, is built from the login that logIn returns. Listeners append to the same
 * events list, so each test asserts the whole ordered history, for example "[finished, uploaded]".
 * The assertions placed right after each doAction show that these actions are expected to report
 * before doAction returns.
 */
package com.tf.thinkdroid.manager.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.common.net.login.AbstractLogin;
import com.tf.common.net.login.LoginEvent;
import com.tf.stub.online.OnlineServers;
import com.tf.thinkdroid.manager.action.event.ListFilesEvent;
import com.tf.thinkdroid.manager.action.event.RenameEvent;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.ListFilesAction;
import com.tf.thinkdroid.manager.action.RenameAction;
import com.tf.thinkdroid.manager.action.online.LoginAction;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.action.online.tfs.TFServerListFilesAction;
import com.tf.thinkdroid.manager.action.online.tfs.TFServerRenameAction;
import com.tf.thinkdroid.manager.action.online.tfs.TFServerUploadAction;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.online.tfs.TFServerFile;
import com.tf.thinkdroid.manager.file.online.tfs.TFServerRootFile;
import com.tf.thinkdroid.manager.online.tfs.TFServerService;
import com.tf.thinkdroid.manager.online.tfs.util.TFServerLogin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A TF server's storage through the server service: the test account logs in (a wrong password is
 * refused), a folder is listed, a document uploaded and a file renamed on the server.
 */
public class TfsOnlineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File served;
    /**
     * Ordered outcome log shared by every listener in a test; JUnit builds a new instance of the
     * class for each test, so it starts empty.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void startServers() throws Exception {
        OnlineServers.start(tmp.getRoot());
        // The folder the tests read and write on disk to check what the server did.
        served = OnlineServers.folder("tfs");
        Files.write(new File(served, "memo.txt").toPath(), "memo".getBytes(StandardCharsets.UTF_8));
        new File(served, "shared").mkdir();
    }

    @After
    public void stopServers() {
        OnlineServers.stop();
    }

    /**
     * Logs in with a new service and polls up to 200 times at 20 ms, about 4 s, for the first
     * login event; the login is returned either way, so callers check events and isLoggedIn.
     */
    private TFServerLogin logIn(String password) throws InterruptedException {
        TFServerService service = new TFServerService();
        service.setLoginListener(new LoginAction.LoginListener() {
            public void loginStarted(AbstractLogin login) {}
            // Records the error code the login reports; a wrong password is expected to give 403.
            public void loginFailed(LoginEvent le) { events.add("failed " + le.getAttribute("errorCode")); }
            public void loginFinished(LoginEvent le) { events.add("finished"); }
            public void logoutStarted(AbstractLogin login) {}
            public void logoutFailed(LoginEvent le) {}
            public void logoutFinished(LoginEvent le) {}
        });
        // Connects to the address of the running loopback TF server.
        service.login(OnlineServers.USER, password, OnlineServers.tfsAddress(), "storage", null, null);
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(20);
        }
        return (TFServerLogin) service.getLogin();
    }

    /**
     * Builds the top folder by hand, with an empty name and path and marked as a directory, so the
     * root can be listed without a prior lookup.
     */
    private static TFServerFile root() {
        TFServerRootFile root = new TFServerRootFile("");
        root.setPath("");
        root.setDirectory(true);
        return root;
    }

    /**
     * The returned list holds what listFilesFinished delivered by the time doAction returns; on
     * failure it stays empty, since listFilesFailed records nothing.
     */
    private static List<IFile> list(TFServerLogin login, IFile dir) {
        List<IFile> files = new ArrayList<IFile>();
        TFServerListFilesAction action = new TFServerListFilesAction(login);
        action.setParent(dir);
        action.addListFilesListener(new ListFilesAction.ListFilesListener() {
            public void listFilesStarted(ListFilesEvent e) {}
            public void listFilesUpdated(ListFilesEvent e) {}
            public void listFilesFailed(ListFilesEvent e, int errorCode) {}
            public void listFilesFinished(ListFilesEvent e) { files.addAll(e.getListFiles()); }
        });
        action.doAction();
        return files;
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        TFServerLogin login = logIn("wrong");

        // Exactly one event, the failure with code 403, and no finished event.
        assertEquals("[failed 403]", events.toString());
        assertFalse(login.isLoggedIn());
    }

    @Test
    public void theAccountListsUploadsAndRenames() throws Exception {
        TFServerLogin login = logIn(OnlineServers.PASSWORD);
        assertEquals("[finished]", events.toString());

        List<String> names = new ArrayList<String>();
        for (IFile f : list(login, root())) {
            // The slash marks folders, and the sort removes the server's ordering.
            names.add(f.getName() + (f.isDirectory() ? "/" : ""));
        }
        Collections.sort(names);
        assertEquals("[memo.txt, shared/]", names.toString());

        File local = tmp.newFile("plan.docx");
        Files.write(local.toPath(), "plan".getBytes(StandardCharsets.UTF_8));
        // Looks up /shared through the login's requester to get a server file to use as the
        // upload's destination.
        TFServerFile shared = (TFServerFile) login.getRequester().info("/shared", "");
        TFServerUploadAction upload = new TFServerUploadAction(login, new Timer(), false);
        upload.setSrcFile(new LocalFile(local.getPath()));
        upload.setDestDir(shared);
        upload.addUploadListener(new UploadAction.UploadListener() {
            public void uploadPrepared(TransferEvent te) {}
            public void uploadStarted(TransferEvent te) {}
            public void uploading(TransferEvent te) {}
            public void uploadFinished(TransferEvent te) { events.add("uploaded"); }
            public void uploadFailed(TransferEvent te, int errorCode) { events.add("upload failed " + errorCode); }
            public void uploadCancelled(TransferEvent te) { events.add("upload cancelled"); }
        });
        upload.doAction();
        // "uploaded" straight after "finished", with no failure or cancel, and the file is on disk
        // under shared with its bytes.
        assertEquals("[finished, uploaded]", events.toString());
        assertEquals("plan", new String(Files.readAllBytes(new File(served, "shared/plan.docx").toPath()),
                StandardCharsets.UTF_8));

        // Lists the root again to get memo.txt as a server file; get() throws if it is missing.
        TFServerFile memo = (TFServerFile) list(login, root()).stream()
                .filter(f -> f.getName().equals("memo.txt")).findFirst().get();
        TFServerRenameAction rename = new TFServerRenameAction(login);
        rename.setSrcFile(memo);
        // The new name holds a space, which must reach the server unchanged.
        rename.setRenameTo("memo 2.txt");
        rename.addRenameListener(new RenameAction.RenameListener() {
            public void renameStarted(RenameEvent e) {}
            public void renameFailed(RenameEvent e, int errorCode) { events.add("rename failed " + errorCode); }
            public void renameFinished(RenameEvent e) { events.add("renamed"); }
        });
        rename.doAction();
        // Checked on disk: the new name is present and the old one gone.
        assertTrue(new File(served, "memo 2.txt").exists());
        assertFalse(new File(served, "memo.txt").exists());
    }

    @Test
    public void aFolderUploadedAgainSendsItsFilesIntoTheServersFolder() throws Exception {
        TFServerLogin login = logIn(OnlineServers.PASSWORD);
        // shared/plans already exists on the server before the upload, so the upload meets a
        // folder of the same name.
        new File(served, "shared/plans").mkdir();
        // The local parent is named "box (1)", with a space and parentheses; the expected path
        // shared/plans/q1.txt shows that only plans and its contents are sent.
        File plans = new File(tmp.newFolder("box (1)"), "plans");
        plans.mkdir();
        Files.write(new File(plans, "q1.txt").toPath(), "q1".getBytes(StandardCharsets.UTF_8));
        TFServerUploadAction upload = new TFServerUploadAction(login, new Timer(), false);
        upload.setSrcFile(new LocalFile(plans.getPath()));
        upload.setDestDir((TFServerFile) login.getRequester().info("/shared", ""));
        upload.addUploadListener(new UploadAction.UploadListener() {
            public void uploadPrepared(TransferEvent te) {}
            public void uploadStarted(TransferEvent te) {}
            public void uploading(TransferEvent te) {}
            // A finish is not recorded here, so a clean run leaves events with the login's single
            // entry.
            public void uploadFinished(TransferEvent te) {}
            public void uploadFailed(TransferEvent te, int errorCode) { events.add("upload failed " + errorCode); }
            public void uploadCancelled(TransferEvent te) { events.add("upload cancelled"); }
        });
        upload.doAction();

        // Only the login's event: no failure or cancel was reported.
        assertEquals("[finished]", events.toString());
        // The file lands inside the plans folder that was already there.
        assertEquals("q1", new String(Files.readAllBytes(new File(served, "shared/plans/q1.txt").toPath()),
                StandardCharsets.UTF_8));
    }
}
