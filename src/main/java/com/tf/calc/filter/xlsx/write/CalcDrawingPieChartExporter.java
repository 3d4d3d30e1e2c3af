/*
 * Writes the inner XML of a pie-family chart group to a PrintWriter, driven by writePartElement.
 * Each writer asks XlsxWriteUtil.getChartType for the group's type and prints only what that type
 * uses: type 15 for the of-pie settings read from BarOfPieChartRecord, 8 alone for hole size, and
 * 4 or 8 for explosion and first slice angle. Series come from the chart document's plots,
 * filtered to this chart group.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartMarker;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.rec.PieFormatRecord;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.BarOfPieCustomRecord;
import com.tf.cvchart.doc.rec.charttype.PieChartRecord;
import com.tf.cvchart.doc.rec.charttype.BarOfPieChartRecord;
import com.tf.spreadsheet.doc.Sheet;

import java.io.PrintWriter;
import java.util.ArrayList;

public class CalcDrawingPieChartExporter extends CalcDrawingChartTypeExporter {

    public CalcDrawingPieChartExporter(IFormulaProvider formulaProvider,
            IChartImageExporter imageExporter, ChartDocument chartFormat,
            ChartSeriesGroup groupDoc, AxisSet naxisSet, Sheet sheet,
            PrintWriter pw) {
        super(formulaProvider, imageExporter, chartFormat, groupDoc, naxisSet,
                sheet, pw);
    }

    @Override
    protected void writePartElement() {

        // Every writer checks the chart type itself, so elements that do not apply print nothing;
        // the call order here is the order of elements in the output.
        this.writeOfPieType();
        this.writeVaryColorsbyPoint();
        this.writeSeriesData();
        this.writeSeriesShapeSytle();
        this.writeFirstSliceAngle();
        this.writeHoleSize();
        this.writeGapWidth();
        this.writeSplitType();
        this.writeCustSplit();
        this.writeSplitPosition();
        this.writesecondPieSize();
        this.writeSeriesLinesOfPieChart();
    }

    /**
     * Writes custSplit only for type 15 with split type 3 and a BarOfPieCustomRecord present, and
     * only if at least one category bit is set; an all-clear bit field writes nothing.
     */
    private void writeCustSplit() {

        int chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());

        if (chartType == 15) {
            BarOfPieChartRecord lct = (BarOfPieChartRecord) getChartFormat().chartType;
            // Applied if split type is a custom split.
            if (lct.splitType == 3) {
                BarOfPieCustomRecord hlayout = getChartFormat().barOfPieCustom;

                if (hlayout != null) {
                    short cElements = hlayout.count;
                    byte[] rgfDimUserCat = hlayout.bits;

                    boolean bInclude = false;

                    // Categories of the second pie are flagged in a bit field.
                    for (int index = 0; index < cElements; index++) {
                        // Bits are read from the end: category index maps to bitIndex = cElements
                        // - 1 - index. With cElements 10, index 0 gives bitIndex 9, byte 10/8 -
                        // 9/8 = 0, mask 2; index 9 gives bitIndex 0, byte 1, mask 1.
                        short bitIndex = (short) (cElements - (index + 1));
                        byte bitInByte = (byte) (bitIndex % 8);
                        short byteIndex = (short) (cElements / 8 - bitIndex / 8);
                        byte mask = (byte) (1 << bitInByte);
                        if ((rgfDimUserCat[byteIndex] & mask) == mask) {
                            bInclude = true;
                            break;
                        }
                    }

                    // The second pass repeats the same mapping and emits a secondPiePt with the
                    // zero-based category index for each set bit.
                    if (bInclude) {
                        pw.print("<c:custSplit>");
                        for (int index = 0; index < cElements; index++) {
                            short bitIndex = (short) (cElements - (index + 1));
                            byte bitInByte = (byte) (bitIndex % 8);
                            short byteIndex = (short) (cElements / 8 - bitIndex / 8);
                            byte mask = (byte) (1 << bitInByte);
                            if ((rgfDimUserCat[byteIndex] & mask) == mask) { // index starts from zero.
                                pw.print("<c:secondPiePt val=\"" + index + "\"/>");
                            }
                        }
                        pw.print("</c:custSplit>");
                    }
                }
            }
        }
    }

    private void writeOfPieType() {
        int chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());

        if (chartType == 15) {
            BarOfPieChartRecord lct = (BarOfPieChartRecord) getChartFormat().chartType;
            int ofType = lct.pieType;
            // pieType 2 prints bar; any other value prints pie.
            String typeStr = ofType == 2 ? "bar" : "pie";
            pw.print("<c:ofPieType val=\"" + typeStr + "\"/>");
        }
    }

    @Override
    protected void writeSeriesData() {
        // All plots of the document are scanned; only those whose seriesInfo.chartGroupIndex
        // matches this format's index are written.
        ArrayList<ChartPlot> list = getChartDoc().ranges.groups;
        int applySer = getChartFormatIndex();
        for (int index = 0; index < list.size(); index++) {
            ChartPlot plot = list.get(index);
            if (plot.seriesInfo.chartGroupIndex == applySer) {
                // order comes from plot.getMax(), while idx is the position in the whole plot
                // list, so idx values skip plots of other groups.
                int order = plot.getMax();
                pw.print("<c:ser>");

                // “ser” Chart  Holds a single series in a chart. A series has one or more values associated with it.
                pw.print("<c:idx val=\"" + index + "\"/>");
                pw.print("<c:order val=\"" + order + "\"/>");

                // Each helper prints straight into pw, so swapping these calls reorders the series
                // children in the output.
                writeSeriesText(plot);
                writeSeriesShapeProperties(plot, order, false);
                writePieExplostion(plot);
                writeDataPoint(plot);
                writeSeriesLabels(plot, index);
                writeSeriesCategory(plot, index);
                writeSeriesValues(plot, index);
                pw.print("</c:ser>");
            }
        }
    }

    /**
     * Only types 8 and 4 get an explosion. The chart format's trendline pieFormat is read first
     * and the plot's own pieFormat second, so a plot value overrides: format 10 and plot 25 print
     * 25. If neither record exists nothing prints.
     */
    private void writePieExplostion(ChartPlot plot) {
        boolean needToWrite = false;
        short explovalue = 0;
        Series trendLine = getChartFormat().trendline;
        if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 8
                || XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 4) {
            if (trendLine != null) {
                PieFormatRecord err = trendLine.pieFormat;
                if (err != null) {
                    explovalue = err.explosion;
                    needToWrite = true;
                }
            }
            if (plot != null) {
                Series plotInfo = plot.plotInfo;
                if (plotInfo != null) {
                    PieFormatRecord err = plotInfo.pieFormat;
                    if (err != null) {
                        explovalue = err.explosion;
                        needToWrite = true;
                    }
                }
            }
            if (needToWrite) {
                pw.print("<c:explosion val =\"" + explovalue + "\"/>");
            }
        }
    }

    /**
     * Skipped for 3D charts; the cast to PieChartRecord relies on types 4 and 8 carrying that
     * record.
     */
    private void writeFirstSliceAngle() {
        if ((XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 4 ||
                XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 8)
                && (!is3DChart())) {
            short startAng = ((PieChartRecord) getChartFormat().chartType).firstSliceAngle;
            pw.print("<c:firstSliceAng val=\"" + startAng + "\"/>");
        }
    }

    private void writeSeriesLinesOfPieChart() {

        if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 15) {
            // serLines is written only when the chart format has a fillFormat.
            ChartMarker fByte = getChartFormat().fillFormat;
            if (fByte != null) {
                LabelFormat shapeProps = fByte.lineFormat;
                // A missing or auto line format falls back to the default series outline, so
                // serLines always carries shape properties once fillFormat exists.
                if (shapeProps == null || shapeProps.auto) {
                    shapeProps = CalcDefaultShapePropertiesManager
                            .getDefaultSeriesOutLineFormat();
                }

                pw.print("<c:serLines>");
                new CalcDrawingChartElementShapePropertiesExporter(null,
                        null, shapeProps, getChartDoc(), getGroupDoc(), getSheet(), pw)
                            .writeElement();
                pw.print("</c:serLines>");
            }
        }

    }

    private void writeHoleSize() {

        // Hole size is written for type 8 only.
        if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 8) {
            short holeSize = ((PieChartRecord) (getChartFormat().chartType)).donutHoleSize;

            pw.print("<c:holeSize val=\"" + holeSize + "\"/>");
        }
    }

    private void writeGapWidth() {
        if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 15) {
            BarOfPieChartRecord lct = (BarOfPieChartRecord) getChartFormat().chartType;

            // Printed as stored in the record's gap field.
            pw.print("<c:gapWidth val=\"" + lct.gap + "\"/>");
        }
    }

    private void writeSplitType() {
        if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 15) {
            BarOfPieChartRecord lct = (BarOfPieChartRecord) getChartFormat().chartType;

            String typeStr = "";
            // Split types 0 to 3 map to pos, val, percent and cust; anything else prints auto.
            switch (lct.splitType) {
            case 0:
                typeStr = "pos";
                break;
            case 1:
                typeStr = "val";
                break;
            case 2:
                typeStr = "percent";
                break;
            case 3:
                typeStr = "cust";
                break;
            default:
                typeStr = "auto";

            }

            pw.print("<c:splitType val=\"" + typeStr + "\"/>");
        }
    }

    private void writeSplitPosition() {
        if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 15) {
            BarOfPieChartRecord lct = (BarOfPieChartRecord) getChartFormat().chartType;
            // <element name="splitPos" type="c:CT_Double" minOccurs="0"/>, written for pie of pie (1) and bar of pie (2).
            if (lct.pieType == 1 || lct.pieType == 2) {

                if (lct.splitType == 0) {
                    short pos = 0;
                    // With autoSplit on, the position falls back to 2.
                    if (!(lct.autoSplit)) {
                        pos = lct.splitPosition;
                    } else {
                        pos = 2;
                    }
                    pw.print("<c:splitPos val=\"" + pos + "\"/>");
                } else if (lct.splitType == 1) {
                    double val = 0;
                    // The value case prints a double, so an auto split gives 2.0 and a stored
                    // value of 1.5 prints as 1.5.
                    if (!(lct.autoSplit)) {
                        val = lct.splitValue;
                    } else {
                        val = 2;
                    }
                    pw.print("<c:splitPos val=\"" + val + "\"/>");
                } else if (lct.splitType == 2) {
                    short per = 0;
                    // The percent falls back to 33 when autoSplit is on.
                    if (!lct.autoSplit) {
                        per = lct.splitPercent;
                    } else {
                        per = 33;
                    }
                    pw.print("<c:splitPos val=\"" + per + "\"/>");
                }
            }
        }
    }

    private void writesecondPieSize() {
        if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 15) {
            BarOfPieChartRecord lct = (BarOfPieChartRecord) getChartFormat().chartType;
            // Printed as stored in the record's secondPieSize field.
            pw.print("<c:secondPieSize val=\"" + lct.secondPieSize + "\"/>");
        }
    }

}
