/*
 * Serializes the document properties into two XML parts held in memory and hands each one to the
 * shared ExportContext, together with its content type and a package relationship. Nothing reaches
 * the output stream until ExportContext.finish runs, so writeApp and writeCore must both be called
 * before finish; neither depends on the other. Both use the private element helper, which leaves
 * out any property that is null or empty.
 */
package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlSerializerFactory;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.DocumentProperties;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;

import lombok.SneakyThrows;

import java.io.ByteArrayOutputStream;
import java.net.URI;

/**
 * Writes the document properties: docProps/app.xml (the extended properties) and
 * docProps/core.xml (title, author and the other core properties).
 */
public final class AppPartWriter {

    private static final String CP_NS = "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";
    private static final String DC_NS = "http://purl.org/dc/elements/1.1/";
    private static final String EP_NS = "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties";

    private final ExportContext context;
    private final ShowDoc doc;

    public AppPartWriter(ExportContext context, ShowDoc doc) {
        this.context = context;
        this.doc = doc;
    }

    @SneakyThrows
    public void writeApp() {
        DocumentProperties properties = doc.documentProperties;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmlSerializerWrapper xml = XmlSerializerFactory.create(os);
        xml.startUtf8Document();
        // Making the extended-properties namespace the default one means Properties and its
        // children are written without a prefix.
        xml.setPrefix("", EP_NS);
        xml.startTag(EP_NS, "Properties");
        // A null properties object still produces the Properties root element; element only drops
        // the Application and Company entries.
        element(xml, EP_NS, "Application", properties == null ? null : properties.getApplication());
        // Slides is always written, because the count string is never empty: 0 slides become "0"
        // and 3 slides become "3".
        element(xml, EP_NS, "Slides", String.valueOf(doc.getSlideCount()));
        element(xml, EP_NS, "Company", properties == null ? null : properties.getCompany());
        xml.endCurrentTag();
        xml.endDocument();
        URI uri = RelationshipSet.toUri("docProps/app.xml");
        // addPart replaces any part already registered at this URI, so a second call overwrites
        // the earlier app.xml bytes.
        context.addPart(uri, os.toByteArray(), PartTypes.CT_EXTENDED_PROPERTIES);
        context.addPackageRelationship(PartTypes.EXTENDED_PROPERTIES, uri);
    }

    @SneakyThrows
    public void writeCore() {
        DocumentProperties properties = doc.documentProperties;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmlSerializerWrapper xml = XmlSerializerFactory.create(os);
        xml.startUtf8Document();
        // The cp and dc prefixes are bound before the root tag, so coreProperties and its children
        // can use them.
        xml.setPrefix("cp", CP_NS);
        xml.setPrefix("dc", DC_NS);
        xml.startTag(CP_NS, "coreProperties");
        // When there is no properties object, the part still holds an empty coreProperties root,
        // so core.xml is added in every case.
        if (properties != null) {
            element(xml, DC_NS, "title", properties.getTitle());
            element(xml, DC_NS, "subject", properties.getSubject());
            element(xml, DC_NS, "creator", properties.getCreator());
            element(xml, CP_NS, "keywords", properties.getKeywords());
            element(xml, DC_NS, "description", properties.getDescription());
            element(xml, CP_NS, "lastModifiedBy", properties.getLastModifiedBy());
        }
        xml.endCurrentTag();
        xml.endDocument();
        URI uri = RelationshipSet.toUri("docProps/core.xml");
        context.addPart(uri, os.toByteArray(), PartTypes.CT_CORE_PROPERTIES);
        context.addPackageRelationship(PartTypes.CORE_PROPERTIES, uri);
    }

    @SneakyThrows
    private static void element(XmlSerializerWrapper xml, String namespace, String name, String value) {
        // A null or zero-length value writes nothing at all rather than an empty tag, but a single
        // space has length 1 and is written.
        if (value != null && value.length() > 0) {
            xml.startTag(namespace, name);
            xml.text(value);
            xml.endCurrentTag();
        }
    }
}
