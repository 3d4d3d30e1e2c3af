/*
 * Writes the DrawingML axis elements for one chart group into the shared PrintWriter: a c:catAx,
 * c:dateAx or c:valAx for categories, then a c:valAx, then a c:serAx. writeElement picks the
 * category, values and series ChartGroup records from the AxisSet and stores them in fields. For
 * each axis that is present, it sets the axis-type mode field and then calls writePartElement,
 * which dispatches on that mode to a per-axis writer. Nearly every helper reads the mode field and
 * the three stored groups, so the mode must be set before each axis is written. Axis ids come from
 * the int array passed in, three slots per chart group, indexed through the inherited
 * chartGroupIndex. Titles, text properties and shape properties are written by other exporters
 * that print into the same writer.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.DefaultAxisFormat;
import com.tf.cvchart.doc.rec.AxisScale;
import com.tf.cvchart.doc.rec.GridRecord;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.RefFormat;
import com.tf.cvchart.doc.rec.AxisIndexRecord;
import com.tf.cvchart.doc.rec.charttype.PieChartRecord;
import com.tf.cvchart.doc.rec.charttype.RadarAreaChartRecord;
import com.tf.cvchart.doc.rec.charttype.RadarChartRecord;
import com.tf.cvchart.doc.util.RecordTypeUtil;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Write the axis of the chart
 *
 */
public class CalcDrawingChartAxisExporter extends ChartPartExporter {

    /**
     * the axis Exporter type, it includes three types, the default is CATEGORY_AXIS_TYPE.
     */
    private int                 AxisExporterType;
    /**
     * the category axis type.
     */
    public static final byte    CATEGORY_AXIS_TYPE     = 0;
    /**
     * the values axis type.
     */
    public static final byte    VALUES_AXIS_TYPE       = 1;
    /**
     * the series axis type.
     */
    public static final byte    SERIES_AXIS_TYPE       = 2;
    /**
     * the axis position is unknown.
     */
    public static final byte    AXIS_POSTION_UNKNOWN   = 0;
    /**
     * the axis position is left.
     */
    public static final byte    AXIS_POSTION_LEFT      = 1;
    /**
     * the axis position is right.
     */
    public static final byte    AXIS_POSTION_RIGHT     = 2;
    /**
     * the axis position is bottom.
     */
    public static final byte    AXIS_POSTION_BOTTOM    = 3;
    /**
     * the axis position is top.
     */
    public static final byte    AXIS_POSTION_TOP       = 4;

    /** the category axis chart group. */
    private ChartGroup          categoryAxisDoc;
    /** the values axis chart group. */
    private ChartGroup          valuesAxisDoc;
    /** the series axis chart group.*/
    private ChartGroup          seriesAxisDoc;

    /** the axis ids, three for each chart group. */
    private int                 axisID[];

    /** the spreadsheet object. */
    private Sheet                 sheet;
    /** the chart image Exporter. */
    private IChartImageExporter imageExporter;

    /**
     * Initializes a newly created CalcDrawingChartAxisExporter object with
     * the specified  arguments.
     * @param axisID             the axis's ID list
     * @param chartDoc           the opening chart doc
     * @param groupDoc           the chart axis's chart group
     * @param sheet              the spreadsheet object
     * @param imageExporter      the chart image Exporter
     * @param writer             the printwriter Object
     */
    public CalcDrawingChartAxisExporter(int[] axisID, ChartDocument chartDoc, AxisSet groupDoc,
            Sheet sheet, final IChartImageExporter imageExporter, 
            final PrintWriter writer) {
        // The chart document, axis set and writer go to the base exporter; getChartDoc,
        // getGroupDoc and the pw writer used below read them back.
        super(chartDoc, groupDoc, writer);
        // The array is kept by reference, not copied. getAxisID reads slots chartGroupIndex * 3 +
        // 0..2, so the array needs at least (chartGroupIndex + 1) * 3 entries.
        this.axisID = axisID;
        this.sheet = sheet;
        this.imageExporter = imageExporter;
    }

    /**
     * set the axis exporter type.
     * @param axisExporterType axis Exporter Type.
     */
    private void setAxisExporterType(int axisExporterType) {
        // Every write helper branches on this mode, so it must be set before writePartElement runs
        // for an axis; writeElement does this for each axis it writes.
        this.AxisExporterType = axisExporterType;
    }

