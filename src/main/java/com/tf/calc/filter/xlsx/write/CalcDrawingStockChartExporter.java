/*
 * Writes the stock-chart-specific part of an xlsx chart on top of the shared
 * CalcDrawingChartTypeExporter, printing XML straight to the inherited writer pw. writePartElement
 * drives four steps in a fixed order. First come the series of the current chart group, then an
 * optional high-low lines element and optional up/down bars built from the chart format's two
 * ErrorBarPair fields. Last come two axis IDs taken from the axID array supplied by the caller.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.ErrorBarPair;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.spreadsheet.doc.Sheet;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Stock 차트 타입
 */
public class CalcDrawingStockChartExporter extends CalcDrawingChartTypeExporter{
    
    /**
     * 축정보에 대한 리스트 추가
     */
    private int[] axID;
    
    /**
     * 생성자
     * @param chartFormulaWriter
     * @param imageWriter
     * @param axIDlist
     * @param chartDoc
     * @param chartGroupDoc
     * @param axId2Set
     * @param sheet
     * @param out
     */
    public CalcDrawingStockChartExporter(IFormulaProvider chartFormulaWriter, IChartImageExporter imageWriter, 
            int[] axIDlist, ChartDocument chartDoc, 
            ChartSeriesGroup chartGroupDoc, AxisSet axId2Set, Sheet sheet, PrintWriter out) {
        super(chartFormulaWriter, imageWriter, chartDoc, chartGroupDoc, axId2Set, sheet, out);
        // axID holds IDs for all chart groups at three slots per group; this class reads only the
        // first two slots of its own group.
        this.axID = axIDlist;
    }
    
    /**
     * Stock 차트 타입에 따라 series data, 고저선 정보, 업,다운바 정보를 작성한다.
     */
    @Override
    protected void writePartElement(){
        // This order matches the stock chart element sequence (series, hiLowLines, upDownBars,
        // then axId), so reordering these calls would write elements out of schema order.
        writeSeriesData();
        writeHiLowLines();
        writeUpDownBar();
        writeAxisIDInSeriesData();
    }
    
    /**
     * Stock 타입의  Series 정보에 대하여 기술한다.
     */
    @Override
    protected void writeSeriesData(){
        //series 차트 Plot 정보
        ArrayList plotList = getChartDoc().ranges.groups;
        //서브ChartType을 위해 chartFormat index 정보가 필요함.
        int chartFormatIndex = getChartFormatIndex();
        // Every plot in the document is visited, but only those whose chartGroupIndex equals this
        // chart format's index are written as series here.
        for(int plotIdx = 0; plotIdx < plotList.size(); plotIdx++){
            ChartPlot plotRecord = (ChartPlot)plotList.get(plotIdx);

            if(plotRecord.seriesInfo.chartGroupIndex == chartFormatIndex){
                // getMax() supplies the order value, while idx below is the plot's position in the
                // whole plot list. The two can differ, e.g. a plot at position 3 with getMax() 1
                // writes idx 3 and order 1.
                int seriesIdx = plotRecord.getMax();
                // Inside each series the parts are written in a set sequence; shape properties get
                // false as their last argument.
                pw.print("<c:ser>");{
                    pw.print("<c:idx val=\"" + plotIdx + "\"/>");
                    pw.print("<c:order val=\"" + seriesIdx + "\"/>");

                    //series text
                    writeSeriesText(plotRecord);
                    
                    //serie shape property
                    writeSeriesShapeProperties(plotRecord, seriesIdx, false);
                    
                    //series Marker
                    writeSeriesMarker(plotRecord, plotIdx);
                    
                    //Data Label
                    writeSeriesLabels(plotRecord, plotIdx);
                    
                    //Trend Line
                    writeTrendLine(plotRecord, plotIdx);
                    
                    //Error Bar
                    writeErrorBars(plotRecord, plotIdx);
                    
                    //series category
                    writeSeriesCategory(plotRecord, plotIdx);
                    
                    //series value
                    writeSeriesValues(plotRecord, plotIdx);
                }pw.print("</c:ser>");
            }
        }
    }
    
    /** 고저선(hiLowLines) 정보를 작성한다.
     */
    private void writeHiLowLines() {
        // High-low lines have no settings of their own; the empty element is written only when the
        // chart format reports a secondary line.
        if(getChartFormat().hasSecondaryLine()){
            pw.print("<c:hiLowLines/>");
        }
    }
    
    /** 업, 다운 바에 대한 정보를 작성한다.
     */
    private void writeUpDownBar() {
        ChartDocument chartDoc = getChartDoc();
        
        // Up bars come from the format's xAxis pair and down bars from its yAxis pair.
        ErrorBarPair upErrorBar = getChartFormat().xAxis;
        ErrorBarPair downErrorBar = getChartFormat().yAxis;
        // The upDownBars wrapper is written when at least one side exists; a missing side is
        // simply omitted inside it.
        if((upErrorBar != null) || (downErrorBar != null)){
            pw.print("<c:upDownBars>");
            {
                if(upErrorBar != null) {
                    //fill properties
                    AreaFormat backgroundFormat = upErrorBar.areaFormat;
                    //line properties
                    LabelFormat lineFormat = upErrorBar.lineFormat;
                    // upBars is written whenever the pair exists, but stays empty when
                    // isWritableShpaeProperties rejects its fill and line formats.
                    pw.print("<c:upBars>");
                    {
                        if(XlsxWriteUtil.isWritableShpaeProperties(backgroundFormat, lineFormat)== true){
                            // The fill effect must be set before writeElement so the fill-effect
                            // tags are included in the output.
                            CalcDrawingChartElementShapePropertiesExporter exporter = new CalcDrawingChartElementShapePropertiesExporter(null, backgroundFormat, lineFormat, chartDoc, getGroupDoc(), getSheet(), pw);
                            //fill effect일 경우, tag가 추가
                            exporter.setFillEffectFormat(upErrorBar.fillEffect);
                            exporter.writeElement();
                        }
                    }pw.print("</c:upBars>");
                }
                
                if(downErrorBar != null){
                    //fill properties
                    AreaFormat backgroundFormat = downErrorBar.areaFormat;
                    //line properties
                    LabelFormat lineFormat = downErrorBar.lineFormat;
                    
                    pw.print("<c:downBars>");
                    {
                        // Same rule as for up bars: the downBars element appears even when it
                        // carries no shape properties.
                        if(XlsxWriteUtil.isWritableShpaeProperties(backgroundFormat, lineFormat) == true){
                            CalcDrawingChartElementShapePropertiesExporter exporter = new CalcDrawingChartElementShapePropertiesExporter(null, backgroundFormat, lineFormat, chartDoc,getGroupDoc(), getSheet(), pw);
                            //fill effect일 경우, tag가 추가
                            exporter.setFillEffectFormat(downErrorBar.fillEffect);
                            exporter.writeElement();
                        }
                    }pw.print("</c:downBars>");
                }
            }pw.print("</c:upDownBars>");
        }
    }
    
    /**
     * stock 들어간는 charTypeGroup에 있는 axID들을 append한다.
     */
    private void writeAxisIDInSeriesData() {
        // The group's slots start at chartGroupIndex*3 and the loop takes two of them; e.g. group
        // 1 writes axID[3] and axID[4].
        int chartGroupIdx = chartGroupIndex*3;
        for (int axIDidx = chartGroupIdx; axIDidx < (chartGroupIdx+2); axIDidx++) {
            //extAxId는 두개의 axID가 존재.
            pw.print("<c:axId val=\"" + axID[axIDidx] + "\"/>");
        }
    }
}
