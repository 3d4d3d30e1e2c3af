package com.seltatec.io;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.common.util.FeatureFlags;
import com.tf.fastole2.ImportFileSystem;
import com.seltatec.io.jproxy.IDocumentSessionDelegator;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * DocumentSession represents state of one currently open document. Call start() before using it and close() when done.
 */
public abstract class DocumentSession implements IDocumentSessionDelegator, BinaryFactory {

    private static DocumentSessionFactory factory = null;
    private final static String ATTR_BINARY = "session.binary";
    private final static String ATTR_START = "session.start";
    final static String ATTR_URI = "session.uri";
    private Map<Object, Object> attributes = new HashMap<Object, Object>();

    public DocumentSession(String uri) {
        setAttribute(ATTR_START, System.currentTimeMillis());
        setAttribute(ATTR_URI, uri);
    }

    /**
     * @exclude
     */
    private static DocumentSessionFactory getFactory() {
        // Lazy creation is locked, but setFactory writes without the lock.
        synchronized (DocumentSession.class) {
            if (factory == null) {
                // Only the value "true", in any case, selects the in-memory factory.
                if (System.getProperty("tfo.use.memory") != null && System.getProperty("tfo.use.memory").equalsIgnoreCase("TRUE")) {
                    DebugFlags.log("DocumentSession.getFactory()", "sessionFactory has not been set. falling back to ByteArrayDocumentSessionFactory");
                    factory = new ByteArrayDocumentSessionFactory();
                } else {
                    DebugFlags.log("DocumentSession.getFactory()", "sessionFactory has not been set. falling back to DefaultDocumentSessionFactory");
                    factory = new DefaultDocumentSessionFactory();
                }
            }
        }
        return factory;
    }

    /**
     * @exclude
     */
    public static void setFactory(DocumentSessionFactory factory) {
        DocumentSession.factory = factory;
    }

    /**
     * Creates new DocumentSession for the given URI using the session factory.
     * The factory falls back to the tfo.use.memory property when none has been set.
     */
    public static DocumentSession createSession(String uri) {
        TFLog.log(TFLog.Category.COMMON, "Creating session for " + uri);
        return getFactory().createSession(uri);
    }

    public static DocumentSession createSessionWithStart(long start) {
        // The URI embeds the start time; close() relies on this to tell a new document from a
        // saved one.
        DocumentSession session = createSession(newDocumentUri(start));
        session.setStartTime(start);
        return session;
    }

    /**
     * gives URI for new document (unsaved)
     *
     * @return file:///newDocument/{timeStamp} where {timeStamp} is the given start time.
     */
    public static String newDocumentUri(long start) {
        return "file:///newDocument/" + start;

    }

    /**
     * Starts this session. After finish, user must call session.close() to free all resources
     */
    public void start() {
        if (DebugFlags.isEnabled()) {
            DebugFlags.log("DocumentSession", "starting for [" + getAttribute(DocumentSession.ATTR_URI).toString() + "]");
        }
    }

    /**
     * makes the given directory empty.
     *
     * @param binaryCode path
     */
    protected static void recreateDirectory(String binaryCode) {
        File directory = new File(binaryCode);
        if (directory.exists()) {
            IoUtil.deleteRecursively(directory);
        }
        // mkdirs returns false when the directory still exists, for example when deleteRecursively
        // kept a "static" subdirectory, and then this throws.
        if (!directory.mkdirs()) {
            throw new IllegalStateException("Failed to create directory : " + directory);
        }
    }

    /**
     * URI for this session. this is what user must set when creating new session.
     *
     * @return session URI
     */
    public final String getUri() {
        return getAttribute(ATTR_URI).toString();
    }

    /**
     * Returns binary by this document session URI, creating it on first use.
     *
     * @return Document binary for this session.
     */
    public final RoBinary getBinary() {
        // Caches the binary in the attribute map so it is created once per session until close.
        RoBinary binary = (RoBinary) getAttribute(ATTR_BINARY);
        if (binary == null) {
            binary = createBinary(getUri());
            setAttribute(ATTR_BINARY, binary);
        }
        return binary;
    }