    /**
     * write the axis element according to the chart type and the polar type
     * @return return true if writes the axis elements successfully.
     */
    @Override
    protected boolean writeElement() {

        // Collects the three axis groups, then writes up to three axis elements in the fixed order
        // category, values, series. An axis whose group is null is skipped. The method always
        // returns true.
        AxisSet groupDoc = getGroupDoc();
        boolean isPolarType = false;

        for (int i = 0; i < groupDoc.seriesGroups.size(); i++) {
            if (!groupDoc.getSeriesGroup(i).isPolarType()) {
                isPolarType = true;
            }
        }

        // When the flag is set, a category or values group that the axis set lacks is replaced by
        // a newly built placeholder group, so both of those axes are still written. Otherwise null
        // groups are stored as they are and their axes are skipped below.
        if (isPolarType) {
            if (groupDoc.getGroup(CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) != null) {
                setCategoryAxisDoc(
                        groupDoc.getGroup(CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE));
            } else {
                // The placeholder category group is built around a newly constructed RefFormat, so
                // helpers that read categoryAxisDoc.position find a record.
                RefFormat refFormat = new RefFormat();
                ChartGroup AxisDoc = new ChartGroup(getChartDoc(), (short) 0, refFormat, null);
                setCategoryAxisDoc(AxisDoc);
            }

            if (groupDoc.getGroup(CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE) != null) {
                setValuesAxisDoc(groupDoc.getGroup(CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE));
            } else {
                // The placeholder values group carries only a new DefaultAxisFormat; the remaining
                // constructor slots are passed as null.
                DefaultAxisFormat defaultAxisFormat = new DefaultAxisFormat();
                ChartGroup AxisDoc =
                        new ChartGroup(getChartDoc(), (short) 0x01, defaultAxisFormat, null, null,
                                null, null, null, null, null, null, null, null);
                setValuesAxisDoc(AxisDoc);
            }
        } else {
            setCategoryAxisDoc(groupDoc.getGroup(CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE));
            setValuesAxisDoc(groupDoc.getGroup(CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE));
        }

        // The series axis never gets a placeholder; it is written only when the axis set has a
        // group for it.
        setSeriesAxisDoc(groupDoc.getGroup(CalcDrawingChartAxisExporter.SERIES_AXIS_TYPE));

        if (categoryAxisDoc != null) {
            setAxisExporterType(CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE);
            // A category group whose dimensions record marks a date axis is written as c:dateAx,
            // with the same children as a category axis.
            if (categoryAxisDoc.dimensions != null && categoryAxisDoc.dimensions.dateAxis) {
                pw.print("<c:dateAx>");
                this.writePartElement();
                pw.print("</c:dateAx>");
            } else {
                // When chart type 11 or 5 is present in the group, the category axis is emitted as
                // a second c:valAx. Other helpers test the same two types to give this axis
                // value-axis behaviour.
                if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 11,
                        groupDoc) || XlsxWriteUtil.isExsitChartTypeInGroup(
                        (byte) 5, groupDoc)) {
                    pw.print("<c:valAx>");
                    this.writePartElement();
                    pw.print("</c:valAx>");
                } else {
                    pw.print("<c:catAx>");
                    this.writePartElement();
                    pw.print("</c:catAx>");
                }
            }
        }

        // Values-axis helpers such as writeAxisCrossBetween dereference categoryAxisDoc, so this
        // step relies on the category group having been set above.
        if (valuesAxisDoc != null) {
            setAxisExporterType(CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE);
            pw.print("<c:valAx>");
            this.writePartElement();
            pw.print("</c:valAx>");
        }

        // Switching the mode to SERIES changes getAxisID, so this element gets slot 2 as its own
        // id and slot 1 as its crossing axis.
        if (seriesAxisDoc != null) {
            setAxisExporterType(CalcDrawingChartAxisExporter.SERIES_AXIS_TYPE);
            pw.print("<c:serAx>");
            this.writePartElement();
            pw.print("</c:serAx>");
        }

        return true;
    }

    /**
     * write the different axis element of different axis type
     */
    @Override
    protected void writePartElement() {
        // Dispatches on the mode field; any value other than the three axis types writes nothing.
        if (AxisExporterType == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) {
            writeCategoryAxisElement();
        } else if (AxisExporterType == CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE) {
            writeValuesAxisElement();
        } else if (AxisExporterType == CalcDrawingChartAxisExporter.SERIES_AXIS_TYPE) {
            writeSeriesAxisElement();
        }
    }

    /**
     * write the category axis's elements
     */
    private void writeCategoryAxisElement() {
        // After the shared block, the category children come in this order: crossAx, crosses, then
        // either crossBetween (for types 11 or 5, where the element is a valAx) or
        // auto/lblAlgn/lblOffset, then the two skip counts.
        ChartDocument chartDoc = getChartDoc();
        AxisSet groupDoc = getGroupDoc();
        writeAxisElement(categoryAxisDoc, chartDoc);
        writeCrossAxis();

        // crosses is left out when isStockChartInSecondChartGroup returns true, which can only
        // happen for chartGroupIndex 1.
        if (!isStockChartInSecondChartGroup(groupDoc)) {
            writeAxisCrosses(valuesAxisDoc, chartDoc);
        }

        if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 11, groupDoc)
                || XlsxWriteUtil.isExsitChartTypeInGroup((byte) 5,
                        groupDoc)) {
            writeAxisCrossBetween(valuesAxisDoc);
        } else {
            writeAxisCrossesValue(categoryAxisDoc);
        }

        // write the tickLblSkip and the tickMarkSkip
        writeTickLabelSkip();
        writeTickMarkSkip();
    }

    /**
     * write the num of the tickLabelSkip
     */
    private void writeTickLabelSkip() {
        // Reads labelFrequency from the category group's RefFormat, even when the category axis
        // was written as c:valAx; with no RefFormat nothing is printed. Example: labelFrequency 3
        // prints <c:tickLblSkip val="3"/>.
        RefFormat refFormat = categoryAxisDoc.position;
        if (refFormat != null) {
            short tickLabelSkip = refFormat.labelFrequency;
            int tickLabel = (int) tickLabelSkip;
            pw.print("<c:tickLblSkip val=\"" + tickLabel + "\"/>");
        }
    }

    /**
     * write the num of the tickMarkSkip
     */
    private void writeTickMarkSkip() {
        // Same pattern as writeTickLabelSkip but using markFrequency. The short is widened to int,
        // so its sign is kept in the printed value.
        RefFormat refFormat = categoryAxisDoc.position;
        if (refFormat != null) {
            short tickMarkSkip = refFormat.markFrequency;
            int tickMark = (int) tickMarkSkip;
            pw.print("<c:tickMarkSkip val=\"" + tickMark + "\"/>");
        }
    }

    /**
     * write the values axis elements
     */
    private void writeValuesAxisElement() {
        // Values-axis children: the shared block, crossAx, crosses based on the category axis's
        // maxCross flag, crossBetween, then majorUnit and minorUnit in schema order.
        writeAxisElement(valuesAxisDoc, getChartDoc());
        writeCrossAxis();
        writeAxisCrosses(categoryAxisDoc, getChartDoc());
        writeAxisCrossBetween(categoryAxisDoc);
        writeMajorUnit();
        writeMinorUnit();
    }

    /**
     * write the major unit
     */
    private void writeMajorUnit() {
        // majorUnit is written only when the scale's autoMajor flag is off. The double uses Java's
        // default formatting, so 5 prints as "5.0" and 0.25 stays "0.25".
        AxisScale defaultFormat = valuesAxisDoc.legend;
        if (defaultFormat != null) {
            if (!defaultFormat.autoMajor) {
                double majorUnit = defaultFormat.majorUnit;
                pw.print("<c:majorUnit val=\"" + majorUnit + "\"/>");
            }
        }
    }

    /**
     * write the minor unit
     */
    private void writeMinorUnit() {
        // Mirrors writeMajorUnit using autoMinor and minorUnit; when the legend scale record is
        // null, neither unit is written.
        AxisScale defaultFormat = valuesAxisDoc.legend;
        if (defaultFormat != null) {
            if (!defaultFormat.autoMinor) {
                double minorUnit = defaultFormat.minorUnit;
                pw.print("<c:minorUnit val=\"" + minorUnit + "\"/>");
            }
        }
    }

    /**
     * write the series axis Element
     */
    private void writeSeriesAxisElement() {
        // writeAxisCrosses uses seriesAxisDoc only for its null check; in series mode it always
        // prints autoZero.
        writeAxisElement(seriesAxisDoc, getChartDoc());
        writeCrossAxis();
        writeAxisCrosses(seriesAxisDoc, getChartDoc());
        writeAxisCrossBetween(valuesAxisDoc);
    }

    /**
     * write the crossBetween element
     */
    private void writeAxisCrossBetween(ChartGroup axisDoc) {
        // The element is written only when RecordTypeUtil.hasSeriesData returns false; otherwise
        // this method prints nothing.
        String crossBetween = "between";
        AxisSet groupDoc = getGroupDoc();
        // The choice always comes from the category group's position record, whichever axis is
        // being written, so categoryAxisDoc is dereferenced here.
        RefFormat refFormat = categoryAxisDoc.position;
        if (!RecordTypeUtil.hasSeriesData(getChartDoc())) {
            // Without a position record the value is midCat.
            if (refFormat == null) {
                crossBetween = "midCat";
                if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 11,
                        groupDoc)) {
                    crossBetween = "midCat";
                } else if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 5,
                        groupDoc)) {
                    crossBetween = "midCat";
                } else if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 6,
                        groupDoc)) {
                    crossBetween = "midCat";
                }
            } else {
                // With a position record, betweenCategories true keeps "between" and false gives
                // midCat.
                if (!refFormat.betweenCategories) {
                    crossBetween = "midCat";
                }
            }

            pw.print("<c:crossBetween val=\"" + crossBetween + "\"/>");
        }
    }

    /**
     * write the axis cross
     *
     * @param axisDoc    the chartGroup
     * @param chartDoc   the chart doc
     */
    private void writeAxisCrosses(ChartGroup axisDoc, ChartDocument chartDoc) {
        // Defaults to autoZero. Only the category and values modes can switch to max, each by
        // asking whether the other axis is flagged to cross at its maximum. Example: in category
        // mode with the values scale's maxCross set, <c:crosses val="max"/> is printed. A null
        // axisDoc skips the lookup and prints autoZero.
        String crosses = "autoZero";
        if (axisDoc != null) {
            if (AxisExporterType == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) {
                if (isCrossedMaximumValue(CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE)) {
                    crosses = "max";
                }
            } else {
                if (AxisExporterType == CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE) {
                    if (isCrossedMaximumValue(CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE)) {
                        crosses = "max";
                    }
                }
            }
        }
        pw.print("<c:crosses val=\"" + crosses + "\"/>");
    }

    /**
     * judge whether the stock chart is map to the secondary chart group.
     * @param  axisSet the group Doc
     * @return return true if stock chart is map to the secondary chart group.
     */
    private boolean isStockChartInSecondChartGroup(AxisSet axisSet) {
        // Only the category mode with chartGroupIndex 1 is examined; in every other case the
        // result is false. Series groups are scanned in order, and the loop stops at the first one
        // that sets the result.
        boolean res = false;
        if (AxisExporterType == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) {
            if (chartGroupIndex == 1) {
                ArrayList seriesGroups = axisSet.seriesGroups;
                for (int i = 0; i < seriesGroups.size(); i++) {
                    ChartSeriesGroup seriesGroup = (ChartSeriesGroup) seriesGroups.get(i);
                    byte chartType = XlsxWriteUtil.getChartType(seriesGroup, axisSet);
                    // Only series groups whose chart type, as reported by
                    // XlsxWriteUtil.getChartType, is 2 or 3 go on to getDifferentiateStockGroup.
                    if (chartType == 2
                            || chartType == 3) {
                        byte differStockChartType =
                                XlsxWriteUtil.getDifferentiateStockGroup(getChartDoc(),
                                        getGroupDoc(), seriesGroup);
                        if ((differStockChartType != 99 && differStockChartType != 2)
                                || differStockChartType != 3) {
                            res = true;
                            break;
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * write the axis Cross value
     */
    private void writeAxisCrossesValue(ChartGroup axisDoc) {
        // auto is 1 when the axis group has a position record and 0 when it has none. lblAlgn and
        // lblOffset are fixed at ctr and 100.
        RefFormat position = axisDoc.position;
        String auto = "1";
        if (position != null) {
            auto = "1";
        } else {
            auto = "0";
        }

        pw.print("<c:auto val=\"" + auto + "\"/>");
        pw.print("<c:lblAlgn val=\"ctr\"/>");
        pw.print("<c:lblOffset val=\"100\"/>");
    }

    /**
     * write the CrossAxis element
     */
    private void writeCrossAxis() {
        // Argument 1 asks getAxisID for the crossing axis id: slot 1 in category mode, slot 0 in
        // values mode and slot 1 in series mode of the group's three slots.
        int crossAxisID = getAxisID(CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE);
        pw.print("<c:crossAx val=\"" + crossAxisID + "\"/>");
    }

    /**
     * writeAxisElement 
     *
     * @param axisDoc  chartGroup Doc
     * @param chartDoc the chart doc file
     */
    private void writeAxisElement(ChartGroup axisDoc, ChartDocument chartDoc) {

        // Prints the children shared by all axis kinds in the order the DrawingML chart schema
        // requires: axId, scaling, delete, axPos, gridlines, title, numFmt with the tick marks and
        // tickLblPos, spPr, then txPr. Reordering these calls puts elements out of sequence.
        writeAxisID();
        writeAxisScaling(axisDoc);
        writeAxisDelete(axisDoc);
        writeAxisPosition();
        writeMajorGridlines(axisDoc);
        writeMinorGridlines(axisDoc);
        writeAxisTitle(axisDoc);
        writeAxisNumFmtTickMark(axisDoc);
        ChartFormat axisLineFormat;
        // The axis line spPr is written only when the group has a line-format record. It passes
        // weight type 2, while gridlines pass 0.
        if (axisDoc != null) {
            axisLineFormat = axisDoc.lineFormat;
            if (axisLineFormat != null) {
                writeAxisShapeProperties(axisLineFormat.lineFormat, 2);
            }
        }
        writeAxisTextProperties(axisDoc, sheet);
    }

    /**
     * determine the delete element
     * @param axisDoc
     */
    private void writeAxisDelete(ChartGroup axisDoc) {
        // Dereferences axisDoc, so callers pass a non-null group. delete val=1 is printed only
        // when neither chart type 9 nor 14 is present, the line format is disabled and its label
        // format is not auto. Every other case, including a group without a line format, prints
        // val=0.
        ChartFormat axisLineFormat = axisDoc.lineFormat;
        if (axisLineFormat != null) {
            LabelFormat format = axisLineFormat.lineFormat;
            if (!XlsxWriteUtil.isExsitChartTypeInGroup((byte) 9,
                    getGroupDoc())
                    && !XlsxWriteUtil.isExsitChartTypeInGroup((byte) 14,
                            getGroupDoc())
                    && !axisLineFormat.isEnabled()
                    && !format.auto) {
                pw.print("<c:delete val=\"1\"/>");
                return;
            }
        }
        pw.print("<c:delete val=\"0\"/>");
    }

    /**
     * determine the title element
     * @param axisDoc
     */
    private void writeAxisTitle(ChartGroup axisDoc) {
        // Category mode takes series format 0 from the axis set as the title source; every other
        // mode takes 1. If that format does not exist, no title is written. The title exporter
        // prints into the same writer, so its output lands between the gridlines and numFmt.
        SeriesFormat titleSeries = null;
        AxisSet groupDoc = getGroupDoc();
        if (AxisExporterType == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) {
            titleSeries = groupDoc.getSeriesFormat((byte) 0);
        } else {
            titleSeries = groupDoc.getSeriesFormat((byte) 1);
        }
        if (titleSeries != null) {
            new CalcDrawingChartTitleExporter(titleSeries, getChartDoc(),
                    getGroupDoc(), sheet, imageExporter,
                    pw).writeElement();
        }
    }

    /**
     * writeAxisTextProperties
     * 
     * @param axisDoc    chartGroup Doc
     * @param sheetDoc   spreadsheet doc
     * 
     */
    private void writeAxisTextProperties(ChartGroup axisDoc, Sheet sheetDoc) {
        // A null group writes no txPr. Otherwise the group's axis format record is handed to the
        // text-properties exporter under the element name txPr.
        if (axisDoc != null) {
            AxisIndexRecord axisFormat = axisDoc.axisFormat;
            new CalcDrawingChartTextPropertiesExporter("txPr", null, axisFormat, sheetDoc,
                    getChartDoc(),
                    getGroupDoc(), pw).writeElement();
        }
    }

    /**
     * writeMajorGridlines
     * 
     * @param axisDoc chartGroup Doc
     */
    private void writeMajorGridlines(ChartGroup axisDoc) {
        // The major gridline format comes from the group's seriesFormat record, which is
        // dereferenced without a check.
        LabelFormat gridLinesFormat = null;
        if (axisDoc != null) {
            gridLinesFormat = axisDoc.seriesFormat.lineFormat;
            if (gridLinesFormat != null) {
                // Pattern 5 suppresses the major gridlines unless chart type 9 or 14 is present.
                // In that case the stored format is written as it is, without the auto
                // replacement.
                if (gridLinesFormat.pattern == 5) {
                    if (!XlsxWriteUtil.isExsitChartTypeInGroup((byte) 9,
                            getGroupDoc())
                            && !XlsxWriteUtil.isExsitChartTypeInGroup(
                                    (byte) 14, getGroupDoc())) {
                        return;
                    }
                } else {
                    // An auto format is swapped for the default gridline format before writing.
                    if (gridLinesFormat.auto) {
                        gridLinesFormat =
                                CalcDefaultShapePropertiesManager.getDefaultGridLineFormat();
                    }
                }
                pw.print("<c:majorGridlines>");
                writeAxisShapeProperties(gridLinesFormat, 0);
                pw.print("</c:majorGridlines>");
            } 
        }
    }

    /**
     * writeMinorGridlines
     * 
     * @param axisDoc chartGroup Doc
     */
    private void writeMinorGridlines(ChartGroup axisDoc) {
        LabelFormat gridLinesFormat = null;
        if (axisDoc != null) {
            // Minor gridlines come from markerFormat. Unlike the major ones, pattern 5 always
            // suppresses them, whatever the chart type.
            gridLinesFormat = axisDoc.markerFormat.lineFormat;
            if (gridLinesFormat != null) {
                if (gridLinesFormat.pattern == 5) {
                    return;
                } else {
                    if (gridLinesFormat.auto) {
                        gridLinesFormat =
                                CalcDefaultShapePropertiesManager.getDefaultGridLineFormat();
                    }
                }
                pw.print("<c:minorGridlines>");
                writeAxisShapeProperties(gridLinesFormat, 0);
                pw.print("</c:minorGridlines>");
            } 
        }

    }

    /**
     * write the axis shape properties
     * @param labelFormat
     * @param type
     */
    private void writeAxisShapeProperties(LabelFormat labelFormat, int type) {
        // A null format writes nothing. An auto format is replaced by the default axis line
        // format, and type is passed on as the line weight type (2 for the axis line, 0 for
        // gridlines).
        if (labelFormat != null) {
            ChartDocument chartDoc = getChartDoc();
            boolean isDrawDefaultAxisColor =
                    labelFormat.auto;
            if (isDrawDefaultAxisColor) {
                labelFormat = CalcDefaultShapePropertiesManager.getDefaultAxisLineFormat();
            }
            CalcDrawingChartElementShapePropertiesExporter calcDrawingChartElementShapePropertiesExporter =
                    new CalcDrawingChartElementShapePropertiesExporter(null, null, labelFormat,
                            chartDoc, getGroupDoc(), sheet, pw);
            calcDrawingChartElementShapePropertiesExporter.setLineWeightType(type);
            calcDrawingChartElementShapePropertiesExporter.writeElement();
        }
    }

    /**
     * write numFmt&majorTickMark&minorTickMark&tickLblPos
     * 
     * @param axisDoc chartGroup Doc
     */

    private void writeAxisNumFmtTickMark(ChartGroup axisDoc) {
        // Starts from General, none, none and nextTo, which are printed unchanged when axisDoc is
        // null; all four elements are always written.
        ChartDocument chartDoc = getChartDoc();
        AxisSet groupDoc = getGroupDoc();
        String tickLblPosStr = "nextTo";
        String formatCode = "General";
        String majorTickMarkStr = "none";
        String minorTickMarkStr = "none";

        if (axisDoc != null) {
            // For a category axis in a group holding chart type 9 or 14, tickLblPos comes from the
            // radar chart records instead of the scale. The first radar or radar-area series group
            // with axis labels off sets none and stops the scan.
            if (AxisExporterType == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE
                    && (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 9,
                            getGroupDoc())
                    || XlsxWriteUtil.isExsitChartTypeInGroup((byte) 14,
                            getGroupDoc()))) {
                // stays "nextTo" unless a series group has its option turned off
                ArrayList seriesGroups = groupDoc.seriesGroups;
                for (int i = 0; i < seriesGroups.size(); i++) {
                    ChartSeriesGroup seriesGroup = (ChartSeriesGroup) seriesGroups.get(i);
                    if (seriesGroup.chartType instanceof RadarChartRecord) {
                        if (!((RadarChartRecord) seriesGroup.chartType).isAxisLabels()) {
                            tickLblPosStr = "none";
                            break;
                        }
                    } else if (seriesGroup.chartType instanceof RadarAreaChartRecord) {
                        if (!((RadarAreaChartRecord) seriesGroup.chartType).isAxisLabels()) {
                            tickLblPosStr = "none";
                            break;
                        }
                    }
                }
            } else {
                // In all other cases the scale's labelPosition maps 0 to none, 1 to low, 2 to
                // high, and 3 or any other value to nextTo.
                switch (axisDoc.scale.labelPosition) {
                    case 0:
                        tickLblPosStr = "none";
                        break;
                    case 1:
                        tickLblPosStr = "low";
                        break;
                    case 2:
                        tickLblPosStr = "high";
                        break;
                    case 3:
                        tickLblPosStr = "nextTo";
                        break;
                    default:
                        tickLblPosStr = "nextTo";
                }
            }
            // The number format name is looked up in the book's format set by the group's
            // GridRecord index; any exception leaves General.
            GridRecord layout = axisDoc.layout;
            if (layout != null) {
                try {
                    formatCode =
                            sheet.getBook().formatSet.getFormat(
                                    layout.formatIndex).name;
                } catch (Exception e) {
                }
            } else {
                // Without a GridRecord, the first plot range of the chart supplies the index: the
                // category axis uses valueRef and the other axes use nameRef. An exception, or a
                // chart with no primary ranges, falls back to General.
                if (chartDoc.getPrimaryCount() > 0) {
                    ChartPlot dimension = (ChartPlot) chartDoc.ranges.groups.get(0);
                    try {
                        if (AxisExporterType == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) {
                            formatCode =
                                    sheet.getBook().formatSet
                                            .getFormat(dimension.valueRef.formatIndex).name;
                        } else {
                            formatCode =
                                    sheet.getBook().formatSet
                                            .getFormat(dimension.nameRef.formatIndex).name;
                        }
                    } catch (Exception e) {
                        formatCode = "General";
                    }

                } else {
                    formatCode = "General";
                }
            }

            // Major and minor tick types share one mapping: 0 none, 1 in, 2 out, 3 cross, and
            // anything else none. Example: majorType 2 with minorType 0 prints majorTickMark out
            // and minorTickMark none.
            int majorTickMarkType = axisDoc.scale.majorType;
            switch (majorTickMarkType) {
                case 0:
                    majorTickMarkStr = "none";
                    break;
                case 1:
                    majorTickMarkStr = "in";
                    break;
                case 2:
                    majorTickMarkStr = "out";
                    break;
                case 3:
                    majorTickMarkStr = "cross";
                    break;
                default:
                    majorTickMarkStr = "none";
            }
            int minorTickMarkType = axisDoc.scale.minorType;
            switch (minorTickMarkType) {
                case 0:
                    minorTickMarkStr = "none";
                    break;
                case 1:
                    minorTickMarkStr = "in";
                    break;
                case 2:
                    minorTickMarkStr = "out";
                    break;
                case 3:
                    minorTickMarkStr = "cross";
                    break;
                default:
                    minorTickMarkStr = "none";
            }
        }
        
        // Normalization runs on every path, including the General default, before the value goes
        // into the attribute.
        formatCode = CalcXmlUtils.normalizeData(formatCode);
        // sourceLinked is always printed as 1.
        String sourceLinked = "1";

        pw.print("<c:numFmt formatCode=\"" + formatCode + "\" sourceLinked=\"" + sourceLinked + "\"/>");
        pw.print("<c:majorTickMark val=\"" + majorTickMarkStr + "\"/>");
        pw.print("<c:minorTickMark val=\"" + minorTickMarkStr + "\"/>");
        pw.print("<c:tickLblPos val=\"" + tickLblPosStr + "\"/>");

    }

    /**
     * write the axis position.
     */

    private void writeAxisPosition() {
        String axisPosStr;

        // No axPos is printed when decideAxisPostion returns UNKNOWN, or when
        // getAxisPositionString has no string for the value.
        int position = decideAxisPostion();
        if (position != CalcDrawingChartAxisExporter.AXIS_POSTION_UNKNOWN) {
            axisPosStr = getAxisPositionString(position);
            if (axisPosStr != null) {
                pw.print("<c:axPos val=\"" + axisPosStr + "\"/>");
            }
        }
    }

    /**
     * get the String of the Axis Position
     * @param axisPosition the position value of the Axis postion type
     * @return the String corresponding to the axis position.
     */
    private String getAxisPositionString(int axisPosition) {
        // UNKNOWN and any other unmapped value fall through the switch and return null.
        String result = null;
        switch (axisPosition) {
            case CalcDrawingChartAxisExporter.AXIS_POSTION_RIGHT:
                result = "r";
                break;
            case CalcDrawingChartAxisExporter.AXIS_POSTION_TOP:
                result = "t";
                break;
            case CalcDrawingChartAxisExporter.AXIS_POSTION_BOTTOM:
                result = "b";
                break;
            case CalcDrawingChartAxisExporter.AXIS_POSTION_LEFT:
                result = "l";
                break;
        }
        return result;
    }

    /**
     * decide the position of the axis
     * @return the value of the axis position
     */
    private int decideAxisPostion() {
        // Returns UNKNOWN when the flag computed below is set. Otherwise category axes sit at the
        // bottom or top, values axes at the left or right, and series axes at the bottom.
        int position = CalcDrawingChartAxisExporter.AXIS_POSTION_UNKNOWN;
        int axisPosition;
        ArrayList seriesGroups = getGroupDoc().seriesGroups;
        boolean isPieTypeOnly = false;
        for (int i = 0; i < seriesGroups.size(); i++) {
            ChartSeriesGroup seriesGroup = (ChartSeriesGroup) seriesGroups.get(i);
            // The flag becomes true once any group is a scatter or exploded group, or is a pie
            // group whose chart type is enabled, and it never resets. When the flag is true, no
            // axPos is written. 
            isPieTypeOnly =
                    seriesGroup.chartType instanceof PieChartRecord
                            || !seriesGroup.isScatterType()
                            && !seriesGroup.isExploded() ? isPieTypeOnly
                            : true;
        }
        if (!isPieTypeOnly) {
            if (AxisExporterType == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) {
                boolean isAxisReversed =
                        isReverseOrder(CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE);
                boolean isCrossesAtMaximum =
                        isCrossedMaximumValue(CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE);
                // Top is chosen when exactly one of the values axis's reversed and maxCross flags
                // is set, since each one flips the side. Example: reversed true and maxCross false
                // gives top; both true cancel out and give bottom.
                if ((isAxisReversed || isCrossesAtMaximum) && !(isAxisReversed && isCrossesAtMaximum)) {
                    axisPosition = CalcDrawingChartAxisExporter.AXIS_POSTION_TOP;
                } else {
                    axisPosition = CalcDrawingChartAxisExporter.AXIS_POSTION_BOTTOM;
                }
            } else if (AxisExporterType == CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE) {
                boolean isAxisReversed =
                        isReverseOrder(CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE);
                boolean isCrossesAtMaximum =
                        isCrossedMaximumValue(CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE);
                // Same exclusive-or rule using the category axis's flags: exactly one set gives
                // right, and none or both give left.
                if ((isAxisReversed || isCrossesAtMaximum) && !(isAxisReversed && isCrossesAtMaximum)) {
                    axisPosition = CalcDrawingChartAxisExporter.AXIS_POSTION_RIGHT;
                } else {
                    axisPosition = CalcDrawingChartAxisExporter.AXIS_POSTION_LEFT;
                }
            } else if (AxisExporterType == CalcDrawingChartAxisExporter.SERIES_AXIS_TYPE) {
                // The series axis position is fixed at the bottom.
                axisPosition = AXIS_POSTION_BOTTOM;
            } else {
                axisPosition = CalcDrawingChartAxisExporter.AXIS_POSTION_UNKNOWN;
            }
            position = axisPosition;
        }
        return position;
    }

    /**
     * write the axis scale
     * @param axisDoc    
     */
    private void writeAxisScaling(ChartGroup axisDoc) {
        // orientation becomes maxMin when isReverseOrder reports the current axis as reversed.
        // isReverseOrder has no series branch, so series axes always print minMax.
        AxisScale defaultFormat = null;
        String orientation = "minMax";
        if (axisDoc != null) {
            if (isReverseOrder(AxisExporterType)) {
                orientation = "maxMin";
            }
            defaultFormat = axisDoc.legend;
        }

        pw.print("<c:scaling>");
        pw.print("<c:orientation val=\"" + orientation + "\"/>");

        // max and min are written only when the legend scale exists and its automatic flag is off.
        // The values use Java's double formatting, for example 100 prints as "100.0".
        if ((defaultFormat != null) && !defaultFormat.autoMaximum) {
            pw.print("<c:max val=\"" + defaultFormat.maximum + "\"/>");
        }

        if ((defaultFormat != null) && !defaultFormat.autoMinimum) {
            pw.print("<c:min val=\"" + defaultFormat.minimum + "\"/>");
        }

        pw.print("</c:scaling>");

    }

    /**
     * write the axis ID
     */
    private void writeAxisID() {
        // Argument 0 asks getAxisID for the axis's own id.
        int axisIndex = getAxisID(CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE);
        pw.print("<c:axId val=\"" + axisIndex + "\"/>");
    }

    /**
     * get the axis id
     * @param belongsToAxes 0 for the axis' own id, 1 for the id of the crossing axis
     * @return the value of axis id
     */
    private int getAxisID(int belongsToAxes) {
        // Each chart group owns three consecutive slots. Own id: category slot 0, values slot 1,
        // series slot 2. Crossing id: category 1, values 0, series 1. Example: a values axis with
        // chartGroupIndex 1 prints axId axisID[4] and crossAx axisID[3]. An unknown mode returns
        // 0.
        int res = 0;
        if (AxisExporterType == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) {
            res = axisID[chartGroupIndex * 3 + belongsToAxes];
        } else {
            if (AxisExporterType == CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE) {
                if (belongsToAxes == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) {
                    res = axisID[chartGroupIndex * 3 + CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE];
                } else {
                    res = axisID[chartGroupIndex * 3 + CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE];
                }
            } else if (AxisExporterType == CalcDrawingChartAxisExporter.SERIES_AXIS_TYPE) {
                if (belongsToAxes == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) {
                    res = axisID[chartGroupIndex * 3 + CalcDrawingChartAxisExporter.SERIES_AXIS_TYPE];
                } else {
                    res = axisID[chartGroupIndex * 3 + CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE];
                }
            }
        }
        return res;
    }

    /**
     * set the category axis chart group
     * @param categoryAxisDoc the category axis chart group
     */
    private void setCategoryAxisDoc(ChartGroup categoryAxisDoc) {
        this.categoryAxisDoc = categoryAxisDoc;
    }

    /**
     * set the values axis chart group
     * @param valuesAxisDoc the values axis chart group
     */
    private void setValuesAxisDoc(ChartGroup valuesAxisDoc) {
        this.valuesAxisDoc = valuesAxisDoc;
    }

    /**
     * set the series axis chart group
     * @param seriesAxisDoc the series axis chart group
     */
    private void setSeriesAxisDoc(ChartGroup seriesAxisDoc) {
        this.seriesAxisDoc = seriesAxisDoc;
    }

    /**
     * judge whether the axis is reversed
     * @param belongsToAxes the axis type
     * @return return true if the axis is reversed, else return false.
     */
    private boolean isReverseOrder(int belongsToAxes) {
        // For types 11 or 5 the category axis is value-scaled, so its reversed flag is read from
        // the AxisScale record; otherwise it is read from the RefFormat position. The category and
        // values lookups dereference their stored group, and any other axis type returns false.
        boolean isAxisReversed = false;
        if (belongsToAxes == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) {
            if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 11,
                    getGroupDoc())
                    || XlsxWriteUtil.isExsitChartTypeInGroup((byte) 5,
                            getGroupDoc())) {
                AxisScale defaultFormat = categoryAxisDoc.legend;
                if (defaultFormat != null && defaultFormat.reversed) {
                    isAxisReversed = true;
                }
            } else {
                RefFormat position = categoryAxisDoc.position;
                if (position != null && position.reversed) {
                    isAxisReversed = true;
                }
            }
        } else if (belongsToAxes == CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE) {
            AxisScale defaultFormat = valuesAxisDoc.legend;
            if (defaultFormat != null && defaultFormat.reversed) {
                isAxisReversed = true;
            }
        } 
         return isAxisReversed;   

    }
    
    /**
     * judge whether the axis crosses at the maximum value
     * @param belongsToAxes the axis type
     * @return return true if the axis crosses at the maximum value, else return false.
     */
    private boolean isCrossedMaximumValue(int belongsToAxes) {
        // Same lookup split as isReverseOrder, but on the maxCross flag; a missing record counts
        // as false.
        boolean isCrossedMaximum = false;
        if (belongsToAxes == CalcDrawingChartAxisExporter.CATEGORY_AXIS_TYPE) {
            if (XlsxWriteUtil.isExsitChartTypeInGroup((byte) 11,
                    getGroupDoc())
                    || XlsxWriteUtil.isExsitChartTypeInGroup((byte) 5,
                            getGroupDoc())) {
                AxisScale defaultFormat = categoryAxisDoc.legend;
                if (defaultFormat != null && defaultFormat.maxCross) {
                    isCrossedMaximum = true;
                }
            } else {
                RefFormat position = categoryAxisDoc.position;
                if (position != null && position.maxCross) {
                    isCrossedMaximum = true;
                }
            }
        } else if (belongsToAxes == CalcDrawingChartAxisExporter.VALUES_AXIS_TYPE) {
            AxisScale defaultFormat = valuesAxisDoc.legend;
            if (defaultFormat != null && defaultFormat.maxCross) {
                isCrossedMaximum = true;
            }
        } 
         return isCrossedMaximum;   

    }
}
