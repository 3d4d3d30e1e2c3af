/*
 * Exposes a POI directory as an OLE storage for reading and writing. getEntry wraps each child as
 * a PoiStorageEntry or a PoiStreamEntry, openEntry builds on it to give a stream over a document
 * child, and getPropertySet parses that stream. The add methods create child directories or
 * documents inside this same directory, so changes land in the owning file system. IOExceptions
 * from POI are rethrown as RuntimeException.
 */
package com.tf.ole2;

import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.java_.JavaInputStream;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.ClassID;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.WritableStorageEntry;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;

import java.io.IOException;
import java.io.InputStream;

public class PoiStorageEntry extends zenrefen.jni.ZenrefenStub implements com.seltatec.ole.WritableStorageEntry, com.seltatec.ole.StorageEntry {
    private DirectoryEntry dir;

    protected PoiStorageEntry() {}

    PoiStorageEntry(DirectoryEntry dir) {
        this.dir = dir;
    }

    public String getName() {
        return dir.getName();
    }

    public Entry getEntry(String name) {
        // Checked first, so an absent name yields null rather than reaching the lookup below.
        if (!dir.hasEntry(name)) {
            return null;
        }
        try {
            org.apache.poi.poifs.filesystem.Entry entry = dir.getEntry(name);
            // Any child that is not a directory is cast to DocumentEntry and wrapped as a stream
            // entry.
            return entry instanceof DirectoryEntry ? new PoiStorageEntry((DirectoryEntry) entry) : new PoiStreamEntry((DocumentEntry) entry);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String[] getEntryNames() {
        return dir.getEntryNames().toArray(new String[0]);
    }

    public ClassID getCLSID() {
        // The class ID passes through its string form to convert from the POI type to the OLE
        // type; setCLSID converts back the same way.
        return new ClassID(dir.getStorageClsid().toString());
    }
    
    public PropertySet getPropertySet(IOleFileSystem fileSystem, String name) {
        InputStream in = openEntry(name);
        // Null when the name is missing or names a storage rather than a stream.
        if (in == null) {
            return null;
        }
        try {
            return new PoiPropertySet(in);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // The stream is closed whether parsing succeeds or fails, so PoiPropertySet has to
            // read all it needs inside its constructor.
            IoUtil.closeQuietly(in);
        }
    }
    
    /**
     * Opens the named entry as a native stream, usable wherever a Java InputStream is expected.
     */
    public NativeInputStream openEntry(String name) {
        Entry entry = getEntry(name);
        // A missing name gives null from getEntry, which also fails this check, so both a missing
        // name and a storage return null.
        if (!(entry instanceof PoiStreamEntry)) {
            return null;
        }
        try {
            // The document stream is wrapped first as a JavaInputStream and then as a
            // NativeInputStream; closing the result is left to the caller.
            return NativeInputStream.create$(new JavaInputStream(new DocumentInputStream(((PoiStreamEntry) entry).document)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void setCLSID(ClassID classId) {
        dir.setStorageClsid(new org.apache.poi.hpsf.ClassID(classId.toString()));
    }

    public WritableStorageEntry addStorageEntry(String name, ClassID classId) {
        try {
            PoiStorageEntry storage = new PoiStorageEntry(dir.createDirectory(name));
            storage.setCLSID(classId);
            return storage;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public WritableStorageEntry addStorageEntry(String name, byte[] classId) {
        // Reads the class ID from byte offset 0 of the array, then reuses the ClassID overload
        // through its string form.
        return addStorageEntry(name, new ClassID(new org.apache.poi.hpsf.ClassID(classId, 0).toString()));
    }

    public void addStreamEntry(String name, RoBinary content) {
        InputStream in = content.createInputStream();
        try {
            // The whole content stream is copied into a new document of that name, and the stream
            // is closed afterward in every case.
            dir.createDocument(name, in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            IoUtil.closeQuietly(in);
        }
    }
}
