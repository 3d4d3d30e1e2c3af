package com.tf.common.openxml.types;

import com.tf.common.openxml.exceptions.InvalidContentTypeException;

import java.util.Locale;

/**
 * The media type of a package part ("type/subtype", parameters allowed).
 */
public class ContentType {

    public static final ContentType RELATIONSHIPS = of("application/vnd.openxmlformats-package.relationships+xml");

    private final String value;
    /** the file extension of the parts of this type ("png"), where the type stands for one */
    public String extension;

    public ContentType(String value) throws InvalidContentTypeException {
        int slash = value == null ? -1 : value.indexOf('/');
        if (slash <= 0 || slash == value.length() - 1 || value.indexOf(' ') >= 0) {
            throw new InvalidContentTypeException("invalid content type: " + value);
        }
        this.value = value;
    }

    public static ContentType of(String value) {
        try {
            return new ContentType(value);
        } catch (InvalidContentTypeException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContentType && ((ContentType) o).value.equalsIgnoreCase(value);
    }

    @Override
    public int hashCode() {
        return value.toLowerCase(Locale.ENGLISH).hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
