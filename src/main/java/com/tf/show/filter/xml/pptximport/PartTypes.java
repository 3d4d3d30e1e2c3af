/*
 * Holds, as constants, the relationship-type URIs and content types that identify the parts of a
 * presentation package. Most are built by appending a name to one of two shared prefixes. Many
 * names are aliases assigned from an earlier constant, so both names refer to the same object and
 * compare equal, and callers may use either one. The class holds only static fields and a private
 * constructor, so it cannot be instantiated from outside.
 */
package com.tf.show.filter.xml.pptximport;

import com.tf.common.openxml.types.ContentType;

import java.net.URI;

/**
 * Relationship types and content types of the parts of a presentation package.
 */
public final class PartTypes {

    /**
     * Prefix of relationship types in the officeDocument relationships namespace; appending a
     * name, as THEME does with "theme", gives the full type URI.
     */
    private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";
    /**
     * Prefix of the vendor content types; the suffix picks the part kind, for example
     * "presentationml.slide+xml" for a slide part.
     */
    private static final String CT = "application/vnd.openxmlformats-officedocument.";

    // relationship types
    public static final URI OFFICE_DOCUMENT = URI.create(R + "officeDocument");
    /**
     * Thumbnail is in the package relationships namespace rather than under R, so its URI is
     * written out in full.
     */
    public static final URI THUMBNAIL = URI.create("http://schemas.openxmlformats.org/package/2006/relationships/metadata/thumbnail");
    public static final URI COMMENT_AUTHORS = URI.create(R + "commentAuthors");
    public static final URI THEME = URI.create(R + "theme");
    public static final URI SLIDE_THEME = URI.create(R + "themeOverride");
    public static final URI SLIDE_MASTER = URI.create(R + "slideMaster");
    public static final URI SLIDE_LAYOUT = URI.create(R + "slideLayout");
    public static final URI SLIDE_RELATIONSHIP_TYPE = URI.create(R + "slide");
    public static final URI NOTES_SLIDE = URI.create(R + "notesSlide");
    public static final URI NOTES_MASTER = URI.create(R + "notesMaster");
    public static final URI PRESENTATION_PROPERTIES = URI.create(R + "presProps");
    public static final URI IMAGE = URI.create(R + "image");
    public static final URI AUDIO = URI.create(R + "audio");
    public static final URI VIDEO = URI.create(R + "video");
    public static final URI COMMENTS = URI.create(R + "comments");
    public static final URI CHART = URI.create(R + "chart");
    public static final URI HYPERLINK = URI.create(R + "hyperlink");
    /**
     * Core properties also live in the package relationships namespace, while extended properties
     * on the next line use the R prefix.
     */
    public static final URI CORE_PROPERTIES = URI.create("http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties");
    public static final URI EXTENDED_PROPERTIES = URI.create(R + "extended-properties");
    /** The type of the presentation's relationships that get the first ids: its masters. */
    public static final URI TABLE_STYLES = URI.create(R + "tableStyles");
    public static final URI PACKAGE = URI.create(R + "package");
    public static final URI OLE_OBJECT = URI.create(R + "oleObject");
    /**
     * Same URI object as SLIDE_MASTER, so any comparison against either name gives the same
     * answer.
     */
    public static final URI PRIMARY = SLIDE_MASTER;
    /** the round trip packages' names of the relationship types */
    public static final URI REL_SLIDE_MASTER = SLIDE_MASTER;
    public static final URI REL_SLIDE_LAYOUT = SLIDE_LAYOUT;
    public static final URI REL_THEME = THEME;
    public static final URI REL_THEME_OVERRIDE = SLIDE_THEME;
    public static final URI REL_THEME_MANAGER = OFFICE_DOCUMENT;
    public static final URI REL_IMAGE = IMAGE;
    public static final URI REL_TABLE_STYLES = TABLE_STYLES;
    /** the embedded workbook of a chart, and a chart's link to external data */
    public static final URI PACKAGE_RELATIONSHIP_TYPE = PACKAGE;
    /**
     * The external-data link shares the oleObject relationship type, so a relationship's type
     * alone does not tell these two uses apart.
     */
    public static final URI EXTERNAL_DATA_RELATIONSHIP_TYPE = OLE_OBJECT;
    public static final URI THEME_RELATIONSHIP = THEME;
    public static final URI THEME_OVERRIDE_RELATIONSHIP = SLIDE_THEME;
    public static final URI IMAGE_RELATIONSHIP = IMAGE;

