package com.tf.show.filter.xml.export;

import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;

import lombok.SneakyThrows;

import java.net.URI;

/**
 * Writes a hyperlink (a:hlinkClick or a:hlinkHover): a link with a target gets an external
 * relationship of the shape's part, a slide jump one to its slide's part; another jump
 * (ppaction://) is written by its action alone.
 */
final class HyperlinkExporter {

    private HyperlinkExporter() {
    }

    @SneakyThrows
    static void export(XmlSerializerWrapper writer, RelationshipSet relations, ShowDoc doc, CTHyperlink hyperlink,
            String tagName) {
        writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", tagName);
        URI target = hyperlink.getTargetUri();
        String id = target != null && relations != null && hyperlink.getJumpSlideId() < 0
                ? relations.addExternalRelationship(PartTypes.HYPERLINK, target) : "";
        // a slide jump relates to its slide's part, numbered as the slide writer numbers them
        Slide slide = doc.getSlideById(hyperlink.getJumpSlideId());
        if (slide != null && relations != null) {
            id = relations.addRelativeRelationship(PartTypes.SLIDE_RELATIONSHIP_TYPE,
                    PartUris.xmlPartUri("ppt/slides", "slide" + (doc.getSlideIndex(slide) + 1)));
        }
        writer.attribute("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", id);
        if (hyperlink.getAction() != null) {
            writer.addAttribute("action", hyperlink.getAction());
        }
        if (hyperlink.getTooltip() != null) {
            writer.addAttribute("tooltip", hyperlink.getTooltip());
        }
        writer.endCurrentTag();
    }
}
