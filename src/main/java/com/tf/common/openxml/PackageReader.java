package com.tf.common.openxml;

import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.PartName;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.io.Archive;
import com.tf.io.CachedZipFile;

import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

/**
 * The package reader of the presentation and chart filters; an OpenXmlReader under the names those
 * filters call.
 */
public class PackageReader extends OpenXmlReader {

    /**
     * @param mainPartDepth whether only the main part is going to be read; the package is read the
     *            same way either way, parts being opened when asked for
     */
    public PackageReader(CachedZipFile zip, boolean mainPartDepth) throws IOException, SAXException {
        super(new Archive(zip));
    }

    public PackageReader(Archive archive) throws IOException, SAXException {
        super(archive);
    }

    /**
     * Returns the relationships of a type, or null when there is none.
     */
    public static Relationship[] findByType(Relationships rels, URI type) {
        return rels == null ? null : rels.getByType(type);
    }

    public InputStream[] openParts(Relationships rels, URI type, ContentType contentType) throws InvalidContentTypeException, IOException {
        return readStreams(rels, type, contentType);
    }

    /**
     * Opens the part of the relationship of that id, or returns null when the relationship is not
     * there, is of another type, or its part does not have the content type asked for.
     */
    public InputStream openPart(Relationships rels, String id, URI type, ContentType contentType) {
        Relationship r = rels.get(id);
        if (r == null || !r.type.equals(type)) {
            return null;
        }
        try {
            return openTarget(rels, r, contentType);
        } catch (InvalidContentTypeException e) {
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public PartName getPartName(String name) {
        return new PartName(name);
    }

    /**
     * Opens the parts that a part relates to by a type; null when it has no such relationship.
     */
    public InputStream[] getRelatedStreams(PartName part, URI type, ContentType contentType) throws InvalidContentTypeException, IOException {
        return readStreams(getRelationships(part.toString()), type, contentType);
    }
}
