package com.seltatec.io;

import com.tf.base.DebugFlags;

import java.net.URI;

/**
 * DocumentSession that keeps its files under the user's home directory.
 */
final class DefaultDocumentSession extends DocumentSession {

    /**
     * Read once at class load; all session roots sit under this home directory.
     */
    private static String userHome = System.getProperty("user.home");

    DefaultDocumentSession(String uri) {
        super(uri);
    }

    @Override
    public final String getRootPath() {
        return rootPathFor(getUri());
    }

    /**
     * Maps a URI to a directory path ending in '/'. For example "file:/C:/a b.doc" becomes home +
     * "/.seltatec/file//C_/a_b_doc/". Throws IllegalArgumentException when the URI has no scheme.
     */
    static String rootPathFor(String uri) {
        if (uri.startsWith("file:/")) {
            // Colons after the scheme are replaced first so that URI.create does not read a drive
            // letter as a second scheme.
            uri = "file:/" + uri.substring("file:/".length()).replace(':', '_');
        } else if (uri.startsWith("jar:")) {
            // Colons after the "jar" scheme are replaced so that URI.create still reads the "jar"
            // scheme.
            uri = "jar:" + uri.substring("jar:".length()).replace(':', '_').replace('.', '_');
        }
        URI u = URI.create(uri.replace(' ', '_'));

        StringBuilder binaryCode = new StringBuilder(userHome + "/.seltatec");
        binaryCode.append('/');

        String scheme = u.getScheme();
        if (scheme == null) {
            throw new IllegalArgumentException("scheme can not be null");
        }
        binaryCode.append(scheme).append('/');

        // Characters that are invalid or special in file names on common platforms are replaced
        // with '_', so the path stays one directory chain.
        binaryCode.append(u.getSchemeSpecificPart()
                .replace("\\", "/")
                .replace(":", "_")
                .replace(".", "_")
                .replace("*", "_")
                .replace("?", "_")
                .replace("\"", "_")
                .replace("<", "_")
                .replace(">", "_")
                .replace("|", "_")
                .replace(" ", "_")).append('/');
        return binaryCode.toString();
    }

    @Override
    public final void start() {

        if (DebugFlags.isEnabled()) {
            DebugFlags.log("DefaultDocumentSession", "starting for [" + getAttribute(DocumentSession.ATTR_URI).toString() + "]");
        }
        try {
            // Any earlier contents of the root directory are wiped, except subdirectories whose
            // path contains "static".
            recreateDirectory(getRootPath());
        } catch (Exception e) {
            DebugFlags.log("DefaultDocumentSession", e.getMessage());
        }
    }
}
