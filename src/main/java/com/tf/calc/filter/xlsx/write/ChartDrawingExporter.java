/*
 * Builds the XML part that holds the user shapes drawn over an embedded chart, and registers that
 * part's chart and image child parts. Shapes are queued with addShape, and doExport then writes
 * each shape as a relative-size anchor into an in-memory UTF-8 buffer that getContents later
 * serves. Each anchor's body is chosen by shape kind: word art, nested chart, connector or plain
 * shape, picture, or a recursive group. The shared field rid carries the relationship id from the
 * step that registers a child part to the markup that references it, so registration must always
 * run before that markup is written. Shape bounds pass between the writing methods through
 * factory.currentShapeBoundRect, which the group path sets and the top-level AutoShape path
 * clears.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.CalcDrawingMLBlipStore;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.PictureStore;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.TextBodyExporter;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaParser3;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Serves as image and chart handler for its nested parts: image and chart lookups and counts
 * combine this part's own children with those of parent, and formula unparsing is taken from
 * parent.
 */
public class ChartDrawingExporter extends DrawingExporter implements IChartHandler, IFormulaProvider, IImageHandler {

    /**
     * Shapes queued by addShape, written by doExport in insertion order.
     */
    private List shapes = null;
    /**
     * UTF-8 bytes of the finished part; null until doExport succeeds and again after
     * clearContents.
     */
    private byte[] contents;
    private CalcDrawingChartExporter parent;
    /**
     * Relationship id of the child part registered most recently; the graphic frame and picture
     * markup read it through getRID right after registration.
     */
    private int rid;
    /**
     * Number used in the part file name, drawing<id>.xml.
     */
    private int id;

    private CVSheet sheet;

    private CVDrawingMLBlipStore blipStore = null;

    private CalcDrawingMLExportObjectFactory factory = null;

    private PictureBundle context = null;

    private DrawingMLExportCTShapeProperties sppr;

    private DrawingMLCTTextBody txBody;

    private DrawingMLExportCTPicture pic;

    private CalcDrawingMLCTPictureTagExporter picExporter;

    private TextBodyExporter txBodyExporter;

    private ShapePropertiesExporter chartCTSPExporter;

    private ShapePropertiesExporter shapeCTSPExporter;
    /**
     * Bounds of the host chart that contains the shapes; these are the reference rectangle for
     * group layout and for ratio-based shape bounds.
     */
    private Rectangle hostControlShapeBounds;

    // Relationship ids of image exporters created by another part but also related from this part.
    private Map sharedImageRelationIds = new HashMap();

    /**
     * The state set up by init must exist before any addShape or doExport call, so init runs last,
     * after the fields are assigned.
     */
    public ChartDrawingExporter(SheetExporter theBook, DrawingExporter theSheet, CalcDrawingChartExporter drawingChartExportObj, CVSheet sheet,
            int id, String folderPath, Rectangle theHostControlShapeBounds) {
        super(theBook, sheet, id, folderPath);
        this.parent = drawingChartExportObj;
        this.sheet = sheet;
        this.id = id;
        hostControlShapeBounds = theHostControlShapeBounds;
        this.init(sheet);
    }

    private void init(CVSheet sheet) {
        // Relationship ids start at 1, so getRID is 1 before any child has been registered.
        rid = 1;
        shapes = new LinkedList();

        blipStore = new CalcDrawingMLBlipStore(this, sheet.getWorkbook());
        factory = new CalcDrawingMLExportObjectFactory(sheet);
        context = new PictureBundle(blipStore, factory);

        // One shape-properties model is shared by both spPr exporters below; each caller points it
        // at the current shape with setShape before exporting, so the two exporters differ only in
        // the element prefix, cdr for user shapes and c for chart.
        sppr = new DrawingMLExportCTShapeProperties(context);
        this.txBody = new CalcDrawingMLExportCTTextBody(context);

        shapeCTSPExporter = new CalcDrawingMLCTShapePropertiesTagExporter(sppr, "cdr");
        chartCTSPExporter = new CalcDrawingMLCTShapePropertiesTagExporter(sppr, "c");
        pic = new DrawingMLExportCTPicture(context);
        picExporter = new CalcDrawingMLCTPictureTagExporter("pic", pic, "cdr");
        txBodyExporter = new TextBodyExporter(txBody, "cdr");
    }

