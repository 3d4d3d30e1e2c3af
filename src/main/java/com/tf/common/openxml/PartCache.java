package com.tf.common.openxml;

import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.io.CachedZipFile;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the parts of a package by name; binaries of parts that were asked for once are kept when
 * the cache is on.
 */
public class PartCache {

    private final CachedZipFile archive;
    private final Map<String, RoBinary> binaries;

    public PartCache(CachedZipFile archive, boolean cacheBinaries) {
        this.archive = archive;
        this.binaries = cacheBinaries ? new HashMap<String, RoBinary>() : null;
    }

    /**
     * Opens the part of that name ("xl/worksheets/sheet1.xml").
     *
     * @throws FileNotFoundException when the package has no such part
     */
    public InputStream getInputStream(String name) throws IOException {
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        InputStream in = archive.getInputStream(name);
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        return in;
    }

    public InputStream openStream(String name) throws IOException {
        return getInputStream(name);
    }

    /**
     * Returns the part that the relationship of that id points to, or null when there is none.
     */
    public RoBinary getBinary(Relationships rels, String relId, DocumentSession session) {
        Relationship r = rels.getById(relId);
        if (r == null) {
            return null;
        }
        String name = r.resolveTarget(rels).getPath();
        RoBinary binary = binaries == null ? null : binaries.get(name);
        if (binary == null) {
            binary = archive.getBinary(name);
            if (binaries != null && binary != null) {
                binaries.put(name, binary);
            }
        }
        return binary;
    }
}
