package com.tf.show.filter.xml.pptximport;

import com.tf.common.openxml.types.ContentType;

import java.net.URI;

/**
 * Relationship types and content types of the parts of a presentation package.
 */
public final class PartTypes {

    private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    private static final String CT = "application/vnd.openxmlformats-officedocument.";

    // relationship types
    public static final URI OFFICE_DOCUMENT = URI.create(R + "officeDocument");
    public static final URI THUMBNAIL = URI.create("http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail");
    public static final URI COMMENT_AUTHORS = URI.create(R + "commentAuthors");
    public static final URI THEME = URI.create(R + "theme");
    public static final URI SLIDE_THEME = URI.create(R + "themeOverride");
    public static final URI SLIDE_MASTER = URI.create(R + "slideMaster");
    public static final URI SLIDE_LAYOUT = URI.create(R + "slideLayout");
    public static final URI SLIDE_RELATIONSHIP_TYPE = URI.create(R + "slide");
    public static final URI NOTES_SLIDE = URI.create(R + "notesSlide");
    public static final URI IMAGE = URI.create(R + "image");

    // content types
    public static final ContentType THEME_TYPE = ContentType.of(CT + "theme+xml");
    public static final ContentType SLIDE_THEME_TYPE = ContentType.of(CT + "themeOverride+xml");
    public static final ContentType SLIDE_CONTENT_TYPE = ContentType.of(CT + "presentationml.slide+xml");

    private PartTypes() {
    }
}
