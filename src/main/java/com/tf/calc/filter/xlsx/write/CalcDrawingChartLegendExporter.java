/*
 * Writes the legend of a chart as DrawingML XML to the shared PrintWriter. The output has the
 * position, one legend entry per data point, an overlay flag, the shape properties and the text
 * properties. Most of it comes from the document's first range. writeLegendPosition maps the
 * legend record's type code to a position keyword, and calLengendPostion resolves custom
 * placements. Shape and text output is handed to the element shape-properties and text-properties
 * exporters. Those exporters write into the same writer, so their output lands inline in the order
 * called.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartLabel2;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartSeriesFormat;
import com.tf.cvchart.doc.DataPoint;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.rec.AxisIndexRecord;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.DataCache;
import com.tf.spreadsheet.doc.Sheet;

import java.io.PrintWriter;
import java.util.ArrayList;

public class CalcDrawingChartLegendExporter extends ChartPartExporter{

    /**
     * Used by the text and shape sub-exporters to resolve workbook fonts and colours.
     */
    private Sheet sheet;
    private IChartImageExporter imageExporter;

    public CalcDrawingChartLegendExporter(IChartImageExporter imageExporter, ChartDocument chartDoc, Sheet sheet, AxisSet axesSet, PrintWriter pw)
    {
        super(chartDoc, axesSet, pw);
        this.imageExporter = imageExporter;
        this.sheet = sheet;        
        name = "legend";
    }

    @Override
    protected void writePartElement() {

        // The first range supplies the legend's position, shape and font; a null range falls back
        // to the default position, no shape properties and the default font.
        ChartSeriesFormat chartSeriesFormat = getChartDoc().getFirstRange();

        // The calls run in a fixed sequence: position, entries, layout, overlay, shape properties,
        // then text properties. Each one prints straight to pw, so this sequence is the element
        // sequence in the output.
        writeLegendPosition(chartSeriesFormat);
        wrtieLegendEntry(chartSeriesFormat);
        wrtieLegendLayout();
        pw.print("<c:overlay val=\"0\" />");

        writeLegendShapeProperties(chartSeriesFormat);
        // A missing range or a range without text gives a null font, and the text exporter then
        // uses the main-axes font or workbook font 0.
        AxisIndexRecord font = chartSeriesFormat != null && chartSeriesFormat.text != null ? chartSeriesFormat.text.dataInfo : null;
        writeAxisTextProperties(font, sheet);
    }

    /**
     * Emits one legend entry per data point of every plot; each entry carries the idx stored in
     * its own point's record, so it targets that legend entry.
     */
    private void wrtieLegendEntry(ChartSeriesFormat chartSeriesFormat) {

        ArrayList plots = getChartDoc().ranges.groups;
        for (int j = 0; j < plots.size(); j++) {

            ChartPlot plot = (ChartPlot) plots.get(j);
            ArrayList dataPoints = plot.dataPoints;

            for (int i = 0; i < dataPoints.size(); i++) {

                DataPoint dataPoint = (DataPoint) dataPoints.get(i);
                SeriesFormat series = dataPoint.label;
                // The idx printed comes from the point's own record index, not from the loop
                // counters i or j.
                int idx = dataPoint.record.index;

                pw.print("<c:legendEntry>");
                pw.print("<c:idx val=\"" + idx + "\"/>");
                // A point without a label record still gets a legendEntry, holding only its idx
                // and no txPr.
                if(series != null) {
                    AxisIndexRecord font = series.dataInfo;
                    CalcDrawingChartTextPropertiesExporter exporter = new CalcDrawingChartTextPropertiesExporter("txPr", null, font,
                            sheet, getChartDoc(), getGroupDoc(), pw);
                    exporter.writeElement();
                }
                pw.print("</c:legendEntry>");
            }
        }
    }

    private void writeAxisTextProperties(AxisIndexRecord font, Sheet sheet) {
        CalcDrawingChartTextPropertiesExporter exporter = new CalcDrawingChartTextPropertiesExporter("txPr", null, font,
                sheet, getChartDoc(), getGroupDoc(), pw);
        exporter.writeElement();
    }

    private void writeLegendShapeProperties(ChartSeriesFormat chartSeriesFormat) {

        // Without a first range no spPr is written at all, so the default legend fill and outline
        // are not written either.
        if(chartSeriesFormat == null) {
            return;
        }

        ChartLabel2 shapeFormat = chartSeriesFormat.frame;
        ChartDocument chartDoc = getChartDoc();
        AreaFormat areaFormat = null;
        LabelFormat lineFormat = null;
        FillEffectFormat fillEffect = null;
        boolean hasShadow = false;

        if (shapeFormat != null) {
            areaFormat = shapeFormat.areaFormat;
            lineFormat = shapeFormat.lineFormat;
            fillEffect = shapeFormat.fillEffect;
            hasShadow = shapeFormat.hasShadow();
        }

        // A missing or auto area format is replaced by the manager's legend default. The outline
        // below works the same way, so the shape exporter always receives non-null area and line
        // formats here.
        if (areaFormat == null || areaFormat.auto) {
            areaFormat = CalcDefaultShapePropertiesManager.getDefaultLegendAreaFormat();
        }

        if (lineFormat == null || lineFormat.auto) {
            lineFormat = CalcDefaultShapePropertiesManager.getDefaultLegendOutLineFormat();
        }

        CalcDrawingChartElementShapePropertiesExporter exporter = new CalcDrawingChartElementShapePropertiesExporter(imageExporter, areaFormat,
                lineFormat, chartDoc, getGroupDoc(), sheet, pw);
        // Weight type 4 is passed through unchanged; the plot area uses 3 for the same setting.
        exporter.setLineWeightType(4);

        // The shadow setter is only called when a shadow exists, so the exporter's own default
        // applies otherwise.
        if (hasShadow) {
            exporter.setShadow(true);
        }

        exporter.setFillEffectFormat(fillEffect);
        exporter.writeElement();
    }

    /**
     * Manual legend layout is not exported.
     */
    private void wrtieLegendLayout() {
    }

    private void writeLegendPosition(ChartSeriesFormat chartSeriesFormat) {

        String val = "r";   // using 'r' as default

        DataCache labelInfo = chartSeriesFormat != null ? chartSeriesFormat.legendRecord : null;

        // When there is no first range, the selector is -1. That falls to default and keeps "r".
        // Type codes 5 and 6 also keep "r".
        switch(chartSeriesFormat != null ? labelInfo.type : -1) {

        case 0:
            val = "b";
            break;

        case 1:
            val = "tr";
            break;

        case 2:
            val = "t";
            break;

        case 3:
            val = "r";
            break;

        case 4:
            val = "l";
            break;

        case 7:
            // Type 7 places the legend by its custom x and y, so the nearest standard position is
            // computed instead of being read from a table.
            val = calLengendPostion(labelInfo);
            break;

        default:
            break;
        }
        pw.print("<c:legendPos val=\""+ val +"\"/>");
    }

    /**
     * Picks the standard legend position whose anchor point is nearest to the
     * label's custom coordinates.
     */
    private String calLengendPostion(DataCache labelInfo) {
        String val = "r";
        //Bottom
        int bx = 917;
        int by = 3584;
        //Top-Right
        int trx = 3210;
        int try_ = 158;
        //Top
        int tx = 917;
        int ty = 43;
        //Right
        int rx = 3210;
        int ry = 1290;
        //Left
        int lx = 25;
        int ly = 1290;

        // The distance is Euclidean to each fixed anchor. For example, a label at (3000, 1200) is
        // about 228 from the right anchor (3210, 1290) and about 1063 from the top-right anchor
        // (3210, 158). So "r" is chosen.
        double bottomDistance = Math.sqrt(Math.pow(bx - labelInfo.x, 2) + Math.pow(by - labelInfo.y, 2));
        double topRightDistance = Math.sqrt(Math.pow(trx - labelInfo.x, 2) + Math.pow(try_ - labelInfo.y, 2));
        double topDinstance = Math.sqrt(Math.pow(tx - labelInfo.x, 2) + Math.pow(ty - labelInfo.y, 2));
        double rightDinstance = Math.sqrt(Math.pow(rx - labelInfo.x, 2) + Math.pow(ry - labelInfo.y, 2));
        double leftDinstance = Math.sqrt(Math.pow(lx - labelInfo.x, 2) + Math.pow(ly - labelInfo.y, 2));
        double d = Math.min(bottomDistance, topRightDistance);
        d = Math.min(d,  topDinstance);
        d = Math.min(d,  rightDinstance);
        d = Math.min(d,  leftDinstance);

        // d is an exact copy of one of the five distances, so == is reliable. Ties resolve in the
        // order b, tr, t, r, l.
        if(d == bottomDistance) {
            val = "b";
        }
        else if(d == topRightDistance) {
            val = "tr";
        }
        else if(d == topDinstance) {
            val = "t";
        }
        else if(d == rightDinstance) {
            val = "r";
        }
        else if(d == leftDinstance) {
            val = "l";
        }
        return val;
    }
}
