/*
 * Serializes presentation data into PresentationML and DrawingML XML through an
 * XmlSerializerWrapper, as static helpers. Several helpers run a DrawingML exporter into a
 * StringWriter and replay the resulting string onto the shared writer with copyXml, so the snippet
 * lands inside whatever element is open at that moment. Elements are opened with startTag and
 * closed with endCurrentTag in reverse order, so each helper must be called while its enclosing
 * element is open. Helpers that only add attributes must run before the open element gets any
 * child. The only static state is the shape-id cache that getShapeId fills.
 */
package com.tf.show.filter.xml.export;

import com.tf.common.openxml.types.ContentType;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.ColorMap;
import com.tf.drawing.ColorScheme;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.ExtraColorScheme;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowDrawingMLExportFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.model.objects.ShowDrawingMLExportEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.DrawingMLFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ImageIndexMapping;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.PictureRelations;
import com.tf.drawing.openxml.drawingml.ex.exporters.ColorChoiceExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.FillPropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.FontSchemeExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.StyleMatrixExporter;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.common.xml.XmlParserFactory;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.TextStyle;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;

import lombok.SneakyThrows;

import java.awt.Color;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ShowXmlExport {
    /**
     * Maps each shape passed to getShapeId to its boxed Long id. It is static and shared by every
     * caller, so a shape keeps the same id across calls. It stays null until the first call.
     */
    static HashMap shapeIdCache;

    /**
     * Returns a shape id for any kind of shape.
     * @param shape any shape
     * @return the shape id. Unique among the shapes passed to this method.
     */
    public static long getShapeId(CVHostControlShape shape) {
        if (shapeIdCache == null) {
            // lazy initialization
            shapeIdCache = new HashMap();
        }
        // Ids are given on first sight, and keys are matched through the shape's equals and
        // hashCode, so equal shapes share one id.
        if (!shapeIdCache.containsKey(shape)) {
            // size() + 1 yields 1, 2, 3 in order of first appearance because this method only adds
            // entries. For example, shapes A, B, A get 1, 2, 1.
            long id = shapeIdCache.size() + 1;
            shapeIdCache.put(shape, Long.valueOf(id));
        }
        // Unboxes the stored Long; the put above guarantees the key is present.
        return ((Long) shapeIdCache.get(shape)).longValue();
    }

    /**
     * Adds the int id to 0x80000000 in long arithmetic, so the sum cannot overflow an int. For
     * example, id 5 gives "2147483653" and id -1 gives "2147483647".
     */
    public static String offsetId(int id) {
        return String.valueOf(0x80000000L + id);
    }

    /**
     * Replays the start tags, attributes, text and end tags of an XML string as calls on the
     * writer, so a snippet rendered by another exporter becomes part of the document being
     * written. Tags are started with an empty namespace and the parser's name, and attributes are
     * copied by name and value.
     */
    public static void copyXml(XmlSerializerWrapper writer, String xml) {
        XmlPullParser parser;
        try {
            parser = XmlParserFactory.createPullParser(false, false);
            parser.setInput(new StringReader(xml));
            for (;;) {
                // The loop reads parser events until END_DOCUMENT; any event that is not a start
                // tag, text or end tag writes nothing.
                int type = parser.next();
                if (type == XmlPullParser.END_DOCUMENT) {
                    break;
                }
                // The name is read for every event but used only when the event is a start tag.
                String name = parser.getName();
                if (type == XmlPullParser.START_TAG) {
                    writer.startTag("", name);
                    for (int i = 0, len = parser.getAttributeCount(); i < len; i++) {
                        writer.addAttribute(parser.getAttributeName(i), parser
                                .getAttributeValue(i));
                    }
                } else if (type == XmlPullParser.TEXT) {
                    writer.text(parser.getText());
                } else if (type == XmlPullParser.END_TAG) {
                    // End tags are passed with no namespace or name, so closing relies on the
                    // writer tracking the element it has open.
                    writer.endTag(null, null);
                }
            }
        } catch (XmlPullParserException e) {
            // A parse error prints the stack trace and ends the copy without an exception reaching
            // the caller. Output written up to that point stays on the writer.
            e.printStackTrace();
        } catch (IOException e) {
            // I/O failures propagate unchecked through sneakyThrow, so copyXml needs no throws
            // clause.
            throw sneakyThrow(e);
        }
    }


    /**
     * Converts a single MSOColor to an XML snippet.
     * @param color the color
     * @return xml
     */
    public static String colorToXml(MSOColor color) {
        // Builds a one-off export pipeline. The bundle gets no image mapping, and the exporter
        // writes under the prefix "a" into a string that callers replay with copyXml.
        ShowDrawingMLExportFactory factory = new ShowDrawingMLExportFactory();

        PictureBundle bundle = new PictureBundle(null, factory);
        ShowDrawingMLExportEGColorChoice ex = new ShowDrawingMLExportEGColorChoice(bundle);
        ex.setColor(color);
        ColorChoiceExporter colorExporter = new ColorChoiceExporter(ex, "a");
        StringWriter xmlWriter = new StringWriter();
        colorExporter.export(xmlWriter);

        return xmlWriter.toString();
    }

    /**
     * Builds "image" + index + "." + an extension chosen by imgType. For example, index 3 with
     * type 7 gives "image3.emf". Any type not listed, such as 1 or a negative value, falls to
     * "jpeg".
     */
    public static String imageFileName(int index, int imgType) {
        StringBuffer ret = new StringBuffer("image");

        ret.append(index).append(".");

        String ext;
        switch (imgType) {
        case 0:
            ext = "gif";
            break;
        case 2:
        case 5:
        case 11:
            ext = "wmf";
            break;
        case 3:
            ext = "bmp";
            break;
        case 4:
        case 6:
        case 8:
        case 10:
            ext = "png";
            break;
        case 7:
        case 12:
            ext = "emf";
            break;
        case 9:
            ext = "tiff";
            break;
        default:
            ext = "jpeg";
        }

        ret.append(ext);
        return ret.toString();
    }

    /**
     * Groups the type codes exactly as imageFileName does, so a file's extension and its content
     * type agree. A change to one switch needs the same change in the other.
     */
    public static ContentType imageContentType(int imageType) {
        ContentType contentType;
        switch (imageType) {
        case 0:
            contentType = PartTypes.IMAGE_GIF;
            break;
        case 2:
        case 5:
        case 11:
            contentType = PartTypes.IMAGE_WMF;
            break;
        case 3:
            contentType = PartTypes.IMAGE_BMP;
            break;
        case 4:
        case 6:
        case 8:
        case 10:
            contentType = PartTypes.IMAGE_PNG;
            break;
        case 7:
        case 12:
            contentType = PartTypes.IMAGE_EMF;
            break;
        case 9:
            contentType = PartTypes.IMAGE_TIFF;
            break;
        default:
            contentType = PartTypes.IMAGE_JPEG;
        }
        return contentType;
    }

    /**
     * Writes the &lt;cSld&gt; element of a slide.
     * @param writer the writer
     * @param slide the slide to export
     * @param imageIndexMapping the imageIndexMapping to convert binary image indexes to
     * file names
     * @param relationships all resource relationships
     * @param exportingMaster set to true to skip the background; also passed on to the
     * shape export
     */
    @SneakyThrows
    public static void writeCommonSlideData(XmlSerializerWrapper writer, Slide slide,
            ImageIndexMapping imageIndexMapping, RelationshipSet relationships,
            boolean exportingMaster) {
        // Every startTag in this method is paired with an endCurrentTag in reverse order; the last
        // call of the method closes this cSld.
        writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cSld");
        if (slide.hasName()) {
            writer.addAttribute("name", slide.getName());
        }
        // A background is written only when not exporting a master and the slide is either a
        // master or has its own background. A normal slide that follows the master background
        // therefore gets no bg element.
        if (!exportingMaster && (slide.isMaster() || !slide.followsMasterBackground())) {
            // background
            writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "bg");
            IShape rootShape = slide.getRootShape();
            // An explicit fill on the root shape wins over a style reference. The root shape must
            // be a ShowAutoShape, or the casts below throw ClassCastException.
            if (rootShape.isDefined(IShape.FILL_FORMAT)) {
                writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "bgPr");
                if (((ShowAutoShape) rootShape).isShadeToTitle()) {
                    writer.addAttribute("shadeToTitle", "1");
                }
                // write the fill format
                IShape shape = slide.getRootShape();

                // The fill is rendered to a string by FillPropertiesExporter with this slide's
                // image mapping, then replayed inside bgPr before bgPr is closed.
                ShowDrawingMLExportFactory factory = new ShowDrawingMLExportFactory();
                PictureBundle bundle = new PictureBundle(imageIndexMapping, factory);
                DrawingMLExportEGFillProperties ex = new DrawingMLExportEGFillProperties(bundle);
                ex.shape = shape;
                ex.fillFormat = shape.getFillFormat();
                FillPropertiesExporter fillExporter = new FillPropertiesExporter(ex, "a");
                StringWriter xmlWriter = new StringWriter();
                fillExporter.export(xmlWriter);
                ShowXmlExport.copyXml(writer, xmlWriter.toString());

                writer.endCurrentTag();
            } else {
                // Without an explicit fill, the background uses the fill style reference. If there
                // is none, bg is closed with no child.
                StyleRef styleRef = ((ShowAutoShape) rootShape).getStyleRef(StyleType.FILL);
                if (styleRef != null) {

                    writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "bgRef");
                    writer.addAttribute("idx", String.valueOf(styleRef.refIdx));
                    // The alpha operation below is added to the result of copy(), not to
                    // styleRef.color itself.
                    DrawingMLMSOColor color = styleRef.color.copy();
                    // An alpha of 255 adds no operation. Other values become a fraction, and the
                    // float cast keeps the division from truncating to 0; for example, 128 gives
                    // 128/255 ≈ 0.502.
                    if (styleRef.alpha != 255) {
                        color.addOperation(ColorOperationFactory.createAlpha(((float) styleRef.alpha)/255));
                    }
                    ShowXmlExport.copyXml(writer, ShowXmlExport.colorToXml(color));
                    writer.endCurrentTag();
                }

            }
            writer.endCurrentTag();
        }

        // main shape tree
        writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "spTree");
        writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvGrpSpPr");

        // shape
        writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
        writer.addAttribute("id", "1");
        writer.addAttribute("name", "");
        writer.endCurrentTag();

        // non-visual
        writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvGrpSpPr");
        writer.endCurrentTag();

        // application non-visual
        writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
        writer.endCurrentTag();

        writer.endCurrentTag();

        // group shape properties
        writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "grpSpPr");
            writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "xfrm");
                writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
                writer.addAttribute("x", "0");
                writer.addAttribute("y", "0");
                writer.endCurrentTag();
                writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
                writer.addAttribute("cx", "0");
                writer.addAttribute("cy", "0");
                writer.endCurrentTag();
                writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "chOff");
                writer.addAttribute("x", "0");
                writer.addAttribute("y", "0");
                writer.endCurrentTag();
                writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "chExt");
                writer.addAttribute("cx", "0");
                writer.addAttribute("cy", "0");
                writer.endCurrentTag();
            writer.endCurrentTag();
        writer.endCurrentTag();

        // export all shapes
        new ShapeExporter(slide, writer, imageIndexMapping, relationships).exportShapes(exportingMaster);

        // Closes spTree after the ShapeExporter call above has written the shapes into it, with
        // exportingMaster passed through unchanged.
        writer.endCurrentTag();

        // end of slide data
        writer.endCurrentTag();
    }

    /**
     * Writes the color map of a slide. Uses either &lt;clrMap&gt; or &lt;clrMapOvr&gt;
     * @param writer the writer to write on
     * @param slide the slide
     */
    @SneakyThrows
    public static void writeSlideColorMap(XmlSerializerWrapper writer, Slide slide) {
        // A master writes a full clrMap from resolveColorMap. Any other slide writes clrMapOvr,
        // holding either its own map or an empty masterClrMapping when getColorMap() is null.
        if (slide.isMaster()) {
            writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "clrMap");
            ShowXmlExport.writeColorMap(writer, slide.resolveColorMap());
            writer.endCurrentTag();
        } else {
            writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "clrMapOvr");
            if (slide.getColorMap() != null) {
                writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "overrideClrMapping");
                ShowXmlExport.writeColorMap(writer, slide.getColorMap());
                writer.endCurrentTag();
            } else {
                writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "masterClrMapping");
                writer.endCurrentTag();
            }
            writer.endCurrentTag();
        }
    }

    /**
     * Writes a colormap as XML attributes.
     * @param writer the writer
     * @param colorMap the color map
     */
    @SneakyThrows
    public static void writeColorMap(XmlSerializerWrapper writer, ColorMap colorMap) {
        // Adds twelve attributes, one per key from bg1 to folHlink. Each attribute is named after
        // the key and valued with the name of what the map returns for that key. It must run while
        // the target element's start tag is still open.
        writer.addAttribute(ColorSchemeKey.bg1.name(), colorMap
                .get(ColorSchemeKey.bg1).name());
        writer.addAttribute(ColorSchemeKey.tx1.name(), colorMap
                .get(ColorSchemeKey.tx1).name());
        writer.addAttribute(ColorSchemeKey.bg2.name(), colorMap
                .get(ColorSchemeKey.bg2).name());
        writer.addAttribute(ColorSchemeKey.tx2.name(), colorMap
                .get(ColorSchemeKey.tx2).name());
        writer.addAttribute(ColorSchemeKey.accent1.name(), colorMap
                .get(ColorSchemeKey.accent1).name());
        writer.addAttribute(ColorSchemeKey.accent2.name(), colorMap
                .get(ColorSchemeKey.accent2).name());
        writer.addAttribute(ColorSchemeKey.accent3.name(), colorMap
                .get(ColorSchemeKey.accent3).name());
        writer.addAttribute(ColorSchemeKey.accent4.name(), colorMap
                .get(ColorSchemeKey.accent4).name());
        writer.addAttribute(ColorSchemeKey.accent5.name(), colorMap
                .get(ColorSchemeKey.accent5).name());
        writer.addAttribute(ColorSchemeKey.accent6.name(), colorMap
                .get(ColorSchemeKey.accent6).name());
        writer.addAttribute(ColorSchemeKey.hlink.name(), colorMap
                .get(ColorSchemeKey.hlink).name());
        writer.addAttribute(ColorSchemeKey.folHlink.name(), colorMap
                .get(ColorSchemeKey.folHlink).name());
    }

    /**
     * getRGB packs alpha, red, green and blue into one int. The hex string drops its first two
     * digits, the alpha, and is uppercased with a fixed locale; for opaque red, ffff0000 becomes
     * FF0000.
     */
    private static String toHexString(Color color) {
        return Integer.toHexString(color.getRGB()).substring(2)
                .toUpperCase(Locale.ENGLISH);
    }

    @SneakyThrows
    private static void writeSrgbColor(XmlSerializerWrapper writer, String colorSchemeElementName,
            String hexRgb) {
        // Writes the scheme slot as a wrapper element holding one srgbClr, for example accent1
        // containing srgbClr with val FF0000.
        writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", colorSchemeElementName);
        writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "srgbClr");
        writer.addAttribute("val", hexRgb);
        writer.endCurrentTag();
        writer.endCurrentTag();
    }

    /**
     * Writes the text styles of the master: the title, body and other styles, each as
     * the lvlNpPr(s) of the master's style containers.
     *
     * @param writer the writer
     * @param slideMaster the master
     * @param relationships all resource relationships
     * @param idMaster whether to declare the namespace prefixes
     */
    @SneakyThrows
    public static void writeMasterTextStyles(XmlSerializerWrapper writer, Master slideMaster,
            RelationshipSet relationships, boolean idMaster) {
        // With idMaster, the a, r and p prefixes are bound before txStyles. txStyles is started by
        // its literal prefixed name, so p must be bound on this element or an ancestor.
        if (idMaster) {
            writer.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            writer.setPrefix("p", "http://schemas.openxmlformats.org/presentationml/2006/main");
        }
// <p:txStyles>
        writer.startTagWithoutNamespace("p:txStyles");

        ShowDoc doc = slideMaster.doc;
        // A bare DefaultShape whose container is the master serves as the context shape for every
        // paragraph and run property written below.
        IShape shape = new DefaultShape();
        shape.setContainer(slideMaster);

        // title style
        TextStyle cs = slideMaster.getTextRange(1, 0);
        writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "titleStyle");
        writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "lvl1pPr");
        // The title style has a single level. The range from getTextRange(1, 0) is passed as both
        // style arguments of the paragraph properties, and then again for defRPr inside lvl1pPr.
        TextPropertiesWriter.writeParagraphProperties(writer, shape, 0, cs, cs, slideMaster.getImFormat(), relationships);
        writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "defRPr");
        TextPropertiesWriter.writeRunProperties(writer, shape, cs, slideMaster.getImFormat(), relationships, true);
        writer.endCurrentTag();
        writer.endCurrentTag();
        writer.endCurrentTag();

        // body style
        writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "bodyStyle");
        // Indexes 0 to 8 become lvl1pPr to lvl9pPr. A null range skips its level, so numbering can
        // have gaps; ranges only at 0 and 2 give lvl1pPr and lvl3pPr.
        for (int i = 0; i < 9; i++) {
            cs = slideMaster.getTextRange(2, i);
            if (cs == null) {
                continue;
            }
            writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "lvl" + (i + 1) + "pPr");
            TextPropertiesWriter.writeParagraphProperties(writer, shape, i, cs, cs, slideMaster.getImFormat(),
                    relationships);
            writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "defRPr");
            TextPropertiesWriter.writeRunProperties(writer, shape, cs, slideMaster.getImFormat(), relationships, true);
            writer.endCurrentTag();
            writer.endCurrentTag();
        }
        writer.endCurrentTag();

        // other style
        writer.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "otherStyle");
        // Same loop as bodyStyle, reading ranges with first argument 6 instead of 2.
        for (int i = 0; i < 9; i++) {
            cs = slideMaster.getTextRange(6, i);
            if (cs == null) {
                continue;
            }
            writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "lvl" + (i + 1) + "pPr");
            TextPropertiesWriter.writeParagraphProperties(writer, shape, i, cs, cs, slideMaster.getImFormat(),
                    relationships);
            writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "defRPr");
            TextPropertiesWriter.writeRunProperties(writer, shape, cs, slideMaster.getImFormat(), relationships, true);
            writer.endCurrentTag();
            writer.endCurrentTag();
        }
        writer.endCurrentTag();

        // </p:txStyles>
        writer.endCurrentTag();
    }

    /**
     * Writes the theme elements (color, font and format schemes) of a format context.
     *
     * @param writer
     *            the writer to write on
     * @param formatContext
     *            the format context from drawing model
     */
    @SneakyThrows
    public static void writeTheme(XmlSerializerWrapper writer, DrawingMLFormatContext formatContext) {
        // Whether the format context is a PictureRelations decides whether the schemes below are
        // wrapped in themeElements.
        boolean idMaster = formatContext instanceof PictureRelations;
        if (idMaster) {
            writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "themeElements");
        }

        // Output order is the color scheme named TFOffice, then the font scheme through
        // writeFillStyleList, then the style matrix through writeLineStyleList. Each part that is
        // null in the context writes nothing.
        ShowXmlExport.writeColorScheme(writer, formatContext.getColorScheme(), "TFOffice");

        ShowXmlExport.writeFillStyleList(writer, formatContext);

        ShowXmlExport.writeLineStyleList(writer, formatContext);

        // End of <a:themeElements> element
        if (idMaster) {
            writer.endCurrentTag();
        }
    }

    @SneakyThrows
    public static void writeColorScheme(XmlSerializerWrapper writer, ColorScheme colorScheme,
            String name) {
        // A null scheme writes nothing, not even an empty clrScheme.
        if (colorScheme == null) {
            return;
        }
        writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "clrScheme");
        writer.addAttribute("name", name);
        // Twelve slots are written in a fixed order: dk1, lt1, dk2, lt2, accent1 to accent6,
        // hlink, folHlink. Each color goes through toHexString, so its alpha is dropped.
        writeSrgbColor(writer, ColorSchemeKey.dk1.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.dk1)));
        writeSrgbColor(writer, ColorSchemeKey.lt1.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.lt1)));
        writeSrgbColor(writer, ColorSchemeKey.dk2.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.dk2)));
        writeSrgbColor(writer, ColorSchemeKey.lt2.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.lt2)));
        writeSrgbColor(writer, ColorSchemeKey.accent1.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.accent1)));
        writeSrgbColor(writer, ColorSchemeKey.accent2.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.accent2)));
        writeSrgbColor(writer, ColorSchemeKey.accent3.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.accent3)));
        writeSrgbColor(writer, ColorSchemeKey.accent4.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.accent4)));
        writeSrgbColor(writer, ColorSchemeKey.accent5.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.accent5)));
        writeSrgbColor(writer, ColorSchemeKey.accent6.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.accent6)));
        writeSrgbColor(writer, ColorSchemeKey.hlink.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.hlink)));
        writeSrgbColor(writer, ColorSchemeKey.folHlink.name(), toHexString(colorScheme
                .getColor(ColorSchemeKey.folHlink)));
        writer.endCurrentTag();
    }

    @SneakyThrows
    public static void writeFillStyleList(XmlSerializerWrapper writer, DrawingMLFormatContext formatContext) {
        // Exports the context's font scheme, when present, through FontSchemeExporter into a
        // string and replays it on the writer.
        if (formatContext.getFontScheme() != null) {
            FontSchemeExporter fsExporter = new FontSchemeExporter(formatContext.getFontScheme(), "a");
            StringWriter xmlWriter = new StringWriter();
            fsExporter.export(xmlWriter);
            ShowXmlExport.copyXml(writer, xmlWriter.toString());
        }
    }

    @SneakyThrows
    public static void writeLineStyleList(XmlSerializerWrapper writer, DrawingMLFormatContext formatContext) {
        // Exports the context's style matrix, when present, through StyleMatrixExporter into a
        // string and replays it on the writer.
        if (formatContext.getStyleMatrix() != null) {
            StyleMatrixExporter smExporter = new StyleMatrixExporter(formatContext.getStyleMatrix(), "a");
            StringWriter xmlWriter = new StringWriter();
            smExporter.export(xmlWriter);
            ShowXmlExport.copyXml(writer, xmlWriter.toString());
        }
    }

    @SneakyThrows
    public static void writeExtraColorSchemes(XmlSerializerWrapper writer, PictureRelations pictureRelations) {
        writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "extraClrSchemeLst");
        // Numbers the entries from 1, so with a relation id R the scheme names are R1, R2 and so
        // on, in iteration order.
        int imageIndex = 1;
        Iterator iter = pictureRelations.getImageIndices().iterator();
        while (iter.hasNext()) {
            // Every element returned by getImageIndices() must be an ExtraColorScheme, or this
            // cast throws ClassCastException.
            ExtraColorScheme x = (ExtraColorScheme) iter.next();
            writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "extraClrScheme");

            ColorScheme colorScheme = x.colorScheme;
            // A null colorScheme leaves this extraClrScheme without a scheme but still uses up a
            // number.
            writeColorScheme(writer, colorScheme, pictureRelations.getRelationId() + (imageIndex++));

            ColorMap colorMap = x.colorMap;
            // The color map is optional; without it, the entry holds only the scheme.
            if (colorMap != null) {
                writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "clrMap");
                writeColorMap(writer, colorMap);
                writer.endCurrentTag();
            }

            writer.endCurrentTag();
        }
        // Closes extraClrSchemeLst, which is written even when the iteration yields no entries.
        writer.endCurrentTag();
    }

    /**
     * Writes an empty objectDefaults element.
     * @param writer the writer to write on
     */
    @SneakyThrows
    public static void writeObjectDefaults(XmlSerializerWrapper writer) {
        writer.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "objectDefaults");
        writer.endCurrentTag();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, so no throws clause is required,
        // and the cast is erased at run time, so the checked exception propagates as it is. The
        // method never returns; its RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
