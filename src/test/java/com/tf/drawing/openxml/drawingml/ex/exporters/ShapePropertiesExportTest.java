package com.tf.drawing.openxml.drawingml.ex.exporters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tf.drawing.AutoShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.MSOColor;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextNormalAutofit;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacing;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPercent;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGTextAutofit;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLSaxHandler;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.im.taghandlers.ShapePropertiesHandler;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Writes a shape's properties as DrawingML (spPr, as the .pptx and .xlsx writers do) and reads
 * the XML back through the import handlers: the shape type, fill and line come back alike.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapePropertiesExportTest {

    private static String export(AutoShape shape) {
        DrawingMLExportCTShapeProperties spPr = new DrawingMLExportCTShapeProperties(new PictureBundle(null));
        spPr.setShape(shape);
        StringWriter writer = new StringWriter();
        new ShapePropertiesExporter(spPr, "a").export(writer);
        return writer.toString();
    }

    private static AutoShape importBack(String spPr) throws Exception {
        final DrawingMLImportContext context = new DrawingMLImportContext(DrawingMLImportContext.Type.PICTURE, null);
        final AutoShape shape = new AutoShape();
        final DrawingMLSaxHandler handler = new DrawingMLSaxHandler(context) {
            @Override
            public void start(String uri, String localName, Attributes attributes) {
                if (workingHandlers.isEmpty() && localName.equals("spPr")) {
                    TagHandler h = new ShapePropertiesHandler(context);
                    h.setParent(new TagHandler(context) {
                        @Override
                        public void notifyElementEnd(String name, TagHandler child) {
                            ((ShapePropertiesHandler) child).shapeContext.applyTo(shape);
                        }
                    });
                    h.start(localName, attributes);
                    workingHandlers.push(h);
                } else {
                    super.start(uri, localName, attributes);
                }
            }
        };
        String xml = spPr.replaceFirst("<a:spPr", "<a:spPr xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"");
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes atts) {
                handler.start(uri, localName, atts);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                handler.end(uri, localName);
            }
        });
        return shape;
    }

    @Test
    public void savingASemiTransparentGlowLeavesTheShapesOwnColor() throws Exception {
        AutoShape shape = new AutoShape(1);
        shape.setBounds(new RectangularBounds(new Rectangle(10, 20, 300, 200)));
        DrawingMLMSOColor darkBlue = new DrawingMLMSOColor(Color.BLUE);
        darkBlue.addOperation(ColorOperationFactory.createLuminanceModulation(0.5f));
        GlowFormat glow = new GlowFormat();
        glow.setEnabled(true);
        glow.setRadius(63500);
        glow.setColor(darkBlue);
        glow.setOpacity(0.4);
        shape.setObjectProperty(IShape.GLOW_FORMAT, glow);

        String xml = export(shape);
        assertTrue(xml, xml.contains("<a:glow rad=\"63500\"><a:srgbClr val=\"000080\"><a:alpha val=\"40000\"/>"));
        assertEquals(255, glow.getColor().getColor((IShape) null).getAlpha());
        assertEquals(xml, export(shape));
    }

    @Test
    public void presetShapeFillAndLineSurviveExportAndImport() throws Exception {
        AutoShape shape = new AutoShape(3);
        shape.setBounds(new RectangularBounds(new Rectangle(10, 20, 300, 200)));
        FillFormat fill = new FillFormat();
        fill.setFilled(true);
        fill.setColor(new MSOColor(Color.RED));
        shape.setFillFormat(fill);
        LineFormat line = new LineFormat();
        line.setColor(new MSOColor(Color.BLUE));
        line.setWidth(2.0);
        shape.setLineFormat(line);

        String xml = export(shape);
        assertTrue(xml, xml.contains("prst=\"ellipse\""));
        AutoShape back = importBack(xml);

        assertEquals(3, back.getShapeType());
        assertEquals(Color.RED, back.getFillFormat().getColor().getColor((IShape) null));
        assertEquals(Color.BLUE, back.getLineFormat().getColor().getColor((IShape) null));
        assertEquals(2.0, back.getLineFormat().getWidth(), 1e-9);
    }

    @Test
    public void textSpacingAndAutofitUseTheSchemaNames() {
        DrawingMLCTTextSpacing spacing = new DrawingMLCTTextSpacing();
        spacing.object = new DrawingMLCTTextSpacingPercent();
        DrawingMLEGTextAutofit autofit = new DrawingMLEGTextAutofit();
        autofit.object = new DrawingMLCTTextNormalAutofit();
        StringWriter writer = new StringWriter();
        new TextSpacingExporter("lnSpc", spacing, "a").export(writer);
        new TextAutofitExporter(autofit, "a").export(writer);
        assertEquals("<a:lnSpc><a:spcPct></a:spcPct></a:lnSpc><a:normAutofit></a:normAutofit>", writer.toString());
    }
}
