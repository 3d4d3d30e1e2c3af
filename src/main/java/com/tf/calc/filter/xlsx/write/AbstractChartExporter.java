/*
 * Serializes the chart held by a host control shape into a chart part, a c:chartSpace XML document
 * kept in memory as UTF-8 bytes. Construction resolves the chart document through setChartDoc and
 * caches its first axis set and that set's first series group. The 3D, title, plot-area, legend
 * and text-property writers all read these cached objects, so init must finish before doExport is
 * called. doExport writes the XML declaration and root element, then the chart body, then the
 * user-shape and external-data hooks that subclasses may fill, and stores the bytes in contents
 * for getContents. The part name, relationship type and content type come from the accessor
 * overrides.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.calcchart.dex.ChartExporter;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartLabel2;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.rec.AxisIndexRecord;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.ChartAreaRecord;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.charttype.PieChartRecord;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.Sheet;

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

/**
 * xlsx chart writer
 * <p>
 * In java, current implementation, using
 * <p>
 *
 * <pre>
 * PrintWriter out =
 *     new PrintWriter(
 *         new BufferedWriter(
 *             new OutputStreamWriter(byteArrayOutputStream, &quot;UTF-8&quot;)));
 * </pre>
 *
 */
public abstract class AbstractChartExporter extends ParentPartExporter implements IChartImageExporter, ChartExporter {

    /**
     * Bytes from the most recent doExport run. The field is null before the first run and after
     * clearContents, so getContents needs doExport to have filled it first.
     */
    protected byte[] contents; // output contents

    protected IShape shape; // IShape that contain chart
    /**
     * Relationship id reported by getRID. init sets it to 1, and subclasses may change it through
     * setRID.
     */
    private int rid;
    /**
     * Number used only to build the part file name; for example, 3 gives chart3.xml.
     */
    private int id;

    protected Sheet sheet;
    /**
     * Set from outside through setHostControlShapeBounds for subclasses to read.
     */
    protected Rectangle hostControlShapeBounds;
    protected ChartDocument chartDoc;
    /**
     * First series group of firstGroupDoc, cached by init. Its dataBinding supplies the 3D view
     * values, and its chart type decides where the Y rotation comes from.
     */
    private ChartSeriesGroup defaultChartFormatDoc;
    /**
     * Axis set at index 0 of the chart document. It is passed to every element exporter and
     * supplies the 3D floor and wall formats.
     */
    private AxisSet firstGroupDoc;
    private IFormulaProvider formulaProvider;

    /**
     * init runs last, so shape must already be a CVHostControlShape whose data source is a
     * ChartDocument with at least one group holding at least one series group; otherwise the cast
     * or the lookups in init throw.
     */
    public AbstractChartExporter(int id, String partName, IShape shape, Sheet sheet, IFormulaProvider formulaProvider) {
        super(partName);
        this.id = id;
        this.shape = shape;
        this.sheet = sheet;
        this.formulaProvider = formulaProvider;

        init();
    }

    private void init() {
        // Relationship ids start at 1 for each exporter instance.
        rid = 1;

        // The chart document must be set before the two lookups below, which read it.
        setChartDoc();

        firstGroupDoc = chartDoc.getGroup(0);
        defaultChartFormatDoc = (ChartSeriesGroup) firstGroupDoc.seriesGroups.get(0);
    }

    protected void setChartDoc() {
        // Overridable so a subclass can supply the chart some other way. This default casts both
        // the shape and its data source, so a shape of another type throws ClassCastException.
        chartDoc = (ChartDocument) ((CVHostControlShape) shape).getDataSource();
    }

    protected ChartDocument getChartDoc() {
        return chartDoc;
    }

