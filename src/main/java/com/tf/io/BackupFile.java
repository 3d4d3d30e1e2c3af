package com.tf.io;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A document file that the document actions open, save and back up; a "file:" URL names it as well
 * as a path.
 */
public class BackupFile {

    public File file;

    public BackupFile(String path) {
        this(new File(path.startsWith("file://") ? path.substring("file://".length()) : path.startsWith("file:") ? path.substring("file:".length()) : path));
    }

    public BackupFile(File file) {
        this.file = file;
    }

    public BackupFile(BackupFile directory, String name) {
        this(new File(directory.file, name));
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean fileExists() {
        return file.isFile();
    }

    public boolean delete() {
        return file.delete();
    }

    public long length() {
        return file.length();
    }

    public boolean isWritable() {
        return file.exists() ? file.canWrite() : file.getAbsoluteFile().getParentFile().canWrite();
    }

    public String getPath() {
        return file.getPath();
    }

    public String getLocalPath() {
        return file.getAbsolutePath();
    }

    /**
     * Returns the path the document is kept at while it is backed up, which for a local file is
     * the file itself.
     */
    public String getBackupPath() {
        return file.getAbsolutePath();
    }

    /**
     * Returns the path with links and "." or ".." parts resolved.
     */
    public String resolvePath() throws IOException {
        return file.getCanonicalPath();
    }

    public String getName() throws IOException {
        return file.getName();
    }

    /**
     * Returns the name without its extension.
     */
    public String getBaseName() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getDirectory() {
        return file.getAbsoluteFile().getParent();
    }

    public File getParent() {
        return file.getAbsoluteFile().getParentFile();
    }

    /**
     * Tells whether the file must be locked while it is saved; a local file need not be.
     */
    public boolean needsLock() {
        return false;
    }

    public URL getFile() throws MalformedURLException {
        return toURL();
    }

    public URL toURL() throws MalformedURLException {
        return file.toURI().toURL();
    }

    public URL toUrl() throws MalformedURLException {
        return toURL();
    }
}
