package com.tf.common.openxml.types;

/**
 * A Default element of [Content_Types].xml: the content type of the parts with an extension.
 */
public class DefaultContentType {

    public String extension;
    public ContentType contentType;

    public DefaultContentType(String extension, ContentType contentType) {
        this.extension = extension;
        this.contentType = contentType;
    }
}
