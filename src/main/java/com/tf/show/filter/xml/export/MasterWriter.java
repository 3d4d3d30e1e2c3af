/*
 * Writes each slide master as its own part, named slideMaster1, slideMaster2 and so on in call
 * order. For each master, the subclass's layout writer runs first and records the layout
 * relationships in the master's relationship set. The theme is written next, if the document holds
 * it. Only then is the master XML built, since its layout list needs those layouts. The part and
 * its relationships go to the export context, and the master is registered so that the next
 * assignId numbers it.
 */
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
import java.util.List;

/**
 * Writes master parts (ppt/slideMasters/slideMasterN.xml): the master's layouts through the
 * subclass's layout writer, its theme, then the master itself listing its layouts.
 */
public abstract class MasterWriter {

    protected final ExportContext context;
    protected final RelationshipWriter relationshipWriter;
    protected final ShowDoc doc;
    private final ThemeExporter themeExporter;
    /**
     * Counts the masters this instance has written; it is never reset, so numbering keeps rising
     * across calls.
     */
    private int masterNumber;

    public MasterWriter(ExportContext context, RelationshipWriter relationshipWriter, ShowDoc doc) {
        this.context = context;
        this.relationshipWriter = relationshipWriter;
        this.doc = doc;
        this.themeExporter = new ThemeExporter(context);
    }

    protected abstract LayoutWriter createLayoutWriter();

    public abstract void writeMasters();

    @SneakyThrows
    protected final void writeMaster(Master master) {
        String name = "slideMaster" + (++masterNumber);
        URI masterUri = PartUris.xmlPartUri("ppt/slideMasters", name);
        RelationshipSet relationships = new RelationshipSet(PartUris.relsPartUri("ppt/slideMasters", name));

        LayoutWriter layoutWriter = createLayoutWriter();
        List<Integer> layoutIds = doc.getLayoutIdsForMaster(master);
        // A master with no layouts still calls the layout writer, through writeNothing, and still
        // gets an empty layout id list below.
        if (layoutIds.isEmpty()) {
            layoutWriter.writeNothing();
        } else {
            layoutWriter.writeMasterLayouts(master, relationships, masterUri);
        }
        if (master.resolveThemeKey() != null && doc.getTheme(master.resolveThemeKey()) != null) {
            themeExporter.writeTheme(master, relationships);
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmlSerializerWrapper xml = ExportContext.startPresentationPart(os, "sldMaster");
        ShowXmlExport.writeCommonSlideData(xml, master, null, relationships, false);
        ShowXmlExport.writeSlideColorMap(xml, master);
        xml.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "sldLayoutIdLst");
        for (int i = 0; i < layoutIds.size(); i++) {
            Layout layout = doc.getLayoutById(layoutIds.get(i).intValue());
            // The part name comes from the layout's position in the document's whole layout list,
            // not from i: if the master's first layout is the document's third, it is
            // slideLayout3.
            URI layoutUri = PartUris.xmlPartUri("ppt/slideLayouts", "slideLayout" + (doc.getLayouts().indexOf(layout) + 1));
            xml.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "sldLayoutId");
            // The id is the number assignId gave the layout part; a layout not yet numbered is
            // listed as number 0.
            xml.addAttribute("id", relationshipWriter.masterPartId(layoutUri));
            xml.attribute("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id",
                    relationships.addRelativeRelationship(PartTypes.SLIDE_LAYOUT, layoutUri));
            xml.endCurrentTag();
        }
        xml.endCurrentTag();
        ShowXmlExport.writeMasterTextStyles(xml, master, relationships, false);
        xml.endCurrentTag();
        xml.endDocument();

        context.addPart(masterUri, os.toByteArray(), PartTypes.CT_SLIDE_MASTER);
        context.addRelationshipPart(relationships.buildRelationships());
        relationshipWriter.addRelationship(masterUri, PartTypes.PRIMARY.toString());
        relationshipWriter.partWritten(masterUri);
    }
}
