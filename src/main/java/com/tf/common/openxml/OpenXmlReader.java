/*
 * Reads an OPC package lazily. Construction parses [Content_Types].xml into partInfo, then uses
 * the package-root relationships to parse the core and extended properties where they exist; every
 * other part is opened only on request. getRelationships finds each part's .rels part and caches
 * the result, while readStreams and openTarget turn relationship targets into part streams,
 * checking each target's content type against partInfo. All reads go through archive.cachedZip,
 * which close shuts.
 */
package com.tf.common.openxml;

import com.tf.common.openxml.exceptions.DuplicatedRelationshipIdException;
import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.ContentTypes;
import com.tf.common.openxml.types.CoreProperties;
import com.tf.common.openxml.types.ExtendedProperties;
import com.tf.common.openxml.types.PackagePartInfo;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.io.Archive;
import com.tf.io.CachedZipFile;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;

/**
 * Reads an OpenXML package (Open Packaging Conventions): its content types, its relationships, its
 * document properties and its parts. Part names are relative to the package root
 * ("ppt/presentation.xml"); "/" names the package itself.
 */
public class OpenXmlReader implements Closeable {

    static final URI CORE_PROPERTIES = URI.create("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
    static final URI EXTENDED_PROPERTIES = URI.create("http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties");

    public Archive archive;
    public PackagePartInfo partInfo = new PackagePartInfo();
    /**
     * This is the same object as partInfo, so filling partInfo also fills contentTypes.
     */
    public ContentTypes contentTypes = partInfo;
    public CoreProperties coreProperties;
    public ExtendedProperties extendedProperties;

    /**
     * Keyed by part name without a leading slash; it also holds null for parts known to have no
     * .rels, so a repeated lookup does not search the archive again.
     */
    private final Map<String, Relationships> relationships = new HashMap<String, Relationships>();

    public OpenXmlReader(CachedZipFile zip) throws IOException, SAXException, URISyntaxException {
        this(new Archive(zip));
    }

    OpenXmlReader(Archive archive) throws IOException, SAXException {
        this.archive = archive;
        // Content types are read first because openTarget checks parts against them. A package
        // without this part leaves partInfo empty, since parse then returns false.
        parse("[Content_Types].xml", partInfo);
        Relationships root = getRelationships("/");
        if (root != null) {
            Relationship core = root.getRelationship(CORE_PROPERTIES);
            if (core != null) {
                coreProperties = new CoreProperties();
                // If the target part is missing from the archive, coreProperties stays a non-null
                // object whose fields are all null.
                parse(core.resolveTarget(root).toString(), coreProperties);
            }
            Relationship app = root.getRelationship(EXTENDED_PROPERTIES);
            if (app != null) {
                extendedProperties = new ExtendedProperties();
                parse(app.resolveTarget(root).toString(), extendedProperties);
            }
        }
    }

    /**
     * Returns false without parsing when the archive has no entry of that name. The finally block
     * closes the stream even when parsing throws.
     */
    private boolean parse(String partName, DefaultHandler handler) throws IOException, SAXException {
        InputStream in = archive.cachedZip.getInputStream(partName);
        if (in == null) {
            return false;
        }
        SAXParser parser = SaxParsers.acquire();
        try {
            parser.parse(in, handler);
        } finally {
            in.close();
        }
        SaxParsers.release(parser);
        return true;
    }

    /**
     * Returns the relationships of a part, or null when it has none.
     */
    public Relationships getRelationships(String partName) {
        // The slash is dropped so that "/ppt/x.xml" and "ppt/x.xml" share one cache entry; the
        // package itself, "/", becomes "".
        if (partName.startsWith("/")) {
            partName = partName.substring(1);
        }
        if (relationships.containsKey(partName)) {
            return relationships.get(partName);
        }
        int slash = partName.lastIndexOf('/');
        // For example, "ppt/presentation.xml" has its last slash at 3, giving
        // "ppt/_rels/presentation.xml.rels". The root "" has no slash (-1), giving "_rels/.rels".
        String relsName = partName.substring(0, slash + 1) + "_rels/" + partName.substring(slash + 1) + ".rels";
        // Spaces are escaped so that URI.create does not reject part names containing them.
        final Relationships rels = new Relationships(URI.create(relsName.replace(" ", "%20")));
        boolean found;
        try {
            found = parse(relsName, new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes a) {
                    if ("Relationship".equals(localName)) {
                        try {
                            rels.add(new Relationship(a.getValue("Id"), a.getValue("Type"), a.getValue("Target"), a.getValue("TargetMode")));
                        } catch (URISyntaxException e) {
                            // a relationship with a bad type or target is left out
                        } catch (DuplicatedRelationshipIdException e) {
                            // the first relationship of an id is kept
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while reading a .rels part that exists, whether I/O or malformed XML,
            // surfaces as an unchecked IllegalStateException naming that part.
            throw new IllegalStateException("cannot read " + relsName, e);
        }
        Relationships result = found ? rels : null;
        // Misses are cached too, so a part without relationships gives null on every later call.
        relationships.put(partName, result);
        return result;
    }

    /**
     * Opens the parts that the relationships of a type point to, or returns null when there is no
     * such relationship.
     *
     * @param contentType the content type the parts must have, or null for any
     * @throws InvalidContentTypeException when a part has another content type
     */
    public InputStream[] readStreams(Relationships rels, URI type, ContentType contentType) throws InvalidContentTypeException, IOException {
        // A null rels is handled the same way as having no relationship of that type.
        Relationship[] found = rels == null ? null : rels.getByType(type);
        if (found == null) {
            return null;
        }
        List<InputStream> streams = new ArrayList<InputStream>();
        for (Relationship r : found) {
            InputStream in = openTarget(rels, r, contentType);
            // Targets missing from the archive are skipped. The array can therefore be shorter
            // than the relationships found, or even empty, which differs from the null returned
            // when there is no relationship at all.
            if (in != null) {
                streams.add(in);
            }
        }
        return streams.toArray(new InputStream[streams.size()]);
    }

    InputStream openTarget(Relationships rels, Relationship r, ContentType contentType) throws InvalidContentTypeException, IOException {
        String name = r.resolveTarget(rels).getPath();
        // A part that has no content type yields null here, which never equals the requested type,
        // so it throws.
        if (contentType != null && !contentType.equals(partInfo.getContentType(name))) {
            throw new InvalidContentTypeException(name + " is not " + contentType);
        }
        // Returns null when the archive has no entry of that name.
        return archive.cachedZip.getInputStream(name);
    }

    /**
     * Closes the zip file of the package.
     */
    @Override
    public void close() {
        archive.cachedZip.close();
    }
}
