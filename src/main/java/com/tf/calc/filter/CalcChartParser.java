package com.tf.calc.filter;

import com.seltatec.io.DocumentSession;
import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartSeriesFormat;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.FormulaEvaluator;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AxisFormatRecord;
import com.tf.cvchart.doc.rec.AxisScale;
import com.tf.cvchart.doc.rec.DataCache;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.rec.FontRecord;
import com.tf.cvchart.doc.rec.IndexPairRecord;
import com.tf.cvchart.doc.rec.RefFormat;
import com.tf.cvchart.doc.rec.SeriesOptions;
import com.tf.cvchart.doc.rec.ShapeFormat;
import com.tf.cvchart.doc.rec.TitleRecord;
import com.tf.cvchart.doc.rec.charttype.AreaChartRecord;
import com.tf.cvchart.doc.rec.charttype.BarChartRecord;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.cvchart.doc.rec.charttype.LineChartRecord;
import com.tf.cvchart.doc.rec.charttype.PieChartRecord;
import com.tf.cvchart.doc.rec.charttype.RadarAreaChartRecord;
import com.tf.cvchart.doc.rec.charttype.RadarChartRecord;
import com.tf.cvchart.doc.rec.charttype.ScatterChartRecord;
import com.tf.spreadsheet.filter.biff.FormulaParser;

import java.nio.charset.StandardCharsets;

/**
 * The editor's reader of an embedded BIFF chart: made by XlsLoader.newChartParser for the sheet
 * whose substream holds the chart, with the BIFF version of the file. The loader hands it the
 * records of the chart substream one by one (parse), then end() puts the chart on the sheet as a
 * chart shape at the anchor of the drawing record before it.
 */
public class CalcChartParser {

    protected final DocumentSession session;

    protected final CVSheet sheet;

    protected final boolean biff7;

    private final ChartDocument chart;
    private BoundsRect anchor;
    private AxisSet axes;
    private ChartSeriesGroup group;
    private ChartGroup axis;
    /** The series being read and the BEGIN depth of its block; 0 outside a series. */
    private ChartPlot plot;
    private int plotDepth;
    private int depth;
    /** The text of the TEXT block being read, until its OBJECTLINK names what it labels. */
    private String text;

    public CalcChartParser(DocumentSession session, CVSheet sheet, boolean biff7) {
        this.session = session;
        this.sheet = sheet;
        this.biff7 = biff7;
        this.chart = new CVSheetDataSource(sheet);
        this.chart.formulaEvaluator = new FormulaEvaluator(sheet.getBook());
        this.chart.chartOptions.axisSetCount = 1;
    }

    /** The cells of the chart object's client anchor (OfficeArtClientAnchorSheet). */
    public void setAnchor(BoundsRect anchor) {
        this.anchor = anchor;
    }

    /**
     * Reads one record of the chart substream; data holds it with its 4-byte header.
     * The series links' formulas are read with the loader's parser.
     */
    public void parse(int type, byte[] data, int length, FormulaParser formulas) {
        switch (type) {
        case 0x1033: // BEGIN
            depth++;
            break;
        case 0x1034: // END
            if (depth-- == plotDepth) {
                plot = null;
                plotDepth = 0;
            }
            break;
        case 0x1003: { // SERIES
            plot = new ChartPlot(chart);
            plotDepth = depth + 1;
            plot.chartArea.categoryType = s16(data, 4);
            plot.chartArea.valueType = s16(data, 6);
            plot.chartArea.categoryCount = s16(data, 8);
            plot.chartArea.valueCount = s16(data, 10);
            if (length >= 12) {
                plot.chartArea.bubbleType = s16(data, 12);
                plot.chartArea.bubbleCount = s16(data, 14);
            }
            Series format = new Series(chart);
            // the whole series is point 0xFFFF
            format.record.index = -1;
            format.record.max = (short) chart.ranges.groups.size();
            format.record.min = format.record.max;
            plot.plotInfo = format;
            plot.addSeries(format);
            chart.addItem(plot);
            break;
        }
        case 0x1051: { // AI (BRAI): the links of a series
            if (plot == null || depth != plotDepth) {
                break;
            }
            DataFormatRecord link = data[4] == 0 ? plot.categoryRef : data[4] == 1 ? plot.nameRef
                    : data[4] == 2 ? plot.valueRef : plot.extraRef;
            link.kind = data[5];
            link.unlinkedFormat = (data[6] & 1) != 0;
            link.formatIndex = s16(data, 8);
            link.formula = s16(data, 10) > 0 ? formulas.parse(data, 10, length - 6) : null;
            break;
        }
        case 0x100D: { // SERIESTEXT
            String value = string(data, 6, data[6] & 0xFF);
            if (plot != null && depth == plotDepth) {
                plot.axes = new TitleRecord(value);
            } else {
                text = value;
            }
            break;
        }
        case 0x1025: // TEXT
            text = null;
            break;
        case 0x1027: // OBJECTLINK: 1 links the text to the chart's title
            if (s16(data, 4) == 1 && text != null) {
                SeriesFormat title = new SeriesFormat(chart, new AxisFormatRecord());
                title.formatRef = new TitleRecord(text);
                title.indexPair = new IndexPairRecord();
                title.indexPair.groupIndex = 1;
                chart.dataTable = title;
            }
            break;
        case 0x1006: // DATAFORMAT of a whole series: its index and order
            if (plot != null && depth == plotDepth && s16(data, 4) == -1) {
                plot.plotInfo.record.max = s16(data, 6);
                plot.plotInfo.record.min = s16(data, 8);
            }
            break;
        case 0x1045: // SERTOCRT
            if (plot != null) {
                plot.seriesInfo.chartGroupIndex = s16(data, 4);
            }
            break;
        case 0x1046: // AXESUSED
            chart.chartOptions.axisSetCount = s16(data, 4);
            break;
        case 0x1041: // AXISPARENT
            axes = new AxisSet(chart);
            axes.header.axisIndex = s16(data, 4);
            chart.addGroup(axes);
            break;
        case 0x101D: // AXIS
            if (axes != null) {
                short axisType = s16(data, 4);
                axis = new ChartGroup(chart, axisType, new RefFormat(), new SeriesOptions());
                axis.legend = new AxisScale();
                axis.scale = new ShapeFormat();
                axes.setGroup((byte) axisType, axis);
            }
            break;
        case 0x101F: // VALUERANGE
            if (axis != null) {
                int flags = s16(data, 44);
                axis.legend.minimum = Double.longBitsToDouble(s64(data, 4));
                axis.legend.maximum = Double.longBitsToDouble(s64(data, 12));
                axis.legend.autoMinimum = (flags & 0x1) != 0;
                axis.legend.autoMaximum = (flags & 0x2) != 0;
                axis.legend.reversed = (flags & 0x40) != 0;
                axis.position.reversed = axis.legend.reversed;
            }
            break;
        case 0x101E: // TICK
            if (axis != null) {
                axis.scale.majorType = data[4];
                axis.scale.minorType = data[5];
                axis.scale.labelPosition = data[6];
            }
            break;
        case 0x1021: // AXISLINEFORMAT: 1 is the major gridlines
            if (axis != null && s16(data, 4) == 1) {
                axis.seriesFormat.setEnabled(true);
            }
            break;
        case 0x1014: // CHARTFORMAT: a chart group
            if (axes != null) {
                group = new ChartSeriesGroup(chart);
                group.properties = new FontRecord();
                group.properties.flags = s16(data, 20);
                group.properties.drawingOrder = s16(data, 22);
                axes.addSeries(group);
            }
            break;
        case 0x1015: // LEGEND
            if (group != null) {
                ChartSeriesFormat range = new ChartSeriesFormat(chart);
                range.legendRecord = new DataCache();
                range.legendRecord.type = data[20];
                group.range = range;
            }
            break;
        default:
            ChartTypeRecord chartType = chartType(type, data);
            if (chartType != null && group != null) {
                group.setChartType(chartType);
            }
        }
    }

