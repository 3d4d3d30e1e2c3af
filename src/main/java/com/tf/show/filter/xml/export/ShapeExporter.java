/*
 * Writes the shapes of one slide as PresentationML into a shared XmlSerializerWrapper.
 * exportShapes walks the slide's shape collection in order and picks a path for each shape: tables
 * are written inline as p:graphicFrame through a lazily built TableExporter, auto shapes go to
 * exportShape, and groups go to exportGroup, which calls itself for nested groups. exportShape
 * uses getShapeKind to open a p:sp, p:cxnSp, p:pic or chart p:graphicFrame element, and then
 * appends spPr, style and txBody as needed. Relationships for images, media, charts and hyperlinks
 * are added to the shared RelationshipSet as they are met, and the ids it returns are written into
 * the XML. Nested DrawingML parts are rendered by separate exporters into strings and spliced in
 * with ShowXmlExport.copyXml, so every startTag here must be matched by an endElement on the same
 * writer.
 */
package com.tf.show.filter.xml.export;

import com.tf.common.imageutil.TFPicture;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.common.util.FeatureFlags;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.DrawingConstant;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.PictureStore;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTBlip;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTEffectList;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowDrawingMLExportFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.ImageIndexMapping;
import com.tf.drawing.openxml.drawingml.ex.exporters.BlipExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.EffectListExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.EffectPropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.FillPropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFontCollectionIndex;
import com.tf.drawing.util.ShapeUtil;
import com.tf.io.xml.XmlSerializerWrapper;
import com.tf.show.common.image.ImageUriRegistry;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.anim.CTHyperlink;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowMediaShape;
import com.tf.show.doc.external.ExternalEmbeddedWavAudioObject;
import com.tf.show.doc.external.ExternalHyperlinkObject;
import com.tf.show.doc.external.ExternalMCIMovieObject;
import com.tf.show.doc.external.ExternalMIDIAudioObject;
import com.tf.show.doc.external.ExternalObject;
import com.tf.show.doc.media.WavSoundFile;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.show.doc.table.TableProperties;
import com.tf.show.doc.table.TableStyleID;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.filter.xml.ex.relation.PartUris;
import com.tf.show.filter.xml.ex.relation.RelationshipSet;
import com.tf.show.filter.xml.pptximport.PartTypes;
import com.tf.show.filter.xml.pptximport.PlaceholderValues;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.UnitConverter;

import lombok.SneakyThrows;

import java.awt.Rectangle;
import java.io.File;
import java.io.StringWriter;
import java.net.URI;

/**
 * ShapeExporter is a utility class to export shapes.
 *
 */
public final class ShapeExporter {
    /** the slide using shapes to export. */
    Slide slide;
    /** the XML writer. */
    XmlSerializerWrapper xmlWriter;
    /** the drawing context. */
    ImageIndexMapping drawingContext;
    /** the relations. */
    RelationshipSet relations;

    /**
     * Keeps the four collaborators for the export calls. Each method writes to xmlWriter and adds
     * relationships to relations, so one instance is tied to the slide it was given and to that
     * slide's relationship set.
     */
    public ShapeExporter(Slide slide, XmlSerializerWrapper xmlWriter, ImageIndexMapping drawingContext,
            RelationshipSet relations) {
        this.slide = slide;
        this.xmlWriter = xmlWriter;
        // drawingContext is passed to every PictureBundle built below, so the fill, blip and
        // effect exporters all resolve images through the same mapping.
        this.drawingContext = drawingContext;
        this.relations = relations;
    }

