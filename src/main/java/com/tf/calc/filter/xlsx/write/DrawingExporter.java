/*
 * Builds the spreadsheet-drawing XML part (xdr:wsDr) for one sheet and registers the chart and
 * image parts it references as child parts. Shapes are queued with addShape. doExport then writes
 * either one absolute-anchored chart for a sheet of type 2, or one twoCellAnchor per queued shape,
 * recursing into groups. Each anchor is written as from/to cells, then the shape body, then
 * clientData. The body goes to a WordArt, chart frame, picture, connector or plain shape writer.
 * factory.currentShapeBoundRect carries group-relative bounds into nested writers. The rid field
 * carries the relationship id from chart export into the chart reference.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calc.filter.xlsx.CalcDrawingMLBlipStore;
import com.tf.common.imageutil.TFPicture;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.util.CalcXmlUtils;
import com.tf.cvcalc.filter.xlsx.CVDrawingMLBlipStore;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GeoTextFormat;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.PictureStore;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.show.ShowDrawingMLExportFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPicture;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTShapeProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBody;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.TextBodyExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.FillPropertiesExporter;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.util.ShapeUtil;
import com.tf.spreadsheet.doc.FormattedText;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaParser3;

import java.awt.Color;
import java.awt.Dimension;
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
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Exports the drawing part of a sheet.
 */