    /** Puts the chart read on the sheet as a chart shape at its anchor. */
    public void end() {
        if (anchor == null || chart.ranges.groups.isEmpty()) {
            return;
        }
        CVHostControlShape shape = (CVHostControlShape) sheet.createShape(201, true, false);
        shape.setBounds(new ShapeBounds(anchor));
        ((CVSheetDataSource) chart).shapeId = shape.getShapeID();
        shape.setDataSource((CVSheetDataSource) chart);
        shape.setChartData(chart);
        sheet.getShapeContainer().addShape(shape);
    }

    /** The chart type of a BAR, LINE, PIE, AREA, SCATTER, RADAR or RADARAREA record, else null. */
    private static ChartTypeRecord chartType(int type, byte[] data) {
        switch (type) {
        case 0x1017: {
            BarChartRecord bar = new BarChartRecord();
            bar.overlap = s16(data, 4);
            bar.gap = s16(data, 6);
            bar.flags = s16(data, 8);
            return bar;
        }
        case 0x1018: {
            LineChartRecord line = new LineChartRecord();
            line.flags = s16(data, 4);
            return line;
        }
        case 0x1019: {
            PieChartRecord pie = new PieChartRecord();
            pie.firstSliceAngle = s16(data, 4);
            pie.donutHoleSize = s16(data, 6);
            pie.flags = s16(data, 8);
            return pie;
        }
        case 0x101A: {
            AreaChartRecord area = new AreaChartRecord();
            area.flags = s16(data, 4);
            return area;
        }
        case 0x101B: {
            ScatterChartRecord scatter = new ScatterChartRecord();
            scatter.bubbleSizeRatio = s16(data, 4);
            scatter.bubbleSizeType = s16(data, 6);
            int flags = s16(data, 8);
            scatter.bubbles = (flags & 1) != 0;
            scatter.showNegativeBubbles = (flags & 2) != 0;
            scatter.hasShadow = (flags & 4) != 0;
            return scatter;
        }
        case 0x103E: {
            RadarChartRecord radar = new RadarChartRecord();
            radar.flags = s16(data, 4);
            return radar;
        }
        case 0x1040: {
            RadarAreaChartRecord radarArea = new RadarAreaChartRecord();
            radarArea.flags = s16(data, 4);
            return radarArea;
        }
        default:
            return null;
        }
    }

    /** A BIFF8 string of count characters at pos: its option byte, then 8 or 16 bit characters. */
    private String string(byte[] data, int pos, int count) {
        if (biff7) {
            return new String(data, pos + 1, count, StandardCharsets.ISO_8859_1);
        }
        boolean wide = (data[pos + 1] & 1) != 0;
        return new String(data, pos + 2, wide ? count * 2 : count,
                wide ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
    }

    private static short s16(byte[] data, int pos) {
        return (short) ((data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8);
    }

    private static long s64(byte[] data, int pos) {
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = value << 8 | (data[pos + i] & 0xFF);
        }
        return value;
    }
}