    /**
     * @param uri Document URI.
     */
    private RoBinary createBinary(String uri) {
        if (DebugFlags.isEnabled()) {
            DebugFlags.log("[DocumentSession.createBinary] for " + uri);
        }
        // Spaces and '#' are escaped so URI.create accepts the string and '#' is not read as a
        // fragment.
        uri = uri.replace(" ", "%20").replace("#", "%23");
        if (FeatureFlags.isEnabled()) {
            if (uri.startsWith("file") && !uri.startsWith("file:////") && !uri.startsWith("file:///")) {
                if (uri.startsWith("file://")) {
                    // file://C/path becomes file:/C:/path
                    String tmp = uri.substring("file://".length() + 1);
                    uri = "file:/" + uri.substring("file://".length(), "file://".length() + 1) + ":" + tmp;
                } else if (uri.startsWith("file:///")) {
                }
            }
        }
        URI u = URI.create(uri);
        final RoBinary binary;
        // Throws NullPointerException when the URI has no scheme.
        if (u.getScheme().equals("file")) {
            binary = RoBinary.ofFile(new File(u));
        } else {
            try {
                binary = openUrl(uri);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return binary;
    }

    /**
     * Returns path of static directory. It's a subdirectory of this document session's root directory.
     */
    public final String getStaticDirectory() {
        char separatorChar = File.separatorChar;
        return this.getRootPath() + separatorChar + "static" + separatorChar;
    }

    /**
     * Creates a new temp file in the transient directory of this session.
     */
    public final File getTempDirectory() {
        return createTempFile("seltatec", null);
    }

    /**
     * creates new temp file
     *
     * @param prefix prefix of the temp file
     * @param extension extension (not includes .)
     * @return new temp file.
     */
    public final File createTempFile(String prefix, String extension) {
        File file;
        try {
            if (extension == null) {
                extension = "bin";
            }
            final File tmpDir = getTransientDirectory(true);
            // Each call creates a new uniquely named file; the directory is made first if missing.
            file = File.createTempFile(prefix, "." + extension, tmpDir);

            if (DebugFlags.isEnabled()) {
                DebugFlags.log("[DocumentSession.createTempFile] create file: " + file);
                // Prints a stack trace on every temp file when debugging, to show who created it.
                Thread.dumpStack();
            }

        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;

    }

    /**
     * Returns the path of the transient directory, creating it if needed.
     */
    public final String getTransientPath() {
        try {
            return this.getTransientDirectory(true).getPath();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the transient directory under the root path; creates it if it does not exist and createOnNoExist is set.
     */
    private File getTransientDirectory(boolean createOnNoExist) {
        final File trancientDir = new File(getRootPath() + File.separatorChar + "transient");
        if (createOnNoExist && !trancientDir.exists() && !trancientDir.mkdirs()) {
            throw new IllegalStateException("Failed to create directory : " + trancientDir.getPath());
        }
        return trancientDir;
    }

    /**
     * moves start time of this document session.
     */
    public final void setStartTime(long time) {
        setAttribute(ATTR_START, time);

    }

    /**
     * Closes this document session. User must call this method after using this session and all the resources that hold this session.
     */
    public void close() {
        // dispose binary
        RoBinary binary = (RoBinary) getAttribute(ATTR_BINARY);
        if (binary != null) {
            binary.clear();
        }

        Closeable fileReader = (Closeable) getAttribute("ooxml.reader");
        if (fileReader != null) {
            try {
                fileReader.close();
            } catch (IOException e) {
                DebugFlags.log("got IOException while closing ZipFile but ignored");
            }
        }

        // dispose importFileSystem
        ImportFileSystem importFileSystem = (ImportFileSystem) getAttribute("session.importFileSystem");
        if (importFileSystem != null) {
            importFileSystem.dispose();
        }

        if (DebugFlags.isEnabled()) {
            DebugFlags.log("DocumentSession", "closed for [" + getUri() + "]");
        }
        // if document is new one, delete all temporary file.
        String startString = "" + ((Long) getAttribute(ATTR_START)).longValue();
        if (getUri().contains(startString)) {
            removeDirectory(getRootPath());
        } else {
            removeDirectory(getTransientDirectory(false).getPath());
            // getRootPath is expected to end in a separator here, which rootPathFor guarantees.
            String subSessionPath = getRootPath() + "subsession" + File.separatorChar;
            removeDirectory(subSessionPath);
        }
    }

    public static void removeDirectory(String dirPath) {
        boolean existStaticDir = false;
        // check through files and directories in directory
        File curDir = new File(dirPath);
        if (curDir.isDirectory()) {
            // listFiles may return null on an I/O error, which would throw here.
            File[] files = curDir.listFiles();
            // check all files and directories and not delete directory if exist static directory
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // Only the last subdirectory listed decides the flag, since each one
                    // overwrites it.
                    existStaticDir = files[i].getAbsolutePath().contains("static") ? true : false;
                }
            }
        }

        // Renaming to a timestamped name first frees the original path at once, so a new session
        // can reuse it while the old copy is deleted.
        File newDir = new File(curDir.getParentFile(), curDir.getName() + "_" + System.currentTimeMillis());

        // The rename is tried only when no "static" subdirectory was found; if skipped or failed,
        // the directory is deleted in place.
        if (!existStaticDir ? curDir.renameTo(newDir) : false) {
            if (DebugFlags.isEnabled()) {
                DebugFlags.log("DocumentSession", "try to remove renamed Dir [" + newDir.getAbsolutePath() + "]");
            }
            IoUtil.deleteRecursively(newDir);
        } else {
            if (DebugFlags.isEnabled()) {
                DebugFlags.log("DocumentSession", "try to remove original Dir [" + curDir.getAbsolutePath() + "]");
            }
            IoUtil.deleteRecursively(curDir);
        }

    }

    /**
     * creates sub session. sub session lives in subdirectory of the root.
     */
    public DocumentSession createSubsession(String uri) {
        // The subsession URI nests under this one, so its root is a subdirectory of this session's
        // root.
        return createSession(getUri() + "/subsession/" + uri + "/");
    }

    public final boolean isCached(String key) {
        String binaryCode = getStaticDirectory() + key;

        // check if data exists
        File dataFile = new File(binaryCode);
        if (!dataFile.exists()) {
            return false;
        }

        // check if information for data file exists
        File infoFile = new File(binaryCode + ".info");
        // Data counts as cached only when its ".info" marker exists too, so half-written data
        // without the marker is ignored.
        return infoFile.exists();
    }

    /**
     * creates the empty info file of a cached key in session.
     */
    public final void createInfoFile(String key) {
        String binaryCode = getStaticDirectory() + key;

        File infoFile = new File(binaryCode + ".info");
        try {
            // Returns false without error if the file already exists.
            infoFile.createNewFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * puts an attribute for this session.
     */
    public final void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    /**
     * retrieves attribute.
     */
    public final Object getAttribute(Object key) {
        return attributes.get(key);
    }

    /**
     * Creates BinaryOutput to write. Temporary file is created using {@link #createTempFile(String, String)} method.
     */
    public BinaryOutput createOutput() {
        final File tempFile = getTempDirectory();
        try {
            // Caller owns the stream and must close it to flush the 40960-byte buffer.
            final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile), 40960);
            return new BinaryOutput(out, tempFile);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Opens a URL and return it as a RoBinary.
     *
     * @param uri URL to open.
     * @return RoBinary that contains contents of the URL.
     * @throws IOException if the URL can not be read
     */
    protected RoBinary openUrl(String uri) throws IOException {
        URL url = URI.create(uri).toURL();
        URLConnection connection = url.openConnection();
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setInstanceFollowRedirects(true);
            // Also changes the JVM-wide default for all later HttpURLConnections.
            HttpURLConnection.setFollowRedirects(true);
        }
        // A positive Last-Modified header reuses the cached copy when it is not newer than that copy.
        File cachedFile = new File(getStaticDirectory() + "/" + URL_CONTENTS);
        long lastModified = connection.getLastModified();
        if (lastModified > 0 && isCached(URL_CONTENTS) && lastModified <= cachedFile.lastModified()) {
            return RoBinary.ofFile(cachedFile);
        } else {
            if (lastModified > 0) {
                // a stale copy loses its ".info" marker, so copyFrom fetches the contents anew
                new File(getStaticDirectory() + URL_CONTENTS + ".info").delete();
            }
            InputStream in = connection.getInputStream();
            // The stream is not closed if copyFrom throws.
            RoBinary binary = RoBinary.copyFrom(in, URL_CONTENTS, this);
            in.close();
            return binary;
        }
    }

    public abstract String getRootPath();

    // The names below are the ones other callers use for the members above.

    public static DocumentSession create(String uri) {
        return createSession(uri);
    }

    @Override
    public void begin() {
        start();
    }

    @Override
    public void end() {
        close();
    }

    @Override
    public String getSessionDir() {
        return getRootPath();
    }

    @Override
    public RoBinary createBinary4NonLocalUrl(String url) throws Exception {
        return openUrl(url);
    }

    public final OutputStream createOutputStream() {
        return createOutput();
    }

    public final String createTempFilePath() {
        return createTempFile("seltatec", null).getPath();
    }

    public final String createTempFilePath(String extension) {
        return createTempFile("seltatec", extension).getPath();
    }

    public final String createTempFilePath(String prefix, String extension) {
        return createTempFile(prefix, extension).getPath();
    }

    public final String getStaticBaseDir() {
        return getStaticDirectory();
    }

    public final String getTempDirPath() {
        return getTransientPath();
    }

    public final String getWorkDirPath() {
        return getTransientPath();
    }

    public final String getTransientDir() {
        return getTransientPath();
    }

    public final File getTempDir() {
        return getTransientDirectory(true);
    }

    /**
     * Returns the folder of the document's file, or the transient directory when the document is
     * not read from a file.
     */
    public final String getParentPath() {
        String path = getBinary().path;
        return path == null ? getTransientPath() : new File(path).getParent();
    }

    public final boolean isCacheComplete(String key) {
        return isCached(key);
    }

    public final void setCacheComplete(String key) {
        createInfoFile(key);
    }

    public final void put(String key, Object value) {
        setAttribute(key, value);
    }

    public final String getObjectFromString(String key) {
        return (String) getAttribute(key);
    }

    private static final String URL_CONTENTS = "urlcontents";
}
