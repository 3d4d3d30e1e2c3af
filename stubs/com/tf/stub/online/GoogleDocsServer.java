/*
 * Part of the loopback online servers (see OnlineServers): the Google documents list and the account
 * sign-in it needs. www.google.com/accounts/ClientLogin gives the test account a token ("Auth=") and
 * answers 403 "Error=BadAuthentication" to a wrong password. docs.google.com/feeds/default/private/full
 * is the account's documents (every file of the folder and its sub-folders) as an Atom feed whose
 * entries carry a resource id ("document:N", the type taken from the file's extension), an etag and
 * the export link; the export links (docs.google.com, and spreadsheets.google.com for spreadsheets)
 * send the file as it is kept; DELETE on the feed's URL and the number removes the file when its etag
 * still matches.
 */
package com.tf.stub.online;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

final class GoogleDocsServer {
    private static final String FEED = "/feeds/default/private/full";

    private final ServedFolder folder;
    private final Set<String> tokens = new HashSet<String>();

    GoogleDocsServer(File root) {
        folder = new ServedFolder(root);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = OnlineServers.body(ex);
        Map<String, String> p = OnlineServers.params(ex, body);
        if (path.equals("/accounts/ClientLogin")) {
            if (OnlineServers.USER.equals(p.get("Email")) && OnlineServers.PASSWORD.equals(p.get("Passwd"))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                OnlineServers.send(ex, 200, "text/plain", "SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n");
            } else {
                OnlineServers.send(ex, 403, "text/plain", "Error=BadAuthentication\n");
            }
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !tokens.contains(auth.replaceFirst("^GoogleLogin auth=", ""))) {
            OnlineServers.send(ex, 401, "text/plain", "Token invalid");
            return;
        }
        if (path.equals(FEED) && ex.getRequestMethod().equals("GET")) {
            feed(ex);
        } else if (path.startsWith(FEED + "/") && ex.getRequestMethod().equals("DELETE")) {
            File f = folder.file(path.substring(FEED.length() + 1));
            String match = ex.getRequestHeaders().getFirst("If-Match");
            if (f == null) {
                OnlineServers.send(ex, 404, "text/plain", "");
            } else if (match != null && !match.equals("*") && !match.equals(etag(f))) {
                OnlineServers.send(ex, 412, "text/plain", "Etags mismatch");
            } else {
                ServedFolder.delete(f);
                OnlineServers.send(ex, 200, "text/plain", "");
            }
        } else if (path.startsWith("/feeds/download/")) {
            String id = p.containsKey("docID") ? p.get("docID") : p.containsKey("key") ? p.get("key") : p.get("id");
            File f = id == null ? null : folder.file(id);
            if (f == null || f.isDirectory()) {
                OnlineServers.send(ex, 404, "text/plain", "");
            } else {
                OnlineServers.sendFile(ex, f);
            }
        } else {
            OnlineServers.send(ex, 404, "text/plain", "");
        }
    }

    private void feed(HttpExchange ex) throws IOException {
        List<File> files = new ArrayList<File>();
        collect(folder.root, files);
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:gd=\"http://schemas.google.com/g/2005\">");
        for (File f : files) {
            long id = folder.id(f);
            String type = type(f.getName());
            String export;
            if (type.equals("spreadsheet")) {
                export = "https://docs.google.com/feeds/download/spreadsheets/Export?key=" + id;
            } else if (type.equals("pdf")) {
                export = "https://docs.google.com/feeds/download/pdf?id=" + id;
            } else {
                export = "https://docs.google.com/feeds/download/documents/Export?docID=" + id;
            }
            sb.append("<entry gd:etag=\"").append(OnlineServers.xml(etag(f))).append("\">")
                    .append("<id>https://docs.google.com/feeds/id/").append(type).append("%3A").append(id).append("</id>")
                    .append("<gd:resourceId>").append(type).append(':').append(id).append("</gd:resourceId>")
                    .append("<updated>").append(rfc3339.format(new Date(f.lastModified()))).append("</updated>")
                    .append("<title>").append(OnlineServers.xml(f.getName())).append("</title>")
                    .append("<content type=\"application/octet-stream\" src=\"").append(OnlineServers.xml(export)).append("\"/>")
                    .append("<link rel=\"alternate\" type=\"text/html\" href=\"https://docs.google.com/Doc?id=").append(id).append("\"/>")
                    .append("<author><name>").append(OnlineServers.USER).append("</name></author>")
                    .append("</entry>");
        }
        OnlineServers.send(ex, 200, "application/atom+xml", sb.append("</feed>").toString());
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File c : children) {
                if (c.isDirectory()) {
                    collect(c, files);
                } else {
                    files.add(c);
                }
            }
        }
    }

    private static String etag(File f) {
        return "\"" + Long.toHexString(f.lastModified()) + Long.toHexString(f.length()) + "\"";
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (ext.equals("xls") || ext.equals("xlsx") || ext.equals("csv")) {
            return "spreadsheet";
        } else if (ext.equals("ppt") || ext.equals("pptx")) {
            return "presentation";
        } else if (ext.equals("pdf")) {
            return "pdf";
        }
        return "document";
    }
}
