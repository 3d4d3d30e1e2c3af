package com.tf.show.filter.xml.export;

import com.tf.common.openxml.PackageWriter;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.io.xml.XmlSerializerFactory;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;

import lombok.SneakyThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the parts of the presentation package while the part writers run: each part with its
 * content type, and the relationship parts. {@link #finish()} writes them into the zip stream
 * with [Content_Types].xml and the package relationships.
 */
public final class ExportContext {

    public final PackageWriter packageWriter;
    /** the write options handed to the writer */
    final int options;

    private final Map<URI, byte[]> parts = new LinkedHashMap<URI, byte[]>();
    private final Map<URI, ContentType> contentTypes = new LinkedHashMap<URI, ContentType>();
    private final List<Relationships> relationshipParts = new ArrayList<Relationships>();
    private final RelationshipSet packageRelationships = new RelationshipSet(RelationshipSet.toUri("_rels/.rels"));

    public ExportContext(OutputStream out, int options) {
        this.packageWriter = new PackageWriter(out);
        this.options = options;
    }

    /**
     * Adds a part ("ppt/slides/slide1.xml") with its content type; a part added again replaces
     * the earlier one.
     */
    public void addPart(URI partUri, byte[] content, ContentType contentType) {
        parts.put(partUri, content);
        contentTypes.put(partUri, contentType);
    }

    public boolean hasPart(URI partUri) {
        return parts.containsKey(partUri);
    }

    /**
     * Adds a relationship part; one without relationships is not written.
     */
    public void addRelationshipPart(Relationships relationships) {
        relationshipParts.add(relationships);
    }

    /**
     * Adds the relationships of the presentation part.
     */
    public void writeRelationships(RelationshipSet relationSet) {
        addRelationshipPart(relationSet.buildRelationships());
    }

    /**
     * Adds a relationship of the package itself (_rels/.rels) to a part.
     */
    public void addPackageRelationship(URI type, URI partUri) {
        packageRelationships.addRelativeRelationship(type, partUri);
    }

    /**
     * Starts a PresentationML part on the stream: the declaration, the a, r and p prefixes and the
     * root element (p:sld, p:sldLayout, p:sldMaster).
     */
    @SneakyThrows
    static XmlSerializerWrapper startPresentationPart(OutputStream os, String rootName) {
        XmlSerializerWrapper xml = XmlSerializerFactory.create(os);
        xml.startUtf8Document();
        xml.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        xml.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        xml.setPrefix("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        xml.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", rootName);
        return xml;
    }

    /**
     * Writes [Content_Types].xml, the package relationships, the parts and their relationships,
     * and ends the zip stream.
     */
    public void finish() throws IOException {
        StringBuilder types = new StringBuilder();
        types.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        types.append("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">");
        types.append("<Default Extension=\"rels\" ContentType=\"").append(ContentType.RELATIONSHIPS).append("\"/>");
        types.append("<Default Extension=\"xml\" ContentType=\"application/xml\"/>");
        for (Map.Entry<URI, ContentType> e : contentTypes.entrySet()) {
            types.append("<Override PartName=\"/").append(e.getKey().getPath())
                    .append("\" ContentType=\"").append(e.getValue()).append("\"/>");
        }
        types.append("</Types>");
        packageWriter.writePart("[Content_Types].xml", new ByteArrayInputStream(types.toString().getBytes("UTF-8")));
        packageWriter.writeRelationships(packageRelationships.buildRelationships());
        for (Map.Entry<URI, byte[]> e : parts.entrySet()) {
            packageWriter.writePart(e.getKey().getPath(), new ByteArrayInputStream(e.getValue()));
        }
        for (Relationships relationships : relationshipParts) {
            packageWriter.writeRelationships(relationships);
        }
        packageWriter.zipOutputStream.finish();
        packageWriter.zipOutputStream.flush();
    }
}