    /**
     * Exports the shapes of a slide into a given writer.
     *
     * @param pPlaceHolder if true, only placeholder shapes are exported
     */
    @SneakyThrows
    public final void exportShapes(boolean pPlaceHolder) {
        // Shapes are visited in collection order, and that is the order in which their elements
        // appear in the output.
        ShapeCollection shapes = this.slide.getShapes();
        // Stays null on a slide that has no tables, so no TableExporter is built for such a slide.
        TableExporter tableExporter = null;
        for (int i = 0; i < shapes.size(); i++) {
            IShape shape = shapes.getShape(i);
            // Ink shapes are skipped unless their shape type is 75.
            if (shape.isInkType() && shape.getShapeType() != DrawingConstant.msosptPictureFrame) {
                continue;
            }
            // In placeholder mode, a shape is kept if it is a placeholder itself or has a
            // placeholder parent.
            if (pPlaceHolder && !PlaceholderUtils.hasPlaceholderType(shape)
                    && !PlaceholderUtils.hasPlaceholderParent(shape)) {
                continue;
            }

            // The instanceof tests run in a fixed order. A table is tested before AutoShape, so a
            // table type that is also an AutoShape still takes the graphicFrame branch.
            if (shape instanceof ShowTableShape) {
                // A single TableExporter is created lazily and reused for every table on the
                // slide.
                if (tableExporter == null) {
                    tableExporter = new TableExporter(this.slide, this.xmlWriter, this.drawingContext, this.relations);
                }
                ShowTableShape tableShape = (ShowTableShape) shape;
                // Every element of the table frame is written through tableExporter's writer. Its
                // start and end tags must all stay on that one writer, or the nesting no longer
                // matches.
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main",
                        "graphicFrame");
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main",
                        "nvGraphicFramePr");
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main",
                        "cNvPr");
                // The id comes from the shape, but the name is always the fixed text Table,
                // whatever the table's placeholder or content.
                tableExporter.xmlWriter.addAttribute("id", String.valueOf(tableShape.getShapeID()));
                tableExporter.xmlWriter.addAttribute("name", "Table");
                tableExporter.xmlWriter.endElement();
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main",
                        "cNvGraphicFramePr");
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                        "graphicFrameLocks");
                // noGrp set to 1 locks the table frame so that it cannot be grouped.
                tableExporter.xmlWriter.addAttribute("noGrp", "1");
                tableExporter.xmlWriter.endElement();
                tableExporter.xmlWriter.endElement();
                // nvPr holds either a ph child copied from the resolve parent or a userDrawn
                // attribute on itself. A table with neither gets an empty nvPr.
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                // A table with a resolve parent is written with a ph element copied from that
                // parent. The userDrawn flag is considered only on masters and layouts, and only
                // when there is no placeholder.
                if (tableShape.isDefined_ObjectProperty(Format.RESOLVE_PARENT)) {
                    tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main",
                            "ph");
                    IShape phShape = tableShape.getResolveParent();
                    // The placeholder data is read from the resolve parent, not from the table. A
                    // type of 0 or 9 writes no type attribute; any other type is written through
                    // PlaceholderValues.typeName.
                    int type = PlaceholderUtils.getPlaceholderType(phShape);
                    if (type != 0 && type != 9) {
                        tableExporter.xmlWriter.addAttribute("type", PlaceholderValues.typeName(type));
                    }
                    // A size of -1 or 0 writes no sz. Any other size is turned into text by
                    // PlaceholderValues.sizeName.
                    int sz = PlaceholderUtils.getPlaceholderSize(phShape);
                    if (sz != -1 && sz != 0) {
                        tableExporter.xmlWriter.addAttribute("sz", PlaceholderValues.sizeName(sz));
                    }
                    // Only an orientation of 1 is written, as orient="vert". Every other value
                    // leaves orient out.
                    if (PlaceholderUtils.getPlaceholderOrient(phShape) == 1) {
                        tableExporter.xmlWriter.addAttribute("orient", "vert");
                    }
                    int idx = PlaceholderUtils.getPlaceholderIdx(phShape);
                    if (idx == -3) {
                        // An index of -3 is written as 4294967295, which is 2^32 - 1, the largest
                        // unsigned 32-bit value, since the int cannot hold it. An index of -2 or 0
                        // writes no idx attribute at all.
                        tableExporter.xmlWriter.addAttribute("idx", "4294967295");
                    } else if (idx != -2 && idx != 0) {
                        tableExporter.xmlWriter.addAttribute("idx", String.valueOf(idx));
                    }
                    tableExporter.xmlWriter.endElement();
                } else if ((tableExporter.slide.isMaster() || tableExporter.slide.isLayout())
                        && tableShape.isUserDrawn()) {
                    // userDrawn goes on nvPr itself, because the ph element is not opened in this
                    // branch.
                    tableExporter.xmlWriter.addAttribute("userDrawn", "1");
                }
                // Closes nvPr and then nvGraphicFramePr, leaving only graphicFrame open before
                // xfrm.
                tableExporter.xmlWriter.endElement();
                tableExporter.xmlWriter.endElement();

                // <p:xfrm>
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "xfrm");
                // The cast to ShapeRectBounds needs table bounds to be rectangle-based. x, y,
                // width and height each go through the same convertUnitsInt(…, 2, 3) call that
                // group and chart bounds use, so all frames in the output share one unit.
                Rectangle bounds = ((ShapeRectBounds) tableShape.getBounds()).getRectangle(tableShape);
                int l = UnitConverter.convertUnitsInt(bounds.x, 2, 3);
                int t = UnitConverter.convertUnitsInt(bounds.y, 2, 3);
                int cx = UnitConverter.convertUnitsInt(bounds.width, 2, 3);
                int cy = UnitConverter.convertUnitsInt(bounds.height, 2, 3);
                // off carries the converted position and ext the converted size. Both are ints, so
                // any fraction lost in the conversion stays lost.
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
                tableExporter.xmlWriter.addAttribute("x", String.valueOf(l));
                tableExporter.xmlWriter.addAttribute("y", String.valueOf(t));
                tableExporter.xmlWriter.endElement();
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
                tableExporter.xmlWriter.addAttribute("cx", String.valueOf(cx));
                tableExporter.xmlWriter.addAttribute("cy", String.valueOf(cy));
                tableExporter.xmlWriter.endElement();
                tableExporter.xmlWriter.endElement();

                // <a:graphic>
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "graphic");
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                        "graphicData");
                // This uri marks the content of graphicData as a DrawingML table, so a reader
                // knows that a:tbl follows.
                tableExporter.xmlWriter.addAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/table");
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tbl");
                // These table properties supply the tblPr flags, the fill context and the style id
                // written below.
                TableProperties tableProperties = tableShape.getTableProperties();

                // <a:tblPr>
                tableExporter.xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "tblPr");
                // Each flag writes its attribute only when it is true, so a table with all six
                // flags false gets a tblPr with no attributes.
                if (tableProperties.isFirstRow()) {
                    tableExporter.xmlWriter.addAttribute("firstRow", "1");
                }
                if (tableProperties.isFirstColumn()) {
                    tableExporter.xmlWriter.addAttribute("firstCol", "1");
                }
                if (tableProperties.isLastRow()) {
                    tableExporter.xmlWriter.addAttribute("lastRow", "1");
                }
                if (tableProperties.isLastColumn()) {
                    tableExporter.xmlWriter.addAttribute("lastCol", "1");
                }
                if (tableProperties.isBandedRows()) {
                    tableExporter.xmlWriter.addAttribute("bandRow", "1");
                }
                if (tableProperties.isBandedColumns()) {
                    tableExporter.xmlWriter.addAttribute("bandCol", "1");
                }
                // The table fill, effect properties and style id are all written inside tblPr,
                // which is closed at 244, before the grid and the rows.
                tableExporter.writeFill(tableShape, tableProperties.fillContext);

                // effect properties of the table.
                ShowDrawingMLExportFactory factory = new ShowDrawingMLExportFactory();
                // A fresh factory and bundle are made for each table. Nothing is shared between
                // tables except drawingContext.
                PictureBundle bundle = new PictureBundle(tableExporter.drawingContext, factory);
                DrawingMLExportCTShapeProperties shapeProperties = new DrawingMLExportCTShapeProperties(bundle);
                // The table shape is set on the properties object before getEffectProperties is
                // read from it on the next line.
                shapeProperties.setShape(tableShape);
                StringWriter stringWriter = new StringWriter();
                // Sub-exporters write into a StringWriter, and the XML is then spliced into the
                // main writer. This keeps the main writer's element nesting in step.
                new EffectPropertiesExporter(shapeProperties.getEffectProperties(), "a").export(stringWriter);
                ShowXmlExport.copyXml(tableExporter.xmlWriter, stringWriter.toString());

                // <a:tableStyleId>
                StringBuilder builder = new StringBuilder();
                builder.append("<a:tableStyleId>");
                TableStyleID tableStyleId = tableProperties.getTableStyleId();
                String styleId;
                // When the style id object holds a nested TableStyleID, that id is used; otherwise
                // temporaryID is used. In either case styleId must be non-null, because startsWith
                // is called on it next.
                if (tableStyleId.getTableStyleID() != null) {
                    styleId = tableStyleId.getTableStyleID().getTableStyleID();
                } else {
                    styleId = tableStyleId.temporaryID;
                }
                // Braces are added only where they are missing, so both "abc" and "{abc}" come out
                // as "{abc}".
                if (!styleId.startsWith("{")) {
                    builder.append("{");
                }
                builder.append(styleId);
                if (!styleId.endsWith("}")) {
                    builder.append("}");
                }
                builder.append("</a:tableStyleId>");
                // The finished fragment is written into the tblPr that is still open, after the
                // fill and the effect properties.
                ShowXmlExport.copyXml(tableExporter.xmlWriter, builder.toString());
                // Closes tblPr. The grid is written before the rows because the table element
                // expects tblGrid ahead of its tr elements.
                tableExporter.xmlWriter.endElement();

                tableExporter.writeTableGrid(tableShape);
                tableExporter.writeTable(tableShape);
                // These four calls close tbl, graphicData, graphic and graphicFrame, in that
                // order.
                tableExporter.xmlWriter.endElement();
                tableExporter.xmlWriter.endElement();
                tableExporter.xmlWriter.endElement();
                tableExporter.xmlWriter.endElement();

            } else if (shape instanceof AutoShape) {
                // exportShape handles every AutoShape, whether it ends up as a plain shape, a
                // connector, a picture, a media object or a chart, and it chooses the element from
                // getShapeKind.
                this.exportShape(shape);
            } else if (shape instanceof GroupShape) {
                GroupShape groupShape = (GroupShape) shape;
                // A shape that is not a table, an AutoShape or a group falls through all the tests
                // and writes nothing.
                this.exportGroup(groupShape);
            }
        }
    }

    @SneakyThrows
    void exportGroup(GroupShape pGroupShape) {
        // The local variable refers to the same writer as the field, so xmlWriter and
        // this.xmlWriter below write to one stream.
        XmlSerializerWrapper xmlWriter = this.xmlWriter;
        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "grpSp");

        // <p:nvGrpSpPr>
        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvGrpSpPr");
        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
        xmlWriter.addAttribute("id", String.valueOf(pGroupShape.getShapeID()));
        // Groups always get the fixed name Group Shape, whatever their content.
        xmlWriter.addAttribute("name", "Group Shape");
        xmlWriter.endElement();
        // cNvGrpSpPr is written empty; the group writes no locks.
        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvGrpSpPr");
        xmlWriter.endElement();
        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
        // userDrawn is considered only on masters and layouts, and only when the group's
        // isUserDrawn flag is set.
        if ((this.slide.isMaster() || this.slide.isLayout()) && pGroupShape.isUserDrawn()) {
            xmlWriter.addAttribute("userDrawn", "1");
        }
        xmlWriter.endElement();
        // Closes nvPr and then nvGrpSpPr.
        xmlWriter.endElement();

        // <p:grpSpPr>
        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "grpSpPr");
        {
            // Flip and rotation are read from the group itself. Each child's own transform is
            // written later by that child's own export call.
            boolean flipH = pGroupShape.isFlipH();
            boolean flipV = pGroupShape.isFlipV();
            double rotation = pGroupShape.getRotation();
            // The group's rectangle is converted like any other frame. It supplies off and ext,
            // and it is the default child space below.
            Rectangle bounds = ((ShapeRectBounds) pGroupShape.getBounds()).getRectangle(pGroupShape);
            int l = UnitConverter.convertUnitsInt(bounds.x, 2, 3);
            int t = UnitConverter.convertUnitsInt(bounds.y, 2, 3);
            int cx = UnitConverter.convertUnitsInt(bounds.width, 2, 3);
            int cy = UnitConverter.convertUnitsInt(bounds.height, 2, 3);
            // Children kept as ratios of the group (.ppt, the editor's groups) are written mapped into
            // its rectangle, so the child space repeats off and ext; children with rectangles of their
            // own (read from a .pptx) lie in the group's coordinate space, which is written instead.
            Rectangle childSpace = bounds;
            // Only the first child's bounds decide which child space is used, so all the children
            // of a group are taken to use the same kind of bounds. An empty group keeps childSpace
            // equal to its own rectangle, which makes chOff and chExt repeat off and ext.
            if (pGroupShape.getChildCount() > 0 && !(pGroupShape.getChild(0).getBounds() instanceof ChildBounds)) {
                // The coordinate space rectangle is converted below with the same call as the
                // group's rectangle, so the two stay in one unit.
                childSpace = pGroupShape.getCoordinateSpace().space.getBounds();
            }

            // <a:xfrm>
            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "xfrm");
            {
                // Each flip writes its attribute as 1 only when it is set. An unflipped group
                // writes neither attribute.
                if (flipH) {
                    xmlWriter.addAttribute("flipH", "1");
                }
                if (flipV) {
                    xmlWriter.addAttribute("flipV", "1");
                }
                if (rotation != 0) {
                    // DrawingML angles are in 60000ths of a degree, so 30.5 degrees becomes
                    // 1830000. The cast truncates toward zero, and a rotation of 0 writes no rot
                    // attribute.
                    xmlWriter.addAttribute("rot", String.valueOf((int) (rotation * 60000)));
                }
                // <a:off>
                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
                // The group's converted position. For a group read with a child space of its own,
                // this can differ from chOff.
                xmlWriter.addAttribute("x", String.valueOf(l));
                xmlWriter.addAttribute("y", String.valueOf(t));
                xmlWriter.endElement();

                // <a:ext>
                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
                // The group's converted size. Dividing it by chExt gives the scale applied to the
                // children.
                xmlWriter.addAttribute("cx", String.valueOf(cx));
                xmlWriter.addAttribute("cy", String.valueOf(cy));
                xmlWriter.endElement();

                // <a:chOff>
                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "chOff");
                // The child space must match the rectangles the children are written with further
                // down; change both together.
                xmlWriter.addAttribute("x", String.valueOf(UnitConverter.convertUnitsInt(childSpace.x, 2, 3)));
                xmlWriter.addAttribute("y", String.valueOf(UnitConverter.convertUnitsInt(childSpace.y, 2, 3)));
                xmlWriter.endElement();

                // <a:chExt>
                xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "chExt");
                xmlWriter.addAttribute("cx", String.valueOf(UnitConverter.convertUnitsInt(childSpace.width, 2, 3)));
                xmlWriter.addAttribute("cy", String.valueOf(UnitConverter.convertUnitsInt(childSpace.height, 2, 3)));
                xmlWriter.endElement();
            }
            // Closes xfrm. Any fill and the effect list follow inside grpSpPr.
            xmlWriter.endElement();
        }

        {
            // <EG_FillProperties>
            boolean fillDefined = pGroupShape.isDefined(IShape.FILL_FORMAT);
            // A group whose FILL_FORMAT is not defined gets no fill element in grpSpPr at all.
            if (fillDefined) {
                ShapeCollection children = pGroupShape.getShapes();
                boolean groupFill = false;
                // Only the group's direct children are scanned, not children inside nested groups,
                // and the scan stops at the first match.
                for (int i = 0; i < children.size(); i++) {
                    IShape child = children.getShape(i);
                    // The group's fill is exported only when at least one child uses fill type 12.
                    // A defined fill that no child uses this way is dropped.
                    if (child.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12) {
                        groupFill = true;
                        break;
                    }
                }
                if (groupFill) {
                    // A separate factory and bundle are built for the fill. Both shape and
                    // fillFormat are set on the properties before export runs.
                    ShowDrawingMLExportFactory factory = new ShowDrawingMLExportFactory();
                    PictureBundle bundle = new PictureBundle(this.drawingContext, factory);
                    DrawingMLExportEGFillProperties fillProperties = new DrawingMLExportEGFillProperties(bundle);
                    fillProperties.shape = pGroupShape;
                    fillProperties.fillFormat = pGroupShape.getFillFormat();
                    // fill properties exporter.
                    FillPropertiesExporter exporter = new FillPropertiesExporter(fillProperties, "a");
                    StringWriter stringWriter = new StringWriter();
                    exporter.export(stringWriter);
                    // The fill fragment is spliced into grpSpPr right after xfrm, so it always
                    // comes before the effect list.
                    ShowXmlExport.copyXml(this.xmlWriter, stringWriter.toString());
                }
            }

            boolean hasShadow = ShapeUtil.hasShadow(pGroupShape);
            // The effect list is built only when ShapeUtil reports a shadow. Each effect is then
            // included only if it is both defined and enabled, so glow, soft edges and reflection
            // are not exported on a group without a shadow.
            if (hasShadow) {
                // effect list properties exporter.
                PictureBundle bundle = new PictureBundle(this.drawingContext);
                DrawingMLExportCTEffectList effectListProperties = new DrawingMLExportCTEffectList(bundle);
                // Each effect field stays null unless its format is both defined and has ENABLED
                // set. A defined but disabled outer shadow therefore contributes nothing, even
                // though hasShadow was true.
                if (pGroupShape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
                    OuterShadowFormat shadowFormat = pGroupShape.getOuterShadowFormat();
                    if (shadowFormat.getBooleanProperty(OuterShadowFormat.ENABLED)) {
                        effectListProperties.shadowFormat = pGroupShape.getOuterShadowFormat();
                    }
                }
                if (pGroupShape.isDefined(IShape.INNER_SHADOW_FORMAT)) {
                    InnerShadowFormat shadowFormat = pGroupShape.getInnerShadowFormat();
                    if (shadowFormat.getBooleanProperty(InnerShadowFormat.ENABLED)) {
                        effectListProperties.innerShadowFormat = pGroupShape.getInnerShadowFormat();
                    }
                }
                // Glow, soft edges and reflection follow the same defined-and-enabled test as the
                // two shadows.
                if (pGroupShape.isDefined(IShape.GLOW_FORMAT)) {
                    GlowFormat glowFormat = pGroupShape.getGlowFormat();
                    if (glowFormat.getBooleanProperty(GlowFormat.ENABLED)) {
                        effectListProperties.glowFormat = pGroupShape.getGlowFormat();
                    }
                }
                if (pGroupShape.isDefined(IShape.SOFT_EDGES_FORMAT)) {
                    SoftEdgesFormat softEdgesFormat = pGroupShape.getSoftEdgesFormat();
                    if (softEdgesFormat.getBooleanProperty(SoftEdgesFormat.ENABLED)) {
                        effectListProperties.softEdgesFormat = pGroupShape.getSoftEdgesFormat();
                    }
                }
                if (pGroupShape.isDefined(IShape.REFLECTION_FORMAT)) {
                    ReflectionFormat reflectionFormat = pGroupShape.getReflectionFormat();
                    if (reflectionFormat.getBooleanProperty(ReflectionFormat.ENABLED)) {
                        effectListProperties.reflectionFormat = pGroupShape.getReflectionFormat();
                    }
                }

                // effect list exporter.
                StringWriter stringWriter = new StringWriter();
                // The tag name effectLst and the prefix a are passed to the exporter, which writes
                // the whole list into the string writer.
                EffectListExporter exporter = new EffectListExporter("effectLst", effectListProperties, "a");
                exporter.export(stringWriter);

                ShowXmlExport.copyXml(this.xmlWriter, stringWriter.toString());
            }
        }

        // Closes grpSpPr. The children must come after it inside grpSp.
        xmlWriter.endElement();

        /** CHILD SHAPES */
        for (int i = 0; i < pGroupShape.getChildShapes().size(); i++) {
            IShape sp = pGroupShape.getChild(i);
            if (sp instanceof GroupShape) {
                // A nested group recurses with its bounds unchanged. Only non-group children get
                // the temporary rectangular bounds below.
                this.exportGroup((GroupShape) sp);
            } else {
                // convert the anchor for the auto shape.
                ShapeBounds anchor = sp.getBounds();
                // outBounds refers to the same bounds object the child had, and that object is
                // what gets restored after the export.
                ShapeBounds outBounds = anchor;
                Rectangle rcabs = ((ShapeRectBounds) anchor).getRectangle(sp);
                // Children are written with their rectangles in the group's child space written
                // above: ratios mapped into the group's rectangle, own rectangles as they are. The
                // original bounds are kept in outBounds and put back right after exportShape, so the
                // in-memory document is left as it was.
                sp.setBounds(new RectangularBounds(rcabs));
                // While the temporary RectangularBounds is set, anything exportShape writes from
                // the shape's bounds uses that rectangle, which lies in the child space written in
                // chOff and chExt.
                this.exportShape(sp);
                // recover the bounds with relative values.
                sp.setBounds(outBounds);
            }
        }

        // Closes grpSp after all the children, so the children stay nested inside the group
        // element.
        xmlWriter.endElement();
    }

    /**
     * Exports a shape into a given writer.
     *
     */
    @SneakyThrows
    public final void exportShape(IShape pShape) {
        // The kind decides which element the switch opens. After the switch it also decides
        // whether spPr, txBody and the final closing endElement are written.
        int shapeType = getShapeKind(pShape);

        switch (shapeType) {
            case 0: // shape
            case 3: // picture frame without a picture
                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "sp");
                {
                    // A defined fill whose FILL_TYPE is 9 is written as useBgFill="1" on p:sp. A
                    // shape whose fill is not defined never gets the attribute.
                    if (pShape.isDefined(IShape.FILL_FORMAT)
                            && pShape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 9) {
                        xmlWriter.addAttribute("useBgFill", "1");
                    }

                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvSpPr");
                    {
                        // writeShapeName writes cNvPr with the id, a name, the hidden flag and any
                        // hyperlinks.
                        this.writeShapeName(pShape);

                        // cNvSpPr is written empty, so no shape locks are exported.
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvSpPr");
                        xmlWriter.endElement();
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                        {
                            // Unlike the picture and chart branches, which read the resolve
                            // parent, this branch reads placeholder data from the shape itself.
                            if (PlaceholderUtils.isPlaceholder(pShape)) {
                                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");
                                int type = PlaceholderUtils.getPlaceholderType(pShape);
                                // A type of 0 or 9 writes no type attribute. For example, a title
                                // type is written through PlaceholderValues.typeName.
                                if (type != 0) {
                                    if (type != 9) {
                                        String name = PlaceholderValues.typeName(type);
                                        xmlWriter.addAttribute("type", name);
                                    }
                                }

                                // A size of -1 or 0 writes no sz attribute.
                                int sz = PlaceholderUtils.getPlaceholderSize(pShape);
                                if (sz != -1 && sz != 0) {
                                    String szStr = PlaceholderValues.sizeName(sz);
                                    xmlWriter.addAttribute("sz", szStr);
                                }

                                // Only an orientation of 1 writes orient="vert".
                                int direction = PlaceholderUtils.getPlaceholderOrient(pShape);
                                if (direction == 1) {
                                    xmlWriter.addAttribute("orient", "vert");
                                }
                                int idx = PlaceholderUtils.getPlaceholderIdx(pShape);
                                // Unlike the table, picture and chart branches, an index of -1
                                // here is also written as 4294967295, together with -3. An index
                                // of -2 or 0 omits the attribute.
                                if (idx != -3 && idx != -1) {
                                    if (idx != -2 && idx != 0) {
                                        xmlWriter.addAttribute("idx", String.valueOf(idx));
                                    }
                                } else {
                                    xmlWriter.addAttribute("idx", "4294967295");
                                }
                                xmlWriter.endElement();
                            } else {
                                // A shape that is not a placeholder can still carry userDrawn, but
                                // only on a master or layout.
                                if ((this.slide.isMaster() || this.slide.isLayout()) && pShape.isUserDrawn()) {
                                    xmlWriter.addAttribute("userDrawn", "1");
                                }
                            }
                        }
                        xmlWriter.endElement();
                    }
                    // Closes nvSpPr. p:sp stays open for spPr, style and txBody, which follow
                    // after the switch.
                    xmlWriter.endElement();
                }
                break;
            case 1: // connector
                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cxnSp");
                {
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvCxnSpPr");
                    {
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
                        // Connectors always get the fixed name Connection Shape. The hidden flag
                        // is written here directly, because writeShapeName is not used for them.
                        xmlWriter.addAttribute("id", String.valueOf(pShape.getShapeID()));
                        xmlWriter.addAttribute("name", "Connection Shape");
                        if (pShape.isHidden()) {
                            xmlWriter.addAttribute("hidden", "1");
                        }
                        xmlWriter.endElement();
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main",
                                "cNvCxnSpPr");
                        {
                            // Connection data comes from the slide's solver, looked up by the
                            // connector's own shape id.
                            SolverContainer solverCont = this.slide.getSolver();
                            // stCxn and endCxn are written only for ends whose connection site is
                            // not -1. A connector without a rule writes an empty cNvCxnSpPr.
                            if (solverCont.getConnectorRule(pShape.getShapeID()) != null) {
                                Rule.ConnectorRule connRule = solverCont.getConnectorRule(pShape.getShapeID());
                                // stCxn pairs the start shape's id with its connection site index.
                                // For example, shapeIDA 5 with site 2 gives id="5" idx="2". endCxn
                                // does the same for the B end.
                                if (connRule.connectionSiteIDA != -1) {
                                    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                            "stCxn");
                                    xmlWriter.addAttribute("id", String.valueOf(connRule.shapeIDA));
                                    xmlWriter.addAttribute("idx", String.valueOf(connRule.connectionSiteIDA));
                                    xmlWriter.endElement();
                                }
                                if (connRule.connectionSiteIDB != -1) {
                                    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                            "endCxn");
                                    xmlWriter.addAttribute("id", String.valueOf(connRule.shapeIDB));
                                    xmlWriter.addAttribute("idx", String.valueOf(connRule.connectionSiteIDB));
                                    xmlWriter.endElement();
                                }
                            }
                        }
                        xmlWriter.endElement();
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                        // As for plain shapes, userDrawn is written only on masters and layouts.
                        if ((this.slide.isMaster() || this.slide.isLayout()) && pShape.isUserDrawn()) {
                            xmlWriter.addAttribute("userDrawn", "1");
                        }
                        xmlWriter.endElement();
                    }
                    // Closes nvCxnSpPr. cxnSp stays open for spPr after the switch.
                    xmlWriter.endElement();
                }
                break;
            case 2: // picture
                // The picture table is reached through the shape's container and that container's
                // drawing context, not through this.drawingContext.
                PictureStore pictureTable = pShape.getContainer().getDrawingContext().getPictureTable();
                // BLIP_ID keys the picture table. The same id is used again below to name the
                // image part.
                int pictureID = pShape.getBlipFormat().getIntProperty(BlipFormat.BLIP_ID);
                TFPicture picture = pictureTable.getPicture(pictureID);
                // When the picture id has no entry in the picture table, the shape is written as a
                // plain p:sp with only its non-visual part. The break then leaves the switch, and
                // spPr, style and txBody are still appended afterwards.
                if (picture == null) {
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "sp");
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvSpPr");
                    {
                        this.writeShapeName(pShape);

                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvSpPr");
                        xmlWriter.endElement();

                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                        {
                            if ((this.slide.isMaster() || this.slide.isLayout()) && pShape.isUserDrawn()) {
                                xmlWriter.addAttribute("userDrawn", "1");
                            }
                        }
                        xmlWriter.endElement();
                    }
                    xmlWriter.endElement();
                    break;
                }
                // p:pic stays open until the end of exportShape, after spPr and any style have
                // been written into it.
                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "pic");
                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPicPr");
                {
                    // writeShapeName names media shapes after their file and other pictures
                    // Picture.
                    this.writeShapeName(pShape);

                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPicPr");
                    // isMedia controls two things: the picLocks element here and the audio or
                    // video file element in nvPr.
                    boolean isMedia = pShape instanceof ShowMediaShape;
                    {
                        if (isMedia) {
                            // Media pictures are locked against rotation, aspect ratio changes and
                            // arrowhead changes. Ordinary pictures get an empty cNvPicPr.
                            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "picLocks");

                            xmlWriter.addAttribute("noRot", "1");
                            xmlWriter.addAttribute("noChangeAspect", "1");
                            xmlWriter.addAttribute("noChangeArrowheads", "1");

                            xmlWriter.endElement();
                        }
                    }
                    xmlWriter.endElement();

                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                    {
                        // Here placeholder data comes from the resolve parent. A picture without a
                        // resolve parent can still get userDrawn on a master or layout.
                        if (pShape.getResolveParent() != null) {
                            xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");

                            IShape phShape = pShape.getResolveParent();
                            int type = PlaceholderUtils.getPlaceholderType(phShape);
                            // A type of 0 or 9 writes no type attribute.
                            if (type != 0) {
                                if (type != 9) {
                                    String name = PlaceholderValues.typeName(type);
                                    xmlWriter.addAttribute("type", name);
                                }
                            }

                            int sz = PlaceholderUtils.getPlaceholderSize(phShape);

                            if (sz != -1 && sz != 0) {
                                String szStr = PlaceholderValues.sizeName(sz);
                                xmlWriter.addAttribute("sz", szStr);
                            }

                            int direction = PlaceholderUtils.getPlaceholderOrient(phShape);
                            if (direction == 1) {
                                xmlWriter.addAttribute("orient", "vert");
                            }
                            // Unlike the plain shape branch, an index of -1 is not special here.
                            // It falls through and is written as idx="-1".
                            int idx = PlaceholderUtils.getPlaceholderIdx(phShape);
                            if (idx == -3) {
                                xmlWriter.addAttribute("idx", "4294967295");
                            } else if (idx != -2 && idx != 0) {
                                xmlWriter.addAttribute("idx", String.valueOf(idx));
                            }
                            xmlWriter.endElement();
                        } else {
                            if ((this.slide.isMaster() || this.slide.isLayout()) && pShape.isUserDrawn()) {
                                xmlWriter.addAttribute("userDrawn", "1");
                            }
                        }
                        if (isMedia) {
                            // Media is looked up in the document of this exporter's slide.
                            ShowDoc showDoc = this.slide.doc;
                            int mediaId = ((ShowMediaShape) pShape).getMediaId();
                            // A media id of -1 means the media is looked up by name among the
                            // document's own media. The relationship is made only when that name
                            // resolves; otherwise no file element is written.
                            if (mediaId == -1) {
                                String mediaName = ((ShowMediaShape) pShape).getMediaName();
                                if (mediaName != null && showDoc.getMediaByName(mediaName) != null) {
                                    String internalPath = "ppt/media";
                                    // The part URI is built from ppt/media and the media name
                                    // exactly as stored, with no renaming.
                                    URI partUri = PartUris.partUri(internalPath, mediaName);
                                    String showPath = null;
                                    boolean isVideo = ((ShowMediaShape) pShape).isVideo();
                                    if (!isVideo) {
                                        // Audio and video use different relationship types, and
                                        // the element name follows the same choice. In both cases
                                        // the returned id is written as r:link.
                                        showPath = this.relations.addRelativeRelationship(PartTypes.AUDIO, partUri);
                                        xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                                "audioFile");
                                    } else {
                                        showPath = this.relations.addRelativeRelationship(PartTypes.VIDEO, partUri);
                                        xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                                "videoFile");
                                    }
                                    xmlWriter.addAttribute("r:link", showPath);
                                    xmlWriter.endElement();
                                }
                            } else {
                                // An external object that is not wav audio, an MCI movie or MIDI
                                // audio writes no file element.
                                ExternalObject externalObject = showDoc.getExternalObject(Integer.valueOf(mediaId));
                                if (externalObject instanceof ExternalEmbeddedWavAudioObject) {
                                    Integer soundID = ((ExternalEmbeddedWavAudioObject) externalObject).soundID;
                                    // The wav file name comes from the sound id, so the same sound
                                    // always maps to the same part name, for example audio7.wav
                                    // for sound id 7. A missing file name falls back to
                                    // "SoundFile".
                                    WavSoundFile waveFile = showDoc.ids.get(soundID);

                                    String name = "audio" + soundID + ".wav";

                                    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                            "wavAudioFile");
                                    {
                                        String internalPath = "ppt/media";
                                        URI partUri = PartUris.partUri(internalPath, name);

                                        // Embedded wav audio is referenced with r:embed, while the
                                        // other media elements use r:link.
                                        String showPath = this.relations.addRelativeRelationship(
                                                PartTypes.AUDIO, partUri);
                                        xmlWriter.addAttribute("r:embed", showPath);

                                        // waveFile must be present in showDoc.ids for this sound
                                        // id. Only a null fileName on it falls back to SoundFile.
                                        String waveName = waveFile.fileName;
                                        if (waveName == null)
                                            waveName = "SoundFile";

                                        xmlWriter.addAttribute("name", waveName);
                                    }
                                    xmlWriter.endElement();
                                } else {
                                    // The uri comes from the movie or MIDI object and stays null
                                    // for any other kind, which skips the element.
                                    String uri = null;
                                    if (externalObject instanceof ExternalMCIMovieObject) {
                                        uri = ((ExternalMCIMovieObject) externalObject).uri;
                                    } else if (externalObject instanceof ExternalMIDIAudioObject) {
                                        uri = ((ExternalMIDIAudioObject) externalObject).uri;
                                    }
                                    if (uri != null) {
                                        // A leading slash is dropped and spaces and square
                                        // brackets are percent-encoded. Only the first "%3A" is
                                        // turned back into a colon, so for example "C%3A/a b.avi"
                                        // becomes "C:/a%20b.avi".
                                        if (uri.startsWith("/")) {
                                            uri = uri.substring(1);
                                        }
                                        uri = uri.replace(" ", "%20");
                                        uri = uri.replace("[", "%5b");
                                        uri = uri.replace("]", "%5d");
                                        int index = uri.indexOf("%3A");
                                        if (index != -1) {
                                            uri = uri.replaceFirst("%3A", ":");
                                        }
                                        String showPath = null;
                                        boolean isVideo = ((ShowMediaShape) pShape).isVideo();
                                        if (FeatureFlags.isEnabled()) {
                                            showPath = isVideo
                                                    ? this.relations.addPathRelationship(PartTypes.VIDEO, uri)
                                                    : this.relations.addPathRelationship(PartTypes.AUDIO, uri);
                                        } else {
                                            uri = "file:///" + uri;
                                            showPath = isVideo
                                                    ? this.relations.addPathRelationship(PartTypes.VIDEO, uri)
                                                    : this.relations.addPathRelationship(PartTypes.AUDIO, uri);
                                        }
                                        // The element name follows isVideo, the same choice that
                                        // picked the VIDEO or AUDIO relationship type above.
                                        if (((ShowMediaShape) pShape).isVideo()) {
                                            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                                    "videoFile");
                                        } else {
                                            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main",
                                                    "audioFile");
                                        }
                                        xmlWriter.addAttribute("r:link", showPath);
                                        xmlWriter.endElement();
                                    }
                                }
                            }
                        }
                    }
                    // Closes nvPr of the picture.
                    xmlWriter.endElement();

                }
                // Closes nvPicPr. blipFill follows inside p:pic.
                xmlWriter.endElement();

                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "blipFill");
                {
                    String showPath = null;
                    // A registered picture is linked as an external relationship to its own URI.
                    // Every other picture is referenced as a part under ppt/media, named from its
                    // id and type.
                    if (ImageUriRegistry.contains(pictureID, false)) {
                        // a registered image is linked by its own URI.
                        URI uri = ImageUriRegistry.lookup(pictureID, false);
                        // An External target mode makes the relationship point outside the
                        // package, to the registered URI.
                        showPath = this.relations.addRelationship(PartTypes.IMAGE, uri, ST_TargetMode.External);
                    } else {
                        // The file name is built from the picture id and its stored type. The
                        // relationship target resolves only if an image part with this name is
                        // present in the package.
                        String imageFileName = ShowXmlExport.imageFileName(pictureID, picture.type);
                        URI uri = PartUris.partUri("ppt/media", imageFileName);
                        showPath = this.relations.addRelativeRelationship(PartTypes.IMAGE, uri);
                    }
                    // <a:blip>
                    ShowDrawingMLExportFactory dmlFactory = new ShowDrawingMLExportFactory();
                    PictureBundle bundle = new PictureBundle(this.drawingContext, dmlFactory);
                    DrawingMLExportCTBlip blip = new DrawingMLExportCTBlip(bundle);
                    blip.blipFormat = pShape.getBlipFormat();
                    blip.fillFormat = pShape.getFillFormat();
                    // relId carries the image relationship id just added, so the exported a:blip
                    // refers to that image.
                    blip.relId = showPath;
                    // blip exporter.
                    BlipExporter exporter = new BlipExporter("blip", blip, "a");
                    StringWriter stringWriter = new StringWriter();
                    exporter.export(stringWriter);

                    // The blip is spliced in before srcRect and stretch, which is the order
                    // blipFill expects.
                    ShowXmlExport.copyXml(xmlWriter, stringWriter.toString());

                    // crop the picture if ratioBounds is defined.
                    RatioBounds ratioBounds = pShape.getBlipFormat().getRatioBounds();
                    double left = ratioBounds.left;
                    double top = ratioBounds.top;
                    double right = ratioBounds.right;
                    double bottom = ratioBounds.bottom;

                    // srcRect is written only when the crop differs from the full image, that is
                    // (0, 0, 1, 1). Values are fractions of the picture scaled by 100000. Right
                    // and bottom are stored as far edges, so they are turned into insets: right
                    // 0.9 gives r = 10000, and left 0.25 gives l = 25000.
                    if (left != 0 || top != 0 || right != 1 || bottom != 1) {
                        xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "srcRect");

                        if (left != 0) {
                            xmlWriter.addAttribute("l", String.valueOf(Math.round(left * 100000)));
                        }
                        if (top != 0) {
                            xmlWriter.addAttribute("t", String.valueOf(Math.round(top * 100000)));
                        }
                        if (right != 1) {
                            xmlWriter.addAttribute("r", String.valueOf(Math.round((1 - right) * 100000)));
                        }
                        if (bottom != 1) {
                            // For example, bottom 0.8 gives b = 20000 and top 0.1 gives t = 10000.
                            // A side left at its full-image value is omitted.
                            xmlWriter.addAttribute("b", String.valueOf(Math.round((1 - bottom) * 100000)));
                        }
                        xmlWriter.endElement();
                    }

                    // <a:stretch>
                    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "stretch");
                    // <a:fillRect>
                    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "fillRect ");
                    xmlWriter.endElement();
                    xmlWriter.endElement();
                }
                // Closes blipFill. p:pic stays open for spPr after the switch.
                xmlWriter.endElement();

                break;
            case 4: // chart
                // Charts are written as a p:graphicFrame that opens and closes entirely within
                // this case.
                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "graphicFrame");
                {
                    long shapeID = pShape.getShapeID();

                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main",
                            "nvGraphicFramePr");
                    {
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
                        xmlWriter.addAttribute("id", String.valueOf(shapeID));
                        // Charts always get the fixed name Chart, and no hidden flag or hyperlinks
                        // are written for them.
                        xmlWriter.addAttribute("name", "Chart");
                        xmlWriter.endElement();
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main",
                                "cNvGraphicFramePr");
                        xmlWriter.endElement();
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "nvPr");
                        {
                            if (pShape.getResolveParent() != null) {
                                xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "ph");

                                IShape phShape = pShape.getResolveParent();
                                int type = PlaceholderUtils.getPlaceholderType(phShape);
                                // Unlike the other placeholder writers, the chart writes a type of
                                // 9 as well. Only a type of 0 is omitted.
                                if (type != 0) {
                                    String name = PlaceholderValues.typeName(type);
                                    xmlWriter.addAttribute("type", name);
                                }

                                int sz = PlaceholderUtils.getPlaceholderSize(phShape);
                                if (sz != -1 && sz != 0) {
                                    String szStr = PlaceholderValues.sizeName(sz);
                                    xmlWriter.addAttribute("sz", szStr);
                                }

                                int direction = PlaceholderUtils.getPlaceholderOrient(phShape);
                                if (direction == 1) {
                                    xmlWriter.addAttribute("orient", "vert");
                                }
                                // As in the picture branch, an index of -1 is written as idx="-1".
                                // Only -3 becomes 4294967295.
                                int idx = PlaceholderUtils.getPlaceholderIdx(phShape);
                                if (idx == -3) {
                                    xmlWriter.addAttribute("idx", "4294967295");
                                } else if (idx != -2 && idx != 0) {
                                    xmlWriter.addAttribute("idx", String.valueOf(idx));
                                }
                                xmlWriter.endElement();
                            }
                        }

                        // extLst is written in nvPr after any ph element. It holds a single empty
                        // ext element with a fixed uri.
                        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "extLst");
                        {
                            xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "ext");
                            {
                                xmlWriter.addAttribute("uri", "{D42A27DB-BD31-4B8C-83A1-F6EECF244321}");
                                xmlWriter.endElement();
                            }
                            xmlWriter.endElement();
                        }
                        xmlWriter.endElement();
                    }
                    xmlWriter.endElement();

                    // A graphicFrame carries its position in p:xfrm, because no spPr is written
                    // for charts after the switch.
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "xfrm");
                    {
                        Rectangle bounds = ((ShapeRectBounds) pShape.getBounds()).getRectangle(pShape);
                        int l = UnitConverter.convertUnitsInt(bounds.x, 2, 3);
                        int t = UnitConverter.convertUnitsInt(bounds.y, 2, 3);
                        int cx = UnitConverter.convertUnitsInt(bounds.width, 2, 3);
                        int cy = UnitConverter.convertUnitsInt(bounds.height, 2, 3);

                        xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "off");
                        {
                            xmlWriter.addAttribute("x", String.valueOf(l));
                            xmlWriter.addAttribute("y", String.valueOf(t));
                            xmlWriter.endElement();
                        }
                        xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "ext");
                        {
                            xmlWriter.addAttribute("cx", String.valueOf(cx));
                            xmlWriter.addAttribute("cy", String.valueOf(cy));
                        }
                        xmlWriter.endElement();
                    }
                    xmlWriter.endElement();

                    xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "graphic");
                    {
                        xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "graphicData");
                        {
                            xmlWriter.addAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                            // The chart part name is built from this id, for example
                            // ppt/charts/chart3.xml for id 3. It must match the name the chart
                            // part is written under.
                            long chartId = ShowXmlExport.getShapeId((CVHostControlShape) pShape);
                            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/chart", "chart");
                            {
                                String internalPath = "ppt/charts";
                                URI partUri = PartUris.xmlPartUri(internalPath, "chart" + chartId);
                                // The r:id written on c:chart is the relationship id returned
                                // here. attribute() is given the relationships namespace directly,
                                // where other elements use an r: prefixed name.
                                String showPath = this.relations.addRelativeRelationship(PartTypes.CHART, partUri);
                                xmlWriter.attribute(
                                        "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id",
                                        showPath);
                            }
                            xmlWriter.endElement();
                        }
                        xmlWriter.endElement();
                    }
                    xmlWriter.endElement();
                }
                xmlWriter.endElement();
                break;
            // getShapeKind returns only 0 to 4, so this default is never taken.
            default:
                break;
        }
        // Every kind except the chart gets spPr, and it is written after the kind-specific
        // non-visual part, because the p:sp, p:cxnSp or p:pic element opened above is still open
        // here. The cast assumes that every non-chart shape that reaches this point is an
        // AutoShape.
        if (shapeType != 4) {
            // <p:spPr>
            AutoShape autoshape = (AutoShape) pShape;
            ShowDrawingMLExportFactory factory = new ShowDrawingMLExportFactory();
            PictureBundle bundle = new PictureBundle(this.drawingContext, factory);
            DrawingMLExportCTShapeProperties exportCTSP = new DrawingMLExportCTShapeProperties(bundle);
            // The shape is set before export so that the properties exporter has the shape to read
            // from.
            exportCTSP.setShape(autoshape);

            // shape properties exporter.
            ShapePropertiesExporter exporter = new ShapePropertiesExporter(exportCTSP, "p");
            StringWriter writer = new StringWriter();
            exporter.export(writer);

            String spPr = writer.toString();
            ShowXmlExport.copyXml(this.xmlWriter, spPr);

            // </p:spPr>
        }

        {
            // <p:style>
            if (pShape instanceof ShowAutoShape) {
                ShowAutoShape autoShape = (ShowAutoShape) pShape;
                StyleRef myStyle = autoShape.getStyleRef(StyleType.FILL);
                // p:style is written only when the reference read by StyleType.FILL exists. The
                // children are then written in the fixed order LINE, FILL, EFFECT, FONT.
                if (myStyle != null) {
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "style");
                    {
                        exportStyle(StyleType.LINE, autoShape.getStyleRef(StyleType.LINE));
                        exportStyle(StyleType.FILL, autoShape.getStyleRef(StyleType.FILL));
                        exportStyle(StyleType.EFFECT, autoShape.getStyleRef(StyleType.EFFECT));
                        exportStyle(StyleType.FONT, autoShape.getStyleRef(StyleType.FONT));
                    }
                    xmlWriter.endElement();
                }
            }
            // </p:style>
        }

        // Only plain shapes and empty picture frames get a txBody. Pictures, connectors and charts
        // never do. WordArt always gets a body, while other shapes need both a text format and a
        // client textbox.
        if (shapeType != 2 && shapeType != 1 && shapeType != 4 && pShape != null) {
            // <p:txBody>

            boolean isWordArt = ((ShapeUtil.isWordArtType(pShape.getShapeType())));

            if (isWordArt || pShape.getTextFormat() != null) {

                if (isWordArt || pShape.getClientTextbox() != null) {
                    xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "txBody");
                    {

                        // The text document is fetched once and given to whichever text exporter
                        // runs.
                        DefaultStyledDocument document = ShowTextUtils.getTextDocument(pShape);
                        if (isWordArt) {
                            // export wordart.
                            TextBodyExporter.exportWordArt(xmlWriter, document, pShape, this.drawingContext);
                        } else {
                            TextBodyExporter.exportText(this.xmlWriter, this.relations, document, pShape, null);
                        }
                    }
                    // Closes txBody. The shape element itself is closed right after.
                    xmlWriter.endElement();
                }
            }
        }

        // This closes the sp, cxnSp or pic element opened in the switch. The chart graphicFrame
        // was already closed inside its own case, so it must not be closed again.
        if (shapeType != 4)
            xmlWriter.endElement();
    }

    /**
     * Writes one style reference as an a: element whose name is pType.name(), with an idx
     * attribute and a color fragment inside it.
     */
    @SneakyThrows
    private void exportStyle(StyleType pType, StyleRef pStyleRef) {

        xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", pType.name());
        {
            String idx = null;
            // Only the font reference (StyleType.FONT) is written with a named collection index, and
            // it gets a default when it is absent: text color 1 with the collection entry a. The
            // other references are written with their numeric refIdx and must not be null.
            if (pType == StyleType.FONT) {
                if (pStyleRef == null) {
                    pStyleRef = new StyleRef();
                    DrawingMLMSOColor color = new DrawingMLMSOColor();
                    color.type = 8;
                    color.value = ColorSchemeKey.TEXT1.ordinal();
                    pStyleRef.color = color;
                    pStyleRef.refIdx = DrawingMLSTFontCollectionIndex.major.idx;
                }
                // fromIndex maps the numeric refIdx back to a collection index constant, and that
                // constant's name() becomes the idx text. For the built-in default this is major.
                DrawingMLSTFontCollectionIndex index = DrawingMLSTFontCollectionIndex.fromIndex(pStyleRef.refIdx);
                idx = index.name();
            } else {

                // LINE, FILL and EFFECT write the number as text, so a refIdx of 2 gives idx="2".
                // A null pStyleRef here would fail on this line.
                idx = String.valueOf(pStyleRef.refIdx);
            }
            xmlWriter.addAttribute("idx", idx);

            // The alpha operation is added to the result of copy(), not to pStyleRef.color itself.
            DrawingMLMSOColor msoColor = pStyleRef.color.copy();

            // Add pStyleRef.alpha operation if needed.
            if (pStyleRef.alpha != 255) {
                // alpha is on a 0 to 255 scale. 255 adds nothing, while 128 adds an alphaMod of
                // 128/255f, about 0.502.
                msoColor.addOperation(ColorOperationFactory.createAlphaMod(pStyleRef.alpha / 255f));
            }

            String colorXml = ShowXmlExport.colorToXml(msoColor);
            // The color fragment is written inside the ref element that is still open, which is
            // closed right after.
            ShowXmlExport.copyXml(this.xmlWriter, colorXml);

        }
        xmlWriter.endElement();
    }

    /**
     * Writes cNvPr for plain shapes, picture frames, pictures and media: the id, a name, the
     * hidden flag, and then either a media click action or the shape's own click and hover
     * hyperlinks.
     */
    @SneakyThrows
    private void writeShapeName(IShape pShape) {
        xmlWriter.startTag("http://schemas.openxmlformats.org/presentationml/2006/main", "cNvPr");
        xmlWriter.addAttribute("id", String.valueOf(pShape.getShapeID()));

        // Shapes that are neither media nor pictures keep the default name Shape.
        String name = "Shape";

        if (pShape instanceof ShowMediaShape) {
            Integer mediaId = ((ShowMediaShape) pShape).getMediaId();
            if (mediaId != -1) {
                ExternalObject externalObj = null;
                // The document is reached through BoundsUtil.getSlide(pShape), not this.slide, so
                // the lookup uses the slide the shape itself belongs to.
                ShowDoc showDoc = BoundsUtil.getSlide(pShape).doc;
                externalObj = showDoc.getExternalObject(mediaId);
                if (externalObj instanceof ExternalMCIMovieObject) {
                    // For movie and MIDI objects the uri becomes the name, which is then cut to
                    // its last path segment below.
                    name = ((ExternalMCIMovieObject) externalObj).uri;
                } else if (externalObj instanceof ExternalMIDIAudioObject) {
                    name = ((ExternalMIDIAudioObject) externalObj).uri;
                } else if (externalObj instanceof ExternalEmbeddedWavAudioObject) {
                    Integer soundID = ((ExternalEmbeddedWavAudioObject) externalObj).soundID;
                    WavSoundFile soundFile = (showDoc.ids.get(soundID));
                    // A sound id with no wav file gives a null name, which later becomes Picture.
                    name = (soundFile != null) ? soundFile.fileName : null;
                } else {
                    // Any other external object gives a null name, and so the media shape is named
                    // Picture.
                    name = null;
                }
            } else {
                String mediaName = ((ShowMediaShape) pShape).getMediaName();
                // The name is cut at the first dot, so "clip.v2.mp4" becomes "clip". This assumes
                // the media name contains a dot.
                name = (mediaName != null) ? mediaName.substring(0, mediaName.indexOf(".")) : null;
            }

            if (name != null) { // remove path from name.
                // Only the part after the last separator is kept. A separator at position 0 is
                // left in place.
                if (name.lastIndexOf(File.separator) > 0) {
                    // File.separator is the separator of the platform running the export. With a
                    // forward slash, dir/movie.avi becomes movie.avi.
                    String nFile = name.substring(name.lastIndexOf(File.separator) + 1);
                    name = nFile;
                }
            } else {
                // A media shape with no usable name is named Picture, which also means it gets its
                // own hyperlinks instead of the media click action.
                name = "Picture";
            }
        } else if (getShapeKind(pShape) == 2) { // picture.
            // Kind 2 needs BLIP_FORMAT to be defined, so a picture frame without one keeps the
            // name Shape.
            name = "Picture";
        }

        xmlWriter.addAttribute("name", name);
        // hidden is written only when the shape is hidden; a visible shape writes no hidden
        // attribute.
        if (pShape.isHidden()) {
            xmlWriter.addAttribute("hidden", "1");
        }

        // Named media shapes get a media click action in place of their own hyperlinks, so any
        // hlinkClickID and hlinkHoverID on them are not written.
        if (pShape instanceof ShowMediaShape && name != "Picture") {
            xmlWriter.startTag("http://schemas.openxmlformats.org/drawingml/2006/main", "hlinkClick");
            xmlWriter.addAttribute("r:id", "");
            xmlWriter.addAttribute("action", "ppaction://media");
            xmlWriter.endElement();
        } else {
            // <a:hlinkClick>
            ShowClientData scd = (ShowClientData) pShape.getClientData();
            if (scd != null) {
                if (scd.hlinkClickID != null) {
                    // Click is written before hover, so the two come out in that order inside
                    // cNvPr.
                    this.exportHyperlink(scd.hlinkClickID, false);
                }
                if (scd.hlinkHoverID != null) {
                    this.exportHyperlink(scd.hlinkHoverID, true);
                }
            }
        }

        // Closes cNvPr after any hyperlink elements, so they end up nested inside it.
        xmlWriter.endElement();
    }

    /**
     * Turns a hyperlink id into a CTHyperlink and hands it to HyperlinkExporter under the
     * hlinkClick or hlinkHover tag. An id of -1 builds a media action link on the spot.
     */
    private void exportHyperlink(Integer pHyperlinkId, boolean pIsHover) {
        CTHyperlink hyperlink = null;
        ShowDoc doc = this.slide.doc;

        String tagName = (pIsHover) ? "hlinkHover" : "hlinkClick";
        if (pHyperlinkId.intValue() == -1) {
            CTHyperlink showHlink = new CTHyperlink(tagName);
            showHlink.setAction("ppaction://media");
            hyperlink = showHlink;
        } else {
            // An id that maps to nothing, or to an object other than ExternalHyperlinkObject,
            // leaves hyperlink null, and nothing is written.
            ExternalObject externalObj = doc.getExternalObject(pHyperlinkId);
            if (externalObj instanceof ExternalHyperlinkObject) {
                hyperlink = ((ExternalHyperlinkObject) externalObj).hyperlink;
            }
        }

        // The relations set and the document are passed on, so the hyperlink exporter can add the
        // relationship its link needs.
        if (hyperlink != null)
            HyperlinkExporter.export(this.xmlWriter, this.relations, doc, hyperlink, tagName);
    }

    /**
     * The getter method for the shape kind.
     * @param pShape the shape.
     * @return the shape kind.
     */
    private static int getShapeKind(IShape pShape) {
        // Kinds: 0 shape, 1 connector, 2 picture, 3 picture frame without a picture, 4 chart. Any
        // type not listed is treated as 0.
        int result = 0;
        // CVHostControlShape is tested before the shape type, so a chart is kind 4 whatever shape
        // type it reports.
        if (pShape instanceof CVHostControlShape) {
            result = 4;
        } else {
            switch (pShape.getShapeType()) {
                // Lines count as connectors together with the straight, bent and curved connector
                // types.
                case DrawingConstant.msosptLine:
                case DrawingConstant.msosptStraightConnector1:
                case DrawingConstant.msosptBentConnector2:
                case DrawingConstant.msosptBentConnector3:
                case DrawingConstant.msosptBentConnector4:
                case DrawingConstant.msosptBentConnector5:
                case DrawingConstant.msosptCurvedConnector2:
                case DrawingConstant.msosptCurvedConnector3:
                case DrawingConstant.msosptCurvedConnector4:
                case DrawingConstant.msosptCurvedConnector5:
                    result = 1;
                    break;
                case DrawingConstant.msosptPictureFrame:
                    // These shape types are pictures only when a blip format is defined. Without
                    // one they are written as a picture frame in a p:sp.
                    result = pShape.isDefined(IShape.BLIP_FORMAT) ? 2 : 3;
                    break;
            }
        }
        // The result is always one of 0 to 4, which is what the switch in exportShape relies on.
        return result;
    }
}
