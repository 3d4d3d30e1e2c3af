/*
 * Writes a slide's theme as a DrawingML a:theme part, registers the part with the export context
 * and links it from the given relationship set. writeTheme serializes the theme body, the object
 * defaults and the extra colour schemes, then stores the bytes under a name numbered by
 * themeNumber. addMediaRelations must run before the counter is incremented, because it names the
 * theme's relationship part with the same number.
 */
package com.tf.show.filter.xml.export;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.PictureStore;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLDefaults;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.PictureRelations;
import com.tf.io.xml.XmlSerializerFactory;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

public class ThemeExporter {

    protected ExportContext context;
    /**
     * Numbers the parts written by this instance, starting at 1 and advancing once per writeTheme
     * call: the first call writes theme1 and the second writes theme2.
     */
    protected int themeNumber = 1;

    public ThemeExporter(ExportContext c) {
        context = c;
    }

    public void writeTheme(Slide slide, RelationshipSet rs) throws IOException {
        // The theme is cast to PictureRelations so that its relation id can serve as the name
        // attribute. It is also passed on as a DrawingMLFormatContext for the body.
        PictureRelations theme = (PictureRelations) slide.doc.getTheme(slide.resolveThemeKey());

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmlSerializerWrapper serializer = XmlSerializerFactory.create(os);
        serializer.startUtf8Document();
        serializer.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        serializer.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        serializer.startTagWithoutNamespace("a:theme");
        if (theme.getRelationId() != null) {
            serializer.addAttribute("name", theme.getRelationId());
        }
        ShowXmlExport.writeTheme(serializer, (DrawingMLFormatContext) theme);
        ShowXmlExport.writeObjectDefaults(serializer);
        ShowXmlExport.writeExtraColorSchemes(serializer, theme);
        serializer.endCurrentTag();
        serializer.endDocument();

        byte[] bytes = os.toByteArray();
        URI themeURI = PartUris.xmlPartUri("ppt/theme", "theme" + themeNumber);
        context.addPart(themeURI, bytes, PartTypes.THEME_CONTENT_TYPE);
        rs.addRelativeRelationship(PartTypes.THEME_RELATIONSHIP, themeURI);
        addMediaRelations(theme, slide.doc.getExportStorage());

        themeNumber++;
    }

    /**
     * Builds a relationship part for the theme with one image relationship for each picture id
     * that the picture store can resolve. Ids with no stored picture are skipped, and when none
     * resolve, no relationship part is added.
     */
    private void addMediaRelations(DrawingMLFormatContext theme, PictureStore storage) {
        RelationshipSet imageRelations = null;
        for (int id : DrawingMLDefaults.getPictureIds(theme)) {
            TFPicture picture = storage.getPicture(id);
            if (picture != null) {
                String extension = ShowXmlExport.imageFileName(id, picture.type);
                URI imageURI = PartUris.partUri("ppt/media", extension);
                // The set is created only when the first picture resolves. It uses the current
                // themeNumber, matching the theme part that was just written.
                if (imageRelations == null) {
                    URI partsURI = PartUris.relsPartUri("ppt/theme", "theme" + themeNumber);
                    imageRelations = new RelationshipSet(partsURI);
                }
                imageRelations.addRelativeRelationship(PartTypes.IMAGE_RELATIONSHIP, imageURI);
            }
        }
        if (imageRelations != null) {
            context.addRelationshipPart(imageRelations.buildRelationships());
        }
    }

}
