/*
 * Writes the plotArea element of a chart. It emits one chart-type element per series group, then
 * one axis element per writable axis set, then the data table, and finally the plot area's shape
 * properties. The constructor draws six random axis IDs once. The same array is handed to every
 * bar, line, scatter, surface, stock and axis exporter, so chart elements and axis elements
 * written for one chart use the same IDs. getChartClassificationObject stores the resolved type
 * code in a field that getChartType exposes. After writePartElement, that field holds the type of
 * the last series group visited.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartLabel2;
import com.tf.cvchart.doc.DataTable;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.AxisIndexRecord;
import com.tf.spreadsheet.doc.Sheet;

import java.io.PrintWriter;
import java.util.ArrayList;

public class CalcDrawingChartPlotAreaExporter extends ChartPartExporter{

    private IFormulaProvider formulaProvider;
    private IChartImageExporter imageExporter;
    private Sheet sheet;

    /**
     * Six IDs are shared by every chart-type and axis exporter that receives them through
     * getAxisID.
     */
    private int[] axID = new int[6];
    /**
     * Overwritten for each series group in writeChartFormat, so it reflects the most recent group.
     */
    private byte chartType;

    public CalcDrawingChartPlotAreaExporter(IFormulaProvider formulaProvider, IChartImageExporter imageExporter, ChartDocument chartDoc, AxisSet axesSet, Sheet sheet, PrintWriter pw)
    {
        super(chartDoc, axesSet, pw);
        this.formulaProvider = formulaProvider;
        this.imageExporter = imageExporter;
        this.sheet = sheet;
        init(chartDoc);
    }

    private void init(ChartDocument chartDoc) {
        name = "plotArea";
        generateAxesID();
    }

    private void generateAxesID(){

        for(int i=0;i<axID.length;i++){
            // Each ID is an integer from 0 to 9999 and is drawn once per exporter instance.
            axID[i] = (int)(Math.random()*10000.0D);
        }
    }

    @Override
    protected void writePartElement() {
        ChartDocument chartDoc = getChartDoc();

        // This follows the plotArea child order of the chart schema: layout, chart types, axes,
        // data table, then spPr.
        writeChartPlotAreaLayout();
        writeChartFormat(chartDoc);
        writeAxisData(chartDoc);
        writeDataTable(chartDoc);
        writePloatAreaShapeProperties();
    }

    /**
     * Writes the chart's data table element.
     */
    private void writeDataTable(ChartDocument chartDoc) {
        DataTable legend = chartDoc.dataLabels.dataTable;
        // Nothing is written unless XlsxWriteUtil accepts the table for this group. Each show flag
        // below is printed only when its option is set.
        if(XlsxWriteUtil.isWritableDataTable(legend, getGroupDoc())) {
            pw.print("<c:dTable>");
            /*
             * <c:showHorzBorder val="1"/><c:showVertBorder val="1"/>
             * <c:showOutline val="1"/>
             * <c:showKeys val="1"/>
             */
            if(legend.options.isHorzBorder()) {
                pw.print("<c:showHorzBorder val=\"1\"/>");
            }
            if(legend.options.isVertBorder()) {
                pw.print("<c:showVertBorder val=\"1\"/>");
            }
            if(legend.options.isOutline()) {
                pw.print("<c:showOutline val=\"1\"/>");
            }
            if(legend.options.isKeys()) {
                pw.print("<c:showKeys val=\"1\"/>");
            }

            AreaFormat areaFormat = null;
            LabelFormat lineFormat = null;
            FillEffectFormat fillEffect = null;

            ChartLabel2 shapeFormat = legend.legend != null ? legend.legend.frame : null;
            if(shapeFormat != null) {
                areaFormat = shapeFormat.areaFormat;
                lineFormat = shapeFormat.lineFormat;
                fillEffect = shapeFormat.fillEffect;
            }

            if(areaFormat == null || areaFormat.auto) {
                // An auto or missing area becomes null rather than a default, so no area default
                // is supplied for the data table.
                areaFormat = null;
            }
            if(lineFormat == null || lineFormat.auto) {
                // An auto or missing outline becomes the series outline default, not a legend or
                // plot-area default.
                lineFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
            }

            // The data table's shape exporter gets no image exporter, unlike the plot area and
            // legend.
            CalcDrawingChartElementShapePropertiesExporter exporter = new CalcDrawingChartElementShapePropertiesExporter(null, areaFormat, lineFormat,
                    chartDoc, getGroupDoc(), sheet, pw);
            exporter.setFillEffectFormat(fillEffect);
            exporter.writeElement();

            // The font comes from the table's legend text; if there is none, a null font lets the
            // text exporter use its base font.
            AxisIndexRecord font = legend.legend != null && legend.legend.text != null ? legend.legend.text.dataInfo : null;
            CalcDrawingChartTextPropertiesExporter textExporter = new CalcDrawingChartTextPropertiesExporter("txPr", null, font, sheet, getChartDoc(),
                    getGroupDoc() ,pw);
            textExporter.writeElement();

            pw.print("</c:dTable>");
        }
    }

    private void writePloatAreaShapeProperties() {
        ChartDocument chartDoc = getChartDoc();
        ChartLabel2 layout = getGroupDoc().plotAreaFrame;
        AreaFormat areaFormat = null;
        LabelFormat lineFormat = null;
        FillEffectFormat fillEffect = null;
        boolean hasShadow = false;

        if(layout == null) {
            // With no plot-area frame, the default area and outline are fetched and then changed:
            // the pattern is set to 0 and the weight to 0.
            areaFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaAreaFormat();
            areaFormat.pattern = 0;

            lineFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaOutLineFormat();
            lineFormat.weight = 0;
        }
        else {
            areaFormat = layout.areaFormat;
            lineFormat = layout.lineFormat;
            fillEffect = layout.fillEffect;
            hasShadow = layout.hasShadow();

            // With a frame, only auto or missing parts are replaced by defaults; fill effect and
            // shadow come from the frame as stored.
            if(areaFormat == null || areaFormat.auto) {
                areaFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaAreaFormat();
            }
            if(lineFormat == null || lineFormat.auto) {
                lineFormat = CalcDefaultShapePropertiesManager.getDefaultPlotAreaOutLineFormat();
            }
        }

        CalcDrawingChartElementShapePropertiesExporter exporter = new CalcDrawingChartElementShapePropertiesExporter(imageExporter, areaFormat, lineFormat,
                chartDoc, getGroupDoc(), sheet, pw);
        exporter.setLineWeightType(3);

        if(hasShadow) {
            exporter.setShadow(true);
        }
        exporter.setFillEffectFormat(fillEffect);

        exporter.writeElement();
    }

    private void writeAxisData(ChartDocument chartDoc) {
        ArrayList axesSet = chartDoc.series;
        for(int i=0;i<axesSet.size();i++){
            AxisSet axes = (AxisSet)axesSet.get(i);

            // Axis sets that XlsxWriteUtil rejects are skipped. chartGroupIndex is still the
            // position in chartDoc.series, so indexes can have gaps.
            if(!XlsxWriteUtil.isWritableAxis(axes)) {
                continue;
            }

            CalcDrawingChartAxisExporter exporter = new CalcDrawingChartAxisExporter(getAxisID(), chartDoc, axes, sheet, imageExporter, pw);
            exporter.chartGroupIndex = i;
            exporter.writeElement();
        }
    }

    /**
     * The plot area layout is not exported.
     */
    public void writeChartPlotAreaLayout() {
    }

    private void writeChartFormat(ChartDocument chartDoc) {
        ArrayList axesSet = chartDoc.series;
        for(int i=0;i<axesSet.size();i++){
            AxisSet axes = (AxisSet)axesSet.get(i);
            ArrayList groupDoc = axes.seriesGroups;
            // Each series group of each axis set produces at most one chart-type element, tagged
            // with its axis set's index.
            for(int j=0;j<groupDoc.size();j++){
                CalcDrawingChartTypeExporter exporter = getChartClassificationObject(chartDoc, (ChartSeriesGroup)groupDoc.get(j), axes);
                // A null exporter means the type code matched no case in the switch; such groups
                // are left out of the output.
                if(exporter != null) {
                    exporter.chartGroupIndex = i;
                    exporter.writeElement();
                }
            }
        }
    }

    private CalcDrawingChartTypeExporter getChartClassificationObject(ChartDocument chartDoc, ChartSeriesGroup seriesGroup, AxisSet axes) {

           // The type is stored in the field before dispatch. A code of 17 is refined below.
           chartType = XlsxWriteUtil.getChartType(seriesGroup, axes);

           if(chartType == 17) {
               // This local variable shadows the field, so the refined code is only copied into
               // the field in the branches below.
               byte chartType = XlsxWriteUtil.getDifferentiateStockGroup(getChartDoc(), axes, seriesGroup);

               // If the refined code is still 17 or 99, the group's own typeCode is used instead.
               if(chartType == 17 || chartType == 99) {
                   this.chartType = seriesGroup.typeCode;
               }
               else {
                   this.chartType = chartType;
               }
           }

        CalcDrawingChartTypeExporter chartClassificationObject = null;
        switch (this.chartType) {
        case 0:
        case 1:
        case 6:
        case 7:
            chartClassificationObject = new CalcDrawingBarChartExporter(formulaProvider, imageExporter, getAxisID(), chartDoc, seriesGroup, axes, sheet, pw); //Bar ,Column
            break;

        case 2:
        case 3:
            chartClassificationObject = new CalcDrawingLineChartExporter(formulaProvider, imageExporter, getAxisID(), chartDoc, seriesGroup, axes, sheet, pw); //Line
            break;

        case 4:
        case 8:
        case 15:
            // The pie exporter is the only one built without the shared axis IDs.
            chartClassificationObject = new CalcDrawingPieChartExporter(formulaProvider, imageExporter, chartDoc, seriesGroup, axes, sheet, pw); //Pie, Doughnut
            break;

        case 5:
        case 9:
        case 11:
        case 14:
            chartClassificationObject = new CalcDrawingBubbleChartExporter(formulaProvider, imageExporter, getAxisID(), chartDoc, seriesGroup, axes, sheet, pw); //Scatter
            break;

        case 10:
            chartClassificationObject = new CalcDrawingSurfaceChartExporter(formulaProvider, imageExporter, getAxisID(), chartDoc, seriesGroup, axes, sheet, pw); //Surface
            break;

        case 48:
        case 49:
        case 50:
        case 51:
            chartClassificationObject = new CalcDrawingStockChartExporter(formulaProvider, imageExporter, getAxisID(), chartDoc, seriesGroup, axes, sheet, pw); //Stock
            break;

        default:
            chartClassificationObject = null;
        }

        return chartClassificationObject;
    }


    protected int[] getAxisID() {
        // This returns the shared array itself, so every exporter reading it sees the same six
        // IDs.
        return axID;
    }

    /**
     * get partial axesID, or -1 when the index is out of range
     */
    protected int getPartAxesID(int idx) {
        // Indexes at or above 6 give -1. For example, getPartAxesID(6) returns -1, while
        // getPartAxesID(2) returns the third generated ID.
        return (idx >= axID.length) ? -1 : axID[idx];
    }

    protected byte getChartType() {
        return chartType;
    }
}