    @Override
    public boolean doExport() {
        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // UTF-8 here matches the encoding named in the XML declaration. An unknown-charset
            // exception is logged and leaves contents unchanged.
            OutputStreamWriter writer = new OutputStreamWriter(byteArrayOutputStream, "UTF-8");
            PrintWriter out = new PrintWriter(new BufferedWriter(writer));
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
            // Declares the c, a and r prefixes that every nested writer relies on.
            out
                    .print("<c:chartSpace "
                            + "xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" "
                            + "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\" "
                            + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\">");

            // The chart body comes first, then the two subclass hooks, then the closing tag. Both
            // hooks write nothing in this class.
            writeChart(out);
            writeUserShapes(out);
            writeExternalData(out);
            out.print("</c:chartSpace>");
            // Closing flushes the buffered writer into the byte stream, so it must come before
            // toByteArray or the tail of the XML would be missing.
            out.close();
            contents = byteArrayOutputStream.toByteArray();

        } catch (UnsupportedEncodingException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                // IGNORE
            }
        }

        return true;
    }

    private void writeChart(PrintWriter out) {
        // lang and roundedCorners are written before c:chart, and rounded corners are always
        // written as off.
        out.print("<c:lang val=\"" + XlsxWriteUtil.getEditingLanguage() + "\"/>");
        out.print("<c:roundedCorners val=\"" + 0 + "\"/>");
        out.print("<c:chart>");
        writeChartTitle(out);
        // Writes 1 only when a title exists and its text is marked deleted; every other case,
        // including having no title, writes 0.
        if (chartDoc.dataTable != null && chartDoc.dataTable.label != null && chartDoc.dataTable.label.deleted) {
            out.print("<c:autoTitleDeleted val=\"1\"/>");
        } else {
            out.print("<c:autoTitleDeleted val=\"0\"/>");
        }
        // The 3D view, floor and walls go after the title flag and before the plot area. For 2D
        // charts they are skipped entirely.
        write3DProperties(out);
        writeChartPlotArea(out);
        writeChartLegend(out, chartDoc);
        out.print("</c:chart>");
        // Shape and text properties of the whole chart space follow the closing chart tag. The
        // text properties are written with a null axis index record.
        writeChartShapeProperties(out);
        writeChartTextProperties(null, sheet, out);

    }

    private void write3DProperties(PrintWriter out) {

        if (!XlsxWriteUtil.is3DChart(chartDoc, firstGroupDoc)) {
            return;
        }

        // The series group's dataBinding record holds the view values: elevation, rotation, depth,
        // perspective distance and the auto-scale flag.
        ChartAreaRecord view3DRecord = defaultChartFormatDoc.dataBinding;
        boolean perspective = view3DRecord.isPerspective();
        // Axis index 0 supplies the wall format and index 1 the floor format. The side wall and
        // back wall are both written from the same group.
        ChartGroup wallFormat = firstGroupDoc.getAxis((byte) 0);
        ChartGroup floorFormat = firstGroupDoc.getAxis((byte) 1);

        out.print("<c:view3D>");
        out.print("<c:rotX val=\"" + view3DRecord.elevation + "\"/>");

        // hPercent is written as 100 only when the view is auto-scaled; otherwise the element is
        // omitted.
        if (view3DRecord.isAutoScaled())
            out.print("<c:hPercent val=\"100\"/>");

        // When getChartType returns 4, the chart type record is cast to PieChartRecord and its
        // first slice angle becomes rotY instead of the view rotation.
        if (XlsxWriteUtil.getChartType(defaultChartFormatDoc, firstGroupDoc) == 4) {
            out.print("<c:rotY val=\"" + ((PieChartRecord) defaultChartFormatDoc.chartType).firstSliceAngle + "\"/>");
        } else {
            out.print("<c:rotY val=\"" + view3DRecord.rotation + "\"/>");
        }

        out.print("<c:depthPercent val=\"" + view3DRecord.depth + "\"/>");

        // With perspective on, the distance is written and rAngAx is 0. Without perspective,
        // rAngAx is 1 and no perspective element appears.
        if (perspective) {
            out.print("<c:perspective val=\"" + view3DRecord.distance + "\"/>");
            out.print("<c:rAngAx val=\"0\"/>");
        } else {
            out.print("<c:rAngAx val=\"1\"/>");
        }
        out.print("</c:view3D>");

        // Floor, side wall and back wall follow view3D in that order, and each writer may return
        // without writing anything.
        writeChartFloorFor3D(out, floorFormat);
        writeChartSideWallFor3D(out, wallFormat);
        writeChartBackWallFor3D(out, wallFormat);
    }

    private void writeChartFloorFor3D(PrintWriter out, ChartGroup floorFormat) {

        // Nothing is written unless the first axis set passes isWritableFloorFor3D and the group
        // has both a border and an extra format.
        if (XlsxWriteUtil.isWritableFloorFor3D(firstGroupDoc) == false) {
            return;
        }

        AreaFormat areaFormat = floorFormat.border;
        ChartFormat chartFormat = floorFormat.extraFormat;
        FillEffectFormat fillEffect = floorFormat.textFormat;

        if (areaFormat == null || chartFormat == null) {
            return;
        }

        LabelFormat lineFormat = null;

        if (chartFormat != null) {
            lineFormat = chartFormat.lineFormat;
        }

        out.print("<c:floor>");

        AreaFormat defaultAreaFormat = areaFormat;
        // An auto area format is replaced by the 3D area default. A missing or invisible line
        // format is replaced by the 3D line default.
        if (defaultAreaFormat == null || defaultAreaFormat.auto) {
            defaultAreaFormat = CalcDefaultShapePropertiesManager.get3DAreaAreaFormat();
        }
        LabelFormat defaultLineFormat = lineFormat;
        if (defaultLineFormat == null || !defaultLineFormat.isVisible()) {
            defaultLineFormat = CalcDefaultShapePropertiesManager.ge3DAreaLineFormat();
        }

        CalcDrawingChartElementShapePropertiesExporter spPr = new CalcDrawingChartElementShapePropertiesExporter(this,
                defaultAreaFormat, defaultLineFormat, getChartDoc(), firstGroupDoc, sheet, out);
        // Line weight type 5 is used for the floor and both walls, whereas the chart-space border
        // uses 3.
        spPr.setLineWeightType(5);
        // The fill effect comes from the group's textFormat field and is passed on as is, even
        // when the area format was replaced by a default.
        spPr.setFillEffectFormat(fillEffect);
        spPr.writeElement();

        out.print("</c:floor>");
    }

    private void writeChartSideWallFor3D(PrintWriter out, ChartGroup groupFormat) {

        // Uses the same isWritableFloorFor3D check as the floor, so the side wall appears only
        // under the same condition.
        if (XlsxWriteUtil.isWritableFloorFor3D(firstGroupDoc) == false) {
            return;
        }
        AreaFormat areaFormat = groupFormat.border;
        ChartFormat chartFormat = groupFormat.extraFormat;
        FillEffectFormat fillEffect = groupFormat.textFormat;

        if (areaFormat == null || chartFormat == null) {
            return;
        }
        LabelFormat lineFormat = null;

        if (chartFormat != null) {
            lineFormat = chartFormat.lineFormat;
        }

        out.print("<c:sideWall>");

        AreaFormat defaultAreaFormat = areaFormat;
        // The null case is already excluded by the return above. An auto format is replaced by the
        // 3D default, and pattern 0 is then written onto the object that get3DAreaAreaFormat
        // returned.
        if (defaultAreaFormat.auto) {
            defaultAreaFormat = CalcDefaultShapePropertiesManager.get3DAreaAreaFormat();
            defaultAreaFormat.pattern = 0;
        }
        LabelFormat defaultLineFormat = lineFormat;
        if (defaultLineFormat == null || !defaultLineFormat.isVisible()) {
            defaultLineFormat = CalcDefaultShapePropertiesManager.ge3DAreaLineFormat();
        }

        CalcDrawingChartElementShapePropertiesExporter spPr = new CalcDrawingChartElementShapePropertiesExporter(this,
                defaultAreaFormat, defaultLineFormat, getChartDoc(), firstGroupDoc, sheet, out);
        spPr.setLineWeightType(5);
        spPr.setFillEffectFormat(fillEffect);
        spPr.writeElement();

        out.print("</c:sideWall>");
    }

    private void writeChartBackWallFor3D(PrintWriter out, ChartGroup groupFormat) {

        // Applies the same checks and defaults as the side wall; only the element name differs.
        if (XlsxWriteUtil.isWritableFloorFor3D(firstGroupDoc) == false) {
            return;
        }
        AreaFormat areaFormat = groupFormat.border;
        ChartFormat chartFormat = groupFormat.extraFormat;
        FillEffectFormat fillEffect = groupFormat.textFormat;

        if (areaFormat == null || chartFormat == null) {
            return;
        }
        LabelFormat lineFormat = null;

        if (chartFormat != null) {
            lineFormat = chartFormat.lineFormat;
        }

        out.print("<c:backWall>");

        AreaFormat defaultAreaFormat = areaFormat;
        if (defaultAreaFormat.auto) {
            defaultAreaFormat = CalcDefaultShapePropertiesManager.get3DAreaAreaFormat();
            defaultAreaFormat.pattern = 0;
        }
        LabelFormat defaultLineFormat = lineFormat;
        if (defaultLineFormat == null || !defaultLineFormat.isVisible()) {
            defaultLineFormat = CalcDefaultShapePropertiesManager.ge3DAreaLineFormat();
        }

        CalcDrawingChartElementShapePropertiesExporter spPr = new CalcDrawingChartElementShapePropertiesExporter(this,
                defaultAreaFormat, defaultLineFormat, getChartDoc(), firstGroupDoc, sheet, out);
        spPr.setLineWeightType(5);
        spPr.setFillEffectFormat(fillEffect);
        spPr.writeElement();

        out.print("</c:backWall>");
    }

    private void writeChartTitle(PrintWriter out) {

        // A title element is written only when the chart document has a dataTable record.
        if (getChartDoc().dataTable != null) {
            new CalcDrawingChartTitleExporter(getChartDoc().dataTable, chartDoc, firstGroupDoc, sheet, this, out)
                    .writeElement();
        }

    }

    private void writeChartShapeProperties(PrintWriter out) {

        // The frame of the dataLabels record supplies the chart-space fill, border and shadow.
        ChartLabel2 plotAreaBorder = getChartDoc().dataLabels.frame;

        AreaFormat areaFormat = null;
        LabelFormat lineFormat = null;
        FillEffectFormat fillEffect = null;
        boolean shadow = false;

        if (plotAreaBorder != null) {
            areaFormat = plotAreaBorder.areaFormat;
            lineFormat = plotAreaBorder.lineFormat;
            fillEffect = plotAreaBorder.fillEffect;
            shadow = plotAreaBorder.hasShadow();
        } else {
            areaFormat = CalcDefaultShapePropertiesManager.get3DAreaAreaFormat();
            areaFormat.pattern = 0;
            areaFormat.auto = false;
            lineFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaOutLineFormat();
            lineFormat.weight = 0;
            lineFormat.pattern = 0;
        }

        AreaFormat defaultAreaFormat = areaFormat;
        if (defaultAreaFormat == null || defaultAreaFormat.auto) {
            defaultAreaFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaAreaFormat();
        }
        LabelFormat defaultLineFormat = lineFormat;
        if (defaultLineFormat == null || !defaultLineFormat.isVisible()) {
            defaultLineFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaOutLineFormat();
        }

        CalcDrawingChartElementShapePropertiesExporter spPr = new CalcDrawingChartElementShapePropertiesExporter(this,
                defaultAreaFormat, defaultLineFormat, getChartDoc(), firstGroupDoc, sheet, out);
        spPr.setLineWeightType(3);
        // A shadow is set only when the frame reports one; the no-frame path never sets it.
        if (shadow) {
            spPr.setShadow(shadow);
        }
        spPr.setFillEffectFormat(fillEffect);
        spPr.writeElement();
    }

    private void writeChartTextProperties(AxisIndexRecord axisIndexRecord, Sheet sh, PrintWriter out) {
        new CalcDrawingChartTextPropertiesExporter("txPr", null, axisIndexRecord, sh, getChartDoc(), firstGroupDoc, out)
                .writeElement();
    }

    /**
     * Hook for subclasses. It is empty here, so the base class writes no user-shape content.
     */
    protected void writeUserShapes(PrintWriter out) {

    }

    private void writeChartLegend(PrintWriter out, ChartDocument chartDoc) {
        // The legend is written only when the chart document has a first range.
        if (chartDoc.getFirstRange() != null) {
            new CalcDrawingChartLegendExporter(this, chartDoc, sheet, firstGroupDoc, out).writeElement();
        }
    }

    private void writeChartPlotArea(PrintWriter out) {
        new CalcDrawingChartPlotAreaExporter(formulaProvider, this, getChartDoc(), firstGroupDoc, sheet, out)
                .writeElement();
    }

    /**
     * Hook for subclasses. It is empty here, so no external-data content is written.
     */
    protected void writeExternalData(PrintWriter out) {

    }

    @Override
    public int getRID() {
        return rid;
    }

    protected void setRID(int r) {
        rid = r;
    }

    @Override
    protected String getContentType() {
        return "application/vnd.openxmlformats-officedocument.drawingml.chart+xml";
    }

    @Override
    public void clearContents() {
        contents = null;
    }

    @Override
    public InputStream getContents() {
        // Wraps the bytes from the last doExport, which must have run and not been followed by
        // clearContents.
        return new ByteArrayInputStream(contents);
    }

    @Override
    public String getName() {
        // For example, id 2 gives chart2.xml.
        return "chart" + id + ".xml";
    }

    @Override
    public URI getType() {
        try {
            return new URI("http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart");
        } catch (URISyntaxException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

        return null;
    }

    @Override
    public boolean isExportContent() {
        return true;
    }

    public void setHostControlShapeBounds(Rectangle hostControlShapeBounds) {
        this.hostControlShapeBounds = hostControlShapeBounds;
    }

}
