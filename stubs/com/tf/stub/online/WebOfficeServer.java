/*
 * Part of the loopback online servers (see OnlineServers): the web office ("webtop") and its sign-in
 * on member.vendor.example. The sign-in (POST /api/NAME/signin) gives the test account a validation
 * key and its one domain, http://member.vendor.example/office; the domain login gives a connection id, and every file request
 * carries both. The account's files are the folder's: /office/files/m is the folder, /office/files/m/N
 * the file or folder numbered N, answered as lists of <file>/<folder> elements; detaillist, data,
 * rename, createfolder and createfile act on them, DELETE removes one, /office/files/N/movefrom and
 * copyfrom take a file into folder N. A wrong password is answered 401 with the state 3.
 */
package com.tf.stub.online;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class WebOfficeServer {
    static final String BASE = "http://member.vendor.example/office";
    private static final int DID = 1;
    private static final int UID = 7;

    private final ServedFolder folder;
    private final Set<String> keys = new HashSet<String>();
    private final Set<String> connections = new HashSet<String>();

    WebOfficeServer(File root) {
        folder = new ServedFolder(root);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = OnlineServers.body(ex);
        Map<String, String> p = OnlineServers.params(ex, body);
        if (path.startsWith("/api/") && path.endsWith("/signin")) {
            if (OnlineServers.USER.equals(p.get("userid")) && OnlineServers.PASSWORD.equals(p.get("userpw"))) {
                String key = UUID.randomUUID().toString();
                keys.add(key);
                OnlineServers.send(ex, 200, "text/xml", "<login><vkey>" + key + "</vkey><domain did=\"" + DID
                        + "\" uid=\"" + UID + "\" url=\"" + BASE + "\" syncurl=\"" + BASE + "\"/></login>");
            } else {
                refuse(ex);
            }
        } else if (path.equals("/office/login")) {
            if (keys.contains(p.get("vkey"))) {
                String connection = UUID.randomUUID().toString();
                connections.add(connection);
                OnlineServers.send(ex, 200, "text/xml", "<login><connection>" + connection + "</connection></login>");
            } else {
                refuse(ex);
            }
        } else if (path.equals("/office/logout")) {
            keys.remove(p.get("vkey"));
            connections.remove(p.get("connection"));
            OnlineServers.send(ex, 200, "text/xml", "<logout/>");
        } else if (path.startsWith("/office/files/")) {
            String key = p.containsKey("vkey") ? p.get("vkey") : ex.getRequestHeaders().getFirst("vkey");
            String connection = p.containsKey("connection") ? p.get("connection")
                    : ex.getRequestHeaders().getFirst("connection");
            if (!keys.contains(key) || !connections.contains(connection)) {
                refuse(ex);
                return;
            }
            files(ex, path.substring("/office/files/".length()).split("/"), p, body);
        } else {
            OnlineServers.send(ex, 404, "text/plain", "not found");
        }
    }

    private static void refuse(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("state", "3");
        ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"office\"");
        OnlineServers.send(ex, 401, "text/plain", "");
    }

    private void files(HttpExchange ex, String[] seg, Map<String, String> p, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        if (seg.length == 2 && (seg[1].equals("movefrom") || seg[1].equals("copyfrom"))) {
            File dest = seg[0].equals("m") ? folder.root : folder.file(seg[0]);
            File src = folder.file(p.get("source"));
            if (dest == null || src == null || !dest.isDirectory()) {
                OnlineServers.send(ex, 404, "text/plain", "");
                return;
            }
            File to = new File(dest, src.getName());
            boolean done;
            if (seg[1].equals("movefrom")) {
                done = folder.move(src, to);
            } else {
                done = !to.exists() && copy(src, to);
            }
            OnlineServers.send(ex, done ? 200 : 403, "text/xml", done ? "<list>" + entry(to) + "</list>" : "");
            return;
        }
        if (!seg[0].equals("m")) {
            OnlineServers.send(ex, 404, "text/plain", "");
            return;
        }
        File f = folder.root;
        int i = 1;
        if (seg.length > 1 && seg[1].matches("\\d+")) {
            f = folder.file(seg[1]);
            i = 2;
        }
        if (f == null) {
            OnlineServers.send(ex, 404, "text/plain", "");
            return;
        }
        String op = i < seg.length ? seg[i] : "";
        String name = ex.getRequestHeaders().getFirst("name");
        name = name == null ? null : OnlineServers.decode(name);
        if (op.equals("detaillist") || op.equals("folderlist")) {
            StringBuilder sb = new StringBuilder("<list>");
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    if (op.equals("detaillist") || c.isDirectory()) {
                        sb.append(entry(c));
                    }
                }
            }
            OnlineServers.send(ex, 200, "text/xml", sb.append("</list>").toString());
        } else if (op.equals("data")) {
            OnlineServers.sendFile(ex, f);
        } else if (op.equals("rename")) {
            boolean done = name != null && folder.move(f, new File(f.getParentFile(), name));
            OnlineServers.send(ex, done ? 200 : 403, "text/xml", done ? "<list>" + entry(f) + "</list>" : "");
        } else if (op.equals("createfolder")) {
            File created = new File(f, name);
            boolean done = name != null && !created.exists() && created.mkdir();
            OnlineServers.send(ex, done ? 200 : 403, "text/xml", done ? "<list>" + entry(created) + "</list>" : "");
        } else if (op.equals("createfile")) {
            File created = new File(f, name);
            Files.write(created.toPath(), body);
            OnlineServers.send(ex, 200, "text/xml", "<list>" + entry(created) + "</list>");
        } else if (op.equals("") && method.equals("DELETE") && f != folder.root) {
            ServedFolder.delete(f);
            OnlineServers.send(ex, 200, "text/xml", "<list/>");
        } else if (op.equals("")) {
            OnlineServers.send(ex, 200, "text/xml", "<list>" + entry(f) + "</list>");
        } else {
            OnlineServers.send(ex, 404, "text/plain", "");
        }
    }

    private String entry(File f) {
        long id = folder.id(f);
        return "<" + (f.isDirectory() ? "folder" : "file") + " id=\"" + id + "\" name=\"" + OnlineServers.xml(f.getName())
                + "\" url=\"" + BASE + "/files/m/" + id + "\" size=\"" + (f.isDirectory() ? 0 : f.length())
                + "\" modified=\"" + f.lastModified() + "\" created=\"" + f.lastModified() + "\" creator=\""
                + OnlineServers.USER + "\" shared=\"false\" readable=\"true\" writable=\"true\"/>";
    }

    private static boolean copy(File src, File to) throws IOException {
        if (src.isDirectory()) {
            if (!to.mkdir()) {
                return false;
            }
            File[] children = src.listFiles();
            for (File c : children == null ? new File[0] : children) {
                copy(c, new File(to, c.getName()));
            }
            return true;
        }
        Files.copy(src.toPath(), to.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        return true;
    }
}
