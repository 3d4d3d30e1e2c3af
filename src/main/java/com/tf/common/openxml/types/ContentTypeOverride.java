package com.tf.common.openxml.types;

import com.tf.common.openxml.exceptions.InvalidContentTypeException;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * An Override element of [Content_Types].xml: the content type of one part ("/xl/workbook.xml").
 * Two overrides are equal when they name the same part.
 */
public class ContentTypeOverride {

    public URI partName;
    public ContentType contentType;

    public ContentTypeOverride(String partName, String contentType) throws InvalidContentTypeException, URISyntaxException {
        this.partName = new URI(partName);
        this.contentType = new ContentType(contentType);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContentTypeOverride && ((ContentTypeOverride) o).partName.equals(partName);
    }

    @Override
    public int hashCode() {
        return partName.hashCode();
    }
}
