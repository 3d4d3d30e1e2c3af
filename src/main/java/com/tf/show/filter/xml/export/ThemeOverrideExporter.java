/*
 * Writes a slide's theme as an a:themeOverride part instead of a full theme, reusing the part
 * numbering inherited from ThemeExporter. Only the colour scheme, the fill style list and the line
 * style list can appear, each guarded by a null check on the theme. No image relationships are
 * written.
 */
package com.tf.show.filter.xml.export;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.io.xml.XmlSerializerFactory;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.doc.Slide;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

public final class ThemeOverrideExporter extends ThemeExporter {

    public ThemeOverrideExporter(ExportContext c) {
        super(c);
    }

    @Override
    public final void writeTheme(Slide slide, RelationshipSet rs) throws IOException {
        DrawingMLFormatContext theme = slide.doc.getTheme(slide.resolveThemeKey());

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        XmlSerializerWrapper serializer = XmlSerializerFactory.create(os);
        serializer.startUtf8Document();
        serializer.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
        serializer.startTagWithoutNamespace("a:themeOverride");

        // Each section is written only when the checked theme member is non-null, so a theme with
        // none of them yields an empty a:themeOverride root.
        if (theme.getColorScheme() != null) {
            ShowXmlExport.writeColorScheme(serializer, theme.getColorScheme(), "ExampleSuite");
        }

        if (theme.getFontScheme() != null) {
            ShowXmlExport.writeFillStyleList(serializer, theme);
        }

        if (theme.getStyleMatrix() != null) {
            ShowXmlExport.writeLineStyleList(serializer, theme);
        }
        serializer.endCurrentTag();
        serializer.endDocument();

        byte[] bytes = os.toByteArray();
        // Override parts are named themeOverride followed by this instance's counter, which
        // advances after each part.
        URI themeURI = PartUris.xmlPartUri("ppt/theme", "themeOverride" + themeNumber);
        context.addPart(themeURI, bytes, PartTypes.THEME_OVERRIDE_CONTENT_TYPE);
        rs.addRelativeRelationship(PartTypes.THEME_OVERRIDE_RELATIONSHIP, themeURI);

        themeNumber++;
    }

}
