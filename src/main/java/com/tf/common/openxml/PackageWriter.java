package com.tf.common.openxml;

import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.common.openxml.types.ST_TargetMode;
import com.seltatec.io.IoUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the parts and relationships of an OpenXML package into a zip stream.
 */
public class PackageWriter {

    public ZipOutputStream zipOutputStream;
    /** names of the parts written so far, as URIs ("/xl/workbook.xml" escaped as a URI path) */
    public Set<URI> partNames = new HashSet<URI>();

    public PackageWriter(OutputStream out) {
        zipOutputStream = new ZipOutputStream(out);
    }

    /**
     * Writes a part under its name; a leading slash is dropped.
     */
    public void writePart(String name, InputStream content) throws IOException {
        String entry = name.startsWith("/") ? name.substring(1) : name;
        try {
            partNames.add(new URI(null, null, name, null));
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        zipOutputStream.putNextEntry(new ZipEntry(entry));
        IoUtil.copy(content, zipOutputStream);
        zipOutputStream.closeEntry();
    }

    /**
     * Writes the relationships part of a part; nothing when there are no relationships.
     */
    public void writeRelationships(Relationships rels) throws IOException {
        if (rels == null || rels.getAll().length == 0) {
            return;
        }
        String name = rels.uri.getPath();
        zipOutputStream.putNextEntry(new ZipEntry(name.startsWith("/") ? name.substring(1) : name));
        Writer w = new OutputStreamWriter(zipOutputStream, "UTF-8");
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        w.write("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (Relationship r : rels.getAll()) {
            w.write("<Relationship Id=\"" + escape(r.id) + "\" Type=\"" + escape(r.type.toString())
                    + "\" Target=\"" + escape(r.target.toString()) + "\""
                    + (r.targetMode == ST_TargetMode.EXTERNAL ? " TargetMode=\"External\"" : "") + "/>");
        }
        w.write("</Relationships>");
        w.flush();
        zipOutputStream.closeEntry();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
