/*
 * Builds a small presentation package in memory with PackageWriter and reads it back with
 * PackageReader over a CachedZipFile. The reader follows relationships from the package root to
 * the presentation, from there to a slide, and from the slide to an image and an external link.
 * The first test checks the core and extended properties, target resolution and content types. The
 * second checks that a part of the wrong relationship type or content type comes back as null or
 * as an InvalidContentTypeException.
 */
package com.tf.common.openxml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tf.common.openxml.exceptions.InvalidContentTypeException;
import com.tf.common.openxml.types.ContentType;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.Relationships;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.io.CachedZipFile;
import com.seltatec.io.RoBinary;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class PackageReaderTest {

    private static final URI OFFICE_DOCUMENT = URI.create("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
    private static final URI SLIDE = URI.create("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide");
    private static final URI IMAGE = URI.create("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image");
    private static final URI HYPERLINK = URI.create("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink");
    private static final String PRESENTATION = "application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml";

    private static InputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Takes its arguments as triples of id, type and target, and marks a target starting with http
     * as External, so (rId2, hyperlink, a web address) gets TargetMode External. An argument count
     * that is not a multiple of three throws ArrayIndexOutOfBoundsException.
     */
    private static String rels(String... idTypeTarget) {
        StringBuilder b = new StringBuilder("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (int i = 0; i < idTypeTarget.length; i += 3) {
            b.append("<Relationship Id=\"").append(idTypeTarget[i]).append("\" Type=\"").append(idTypeTarget[i + 1]).append("\" Target=\"").append(idTypeTarget[i + 2]).append('"')
                    .append(idTypeTarget[i + 2].startsWith("http") ? " TargetMode=\"External\"/>" : "/>");
        }
        return b.append("</Relationships>").toString();
    }

    /** A small presentation package, written the way the spreadsheet filter writes its packages. */
    private static byte[] presentation() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PackageWriter w = new PackageWriter(bytes);
        w.writePart("/[Content_Types].xml", text("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/><Default Extension=\"png\" ContentType=\"image/png\"/>"
                + "<Override PartName=\"/ppt/presentation.xml\" ContentType=\"" + PRESENTATION + "\"/></Types>"));
        w.writePart("/docProps/core.xml", text("<cp:coreProperties xmlns:cp=\"http://schemas.openxmlformats.org/package/2006/metadata/core-properties\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Plan</dc:title><dc:creator>Kim</dc:creator></cp:coreProperties>"));
        // The app part holds a top-level Slides of 2 and a nested Slides of 9 inside HeadingPairs,
        // so the assertion of 2 checks that the reader takes the direct child rather than the
        // first Slides element it meets.
        w.writePart("/docProps/app.xml", text("<Properties xmlns=\"http://schemas.openxmlformats.org/officeDocument/2006/extended-properties\">"
                + "<Slides>2</Slides><HeadingPairs><Slides>9</Slides></HeadingPairs></Properties>"));
        w.writePart("/ppt/presentation.xml", text("<p:presentation/>"));
        w.writePart("/ppt/slides/slide1.xml", text("<p:sld/>"));
        w.writePart("/ppt/media/image1.png", text("PNG"));
        Relationships root = new Relationships(URI.create("/_rels/.rels"));
        root.add(new Relationship("rId1", OFFICE_DOCUMENT, URI.create("ppt/presentation.xml"), ST_TargetMode.INTERNAL));
        root.add(new Relationship("rId2", URI.create(OpenXmlReader.CORE_PROPERTIES.toString()), URI.create("/docProps/core.xml"), null));
        root.add(new Relationship("rId3", URI.create(OpenXmlReader.EXTENDED_PROPERTIES.toString()), URI.create("docProps/app.xml"), null));
        w.writeRelationships(root);
        w.writePart("/ppt/_rels/presentation.xml.rels", text(rels("rId1", SLIDE.toString(), "slides/slide1.xml")));
        w.writePart("/ppt/slides/_rels/slide1.xml.rels", text(rels("rId1", IMAGE.toString(), "../media/image1.png",
                "rId2", HYPERLINK.toString(), "http://example.com/")));
        // The zip stream is closed before the bytes are taken, so the archive is complete when it
        // is read back.
        w.zipOutputStream.close();
        return bytes.toByteArray();
    }

    @Test
    public void readsThePartsOfAPackageThroughItsRelationships() throws Exception {
        PackageReader reader = new PackageReader(CachedZipFile.open(RoBinary.ofBytes(presentation())), false);

        assertEquals("Plan", reader.coreProperties.title);
        assertEquals("Kim", reader.coreProperties.author);
        assertEquals(2, reader.extendedProperties.slides);
        Relationships root = reader.getRelationships("/");
        // findByType returns an array of matches, and the root has exactly one officeDocument
        // relationship, so index 0 is it. resolveTarget against the root turns its relative target
        // into ppt/presentation.xml.
        URI presentation = PackageReader.findByType(root, OFFICE_DOCUMENT)[0].resolveTarget(root);
        assertEquals("ppt/presentation.xml", presentation.toString());
        // Part names in partInfo carry a leading slash while resolved targets do not, hence the
        // added slash.
        assertEquals(PRESENTATION, reader.partInfo.getContentType("/" + presentation).toString());
        assertEquals(1, reader.openParts(root, OFFICE_DOCUMENT, reader.partInfo.getContentType("/" + presentation)).length);

        Relationships presentationRels = reader.getRelationships(presentation.toString());
        URI slide = presentationRels.get("rId1").resolveTarget(presentationRels);
        Relationships slideRels = reader.getRelationships(slide.toString());
        // Targets resolve relative to their source part: slides/slide1.xml under
        // ppt/presentation.xml becomes ppt/slides/slide1.xml, and ../media/image1.png under
        // ppt/slides becomes ppt/media/image1.png.
        assertEquals("ppt/media/image1.png", slideRels.get("rId1").resolveTarget(slideRels).toString());
        // An external target comes back unchanged rather than resolved against the slide.
        assertEquals("http://example.com/", slideRels.get("rId2").resolveTarget(slideRels).toString());
        InputStream image = reader.openPart(slideRels, "rId1", IMAGE, new ContentType("image/png"));
        byte[] png = new byte[3];
        image.read(png);
        assertArrayEquals("PNG".getBytes(StandardCharsets.UTF_8), png);
        // A part with no relationships part of its own gives null, not an empty set.
        assertNull(reader.getRelationships("ppt/media/image1.png"));
    }

    @Test
    public void refusesAPartOfAnotherContentType() throws Exception {
        PackageReader reader = new PackageReader(CachedZipFile.open(RoBinary.ofBytes(presentation())), false);
        Relationships root = reader.getRelationships("/");

        // A content type that does not match the part's, or a relationship type the id does not
        // carry, gives null.
        assertNull(reader.openPart(root, "rId1", OFFICE_DOCUMENT, new ContentType("image/png")));
        assertNull(reader.openPart(root, "rId1", SLIDE, null));
        // When no relationship of the asked type exists, openParts gives null.
        assertNull(reader.openParts(root, SLIDE, null));
        // When the relationship exists but its part has a different content type, openParts throws
        // instead of returning null.
        try {
            reader.openParts(root, OFFICE_DOCUMENT, new ContentType("application/xml"));
            fail();
        } catch (InvalidContentTypeException expected) {
        }
    }
}
