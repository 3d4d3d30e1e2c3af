/*
 * Part of the loopback online servers (see OnlineServers): Box's REST interface 1.0 on www.box.net,
 * its uploads on upload.box.net and its sign-in page on m.box.net. get_ticket hands out a ticket;
 * the page m.box.net/api/1.0/auth/TICKET signs the test account in on it (a wrong password leaves it
 * out); get_auth_token then gives the account's token. The requests act on the folder (0 is the
 * folder itself, other folders and files have the numbers the listings give them) and answer
 * <response> documents with the status words Box uses.
 */
package com.tf.stub.online;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class BoxServer {
    private final ServedFolder folder;
    /** ticket, and whether the account signed in on it */
    private final Map<String, Boolean> tickets = new HashMap<String, Boolean>();
    private final Set<String> tokens = new HashSet<String>();

    BoxServer(File root) {
        folder = new ServedFolder(root);
    }

    /** Signs the account in on the ticket's page, as the user does in the sign-in view. */
    boolean signIn(String ticket, String login, String password) {
        boolean ok = tickets.containsKey(ticket) && OnlineServers.EMAIL.equals(login)
                && OnlineServers.PASSWORD.equals(password);
        if (ok) {
            tickets.put(ticket, true);
        }
        return ok;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = OnlineServers.body(ex);
        String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        if (host.equals("m.box.net") && path.startsWith("/api/1.0/auth/")) {
            authPage(ex, path.substring("/api/1.0/auth/".length()), OnlineServers.params(ex, body));
        } else if (host.equals("upload.box.net") && path.startsWith("/api/1.0/upload/")) {
            upload(ex, path.substring("/api/1.0/upload/".length()).split("/"), body);
        } else if (path.startsWith("/api/1.0/download/")) {
            String[] seg = path.substring("/api/1.0/download/".length()).split("/");
            File f = seg.length < 2 ? null : folder.file(seg[1]);
            if (!tokens.contains(seg[0])) {
                OnlineServers.send(ex, 401, "text/plain", "");
            } else if (f == null || f.isDirectory()) {
                OnlineServers.send(ex, 404, "text/plain", "");
            } else {
                OnlineServers.sendFile(ex, f);
            }
        } else if (path.equals("/api/1.0/rest")) {
            Map<String, String> p = OnlineServers.params(ex, body);
            OnlineServers.send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
                    + rest(p.get("action"), p, ex.getRequestURI().getRawQuery()) + "</response>");
        } else {
            OnlineServers.send(ex, 404, "text/plain", "");
        }
    }

    private void authPage(HttpExchange ex, String ticket, Map<String, String> p) throws IOException {
        String message = "";
        if (ex.getRequestMethod().equals("POST")) {
            if (signIn(ticket, p.get("login"), p.get("password"))) {
                OnlineServers.send(ex, 200, "text/html", "<html><body>Signed in</body></html>");
                return;
            }
            message = "<p>Invalid login or password</p>";
        }
        OnlineServers.send(ex, 200, "text/html", "<html><body>" + message + "<form method=\"post\">"
                + "<input name=\"login\"/><input name=\"password\" type=\"password\"/><input type=\"submit\"/>"
                + "</form></body></html>");
    }

    private String rest(String action, Map<String, String> p, String query) throws IOException {
        if ("get_ticket".equals(action)) {
            String ticket = UUID.randomUUID().toString();
            tickets.put(ticket, false);
            return status("get_ticket_ok") + "<ticket>" + ticket + "</ticket>";
        }
        if ("get_auth_token".equals(action)) {
            if (!Boolean.TRUE.equals(tickets.get(p.get("ticket")))) {
                return status("not_logged_in");
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return status("get_auth_token_ok") + "<auth_token>" + token + "</auth_token><user><login>"
                    + OnlineServers.EMAIL + "</login><email>" + OnlineServers.EMAIL + "</email><user_id>7</user_id></user>";
        }
        // Only the auth token is checked here. The api_key parameter is never read, so calls go
        // through with any application key or none, unlike Box, which refuses calls without a
        // valid application key.
        if (!tokens.contains(p.get("auth_token"))) {
            return status("not_logged_in");
        }
        File target = folder.file(p.get("target_id"));
        if ("get_account_tree".equals(action)) {
            File dir = folder.file(p.get("folder_id"));
            if (dir == null || !dir.isDirectory()) {
                return status("e_folder_id");
            }
            return status("listing_ok") + "<tree>" + tree(dir, query != null && query.contains("onelevel")) + "</tree>";
        } else if ("get_file_info".equals(action)) {
            File f = folder.file(p.get("file_id"));
            if (f == null || f.isDirectory()) {
                return status("e_access_denied");
            }
            return status("s_get_file_info") + "<info><file_id>" + folder.id(f) + "</file_id><file_name>"
                    + OnlineServers.xml(f.getName()) + "</file_name><size>" + f.length() + "</size><created>"
                    + seconds(f) + "</created><updated>" + seconds(f) + "</updated></info>";
        } else if ("create_folder".equals(action)) {
            File parent = folder.file(p.get("parent_id"));
            String name = p.get("name");
            if (parent == null || !parent.isDirectory()) {
                return status("status_no_parent");
            } else if (name == null || name.length() == 0 || name.contains("/")) {
                return status("invalid_folder_name");
            }
            File created = new File(parent, name);
            if (created.exists()) {
                return status("status_s_folder_exists");
            }
            if (!created.mkdir()) {
                return status("e_no_access");
            }
            return status("create_ok") + "<folder><folder_id>" + folder.id(created) + "</folder_id><folder_name>"
                    + OnlineServers.xml(name) + "</folder_name><parent_folder_id>" + folder.id(parent)
                    + "</parent_folder_id></folder>";
        } else if ("rename".equals(action)) {
            String name = p.get("new_name");
            if (target == null || target == folder.root || name == null || name.contains("/")) {
                return status("e_rename_node");
            }
            File to = new File(target.getParentFile(), name);
            if (to.exists()) {
                return status("e_filename_in_use");
            }
            return status(folder.move(target, to) ? "s_rename_node" : "e_rename_node");
        } else if ("move".equals(action) || "copy".equals(action)) {
            File dest = folder.file(p.get("destination_id"));
            boolean move = "move".equals(action);
            if (target == null || dest == null || !dest.isDirectory() || target == folder.root) {
                return status(move ? "e_move_node" : "e_copy_node");
            }
            File to = new File(dest, target.getName());
            if (to.exists()) {
                return status(move ? "e_move_node" : "e_filename_in_use");
            }
            if (move) {
                return status(folder.move(target, to) ? "s_move_node" : "e_move_node");
            }
            if (target.isDirectory()) {
                return status("e_copy_node");
            }
            Files.copy(target.toPath(), to.toPath());
            return status("s_copy_node");
        } else if ("delete".equals(action)) {
            if (target == null || target == folder.root) {
                return status("e_delete_node");
            }
            return status(ServedFolder.delete(target) ? "s_delete_node" : "e_delete_node");
        } else if ("public_share".equals(action)) {
            if (target == null) {
                return status("wrong_node");
            }
            return status("share_ok") + "<public_name>" + Long.toHexString(folder.id(target) * 7919) + "</public_name>";
        }
        return status("application_restricted");
    }

    private static String status(String s) {
        return "<status>" + s + "</status>";
    }

    private static long seconds(File f) {
        return f.lastModified() / 1000;
    }

    private String tree(File dir, boolean oneLevel) {
        StringBuilder sb = new StringBuilder("<folder id=\"" + folder.id(dir) + "\" name=\""
                + OnlineServers.xml(dir == folder.root ? "" : dir.getName()) + "\" updated=\"" + seconds(dir) + "\">");
        StringBuilder folders = new StringBuilder("<folders>");
        StringBuilder files = new StringBuilder("<files>");
        File[] children = dir.listFiles();
        for (File c : children == null ? new File[0] : children) {
            if (c.isDirectory()) {
                if (oneLevel) {
                    folders.append("<folder id=\"").append(folder.id(c)).append("\" name=\"")
                            .append(OnlineServers.xml(c.getName())).append("\" updated=\"").append(seconds(c)).append("\"/>");
                } else {
                    folders.append(tree(c, false));
                }
            } else {
                files.append("<file id=\"").append(folder.id(c)).append("\" file_name=\"")
                        .append(OnlineServers.xml(c.getName())).append("\" size=\"").append(c.length())
                        .append("\" created=\"").append(seconds(c)).append("\" updated=\"").append(seconds(c)).append("\"/>");
            }
        }
        return sb.append(folders).append("</folders>").append(files).append("</files></folder>").toString();
    }

    private void upload(HttpExchange ex, String[] seg, byte[] body) throws IOException {
        boolean overwrite = seg.length > 0 && seg[0].equals("overwrite");
        int i = overwrite ? 1 : 0;
        String status;
        String file = "";
        if (seg.length < i + 2 || !tokens.contains(seg[i])) {
            status = "not_logged_in";
        } else {
            File dir = folder.file(seg[i + 1]);
            if (dir == null || !dir.isDirectory()) {
                status = "upload_wrong_folder_id";
            } else {
                Object[] part = OnlineServers.multipartFile(ex, body);
                String name = (String) part[0];
                File f = new File(dir, name);
                if (name.length() == 0 || name.contains("/")) {
                    status = "upload_invalid_file_name";
                } else {
                    Files.write(f.toPath(), (byte[]) part[1]);
                    status = "upload_ok";
                    file = "<files><file file_name=\"" + OnlineServers.xml(name) + "\" id=\"" + folder.id(f)
                            + "\" folder_id=\"" + folder.id(dir) + "\" size=\"" + f.length() + "\" created=\""
                            + seconds(f) + "\" updated=\"" + seconds(f) + "\" shared=\"0\" public_name=\"\"/></files>";
                }
            }
        }
        OnlineServers.send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + status(status)
                + file + "</response>");
    }
}
