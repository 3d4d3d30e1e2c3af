/*
 * Part of the loopback online servers (see OnlineServers): a TF server (TFServerService's Requester),
 * over plain HTTP on a free port of 127.0.0.1 (its address is a setting: OnlineServers.tfsAddress()).
 * POST /oapi/login?id=&pw=&adapter= signs the test account in and answers the session
 * (<login smb_index smb_key smb_conn smb_domain uid ssl sslport vkey maxsize/>); a wrong password is
 * answered 403. /api/ADAPTER/PATH/OP?smb_index..&smb_key.. acts on the file at PATH of the folder:
 * list, info (<list>/<info> of <file index name dir size modified read write/>), get, put (the body),
 * delete, rename (header "name") and PATH/NAME/mkdir; these last answer 204 (no content).
 */
package com.tf.stub.online;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class TfsServer {
    private final ServedFolder folder;
    private final Set<String> keys = new HashSet<String>();

    TfsServer(File root) {
        folder = new ServedFolder(root);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        byte[] body = OnlineServers.body(ex);
        Map<String, String> p = OnlineServers.params(ex, null);
        if (path.equals("/oapi/login")) {
            if (OnlineServers.USER.equals(p.get("id")) && OnlineServers.PASSWORD.equals(p.get("pw"))) {
                String key = UUID.randomUUID().toString();
                keys.add(key);
                OnlineServers.send(ex, 200, "text/xml", "<login smb_index=\"1\" smb_key=\"" + key + "\" smb_conn=\"c1\""
                        + " smb_domain=\"storage\" uid=\"7\" ssl=\"false\" sslport=\"443\" vkey=\"" + key
                        + "\" maxsize=\"10485760\"/>");
            } else {
                OnlineServers.send(ex, 403, "text/plain", "");
            }
            return;
        }
        if (!path.startsWith("/api/") || !keys.contains(p.get("smb_key"))) {
            OnlineServers.send(ex, 403, "text/plain", "");
            return;
        }
        String rest = path.substring("/api/".length());
        int slash = rest.indexOf('/');
        int last = rest.lastIndexOf('/');
        String op = rest.substring(last + 1);
        String rel = slash < last ? OnlineServers.decode(rest.substring(slash + 1, last)) : "";
        File f = rel.isEmpty() ? folder.root : new File(folder.root, rel);
        String name = ex.getRequestHeaders().getFirst("name");
        name = name == null ? null : OnlineServers.decode(name);
        if (op.equals("mkdir")) {
            OnlineServers.send(ex, !f.exists() && f.mkdir() ? 204 : 403, "text/plain", "");
        } else if (op.equals("put")) {
            Files.write(f.toPath(), body);
            OnlineServers.send(ex, 204, "text/plain", "");
        } else if (!f.exists()) {
            OnlineServers.send(ex, 404, "text/plain", "");
        } else if (op.equals("list")) {
            StringBuilder sb = new StringBuilder("<list>");
            File[] children = f.listFiles();
            for (File c : children == null ? new File[0] : children) {
                sb.append(entry(c));
            }
            OnlineServers.send(ex, 200, "text/xml", sb.append("</list>").toString());
        } else if (op.equals("info")) {
            OnlineServers.send(ex, 200, "text/xml", "<info>" + entry(f) + "</info>");
        } else if (op.equals("get")) {
            OnlineServers.sendFile(ex, f);
        } else if (op.equals("delete") && f != folder.root) {
            OnlineServers.send(ex, ServedFolder.delete(f) ? 204 : 403, "text/plain", "");
        } else if (op.equals("rename") && name != null && f != folder.root) {
            OnlineServers.send(ex, folder.move(f, new File(f.getParentFile(), name)) ? 204 : 403, "text/plain", "");
        } else {
            OnlineServers.send(ex, 404, "text/plain", "");
        }
    }

    private String entry(File f) {
        return "<file index=\"" + folder.id(f) + "\" name=\"" + OnlineServers.xml(f == folder.root ? "" : f.getName())
                + "\" dir=\"" + f.isDirectory() + "\" size=\"" + (f.isDirectory() ? 0 : f.length()) + "\" modified=\""
                + f.lastModified() + "\" read=\"true\" write=\"true\"/>";
    }
}