public class DrawingExporter extends ParentPartExporter
        implements IChartHandler, IDrawingExporter, IFormulaProvider, IImageHandler {

    public static final byte CHART_TYPE = 0;
    public static final byte PICT_TYPE = 1;
    public static final byte SHAPE_TYPE = 2;

    /**
     * Supplies the image, chart and drawing counts and the formula unparser, and is the fallback
     * when get finds no image among this part's children.
     */
    private SheetExporter parent;
    /**
     * Source of the sheet type, cell offsets for anchors, connector rules and the workbook picture
     * store.
     */
    private CVSheet sheet;
    /**
     * Only used to build the part name, so each drawing of a workbook needs a distinct id.
     */
    private int id;

    // The list of shapes in this panel.
    private List shapes = null;

    // The image store for this panel.
    private CVDrawingMLBlipStore blipStore = null;

    // The drawing factory instance
    private CalcDrawingMLExportObjectFactory factory = null;
    /**
     * Bundles the blip store and factory; sppr, txBody and pic are all built on this one context,
     * so they share the same image store and bounds state.
     */
    private PictureBundle context = null;
    
    /**
     * Both tag exporters wrap the same sppr model and differ only in the element prefix ("xdr"
     * here, "c" below). Callers must set sppr's shape immediately before each export.
     */
    private ShapePropertiesExporter shapeCTSPExporter;
    private ShapePropertiesExporter chartCTSPExporter;

    // TagExporter
    private DrawingMLCTTextBody txBody;
    /**
     * Rebuilt for every shape that has text in writeShapeTextProperty; it holds no state across
     * shapes.
     */
    private TextBodyExporter txBodyExporter;
    private DrawingMLExportCTShapeProperties sppr;
    private DrawingMLExportCTPicture pic;
    /**
     * Exports the single shared pic model; writePictureFrame assigns pic.shape before each export,
     * so that field always reflects the last picture written.
     */
    private CalcDrawingMLCTPictureTagExporter picExporter;

    // The contents of this panel.
    private byte[] contents;

    // The relation id in this panel
    private int rid;

    // GROUP_FILL
    final double UNIT_PER_DEGREE = 60000d;

    /**
     * init runs after super(path), so every model and exporter exists before addShape or doExport
     * can be called.
     */
    public DrawingExporter(final SheetExporter parent, final CVSheet sheet, final int id, String path) {

        super(path);
        this.parent = parent;
        this.sheet = sheet;
        this.id = id;

        init(sheet);
    }

    /**
     * This method initializes the object.
     * 
     * @param sheet
     *            The Sheet instance.
     */
    private void init (final CVSheet sheet) {

        // The relation id
        rid = 1;

        // The list of shapes in this panel.
        shapes = new LinkedList();

        // The adapter picture store
        blipStore = new CalcDrawingMLBlipStore(this, sheet.getWorkbook());

        // The drawing factory instance
        factory = new CalcDrawingMLExportObjectFactory(sheet);
        
        // The picture bundle context for tag exporting
        context = new PictureBundle(blipStore, factory);

        // The top ct of the drawing
        sppr = new DrawingMLExportCTShapeProperties(context);
        
        // The ct of the text body
        txBody = new CalcDrawingMLExportCTTextBody(context);

        // Spreadsheet shapes use the "xdr" prefix for spPr; the chart variant below emits the same
        // properties under "c".
        shapeCTSPExporter = new CalcDrawingMLCTShapePropertiesTagExporter(sppr, "xdr");
        chartCTSPExporter = new CalcDrawingMLCTShapePropertiesTagExporter(sppr, "c");

        pic = new DrawingMLExportCTPicture(context);
        // The "pic" element is written under the "xdr" prefix, with its shape supplied later
        // through pic.shape.
        picExporter = new CalcDrawingMLCTPictureTagExporter("pic", pic, "xdr");
    }

    /**
     * This method exports self contents.
     * 
     * @return true if doing contents export successfully(Even though it has no contents.)
     */
    @Override
    public boolean doExport () {
    	
        // The whole part is rendered into memory first; contents is assigned only after the writer
        // is closed. The method returns true on every path, including when the encoding exception
        // is caught and contents is left unchanged.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
            PrintWriter pw = new PrintWriter(new BufferedWriter(writer));
            
            // Print the xml preamble
            pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");

            // XDR element
            pw.print("<xdr:wsDr xmlns:xdr=\"http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing\" " 
                            + "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\">");

            // A sheet of type 2 takes the chart-sheet path, and shapes queued with addShape are
            // not written for it; otherwise shapes are written in insertion order.
            if (sheet.getSheetType() == 2) {
                writeChartsheetDrawing(pw, (sheet).chartObject);
            } else {
                for (int i = 0; i < shapes.size(); i++) {
                    IShape shape = (IShape)shapes.get(i);
                    writeSpreadsheetDrawing(pw, shape);
                }
            }
            
            // XDR element
            pw.print("</xdr:wsDr>");

            // Closing flushes the BufferedWriter and OutputStreamWriter into outputStream; reading
            // the bytes before this would lose buffered text.
            pw.close();

            this.contents = outputStream.toByteArray();

        } catch (final UnsupportedEncodingException e) {
            TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
            }
        }

        // Callers cannot tell from the result whether contents was produced.
        return true;
    }
    
    /**
     * Chart Sheet has only one chart which occupies all the area of this sheet
     * have to set least and max values of true size with chart and sheet.
     */
    private void writeChartsheetDrawing(PrintWriter pw, ChartDocument chart) {
        // absoluteAnchor element
        pw.print("<xdr:absoluteAnchor>");
        // pos
        writeChartSheetPostion(pw, chart);
        // chart element
        this.writeChart(pw, null);
        
        // print /clientData
        pw.print("<xdr:clientData />");
        // /absoluteAnchor
        pw.print("</xdr:absoluteAnchor>");
    }
    
    /**
     * The chart-sheet extent comes from the static CVSheet default size and not from the chart
     * document. A default width of 100.0 pixels, for instance, becomes 952500 EMU.
     */
    private void writeChartSheetPostion(PrintWriter pw, ChartDocument chart) {
        Dimension defaultSize = CVSheet.getDefaultSize();
        double width = defaultSize.getWidth();
        double height = defaultSize.getHeight();
        
        // The sheet's default size is read as pixels here. A chart sheet's anchor always starts at
        // 0,0 and spans that converted size.
        int emuWidth = Math.round(CSS2UnitValue.toEmu(String.valueOf(width), CSS2UnitValue.Unit.PIXEL));
        int emuHeight = Math.round(CSS2UnitValue.toEmu(String.valueOf(height), CSS2UnitValue.Unit.PIXEL));

        // absoluteAnchor needs pos and ext before the graphic frame, so this must be printed
        // before writeChart.
        pw.print("<xdr:pos x=\"0\" y=\"0\"/>");
        pw.print("<xdr:ext cx=\"" + emuWidth + "\" cy=\"" + emuHeight + "\"/>");
    }

    /**
     * Writes one complete twoCellAnchor. For a non-group shape the editAs attribute is chosen from
     * its anchor type; group shapes never get one.
     */
    private void writeSpreadsheetDrawing(PrintWriter pw, IShape shape) {

        // twoCellAnchor element
    	CVAutoShape cvAutoShape = null;
        // Stays empty for group shapes and for anchor types other than 1 and 2, so the attribute
        // is then omitted.
        String edit = "";

        if (!(shape instanceof GroupShape)) {
        	if(shape instanceof CVAutoShape){
        		cvAutoShape = (CVAutoShape)shape;
    		}else if(shape instanceof CVHostControlShape){
    			cvAutoShape = (CVHostControlShape)shape;
    		}

			// Anchor type 1 maps to editAs="oneCell", 2 to "absolute", and 0 or any other value
			// leaves the attribute out.
			int drawingPicPr = cvAutoShape.getIntProperty(CVAutoShape.ANCHOR_TYPE);

			switch (drawingPicPr) {
			case 1:
				edit = " editAs=\"oneCell\"";
				break;
			case 2:
				edit = " editAs=\"absolute\"";
				break;
			case 0:
				edit = "";
				break;
			default:
				edit = "";
				break;
			}
        }

		// Opens the anchor; the from/to points, the shape body and clientData must follow in that
		// order inside it.
		pw.print("<xdr:twoCellAnchor" + edit + ">");

        // writeAnchor prints xdr:from and xdr:to, which the schema requires before the shape
        // element.
        writeAnchor(pw, shape);
        writeShape(pw, shape);
        writeClientData(pw, shape);
        pw.print("</xdr:twoCellAnchor>");
    }

    /**
     * Each attribute is printed only when its property is false; when both are true the result is
     * a bare <xdr:clientData />.
     */
    private void writeClientData(PrintWriter pw, IShape obj) {
        String print = "";
        // locksWithSheet
        if(!obj.getBooleanProperty(IShape.LOCKS_WITH_SHEET)) {
            print += " fLocksWithSheet=\"0\"";
        }
        
        // printsWithSheet
        if(!obj.getBooleanProperty(IShape.PRINTS_WITH_SHEET)) {
            print += " fPrintsWithSheet=\"0\"";
        }
        pw.print("<xdr:clientData" + print + " />");
    }

    /**
     * Rotated shapes prefer the stored ANCHOR_BOUNDS value and fall back to getBounds when it is
     * absent; unrotated shapes always use getBounds. Both results are cast to ShapeBounds, so the
     * bounds must be of that type.
     */
    private void writeAnchor(PrintWriter pw, IShape shape) {

        BoundsRect anchor;
        
        if(shape.getRotation() != 0)  {
            ShapeBounds shBounds = (ShapeBounds) shape.get(IShape.ANCHOR_BOUNDS);
            if(shBounds == null) {
                shBounds = (ShapeBounds) shape.getBounds();
            }
            anchor = shBounds.anchor;
        }
        else {
            anchor = ((ShapeBounds)shape.getBounds()).anchor;
        }
        
        // Start and end points are converted independently, so each gets its own EMU rounding.
        writeStartingAnchorPoint(pw, anchor);
        writeEndingAnchorPoint(pw, anchor);
    }

    /**
     * Transforms the left, top position of the anchor into an x, y coordinate on the Calc chart
     * and then outputs the information out.
     * 
     * @param pw
     *            PrintWriter
     * @param anchor
     *            BoundsRect
     */
    private void writeStartingAnchorPoint(PrintWriter pw, BoundsRect anchor) {
        // pixels
        double x = ShapeBounds.getColumnOffset(anchor.startCol, anchor.startCol, anchor.startColOffset, sheet, 1.0f);
        // Both offset helpers get the anchor's own cell as both range ends and a scale of 1.0, and
        // their pixel results are converted to EMU below.
        double y = ShapeBounds.getRowOffset(anchor.startRow, anchor.startRow, anchor.startRowOffset, sheet, 1.0f);

        // A pixel is 9525 EMU; the result is rounded to a whole EMU.
        int sX = Math.round(CSS2UnitValue.toEmu(String.valueOf(x), CSS2UnitValue.Unit.PIXEL));
        int sY = Math.round(CSS2UnitValue.toEmu(String.valueOf(y), CSS2UnitValue.Unit.PIXEL));

        pw.print("<xdr:from>");
        // Cell indices are written unchanged; only the in-cell offsets are converted, e.g. a 10
        // pixel offset becomes 95250 EMU.
        pw.print("<xdr:col>" + Integer.toString(anchor.startCol) + "</xdr:col>");
        pw.print("<xdr:colOff>" + Integer.toString(sX) + "</xdr:colOff>");
        pw.print("<xdr:row>" + Integer.toString(anchor.startRow) + "</xdr:row>");
        pw.print("<xdr:rowOff>" + Integer.toString(sY) + "</xdr:rowOff>");
        pw.print("</xdr:from>");
    }

    /**
     * Transforms the right, bottom position of the anchor into an x, y coordinate on the Calc chart and then outputs the information out.
     * 
     * @param pw PrintWriter
     * @param anchor BoundsRect
     */
    private void writeEndingAnchorPoint(PrintWriter pw, BoundsRect anchor) {

        // pixels
        double x = ShapeBounds.getColumnOffset(anchor.endCol, anchor.endCol, anchor.endColOffset, sheet, 1.0f);
        // Mirrors writeStartingAnchorPoint using the end cell and end offsets.
        double y = ShapeBounds.getRowOffset(anchor.endRow, anchor.endRow, anchor.endRowOffset, sheet, 1.0f);

        // Same pixel-to-EMU conversion and rounding as the start point, 9525 EMU per pixel.
        int eX = Math.round(CSS2UnitValue.toEmu(String.valueOf(x), CSS2UnitValue.Unit.PIXEL));
        int eY = Math.round(CSS2UnitValue.toEmu(String.valueOf(y), CSS2UnitValue.Unit.PIXEL));

        pw.print("<xdr:to>");
        pw.print("<xdr:col>" + Integer.toString(anchor.endCol) + "</xdr:col>");
        pw.print("<xdr:colOff>" + Integer.toString(eX) + "</xdr:colOff>");
        pw.print("<xdr:row>" + Integer.toString(anchor.endRow) + "</xdr:row>");
        pw.print("<xdr:rowOff>" + Integer.toString(eY) + "</xdr:rowOff>");
        pw.print("</xdr:to>");
    }

    /**
     * A top-level AutoShape clears factory.currentShapeBoundRect so that writeXFrm computes fresh
     * bounds and a rectangle left by an earlier group child is not reused. A group starts the
     * recursion with no parent rectangle. Other shape kinds write no body.
     */
    private void writeShape(PrintWriter pw, IShape shape) {

        if (shape instanceof AutoShape) {
            factory.currentShapeBoundRect = null;
            writeShapeElements(pw, shape);
        } else if (shape instanceof GroupShape){
            writeGroupShapeElement(pw, shape, null);
        }
    }

    /**
     * Outputs the CT_GroupShape element.
     */
    private void writeGroupShapeElement(PrintWriter pw, IShape shape, Rectangle relativeBounds) {
        // Bounds are computed relative to the enclosing group's rectangle, or from the shape alone
        // when relativeBounds is null at the top level.
        Rectangle currentBounds = XlsxWriteUtil.getCurrentBoundsRectangle(relativeBounds, shape, sheet);

        if(shape instanceof AutoShape){
            // Child shapes of a group pass their rectangle to writeXFrm and writeGraphicFrame
            // through the shared factory field rather than as an argument.
            factory.currentShapeBoundRect = currentBounds;
            writeShapeElements(pw, shape);
        } else if(shape instanceof GroupShape) {
            GroupShape gs = (GroupShape)shape;
            int shapeId = (int)shape.getShapeID();

            // grpSp
            pw.print("<xdr:grpSp>");

            // nvGrpSpPr
            pw.print("<xdr:nvGrpSpPr>");
            // The group's name is derived from its id, e.g. id 5 gives name "Group 5".
            pw.print("<xdr:cNvPr id=\"" + shapeId + "\" name=\"" + "Group " + shapeId + "\"/>");
            pw.print("<xdr:cNvGrpSpPr/>");
            pw.print("</xdr:nvGrpSpPr>");
            
            // grpSpPr
            pw.print("<xdr:grpSpPr>");

            // xfrm
            double degree = shape.getRotation();
            // Rotation is normalized into [0, 360) and then scaled by 60000 units per degree, with
            // the fraction truncated. For example, -90 becomes 270 and then 16200000, and 45.5
            // becomes 2730000.
            if (degree != 0.0) {
                while (degree < 0) degree += 360.0;
                while (degree >= 360) degree -= 360.0;

                int value = (int)(degree*UNIT_PER_DEGREE);
                pw.print("<a:xfrm rot =\"" + value + "\">");
            } else {
                pw.print("<a:xfrm>");
            }

            // off
            int offX = currentBounds.x;
            int offY = currentBounds.y;
            pw.print("<a:off x=\"" + offX + "\" y=\"" + offY + "\"/>");

            // ext
            int extCX = currentBounds.width;
            int extCY = currentBounds.height;
            pw.print("<a:ext cx=\"" + extCX + "\" cy=\"" + extCY + "\"/>");

            // chOff
            int chOffX = currentBounds.x;
            int chOffY = currentBounds.y;
            pw.print("<a:chOff x=\"" + chOffX + "\" y=\"" + chOffY + "\"/>");

            // chExt
            int chExtCX = currentBounds.width;
            int chExtCY = currentBounds.height;
            pw.print("<a:chExt cx=\"" + chExtCX + "\" cy=\"" + chExtCY + "\"/>");

            pw.print("</a:xfrm>");

            // GROUP_FILL
            writeGroupFillProperties(pw, gs);
            
            pw.print("</xdr:grpSpPr>");

            // sp
            ShapeRange sr = gs.getShapeRange();
            // Children are written in shape-range order, each receiving this group's rectangle as
            // its reference.
            for(int idx = 0; idx < sr.size(); idx++) {
                IShape childShape = sr.getShape(idx);
                writeGroupShapeElement(pw, childShape, currentBounds);
            }

            pw.print("</xdr:grpSp>");
        }
    }

    /**
     * GROUP_FILL: fill for group
     */
    private void writeGroupFillProperties(PrintWriter pw, GroupShape gs) {
        // Groups without a defined fill format write nothing.
        if(!gs.isDefined(IShape.FILL_FORMAT)) return;

        ShapeCollection sc = gs.getShapeCollection();
        boolean found = false;
        // The group fill is emitted only when at least one child in the collection has fill type
        // 12, the value the code marks as filling with the group's fill; one match ends the scan.
        for(int idx=0; idx < sc.size(); idx++) {
            IShape shape = sc.getShape(idx);
            int child_fill = shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE);

            // a child filled with the group's fill
            if(child_fill == 12) {
                found = true;
                break;
            }
        }

        if(found) {
            // This local factory shadows the field of the same name; the bundle still uses the
            // shared blipStore, so any fill image goes through the same store.
            ShowDrawingMLExportFactory factory = new ShowDrawingMLExportFactory();
            PictureBundle contxet = new PictureBundle(blipStore, factory);
            DrawingMLExportEGFillProperties fp = new DrawingMLExportEGFillProperties(contxet);
            fp.shape = gs;
            fp.fillFormat = gs.getFillFormat();
            FillPropertiesExporter fpe = new FillPropertiesExporter(fp, "a");
            fpe.export(pw);
        }
    }

    /**
     * The checks run in a fixed order: WordArt is tested first, then host controls, then shape
     * type 75 (marked as Picture), and anything else becomes a plain shape frame.
     */
    private void writeShapeElements(PrintWriter pw, IShape shape) {

        // Word Art
        if (ShapeUtil.isWordArtType(shape.getShapeType())) {
            writeWordArtElement(pw, shape);

            // Chart
        } else if (shape instanceof CVHostControlShape) {
            // A host control without a data source is exported as an ordinary shape; only one with
            // a data source becomes a chart part.
            if (((CVHostControlShape)shape).getDataSource() == null) {
            	writeShapeFrame(pw, shape);
            } else {
            	writeChart(pw, shape);
            }

            // Picture
        } else if (shape.getShapeType() == 75) {
            writePictureFrame(pw, shape);

        } else {

            // Shape
        	writeShapeFrame(pw, shape);
        }
    }

    /**
     * WordArt is written as an xdr:sp whose spPr is fixed and whose look lives entirely in the
     * text run properties.
     */
    private void writeWordArtElement(PrintWriter pw, IShape shape) {

        pw.print("<xdr:sp macro=\"\" textlink=\"\"" + getLockTextOfShape(shape) + ">");
        writeShapeNonVisualProperties(pw, shape);
        writeWordArtShapeProperties(pw, shape);
        writeWrodArtTextProperties(pw, shape);
        pw.print("</xdr:sp>");
    }

    /**
     * Only the transform comes from the shape; geometry is always a plain rectangle with no fill
     * and an invisible line.
     */
    private void writeWordArtShapeProperties(PrintWriter pw, IShape shape) {
        pw.print("<xdr:spPr>");
        writeXFrm(pw, shape);
        writeWordArtPrstGeom(pw, shape);
        writeWordArtAreaFormat(pw, shape);
        writeWordArtLineFormat(pw, shape);
        pw.print("</xdr:spPr>");
    }

    /**
     * Uses the group-relative rectangle when a group recursion left one in
     * factory.currentShapeBoundRect, otherwise computes top-level bounds.
     */
    private void writeXFrm(PrintWriter pw, IShape shape) {

        Rectangle currentBounds = factory.currentShapeBoundRect;
        
        if(currentBounds == null) { // build the current shape-bound rect 
            currentBounds = XlsxWriteUtil.getCurrentBoundsRectangle(null, shape, sheet);
        }
        
        double degree = shape.getRotation();
        
        // Negative angles are lifted into range by adding 360, e.g. -30 becomes 330 and then
        // 19800000. Values of 360 or more are not reduced here, unlike the group transform.
        if (degree != 0.0) {
            while (degree < 0) degree += 360.0;

            int value = (int)(degree*UNIT_PER_DEGREE);
            pw.print("<a:xfrm rot =\"" + value + "\">");
        } else {
            pw.print("<a:xfrm>");
        }

        int offX = currentBounds.x;
        int offY = currentBounds.y;
        int cx = currentBounds.width;
        int cy = currentBounds.height;

        pw.print("<a:off x=\"" + offX + "\" y=\"" + offY + "\"/>");
        pw.print("<a:ext cx=\"" + cx + "\" cy=\"" + cy + "\"/>");

        pw.print("</a:xfrm>");
    }

    private void writeWordArtPrstGeom(PrintWriter pw, IShape shape) {
        pw.print("<a:prstGeom prst=\"rect\">");
        pw.print("<a:avLst/>");
        pw.print("</a:prstGeom>");
    }

    private void writeWordArtAreaFormat(PrintWriter pw, IShape shape) {
        pw.print("<a:noFill/>");
    }

    private void writeWordArtLineFormat(PrintWriter pw, IShape shape) {
        // A 9525 EMU (one pixel) line with noFill, so no outline is visible around the WordArt
        // box.
        pw.print("<a:ln w=\"9525\" cap=\"flat\" cmpd=\"sng\">");
        pw.print("<a:noFill/>");
        pw.print("<a:prstDash val=\"solid\"/>");
        pw.print("<a:round/>");
        pw.print("<a:headEnd type=\"none\" w=\"med\" len=\"med\"/>");
        pw.print("<a:tailEnd type=\"none\" w=\"med\" len=\"med\"/>");
        pw.print("</a:ln> ");
    }

    /**
     * Builds one paragraph holding one run with the WordArt text, taking its size, weight, style,
     * colors and shadow from the shape's formats.
     */
    private void writeWrodArtTextProperties(PrintWriter pw, IShape shape) {          
        String SZ2_NORMAL = "1100";

        GeoTextFormat geoTextFormat = shape.getGeoTextFormat();
        LineFormat outlineFormat = shape.getLineFormat();
        // Text fill and outline colors come from the shape's fill and line formats, each resolved
        // against the shape before being formatted as an RGB string.
        Color textFillColor = shape.getFillFormat().getColor().toColor(shape);
        Color textOutlineColor = outlineFormat.getColor().toColor(shape);
        String fillColor = XlsxWriteUtil.getStrColorForRGB(textFillColor.getRGB());
        String fontLatin = geoTextFormat.getFontName();
        // The size is truncated to an int and then multiplied by 80, e.g. SIZE 36.7 becomes 36 and
        // then sz="2880".
        int fontSize = (int)geoTextFormat.getDoubleProperty(GeoTextFormat.SIZE);

        fontSize *= 80;
        String outlineColor = XlsxWriteUtil.getStrColorForRGB(textOutlineColor.getRGB());

        shape.getTextFormat();

        pw.print("<xdr:txBody>");
        pw.print("<a:bodyPr vertOverflow=\"clip\" wrap=\"square\" rtlCol=\"false\" anchor=\"t\" fromWordArt=\"1\"/>");
        pw.print("<a:lstStyle/>");
        pw.print("<a:p>");
        pw.print("<a:pPr algn=\"ctr\" rtl=\"false\">");
        // The paragraph default size is fixed at 1100 whatever the WordArt size; only the run
        // below carries the computed size.
        pw.print("<a:defRPr lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" altLang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" sz=\"" + SZ2_NORMAL + "\"/>");
        pw.print("</a:pPr>");
        pw.print("<a:r>");
        pw.print("<a:rPr ");
        pw.print("lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" ");
        pw.print("altLang=\"" + XlsxWriteUtil.getEditingLanguage() + "\" ");
        pw.print("sz=\"" + fontSize + "\"");

        // Bold and italic attributes are added only when true; otherwise they are left out of the
        // run.
        if (geoTextFormat.getBooleanProperty(GeoTextFormat.BOLD)) {
            pw.print(" b=\"1\""); //bold
        }

        if (geoTextFormat.getBooleanProperty(GeoTextFormat.ITALIC)) {
            pw.print(" i=\"1\""); //italic
        }        
        pw.print(">");

        // The text outline is always written, 12700 EMU wide in the outline color.
        pw.print("<a:ln w=\"12700\">");
            pw.print("<a:solidFill>");
                pw.print("<a:srgbClr val=\"" + outlineColor + "\"/>");
            pw.print("</a:solidFill>");
        pw.print("</a:ln>");

        pw.print("<a:solidFill>");
            pw.print("<a:srgbClr val=\"" + fillColor + "\"/>");
        pw.print("</a:solidFill>");

        // A fixed black shadow at 40% alpha is added only when an outer shadow format exists and
        // is marked visible.
        if ((shape).getOuterShadowFormat() != null) {
            if ((shape).getOuterShadowFormat().getBooleanProperty(OuterShadowFormat.VISIBLE)) {
                pw.print("<a:effectLst>");
                    pw.print("<a:outerShdw blurRad=\"50800\" dist=\"38100\" dir=\"2700000\" algn=\"tl\" rotWithShape=\"0\">");
                    pw.print("<a:prstClr val=\"black\">");
                        pw.print("<a:alpha val=\"40000\"/>");
                    pw.print("</a:prstClr>");
                pw.print("</a:outerShdw>");
                pw.print("</a:effectLst>");
            }
        }
        
        pw.print("</a:rPr>");

        // The text passes through CalcXmlUtils.normalizeData before being placed in a:t.
        pw.print("<a:t>" + CalcXmlUtils.normalizeData(geoTextFormat.getText()) + "</a:t>"); //TEXT

        pw.print("</a:r>");
        pw.print("<a:endParaRPr lang=\"" + XlsxWriteUtil.getEditingLanguage() + "\">");
            // The single font name is applied to the latin, east-asian and complex-script slots of
            // the end-paragraph properties.
            pw.print("<a:latin typeface=\"" + fontLatin + "\"/>");
            pw.print("<a:ea typeface=\"" + fontLatin + "\"/>");
            pw.print("<a:cs typeface=\"" + fontLatin + "\"/>");
        pw.print("</a:endParaRPr>");
        pw.print("</a:p>");
        pw.print("</xdr:txBody>");
    }

    /**
     * Creates and exports the chart part, numbered as the parent's chart count plus one, then
     * writes the frame that references it. A null shape means the chart-sheet case.
     */
    private void writeChart(PrintWriter pw, IShape shape) {

        int cnt = this.getChartCount() + 1;
        CalcDrawingChartExporter cde = new CalcDrawingChartExporter(cnt, "xl/charts", shape, sheet, this);

        if(shape == null) {
            // For a chart sheet the chart bounds cover the sheet default size in EMU at origin
            // 0,0.
            Dimension defaultSize = CVSheet.getDefaultSize();
            int width = Math.round(CSS2UnitValue.toEmu(String.valueOf(defaultSize.getWidth()), CSS2UnitValue.Unit.PIXEL));
            int height = Math.round(CSS2UnitValue.toEmu(String.valueOf(defaultSize.getHeight()), CSS2UnitValue.Unit.PIXEL));
            
            cde.setHostControlShapeBounds(new Rectangle(0, 0, width, height));
        }
        else {
            // A BoundsRect is converted directly; a ShapeBounds is converted through its anchor.
            // Any other bounds type leaves the chart bounds unset.
            if((Object) shape.getBounds() instanceof BoundsRect) {
                TFLog.debug(TFLog.Category.CALC, "CVRCBounds");
            	cde.setHostControlShapeBounds(XlsxWriteUtil.toRectangle((BoundsRect)(Object)shape.getBounds(), sheet));
            }
            else if (shape.getBounds() instanceof ShapeBounds){
                TFLog.debug(TFLog.Category.CALC, "CVShapeBounds");
                BoundsRect rcBounds = ((ShapeBounds)shape.getBounds()).anchor;
                cde.setHostControlShapeBounds(XlsxWriteUtil.toRectangle(rcBounds, sheet));            
            }
        }

        String srcPath = this.getPath() + "/";
        // addChild yields the relationship id before the chart content is exported; it is stored
        // with setRID because writeGraphicFrame reads it through getRID.
        int rid = addChild(cde, srcPath);
        cde.doExport();
        this.setRID(rid);

        writeGraphicFrame(pw, shape);
    }

    /**
     * Writes the graphicFrame whose c:chart element points at the relationship id last stored in
     * rid, so it must follow the setRID in writeChart.
     */
    private void writeGraphicFrame(PrintWriter pw, IShape shape) {

        Rectangle currentBounds = factory.currentShapeBoundRect;
        
        pw.print("<xdr:graphicFrame macro=\"\">");

        pw.print("<xdr:nvGraphicFramePr>");
        // The chart-sheet frame gets id 0, a name counted from the current chart count, and a
        // noGrp lock; a shape-backed frame uses the shape id in both id and name.
        if(shape == null) {
            int cnt = this.getChartCount() + 1;
            String title = "Chart " + cnt;
            pw.print("<xdr:cNvPr id=\"0\" name=\"" + title + "\"/>");
            pw.print("<xdr:cNvGraphicFramePr>");
            pw.print("<a:graphicFrameLocks noGrp=\"1\"/>");
        }
        else {
            int shapeId = (int) shape.getShapeID(); 
            String title = "Chart " + shapeId;
            pw.print("<xdr:cNvPr id=\"" + shapeId + "\" name=\"" + title + "\"/>");
            pw.print("<xdr:cNvGraphicFramePr>");
            pw.print("<a:graphicFrameLocks" + "/>");
        }
        pw.print("</xdr:cNvGraphicFramePr>");
        pw.print("</xdr:nvGraphicFramePr>");

        pw.print("<xdr:xfrm>");
        // When no group rectangle is recorded, offset and extent are written as zeros and the
        // position comes from the enclosing anchor.
        if(currentBounds == null) {
            pw.print("<a:off x=\"0\" y=\"0\"/>");
            pw.print("<a:ext cx=\"0\" cy=\"0\"/>");
        }
        else {
            pw.print("<a:off x=\"" + currentBounds.x + "\" y=\"" + currentBounds.y + "\"/>");
            pw.print("<a:ext cx=\"" + currentBounds.width + "\" cy=\"" + currentBounds.height + "\"/>");
        }
        pw.print("</xdr:xfrm>");

        pw.print("<a:graphic>");
        pw.print("<a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/chart\">");
        pw.print("<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" "
                        + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" "
                        + "r:id=\"rId" + this.getRID() + "\"/>");
        pw.print("</a:graphicData>");
        pw.print("</a:graphic>");

        pw.print("</xdr:graphicFrame>");
    }

    /**
     * A shape whose real type is 1 and that has a connector rule for its id is written as
     * xdr:cxnSp without textlink. Every other shape becomes xdr:sp with the optional fLocksText
     * attribute. Both use the same three child writers.
     */
    private void writeShapeFrame(PrintWriter pw, IShape shape) {
    	Rule.ConnectorRule rule = sheet.getRules().getConnectorRule(shape.getShapeID());
		if ((XlsxWriteUtil.getRealShapeType(shape) == 1) && rule != null) {
			pw.print("<xdr:cxnSp macro=\"\">");
			writeShapeNonVisualProperties(pw, shape);
	        writeShapeProperty(pw, shape);
	        writeShapeTextProperty(pw, shape);
	        pw.print("</xdr:cxnSp>");

		} else {

			pw.print("<xdr:sp macro=\"\" textlink=\"\"" + getLockTextOfShape(shape) + ">");
			writeShapeNonVisualProperties(pw, shape);
			writeShapeProperty(pw, shape);
			writeShapeTextProperty(pw, shape);
			pw.print("</xdr:sp>");
		}
    }

    /**
     * A text body is written only when the client textbox exists and has runs. Exceptions from the
     * generator or exporter are logged, and the text body is then not completed.
     */
    private void writeShapeTextProperty(PrintWriter pw, IShape shape) {
        // txtBody
        if ((FormattedText) shape.getClientTextbox() != null) {
            if (((FormattedText) shape.getClientTextbox()).runs != null) {
                CalcDrawingShapeTextGenerator gen = new CalcDrawingShapeTextGenerator(shape, sheet);
                try {
                    txBody = gen.getTxBody();
                    txBodyExporter = new TextBodyExporter(txBody, "xdr");
                    txBodyExporter.export(pw);
                } catch (Exception ex) {
                    TFLog.debug(TFLog.Category.CALC, ex.getMessage(), ex);
                }
            }
        }
    }

    private void writePictureFrame(PrintWriter pw, IShape shape) {

        // The blip's RESOLVE_PARENT_KEY value is used as an index into the workbook's picture
        // store.
        PictureStore imageStore = (PictureStore) ((SheetDocument) sheet.getWorkbook()).pictures;
        int blipIndex = shape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
        TFPicture pict = imageStore.getPicture(blipIndex);
        // When no picture is stored under that index, the shape is exported as a plain shape frame
        // instead, so it is not dropped.
        if(pict == null) {
            writeShapeFrame(pw, shape);
            return;
        }

        // The shared pic model is pointed at this shape before export; the cast requires an
        // AutoShape.
        pic.shape = (AutoShape) shape;
        picExporter.export(pw);
        
    }

    /**
     * Uses the same connector test as writeShapeFrame, so the non-visual element always matches
     * its wrapper: nvCxnSpPr inside cxnSp, nvSpPr inside sp. The name attribute is always empty.
     */
    private void writeShapeNonVisualProperties(PrintWriter pw, IShape shape) {
    	Rule.ConnectorRule rule = sheet.getRules().getConnectorRule(shape.getShapeID());
		if((XlsxWriteUtil.getRealShapeType(shape) == 1) && rule != null){	
			pw.print("<xdr:nvCxnSpPr>");
			pw.print("<xdr:cNvPr id=\"" + shape.getShapeID() + "\" name=\"" + "" + "\"");
			if (shape.isHidden()) {
	            pw.print(" hidden=\"1\"");
	        }
			pw.print("/>");
			pw.print("<xdr:cNvCxnSpPr>");
			if (rule != null) {
				// A connection end is written only when its site id is not -1, so connectors
				// attached at one end get just one of stCxn or endCxn.
				if (rule.connectionSiteIDA != -1) {
					pw.print("<a:stCxn id=\"" + rule.shapeIDA + "\" idx=\"" + rule.connectionSiteIDA + "\"/>");
				}
				if (rule.connectionSiteIDB != -1) {
					pw.print("<a:endCxn id=\"" + rule.shapeIDB + "\" idx=\"" + rule.connectionSiteIDB + "\"/>");
				}
			}
	        pw.print("</xdr:cNvCxnSpPr>");
	        pw.print("</xdr:nvCxnSpPr>");
		}else{
			pw.print("<xdr:nvSpPr>");
			pw.print("<xdr:cNvPr id=\"" + shape.getShapeID() + "\" name=\"" + "" + "\"");
			if (shape.isHidden()) {
	            pw.print(" hidden=\"1\"");
	        }
			pw.print("/>");
			pw.print("<xdr:cNvSpPr>");
			// Only ordinary shapes can carry the aspect-ratio lock; connectors never get spLocks
			// here.
			if (shape.isLockAspectRatio()) {
	            pw.print("<a:spLocks noChangeAspect=\"1\"/>");
	        }
			pw.print("</xdr:cNvSpPr>");
			pw.print("</xdr:nvSpPr>");
		}

    }

    /**
     * This method outputs the spPr element.
     * 
     * @param pw
     *            Parts Writer
     * @param shape
     *            AutoShape
     */
    protected void writeShapeProperty(PrintWriter pw, IShape shape) {
    	
    	try {
    		
    		sppr.setShape((AutoShape)shape);
            shapeCTSPExporter.export(pw);
    		
    	} catch (Exception ex) {
    		TFLog.debug(TFLog.Category.CALC, ex.getMessage(), ex);
    	}
        
        
    } // LINE_PROPERTIES, FILL_PROPERTIES

    /**
     * Returns the relationship id under which this part references the picture. A picture not
     * found anywhere gets a new ImageExporter numbered from the parent's image count plus one,
     * which is added here and exported. One found elsewhere but not yet a child is added here, and
     * its relationId is overwritten with this part's id. One already a child reuses its stored id
     * and also stores it in rid.
     */
    public int writePictureFrameElement(TFPicture contents) {

        int relId = 0;

        // find if same picture is already exported
        ImageExporter imageEx = get(contents);
        
        if (imageEx == null) {
        	
            // The new media part is placed under "xl/media" and named from the sheet index and the
            // next image number.
            ImageExporter exporter = new ImageExporter("xl/media", sheet.getSheetIndex(), getImageCount() + 1, contents, true);       
            relId = addChild(exporter, getPath() + "/");
            exporter.doExport();
            exporter.relationId = relId;
            
        } else {
        	// obj has the same picture 
        	if (!hasImageExporter(imageEx)) {
            	
            	relId = addChild(imageEx, getPath() + "/");
            	imageEx.relationId = relId;
            	
        	} else {
        		
        		relId = imageEx.relationId;
        		this.setRID(imageEx.relationId);
        		
        	}
        }

        return relId;
    }
    
    /**
     * Returns whether the given exporter is already a child of this exporter.
     */
    protected boolean hasImageExporter(ImageExporter expoter) {
        // Membership is by object identity, not by equal picture content.
        if (children != null) {
            for (IOPCExportable target : (List<IOPCExportable>) children) {
                if (target == expoter) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * This method outputs the spPr element for a chart.
     * 
     * @param pw
     *            Parts Writer
     * @param shape
     *            AutoShape
     */
    protected void wrtieShapePropertyForChart(PrintWriter pw, IShape shape) {
    	
    	try {
    	
    		sppr.setShape((AutoShape)shape);
    		chartCTSPExporter.export(pw);
    		
    	} catch (Exception ex) {
    		TFLog.debug(TFLog.Category.CALC, ex.getMessage(), ex);
    	}
        
    } // LINE_PROPERTIES, FILL_PROPERTIES

    /**
     * Shapes must be added before doExport; anchors are written in insertion order, and a shape
     * added twice is written twice.
     */
    public void addShape(IShape shape) {
        shapes.add(shape);
    }

    @Override
    protected String getContentType () {
        return "application/vnd.openxmlformats-officedocument.drawing+xml";
    }

    @Override
    public void clearContents () {
        // After this call getContents fails until doExport runs again, because
        // ByteArrayInputStream rejects a null array.
        this.contents = null;
    }

    @Override
    public InputStream getContents () {
        // Requires a prior doExport that produced contents; each call returns a fresh stream over
        // the same bytes.
        return new ByteArrayInputStream(this.contents);
    }

    @Override
    public String getName () {
        // The part name is derived from the id, e.g. id 3 gives "drawing3.xml".
        return "drawing" + id + ".xml";
    }

    @Override
    public URI getType () {
        URI result = null;

        // The relationship type is a constant URI; if it failed to parse, null would be returned
        // after logging.
        try {
            result = new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing");
        } catch (URISyntaxException e) {
            TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
        }
        return result;
    }

    public int getRID () {
        return rid;
    }

    private void setRID (final int rid) {
        this.rid = rid;
    }

    @Override
    public URI getPathForRelsTarget (final String relsPath) {
        URI result = null;
        // The target does not depend on relsPath; it always points one folder up into drawings,
        // e.g. "../drawings/drawing3.xml".
        String drawingName = "../drawings/" + getName();

        try {
            result = new URI(drawingName);
        } catch (URISyntaxException e) {
            TFLog.debug(TFLog.Category.CALC, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Searches by TFPicture identity. It checks this part's image children first, then images
     * under its chart children, including those found through their chart drawings, and then asks
     * the parent, so a picture exported by another part can be shared. Returns null when the
     * parent is not an image handler.
     */
    @Override
    public ImageExporter get(TFPicture pic) {
        // If image handler has no parent. But, seems impossible.
        if (parent instanceof IImageHandler) {
            if (children != null) {
                for (IOPCExportable référence : (List<IOPCExportable>) children) {
                    if (référence instanceof ImageExporter) {
                        if (((ImageExporter) référence).getPic() == pic) {
                            return (ImageExporter) référence;
                        }
                    } 
                    else if (référence instanceof CalcDrawingChartExporter) {
                        List list = ((CalcDrawingChartExporter) référence).getChildren();
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) instanceof ImageExporter) { 
                                    if (((ImageExporter)list.get(i)).getPic() == pic) {
                                        return (ImageExporter)list.get(i);
                                    }
                                }
                                else if (list.get(i) instanceof ChartDrawingExporter) {
                                    List<ImageExporter> images = new ArrayList<ImageExporter>();
                                    ((ChartDrawingExporter)list.get(i)).findImageExporter(images);
                                    for (int j = 0; j < images.size(); j++) {
                                        if (images.get(j).getPic() == pic) {
                                            return images.get(j);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return ((IImageHandler) parent).get(pic);
        } else {
            return null;
        }
    }
    
    /**
     * Returns " fLocksText=\"0\"" only when LOCK_TEXT is false, otherwise an empty string for the
     * default.
     */
    private String getLockTextOfShape(IShape shape) {
        String lockText = "";
        
        if (!shape.getBooleanProperty(IShape.LOCK_TEXT)) {
            lockText += " fLocksText=\"0\"";
        } 
        return lockText;
    }

    /**
     * Image numbers come from the sheet exporter rather than from this part's children.
     */
    @Override
    public int getImageCount() {
        return parent.getImageCount();
    }

    /**
     * Adds this part's image exporters without duplicates and recurses into child image handlers.
     * Nothing is collected when the parent is not an image handler.
     */
    @Override
    public void findImageExporter(List image) {
        if (parent instanceof IImageHandler) {
            if (children != null) {
                for (IOPCExportable réference : (List<IOPCExportable>) children) {
                    if (réference instanceof ImageExporter && !image.contains(réference)) {
                        image.add((ImageExporter)réference);
                    }
                    else if (réference instanceof IImageHandler) {
                        ((IImageHandler)réference).findImageExporter(image);
                    }
                }
            }
        }
    }
    
    /**
     * The parent is cast to IChartHandler without the instanceof check used in findChartExporter.
     */
    @Override
    public int getChartCount() {
        return ((IChartHandler)parent).getChartCount();
    }

    /**
     * Adds only direct chart children and does not check the list for duplicates.
     */
    @Override
    public void findChartExporter(List chart) {
        if (parent instanceof IChartHandler) {
            if (children != null) {
                for (IOPCExportable réference : (List<IOPCExportable>) children) {
                    if (réference instanceof CalcDrawingChartExporter) {
                        chart.add((CalcDrawingChartExporter)réference);
                    }
                }
            }
        }
    }
    
    @Override
    public FormulaParser3 getFormulaUnparser() {
        return parent.getFormulaUnparser();
    }

    /**
     * Each chart child adds its own drawing exporters to the list; this part does not add itself.
     */
    @Override
    public void findDrawingExporter(List chart) {
        if (children != null) {
            for (IOPCExportable réference : (List<IOPCExportable>) children) {
                if (réference instanceof CalcDrawingChartExporter) {
                    ((CalcDrawingChartExporter)réference).findDrawingExporter(chart);
                }
            }
        }
    }

    /**
     * Delegates to the sheet exporter, like the other counts.
     */
    public int getDrawingCount() {
        return parent.getDrawingCount();
    }

    /**
     * This part always reports content to export, even when no shapes were queued.
     */
    @Override
    public boolean isExportContent() {
        return true;
    }
}