    /**
     * The return value is true on every path, including when UTF-8 is unavailable; in that case
     * contents stays unset.
     */
    @Override
    public boolean doExport() {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            OutputStreamWriter out = new OutputStreamWriter(baos, "UTF-8");
            PrintWriter writer = new PrintWriter(new BufferedWriter(out));

            // The root declares only the c and a namespaces; each anchor declares the cdr
            // namespace itself in writeChartDrawing.
            writer.print("<c:userShapes xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" " //$NON-NLS-1$
                    + "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">"); //$NON-NLS-1$

            for (int i = 0; i < shapes.size(); i++) {
                IShape shape = (IShape) shapes.get(i);
                this.writeChartDrawing(writer, shape);
            }

            writer.print("</c:userShapes>"); //$NON-NLS-1$
            // Closing the writer flushes the buffered writer and the UTF-8 encoder into baos;
            // without it toByteArray would miss the tail of the XML.
            writer.close();
            contents = baos.toByteArray();
            return true;
        } catch (UnsupportedEncodingException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                // empty
            }
        }
        return true;
    }

    /**
     * One anchor per top-level shape: the from/to corners first, then the shape body.
     */
    private void writeChartDrawing(PrintWriter writer, IShape shape) {
        // open cdr:relSizeAnchor
        writer.print("<cdr:relSizeAnchor xmlns:cdr=\"http://schemas.openxmlformats.org/drawingml/2006/chartDrawing\">"); //$NON-NLS-1$
        // cdr:from & cdr:to
        this.writeAnchor(writer, shape);

        // shape property
        this.writeShape(writer, shape);

        // close cdr:relSizeAnchor
        writer.print("</cdr:relSizeAnchor>"); //$NON-NLS-1$
    }

    /**
     * Rotated shapes prefer the ANCHOR_BOUNDS property, falling back to the ordinary bounds when
     * it is absent. Both branches cast to ChildBounds, so shapes queued here must carry child
     * bounds and not another bounds type.
     */
    private void writeAnchor(PrintWriter writer, IShape shape) {
        RatioBounds rect = null;
        if (shape.getRotation() != 0) {
            ChildBounds bounds = (ChildBounds) shape.get(IShape.ANCHOR_BOUNDS);

            if (bounds == null) {
                bounds = (ChildBounds) shape.getBounds();
            }

            rect = bounds.ratioBounds;
        } else {
            ChildBounds bounds = (ChildBounds) shape.getBounds();
            rect = bounds.ratioBounds;
        }

        // write point from
        writeStartingAnchorPoint(writer, rect);
        // write point to
        writeEndingAnchorPoint(writer, rect);
    }

    /**
     * Writes the top-left corner as the ratios from RatioBounds unchanged, so left 0.25 and top
     * 0.1 become x 0.25 and y 0.1 within the chart.
     */
    private void writeStartingAnchorPoint(PrintWriter writer, RatioBounds rect) {
        double left = rect.left;
        double top = rect.top;
        writer.print("<cdr:from>"); //$NON-NLS-1$
        writer.print("<cdr:x>" + Double.toString(left) + "</cdr:x>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        writer.print("<cdr:y>" + Double.toString(top) + "</cdr:y>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        writer.print("</cdr:from>"); //$NON-NLS-1$       
    }

    /**
     * Uses the right and bottom ratios as the far corner, so the anchor spans left..right and
     * top..bottom of the chart area.
     */
    private void writeEndingAnchorPoint(PrintWriter writer, RatioBounds rect) {
        double right = rect.right;
        double bottom = rect.bottom;
        writer.print("<cdr:to>"); //$NON-NLS-1$
        writer.print("<cdr:x>" + Double.toString(right) + "</cdr:x>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        writer.print("<cdr:y>" + Double.toString(bottom) + "</cdr:y>"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
        writer.print("</cdr:to>"); //$NON-NLS-1$
    }

    /**
     * A top-level AutoShape clears the rectangle a previous group may have left in the factory, so
     * writeXFrm and writeShapeProperty derive its bounds from ratios again. Shapes that are
     * neither AutoShape nor GroupShape get an empty anchor.
     */
    private void writeShape(PrintWriter writer, IShape shape) {
        if (shape instanceof AutoShape) {
            factory.currentShapeBoundRect = null;
            writeShapeElements(writer, shape);
        } else if (shape instanceof GroupShape) {
            writeGroupShapeElement(writer, shape, hostControlShapeBounds);
        }
    }

    /**
     * Recursive: each call computes this shape's rectangle inside its parent's rectangle and
     * passes it down as the parent of its children. Leaves store their rectangle in
     * factory.currentShapeBoundRect before being written, and the rectangle stays there after the
     * call returns.
     */
    private void writeGroupShapeElement(PrintWriter writer, IShape shape, Rectangle parentShapeBoundsRectangle) {

        Rectangle currentShapeBoundsRectangle = XlsxWriteUtil.getCurrentBoundsRectangle(parentShapeBoundsRectangle, shape, sheet);
        if (shape instanceof AutoShape) {
            factory.currentShapeBoundRect = currentShapeBoundsRectangle;
            writeShapeElements(writer, shape);
        } else if (shape instanceof GroupShape) {
            GroupShape groupShape = (GroupShape) shape;
            int cNvPrID = (int) groupShape.getShapeID();

            writer.print("<cdr:grpSp>"); //$NON-NLS-1$
            writer.print("<cdr:nvGrpSpPr>"); //$NON-NLS-1$
            writer.print("<cdr:cNvPr id=\"" + cNvPrID + "\" name=\"Group " + cNvPrID + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            writer.print("<cdr:cNvGrpSpPr/>"); //$NON-NLS-1$
            writer.print("</cdr:nvGrpSpPr>"); //$NON-NLS-1$

            writer.print("<cdr:grpSpPr>"); //$NON-NLS-1$
            double rotationAngle = shape.getRotation();
            // Negative angles are raised into 0..360 before scaling, so -30 degrees becomes 330
            // and then rot 19800000 in 60000ths of a degree.
            if (rotationAngle != 0) {
                while (rotationAngle < 0) {
                    rotationAngle += 360;
                }
                int rot = (int) (rotationAngle * 60000);
                writer.print("<a:xfrm rot =\"" + rot + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                writer.print("<a:xfrm>"); //$NON-NLS-1$
            }
            writer.print("<a:off x=\"" + currentShapeBoundsRectangle.x + "\" y=\"" + currentShapeBoundsRectangle.y + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            writer.print("<a:ext cx=\"" + currentShapeBoundsRectangle.width + "\" cy=\"" + currentShapeBoundsRectangle.height + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            // Child offset and extent equal the group's own offset and extent, so child
            // coordinates use the same space as the group with no rescaling.
            writer.print("<a:chOff x=\"" + currentShapeBoundsRectangle.x + "\" y=\"" + currentShapeBoundsRectangle.y + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            writer.print("<a:chExt cx=\"" + currentShapeBoundsRectangle.width + "\" cy=\"" + currentShapeBoundsRectangle.height + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            writer.print("</a:xfrm>"); //$NON-NLS-1$
            writer.print("</cdr:grpSpPr>"); //$NON-NLS-1$

            ShapeRange shapeRange = groupShape.getShapeRange();
            for (int i = 0; i < shapeRange.size(); ++i) {
                writeGroupShapeElement(writer, shapeRange.getShape(i), currentShapeBoundsRectangle);
            }

            writer.print("</cdr:grpSp>"); //$NON-NLS-1$            
        }
    }

    /**
     * The word-art test comes first, so a word-art shape is never treated as a host control or a
     * picture. A host control with a data source becomes a nested chart; without one it is drawn
     * as an ordinary shape.
     */
    private void writeShapeElements(PrintWriter writer, IShape shape) {
        if (ShapeUtil.isWordArtType(shape.getShapeType())) {
            writeWordArtElement(writer, shape);
        } else if (shape instanceof CVHostControlShape) {
            if (((CVHostControlShape) shape).getDataSource() == null) {
                this.writeShapeFrame(writer, shape);
            } else {
                this.writeChart(writer, shape);
            }
        } else if (shape.getShapeType() != 75) {
            this.writeShapeFrame(writer, shape);
        } else {
            // shape type 75 is a picture frame
            this.writePictureFrame(writer, shape);
        }
    }

    /**
     * Word art is written as a plain rectangle shape whose styling lives in its text run, not in
     * geometry.
     */
    private void writeWordArtElement(PrintWriter writer, IShape shape) {
        // start cdr:sp
        writer.print("<cdr:sp macro=\"\" textlink=\"\">"); //$NON-NLS-1$

        // non visual shape property
        this.writeShapeNonVisualProperties(writer, shape);

        // shape property
        this.writeWordArtShapeProperties(writer, shape);

        // text property
        this.writeWrodArtTextProperties(writer, shape);

        // end cdr:sp
        writer.print("</cdr:sp>"); //$NON-NLS-1$
    }

    /**
     * The children follow the spPr schema order: transform, preset geometry, fill, then line.
     */
    private void writeWordArtShapeProperties(PrintWriter writer, IShape shape) {
        // start cdr:spPr
        writer.print("<cdr:spPr>"); //$NON-NLS-1$

        // xfrm
        this.writeXFrm(writer, shape);

        // prstGeom
        this.writeWordArtPrstGeom(writer, shape);

        // area format
        this.writeWordArtAreaFormat(writer, shape);

        // line format
        this.writeWordArtLineFormat(writer, shape);

        // end cdr:spPr
        writer.print("</cdr:spPr>"); //$NON-NLS-1$
    }

    /**
     * Uses the rectangle a group placed in the factory; for a top-level shape it is null and the
     * rectangle is computed against the host chart bounds.
     */
    private void writeXFrm(PrintWriter writer, IShape shape) {

        Rectangle shapeBoundsRectangle = factory.currentShapeBoundRect;

        if (shapeBoundsRectangle == null) {
            shapeBoundsRectangle = XlsxWriteUtil.getCurrentBoundsRectangle(hostControlShapeBounds, shape, sheet);
        }

        double rotationAngle = shape.getRotation();
        // Same angle handling as for groups: -90 becomes 270, giving rot 16200000.
        if (rotationAngle != 0) {
            while (rotationAngle < 0) {
                rotationAngle += 360;
            }
            int rot = (int) (rotationAngle * 60000);
            writer.print("<a:xfrm rot =\"" + rot + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            writer.print("<a:xfrm>"); //$NON-NLS-1$
        }
        writer.print("<a:off x=\"" + shapeBoundsRectangle.x + "\" y=\"" + shapeBoundsRectangle.y + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        writer.print("<a:ext cx=\"" + shapeBoundsRectangle.width + "\" cy=\"" + shapeBoundsRectangle.height + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        writer.print("</a:xfrm>"); //$NON-NLS-1$
    }

    private void writeWordArtPrstGeom(PrintWriter writer, IShape shape) {
        writer.print("<a:prstGeom prst=\"rect\">"); //$NON-NLS-1$
        writer.print("<a:avLst/>"); //$NON-NLS-1$
        writer.print("</a:prstGeom>"); //$NON-NLS-1$
    }

    /**
     * The shape body has no fill, so only the text run's own fill and outline show.
     */
    private void writeWordArtAreaFormat(PrintWriter writer, IShape shape) {
        writer.print("<a:noFill/>"); //$NON-NLS-1$
    }

    private void writeWordArtLineFormat(PrintWriter writer, IShape shape) {

        // The line is hidden with noFill; its width, dash and end settings are still written out.
        writer.print("<a:ln w=\"9525\" cap=\"flat\" cmpd=\"sng\">"); //$NON-NLS-1$

        writer.print("<a:noFill/>"); //$NON-NLS-1$
        writer.print("<a:prstDash val=\"solid\"/>"); //$NON-NLS-1$

        writer.print("<a:round/>"); //$NON-NLS-1$
        writer.print("<a:headEnd type=\"none\" w=\"med\" len=\"med\"/>"); //$NON-NLS-1$
        writer.print("<a:tailEnd type=\"none\" w=\"med\" len=\"med\"/>"); //$NON-NLS-1$

        writer.print("</a:ln> "); //$NON-NLS-1$  
    }

    /**
     * The run takes its fill colour from the shape's fill format and its outline colour from the
     * shape's line format, both resolved against the shape and written in the form
     * XlsxWriteUtil.getStrColorForRGB gives.
     */
    private void writeWrodArtTextProperties(PrintWriter writer, IShape shape) {
        // get text information
        GeoTextFormat t = shape.getGeoTextFormat();
        LineFormat lf = shape.getLineFormat();

        Color fColor = shape.getFillFormat().getColor().resolveColor(shape);

        Color lColor = lf.getColor().resolveColor(shape);

        String fillSolidColor = XlsxWriteUtil.getStrColorForRGB(fColor.getRGB());
        String typeface = t.getFontFamily();

        // The cast applies before the multiplication, so a size of 36.7 becomes 36 and then sz
        // 2880.
        int size = (int) t.getDoubleProperty(GeoTextFormat.SIZE) * 80;

        String textOutlineFillColor = XlsxWriteUtil.getStrColorForRGB(lColor.getRGB());

        shape.getTextFormat();

        /*
         * printing xml string
         */
        // start cdr:txBody
        writer.print("<cdr:txBody>"); //$NON-NLS-1$

        // print bodyPr & list style
        writer.print("<a:bodyPr vertOverflow=\"clip\" wrap=\"square\" rtlCol=\"false\" anchor=\"t\" fromWordArt=\"1\"/>"); //$NON-NLS-1$
        writer.print("<a:lstStyle/>"); //$NON-NLS-1$

        // start a:p
        writer.print("<a:p>"); //$NON-NLS-1$

        // paragraph area
        writer.print("<a:pPr algn=\"ctr\" rtl=\"false\">"); //$NON-NLS-1$
        // The default run properties give a fixed sz of 1100; the run below overrides it with the
        // computed size.
        writer.print("<a:defRPr lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" altLang=\"" + //$NON-NLS-1$//$NON-NLS-2$ 
                XlsxWriteUtil.getEditingLanguage() + "\" sz=\"1100\"/>"); //$NON-NLS-1$
        writer.print("</a:pPr>"); //$NON-NLS-1$

        // run area
        // start a:r
        writer.print("<a:r>"); //$NON-NLS-1$

        // open a:rPr
        writer.print("<a:rPr "); //$NON-NLS-1$
        // set language
        writer.print("lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
        // Language and alternate language both use the editing language from XlsxWriteUtil.
        writer.print("altLang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" "); //$NON-NLS-1$ //$NON-NLS-2$
        // font size
        writer.print("sz=\"" + size + "\""); //$NON-NLS-1$ //$NON-NLS-2$
        // font weight
        if (t.getBooleanProperty(GeoTextFormat.BOLD)) {
            // Bold and italic attributes are added only when set, so the default is neither.
            writer.print(" b=\"1\""); //$NON-NLS-1$
        }
        // italic
        if (t.getBooleanProperty(GeoTextFormat.ITALIC)) {
            writer.print(" i=\"1\""); //$NON-NLS-1$
        }
        writer.print(">"); //$NON-NLS-1$

        // open ln area
        writer.print("<a:ln w=\"12700\">"); //$NON-NLS-1$
        writer.print("<a:solidFill>"); //$NON-NLS-1$
        writer.print("<a:srgbClr val=\"" + textOutlineFillColor + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
        writer.print("</a:solidFill>"); //$NON-NLS-1$
        writer.print("</a:ln>"); //$NON-NLS-1$

        // open solidFill area
        writer.print("<a:solidFill>"); //$NON-NLS-1$
        writer.print("<a:srgbClr val=\"" + fillSolidColor + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
        writer.print("</a:solidFill>"); //$NON-NLS-1$

        // open effect area
        if (shape.getOuterShadowFormat() != null && shape.getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.ENABLED)) {
            writer.print("<a:effectLst>"); //$NON-NLS-1$
            writer.print("<a:outerShdw blurRad=\"50800\" dist=\"38100\" dir=\"2700000\" algn=\"tl\" rotWithShape=\"0\">"); //$NON-NLS-1$
            writer.print("<a:prstClr val=\"black\">"); //$NON-NLS-1$
            writer.print("<a:alpha val=\"40000\"/>"); //$NON-NLS-1$
            writer.print("</a:prstClr>"); //$NON-NLS-1$
            writer.print("</a:outerShdw>"); //$NON-NLS-1$
            writer.print("</a:effectLst>"); //$NON-NLS-1$
        }

        // close a:rPr
        writer.print("</a:rPr>"); //$NON-NLS-1$
        // print text
        writer.print("<a:t>" + CalcXmlUtils.normalizeData(t.getText()) + "</a:t>"); //$NON-NLS-1$
        // end a:r
        writer.print("</a:r>"); //$NON-NLS-1$

        // end area
        writer.print("<a:endParaRPr lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
        // The one font family is written for the latin, east-asian and complex-script slots alike.
        writer.print("<a:latin typeface=\"" + typeface + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
        writer.print("<a:ea typeface=\"" + typeface + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
        writer.print("<a:cs typeface=\"" + typeface + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
        writer.print("</a:endParaRPr>"); //$NON-NLS-1$

        // end a:p
        writer.print("</a:p>"); //$NON-NLS-1$

        // end cdr:txBody
        writer.print("</cdr:txBody>"); //$NON-NLS-1$
    }

    /**
     * The new chart's number is one past the count from getChartCount, for example 4 when the
     * parent reports 2 and this part already has 1. The chart is exported and added as a child
     * before the frame is written, because writeGraphicFrame reads the relationship id stored by
     * setRID.
     */
    private void writeChart(PrintWriter writer, IShape shape) {

        int id = this.getChartCount();
        CalcDrawingChartExporter exporter = new CalcDrawingChartExporter(++id, "xl/charts", shape, sheet, this);
        exporter.doExport();
        int rid = this.addChild(exporter, (this.getPath() + "/"));
        this.setRID(rid);

        this.writeGraphicFrame(writer, shape);
    }

    /**
     * The bounds come only from the factory; on the top-level path writeShape has cleared them, so
     * the frame gets zero offset and extent, and the relSizeAnchor sets the placement.
     */
    private void writeGraphicFrame(PrintWriter writer, IShape chartDrawing) {
        Rectangle shapeBoundsRectangle = factory.currentShapeBoundRect;

        // start cdr:graphicFrame
        writer.print("<cdr:graphicFrame macro=\"\">"); //$NON-NLS-1$

        // start cdr:nvGraphicFramePr
        writer.print("<cdr:nvGraphicFramePr>"); //$NON-NLS-1$
        // A null shape gets id 0, a name numbered one past the current chart count, and a
        // no-grouping lock; otherwise the id and name come from the shape ID.
        if (chartDrawing == null) {
            String cNvPrID = "0";
            String name = "Chart " + (this.getChartCount() + 1);
            writer.print("<cdr:cNvPr id=\"" + cNvPrID + "\" name=\"" + name + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            writer.print("<cdr:cNvGraphicFramePr>"); //$NON-NLS-1$
            writer.print("<a:graphicFrameLocks noGrp=\"1\"/>"); //$NON-NLS-1$
        } else {
            int cNvPrID = (int) chartDrawing.getShapeID();
            String name = "Chart " + cNvPrID;
            writer.print("<cdr:cNvPr id=\"" + cNvPrID + "\" name=\"" + name + "\"/>"); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
            writer.print("<cdr:cNvGraphicFramePr>"); //$NON-NLS-1$
            writer.print("<a:graphicFrameLocks/>"); //$NON-NLS-1$
        }
        // end cdr:cNvGraphicFramePr & cdr:nvGraphicFramePr
        writer.print("</cdr:cNvGraphicFramePr>"); //$NON-NLS-1$
        writer.print("</cdr:nvGraphicFramePr>"); //$NON-NLS-1$

        // start cdr:xfrm
        writer.print("<cdr:xfrm>"); //$NON-NLS-1$
        // print offset & extent (a:off & a:ext)
        if (shapeBoundsRectangle == null) {
            writer.print("<a:off x=\"0\" y=\"0\"/>"); //$NON-NLS-1$
            writer.print("<a:ext cx=\"0\" cy=\"0\"/>"); //$NON-NLS-1$
        } else {
            writer.print("<a:off x=\"" + shapeBoundsRectangle.x + "\" y=\"" + shapeBoundsRectangle.y + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            writer.print("<a:ext cx=\"" + shapeBoundsRectangle.width + "\" cy=\"" + shapeBoundsRectangle.height + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        // end cdr:xfrm
        writer.print("</cdr:xfrm>"); //$NON-NLS-1$

        // start a:graphic
        writer.print("<a:graphic>"); //$NON-NLS-1$
        // start a:graphicData
        writer.print("<a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/chart\">"); //$NON-NLS-1$
        // start c:chart
        writer.print("<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" " //$NON-NLS-1$
                + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" r:id=\"rId" + this.getRID() + "\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // end a:graphicData
        writer.print("</a:graphicData>"); //$NON-NLS-1$
        // end a:graphic
        writer.print("</a:graphic>"); //$NON-NLS-1$

        // end cdr:graphicFrame
        writer.print("</cdr:graphicFrame>"); //$NON-NLS-1$
    }

    /**
     * A shape whose real type is 1 and that has a connector rule is written as a connector;
     * writeShapeNonVisualProperties applies the same test, so the outer element and its non-visual
     * block always match.
     */
    private void writeShapeFrame(PrintWriter writer, IShape shape) {
        Rule.ConnectorRule rule = sheet.getRules().getConnectorRule(shape.getShapeID());

        // real shape type 1 is a line; with a connector rule it is written as a connector
        if (XlsxWriteUtil.getRealShapeType(shape) == 1 && rule != null) {
            // start cdr:cxnSp
            writer.print("<cdr:cxnSp macro=\"\">"); //$NON-NLS-1$
            // non visual property
            this.writeShapeNonVisualProperties(writer, shape);
            // shape property
            this.writeShapeProperty(writer, shape);

            this.writeShapeTextProperty(writer, shape);
            // end cdr:cxnSp
            writer.print("</cdr:cxnSp>"); //$NON-NLS-1$
        } else {
            // start cdr:sp
            writer.print("<cdr:sp macro=\"\" textlink=\"\">"); //$NON-NLS-1$
            // non visual property
            this.writeShapeNonVisualProperties(writer, shape);
            // shape property
            this.writeShapeProperty(writer, shape);

            this.writeShapeTextProperty(writer, shape);
            // end cdr:sp
            writer.print("</cdr:sp>"); //$NON-NLS-1$
        }
    }

    /**
     * Returns early, writing no text body, when the shape has no client text box or the box has no
     * runs.
     */
    private void writeShapeTextProperty(PrintWriter writer, IShape shape) {
        if ((FormattedText) (Object) shape.getClientTextbox() == null) {
            return;
        }

        if (((FormattedText) (Object) shape.getClientTextbox()).runs == null) {
            return;
        }

        // Replaces the shared txBody and txBodyExporter fields with ones built for this shape.
        // Errors are logged, and the caller still closes the enclosing element.
        CalcDrawingShapeTextGenerator shapeTextGenerator = new CalcDrawingShapeTextGenerator(shape, sheet);
        try {
            txBody = shapeTextGenerator.getTxBody();
            txBodyExporter = new TextBodyExporter(txBody, "cdr");
            txBodyExporter.export(writer);
        } catch (Exception e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

    }

    /**
     * The picture is looked up by the blip format's RESOLVE_PARENT_KEY in the workbook picture
     * store. When it is missing, the shape is written as an ordinary shape frame instead of an
     * empty picture.
     */
    private void writePictureFrame(PrintWriter writer, IShape shape) {
        int pictureId = shape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
        PictureStore pictureStore = (PictureStore) ((SheetDocument) sheet.getWorkbook()).pictures;
        TFPicture picture = pictureStore.getPicture(pictureId);
        if (picture != null) {
            // Registering the image first sets rid, and the shape is assigned to the picture model
            // before export so the exporter reads the current shape.
            writePictureFrameElement(picture, shape);
            pic.shape = (AutoShape) shape;
            picExporter.export(writer);
        } else {
            writeShapeFrame(writer, shape);
        }
    }

    /**
     * Connection endpoints are written only for sites other than -1, so a connector attached at
     * one end gets just stCxn or just endCxn.
     */
    private void writeShapeNonVisualProperties(PrintWriter writer, IShape shape) {
        Rule.ConnectorRule rule = sheet.getRules().getConnectorRule(shape.getShapeID());

        if (XlsxWriteUtil.getRealShapeType(shape) == 1 && rule != null) {
            // start nvCxnSpPr
            writer.print("<cdr:nvCxnSpPr>"); //$NON-NLS-1$

            // non-visual properties
            writer.print("<cdr:cNvPr id=\"" + shape.getShapeID() + "\" name=\"\"/>"); //$NON-NLS-1$ //$NON-NLS-2$

            // cNvCxnSpPr
            writer.print("<cdr:cNvCxnSpPr>");

            if (rule != null) {
                if (rule.connectionSiteIDA != -1) {
                    writer.print("<a:stCxn id=\"" + rule.shapeIDA + "\" idx=\"" + rule.connectionSiteIDA + "\"/>");
                }

                if (rule.connectionSiteIDB != -1) {
                    writer.print("<a:endCxn id=\"" + rule.shapeIDB + "\" idx=\"" + rule.connectionSiteIDB + "\"/>");
                }
            }
            writer.print("</cdr:cNvCxnSpPr>");

            // end nvCxnSpPr
            writer.print("</cdr:nvCxnSpPr>"); //$NON-NLS-1$
        } else {
            // start nvSpPr
            writer.print("<cdr:nvSpPr>"); //$NON-NLS-1$

            // non-visual properties
            writer.print("<cdr:cNvPr id=\"" + shape.getShapeID() + "\" name=\"\"/>"); //$NON-NLS-1$ //$NON-NLS-2$

            // cNvSpPr
            writer.print("<cdr:cNvSpPr>");

            writer.print("</cdr:cNvSpPr>");

            // end nvSpPr
            writer.print("</cdr:nvSpPr>"); //$NON-NLS-1$
        }
    }

    /**
     * A picture used as fill is registered first so rid is updated before the spPr export. Without
     * group bounds, child-bounds shapes get a rectangle from the host bounds and their ratios:
     * with a converted width of 1000000, left 0.1 and right 0.4 give x 100000 and width 300000.
     */
    @Override
    protected void writeShapeProperty(PrintWriter writer, IShape shape) {
        int blipId = shape.getFillFormat().getIntProperty(FillFormat.PICTURE_ID);
        PictureStore pictureStore = (PictureStore) ((SheetDocument) sheet.getWorkbook()).pictures;
        TFPicture picture = pictureStore.getPicture(blipId);
        if (picture != null) {
            writePictureFrameElement(picture, shape);
        }
        try {
            if (factory.currentShapeBoundRect == null) {
                if (shape.getBounds() instanceof ChildBounds) {
                    RatioBounds ratiobounds = ((ChildBounds) shape.getBounds()).ratioBounds;
                    Rectangle twipRectangle = XlsxWriteUtil.getTwipToEmuRectangle(this.hostControlShapeBounds);
                    int rectX = (int) Math.round((twipRectangle.width * ratiobounds.left));
                    int rectY = (int) Math.round((twipRectangle.height * ratiobounds.top));
                    int rectWidth = (int) Math.round((twipRectangle.width * ratiobounds.right - twipRectangle.width * ratiobounds.left));
                    int rectHeight = (int) Math.round((twipRectangle.height * ratiobounds.bottom - twipRectangle.height * ratiobounds.top));
                    factory.currentShapeBoundRect = new Rectangle(rectX, rectY, rectWidth, rectHeight);
                }
            }
            // The cast requires an AutoShape; any failure here, including a failed cast, is logged
            // and that shape's spPr is left as far as it was written.
            sppr.setShape((AutoShape) shape);
            shapeCTSPExporter.export(writer);
        } catch (Exception e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
    }

    /**
     * The method handling the creation of the media for cdr:pic
     * @param picture
     * @param shape
     */
    public void writePictureFrameElement(TFPicture picture, IShape shape) {
        // if the handler is instance of IChartHandler, we need to find image
        // from parent handler

        ImageExporter exporter = this.get(picture);
        if (exporter == null) {
            exporter = new ImageExporter("xl/media", sheet.getSheetIndex(), this.getImageCount() + 1, picture, false);
            exporter.doExport();
            int rid = this.addChild(exporter, (this.getPath() + "/"));
            this.setRID(rid);
            exporter.relationId = rid;
        } else {
            if (!this.hasImageExporter(exporter)) {
                int childRid = this.addChild(exporter, (this.getPath() + "/"));
                this.setRID(childRid);
                sharedImageRelationIds.put(exporter, Integer.valueOf(childRid));
            } else {
                // The exporter is already a child here, so the relationship id this part recorded
                // for it is reused.
                Integer sharedRid = (Integer) sharedImageRelationIds.get(exporter);
                // An id from the shared map wins over the exporter's own relationId, because
                // relationId belongs to the part that created it.
                this.setRID(sharedRid != null ? sharedRid.intValue() : exporter.relationId);
            }
        }
    }

    /**
     * Same as the user-shape path but uses the exporter with the c prefix; exceptions are logged
     * rather than thrown.
     */
    @Override
    protected void wrtieShapePropertyForChart(PrintWriter writer, IShape shape) {
        try {
            sppr.setShape((AutoShape) shape);
            chartCTSPExporter.export(writer);
        } catch (Exception e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
    }

    /**
     * Must be called before doExport; shapes added later are not written.
     */
    @Override
    public void addShape(IShape shape) {
        shapes.add(shape);
    }

    @Override
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml"; //$NON-NLS-1$
    }

    /**
     * After this, getContents fails until doExport runs again, because ByteArrayInputStream
     * rejects a null array.
     */
    @Override
    public void clearContents() {
        contents = null;
    }

    @Override
    public InputStream getContents() {
        return new ByteArrayInputStream(contents);
    }

    /**
     * For example, id 3 gives drawing3.xml.
     */
    @Override
    public String getName() {
        return "drawing" + id + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public URI getType() {
        URI uri = null;
        try {
            uri = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes"); //$NON-NLS-1$
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        return uri;
    }

    @Override
    public int getRID() {
        return rid;
    }

    private void setRID(int rid) {
        this.rid = rid;
    }

    /**
     * The argument is ignored; the target is always the drawings folder path built from getName.
     */
    @Override
    public URI getPathForRelsTarget(String rawURI) {
        String stringURI = "../drawings/" + this.getName(); //$NON-NLS-1$
        URI uri = null;
        try {
            uri = new URI(stringURI);
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }
        return uri;
    }

    /**
     * Matches by object identity on the picture and searches only when the parent is an image
     * handler; otherwise the result is always null.
     */
    @Override
    public ImageExporter get(TFPicture picture) {
        ImageExporter result = null;
        if (this.parent instanceof IImageHandler) {
            if (this.children != null) {
                List children = this.children;
                Iterator iter = children.iterator();
                while (iter.hasNext()) {
                    Object object = iter.next();
                    if (object instanceof ImageExporter) {
                        ImageExporter temp = (ImageExporter) object;
                        if (temp.getPic() == picture) {
                            result = temp;
                            break;
                        }
                    }
                }
            }
            if (result == null) {
                result = ((IImageHandler) this.parent).get(picture);
            }
        }
        return result;
    }

    @Override
    public int getImageCount() {
        return this.parent.getImageCount();
    }

    /**
     * Adds this part's own image children, skipping ones already in the list; parent children are
     * not added here.
     */
    @Override
    public void findImageExporter(List list) {
        if (this.parent instanceof IImageHandler) {
            if (this.children != null) {
                List children = this.children;
                Iterator iter = children.iterator();
                while (iter.hasNext()) {
                    Object object = iter.next();
                    if (object instanceof ImageExporter) {
                        ImageExporter temp = (ImageExporter) object;
                        if (!list.contains(temp)) {
                            list.add(temp);
                        }
                    }
                }
            }
        }
    }

    /**
     * The count is this part's chart children plus the parent's total. It is 0 whenever the parent
     * is not a chart handler, even if this part has chart children.
     */
    @Override
    public int getChartCount() {
        int totalCharts = 0;
        if (this.parent instanceof IChartHandler) {
            int charts = 0;
            if (this.children != null) {
                List children = this.children;
                Iterator iter = children.iterator();
                while (iter.hasNext()) {
                    Object object = iter.next();
                    charts = (object instanceof CalcDrawingChartExporter) ? (charts + 1) : charts;
                }
            }
            totalCharts = charts + ((IChartHandler) this.parent).getChartCount();
        }
        return totalCharts;
    }

    /**
     * Unlike findImageExporter, this adds without checking for entries already in the list.
     */
    @Override
    public void findChartExporter(List list) {
        if (this.parent instanceof IChartHandler) {
            if (this.children != null) {
                List children = this.children;
                Iterator iter = children.iterator();
                while (iter.hasNext()) {
                    Object object = iter.next();
                    if (object instanceof CalcDrawingChartExporter) {
                        list.add((CalcDrawingChartExporter) object);
                    }
                }
            }
        }
    }

    /**
     * Unparsing is taken from the parent, so formulas here read the same way as in the chart that
     * owns these shapes.
     */
    @Override
    public FormulaParser3 getFormulaUnparser() {
        return this.parent.getFormulaUnparser();
    }
}
