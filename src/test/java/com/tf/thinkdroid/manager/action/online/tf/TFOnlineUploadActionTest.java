/*
 * Tests the web office upload action against a small HTTP server on a free loopback port, which
 * saves each uploaded body into a temporary folder and answers file lookups from that folder. Each
 * test calls upload(), which builds an action with a login carrying the given session key, a local
 * source file, the server's root folder as destination, and a listener that records finishes and
 * failures into the two shared lists. The test then checks those lists and the store folder. The
 * server replies 200 with an XML list only when the request carries the "vk" key, and 401 with an
 * empty body otherwise.
 */
package com.tf.thinkdroid.manager.action.online.tf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tf.common.net.login.smb.LoginDomain;
import com.tf.common.net.login.smb.SmbLogin;
import com.tf.common.net.login.smb.SmbSessionInfo;
import com.tf.thinkdroid.manager.action.event.TransferEvent;
import com.tf.thinkdroid.manager.action.online.UploadAction;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineFile;
import com.tf.thinkdroid.manager.file.online.tf.TFOnlineRootFile;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The web office upload sends a local document to a folder of the server, here a local server on
 * this machine that keeps what it is sent in a folder.
 */
public class TFOnlineUploadActionTest {
    /**
     * Gives each test a fresh root folder, so files stored by one test never show up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private File store;
    /**
     * The listener adds "failed <code>" or "cancelled" here, so an empty list means neither
     * callback fired.
     */
    private final List<String> failures = new ArrayList<String>();
    private final List<TransferEvent> finished = new ArrayList<TransferEvent>();

    @Before
    public void startServer() throws IOException {
        store = tmp.newFolder("server");
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A context matches every path that starts with its prefix, so both "/files/m/createfile"
        // and "/files/m/<id>" reach serve.
        server.createContext("/files/m", this::serve);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Two routes: a PUT to createfile stores the body under the decoded "name" header, and a GET
     * to "/files/m/<digits>" describes a stored file. Any other request, and any request without
     * the key, gets 401.
     */
    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String reply = null;
        // The key counts if the "vkey" header equals "vk", or if the query holds "vk" anywhere as
        // a substring.
        boolean session = "vk".equals(ex.getRequestHeaders().getFirst("vkey"))
                || ex.getRequestURI().getQuery() != null && ex.getRequestURI().getQuery().contains("vk");
        // The name header is URL-decoded, so "report+1.docx" or "report%201.docx" is stored as
        // "report 1.docx". The new id is the file count after the copy, so the first upload gets
        // id 1.
        if (session && "PUT".equals(ex.getRequestMethod()) && path.equals("/files/m/createfile")) {
            String name = URLDecoder.decode(ex.getRequestHeaders().getFirst("name"), "UTF-8");
            Files.copy(ex.getRequestBody(), new File(store, name).toPath());
            reply = "<list><file id=\"" + store.list().length + "\"/></list>";
        } else if (session && "GET".equals(ex.getRequestMethod()) && path.matches("/files/m/\\d+")) {
            // the server's ids count the files it keeps
            File f = new File(store, store.list()[Integer.parseInt(path.substring(9)) - 1]);
            // substring(9) drops the nine characters of "/files/m/", so "/files/m/1" gives "1".
            // The reply echoes the request path as the url and gives the file length in bytes as
            // the size.
            reply = "<list><file id=\"" + path.substring(9) + "\" name=\"" + f.getName() + "\" url=\"" + base + path
                    + "\" size=\"" + f.length() + "\"/></list>";
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpExchange that no body follows. Writing the empty array
        // afterwards is harmless.
        ex.sendResponseHeaders(reply == null ? 401 : 200, reply == null ? -1 : body.length);
        // Closing the response body ends the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The given vkey goes into the session info and is compared against "vk" by serve. The tests
     * assert straight after doAction returns, so they rely on doAction reporting finish or failure
     * before it returns.
     */
    private TFOnlineUploadAction upload(String vkey, File src) {
        SmbLogin login = new SmbLogin("127.0.0.1");
        login.loginInfo = new SmbSessionInfo("user", "user", vkey, new LoginDomain(1, 2, base, base), "c1");
        TFOnlineUploadAction action = new TFOnlineUploadAction(login);
        action.setTimer(new Timer());
        action.setSrcFile(new LocalFile(src.getPath()));
        // The destination root is the server's context prefix, so the action's requests land on
        // serve.
        action.setDestDir(new TFOnlineRootFile(base + "/files/m"));
        action.addUploadListener(new UploadAction.UploadListener() {
            public void uploadPrepared(TransferEvent te) {}
            public void uploadStarted(TransferEvent te) {}
            public void uploading(TransferEvent te) {}
            public void uploadFinished(TransferEvent te) { finished.add(te); }
            public void uploadFailed(TransferEvent te, int errorCode) { failures.add("failed " + errorCode); }
            public void uploadCancelled(TransferEvent te) { failures.add("cancelled"); }
        });
        action.doAction();
        return action;
    }

    @Test
    public void aDocumentGoesToTheServerFolderAndComesBackAsTheCreatedFile() throws IOException {
        // The space in the name checks that the upload's name header comes through decoding
        // intact.
        File src = tmp.newFile("report 1.docx");
        Files.write(src.toPath(), "hello".getBytes(StandardCharsets.UTF_8));

        upload("vk", src);

        // Comparing against an empty list puts any failure strings into the assertion message.
        assertEquals(new ArrayList<String>(), failures);
        assertEquals("hello", new String(Files.readAllBytes(new File(store, "report 1.docx").toPath()),
                StandardCharsets.UTF_8));
        assertEquals(1, finished.size());
        TFOnlineFile created = (TFOnlineFile) finished.get(0).getCurrentDestFile();
        assertEquals("report 1.docx", created.getName());
        // 5 is the byte length of "hello" in UTF-8, read back through the GET route's size
        // attribute.
        assertEquals(5, created.getSize());
        assertTrue(created.getParent() instanceof TFOnlineRootFile);
    }

    @Test
    public void aRefusedSessionFailsTheUploadAndStoresNothing() throws IOException {
        File src = tmp.newFile("a.docx");
        Files.write(src.toPath(), "x".getBytes(StandardCharsets.UTF_8));

        // "expired" is not "vk", so the PUT gets 401 and nothing is written.
        upload("expired", src);

        assertEquals(1, failures.size());
        assertTrue(finished.isEmpty());
        assertEquals(0, store.list().length);
    }
}