    // content types
    public static final ContentType THEME_TYPE = ContentType.of(CT + "theme+xml");
    public static final ContentType SLIDE_THEME_TYPE = ContentType.of(CT + "themeOverride+xml");
    public static final ContentType SLIDE_CONTENT_TYPE = ContentType.of(CT + "presentationml.slide+xml");
    /**
     * Aliases of THEME_TYPE and SLIDE_THEME_TYPE; they hold the same ContentType objects under
     * other names.
     */
    public static final ContentType THEME_CONTENT_TYPE = THEME_TYPE;
    public static final ContentType THEME_OVERRIDE_CONTENT_TYPE = SLIDE_THEME_TYPE;
    public static final ContentType PRESENTATION_CONTENT_TYPE = ContentType.of(CT + "presentationml.presentation.main+xml");
    public static final ContentType CT_SLIDE_MASTER = ContentType.of(CT + "presentationml.slideMaster+xml");
    public static final ContentType CT_SLIDE_LAYOUT = ContentType.of(CT + "presentationml.slideLayout+xml");
    public static final ContentType CT_COMMENTS = ContentType.of(CT + "presentationml.comments+xml");
    public static final ContentType CT_COMMENT_AUTHORS = ContentType.of(CT + "presentationml.commentAuthors+xml");
    /**
     * Core properties use the package content-type prefix, not CT, so this string is written out
     * in full.
     */
    public static final ContentType CT_CORE_PROPERTIES = ContentType.of("application/vnd.openxmlformats-package.core-properties+xml");
    public static final ContentType CT_TABLE_STYLES = ContentType.of(CT + "presentationml.tableStyles+xml");
    public static final ContentType CT_NOTES_SLIDE = ContentType.of(CT + "presentationml.notesSlide+xml");
    public static final ContentType CT_NOTES_MASTER = ContentType.of(CT + "presentationml.notesMaster+xml");
    public static final ContentType CT_PRESENTATION_PROPERTIES = ContentType.of(CT + "presentationml.presProps+xml");

    /**
     * Further aliases of the theme and theme-override content types, kept beside the other CT_
     * names.
     */
    public static final ContentType CT_THEME = THEME_TYPE;
    public static final ContentType CT_THEME_OVERRIDE = SLIDE_THEME_TYPE;
    public static final ContentType CT_THEME_MANAGER = ContentType.of(CT + "themeManager+xml");
    public static final ContentType CT_SHAPE_XML = ContentType.of(CT + "drawingml.shapes+xml");
    public static final ContentType CHART_CONTENT_TYPE = ContentType.of(CT + "drawingml.chart+xml");
    /**
     * Unlike the XML part types, this one has no "+xml" suffix, because it names a whole
     * spreadsheet package.
     */
    public static final ContentType XLSX_CONTENT_TYPE = ContentType.of(CT + "spreadsheetml.sheet");

    public static final ContentType CT_EXTENDED_PROPERTIES = ContentType.of(CT + "extended-properties+xml");
    /**
     * Image types are plain MIME types that need neither prefix.
     */
    public static final ContentType IMAGE_GIF = ContentType.of("image/gif");
    public static final ContentType IMAGE_WMF = ContentType.of("image/x-wmf");
    public static final ContentType IMAGE_BMP = ContentType.of("image/bmp");
    public static final ContentType IMAGE_PNG = ContentType.of("image/png");
    public static final ContentType IMAGE_EMF = ContentType.of("image/x-emf");
    public static final ContentType IMAGE_TIFF = ContentType.of("image/tiff");
    public static final ContentType IMAGE_JPEG = ContentType.of("image/jpeg");

    /**
     * Private and empty, so only the static constants are ever used.
     */
    private PartTypes() {
    }
}
