package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;

import lombok.SneakyThrows;

import java.io.ByteArrayOutputStream;
import java.net.URI;

/**
 * Writes the layout parts of a master (ppt/slideLayouts/slideLayoutN.xml); each layout refers to
 * its master, and the master's relationships get one to the layout.
 */
public abstract class LayoutWriter {

    protected final ExportContext context;
    protected final RelationshipWriter relationshipWriter;
    protected final ShowDoc doc;

    public LayoutWriter(ExportContext context, RelationshipWriter relationshipWriter, ShowDoc doc) {
        this.context = context;
        this.relationshipWriter = relationshipWriter;
        this.doc = doc;
    }

    /** Called for a master that has no layouts. */
    public abstract void writeNothing();

    /** Writes the layouts of the master. */
    public abstract void writeMasterLayouts(Master master, RelationshipSet relationships, URI masterUri);

    /**
     * Writes a layout as part number setNo and adds its relationship to the master's.
     */
    @SneakyThrows
    protected final void writeLayout(Layout layout, RelationshipSet masterRelationships, URI masterUri, int setNo) {
        String name = "slideLayout" + setNo;
        URI layoutUri = PartUris.xmlPartUri("ppt/slideLayouts", name);
        RelationshipSet relationships = new RelationshipSet(PartUris.relsPartUri("ppt/slideLayouts", name));
        relationships.addRelativeRelationship(PartTypes.SLIDE_MASTER, masterUri);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmlSerializerWrapper xml = ExportContext.startPresentationPart(os, "sldLayout");
        ShowXmlExport.writeCommonSlideData(xml, layout, null, relationships, false);
        ShowXmlExport.writeSlideColorMap(xml, layout);
        xml.endCurrentTag();
        xml.endDocument();

        context.addPart(layoutUri, os.toByteArray(), PartTypes.CT_SLIDE_LAYOUT);
        context.addRelationshipPart(relationships.buildRelationships());
        masterRelationships.addRelativeRelationship(PartTypes.SLIDE_LAYOUT, layoutUri);
        relationshipWriter.partWritten(layoutUri);
    }
}
