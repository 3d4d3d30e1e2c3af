package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.rec.charttype.SurfaceChartRecord;
import com.tf.spreadsheet.doc.Sheet;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Surface 차트 타입
 */
public class CalcDrawingSurfaceChartExporter extends CalcDrawingChartTypeExporter{
    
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
    public CalcDrawingSurfaceChartExporter(IFormulaProvider chartFormulaWriter, IChartImageExporter imageWriter, 
            int[] axIDlist, ChartDocument chartDoc, 
            ChartSeriesGroup chartGroupDoc, AxisSet axId2Set, Sheet sheet, PrintWriter out) {
        super(chartFormulaWriter, imageWriter, chartDoc, chartGroupDoc, axId2Set, sheet, out);
        this.axID = axIDlist;
    }
    
    /**
     * Surface 차트 타입에 따라 wire frame, series data, series 스타일, 축 정보를 작성한다.
     */
    @Override
    protected void writePartElement(){
        //Wire frame을 쓴다.
        writeWriteFrame();
        writeSeriesData();
        writeSeriesShapeSytle();
        writeAxisIDInSeriesData();
    }
    
    /**
     * 차트 타입 레코드의 값에 따라 wire frame 정보를 쓴다.
     */
    private void writeWriteFrame(){
        // The surface chart type is stored in a SurfaceChartRecord; the cast fails if the chart
        // type is anything else.
        SurfaceChartRecord sct = (SurfaceChartRecord)getChartFormat().chartType;
        // Wireframe is written only when the surface is not filled; a filled surface relies on the
        // default.
        if(!sct.fillSurface) {
            pw.print("<c:wireframe val=\"1\"/>");
        }
    }
    
    private void writeAxisIDInSeriesData() {
        // A surface group uses all three of its axis id slots, e.g. group 2 writes axID[6] to
        // axID[8].
        int chartGroupIdx = chartGroupIndex*3;
        for (int axIDidx = chartGroupIdx; axIDidx < (chartGroupIdx+3); axIDidx++) {
            //extAxId는 3개의 axID가 존재.
            pw.print("<c:axId val=\"" + axID[axIDidx] + "\"/>");
        }
    }
    
    /**
     * Surface 타입의  Series 정보에 대하여 기술한다.
     */
    @Override
    protected void writeSeriesData(){
        //series 차트 Plot 정보
        ArrayList plotList = getChartDoc().ranges.groups;
        //서브ChartType을 위해 chartFormat index 정보가 필요함.
        int chartFormatIndex = getChartFormatIndex();
        for(int plotIdx = 0; plotIdx < plotList.size(); plotIdx++){
            ChartPlot plotRecord = (ChartPlot)plotList.get(plotIdx);

            if(plotRecord.seriesInfo.chartGroupIndex == chartFormatIndex){
                int seriesIdx = plotRecord.getMax();
                pw.print("<c:ser>");{
                    // Unlike the stock exporter, idx and order both use the plot's getMax value.
                    pw.print("<c:idx val=\"" + seriesIdx + "\"/>");
                    pw.print("<c:order val=\"" + seriesIdx + "\"/>");
                    
                    //series text
                    writeSeriesText(plotRecord);
                    
                    //serie shape property
                    //surface chart type인경우 area style을 적용.
                    writeSeriesShapeProperties(plotRecord, seriesIdx, true);
                    
                    //Trend Line
                    writeTrendLine(plotRecord, plotIdx);
                    
                    //Error Bar
                    writeErrorBars(plotRecord, plotIdx);

                    //data point
                    writeDataPoint(plotRecord);

                    //Data Label
                    writeSeriesLabels(plotRecord, plotIdx);
                    
                    //series category
                    writeSeriesCategory(plotRecord, plotIdx);
                    
                    //series value
                    writeSeriesValues(plotRecord, plotIdx);
                }pw.print("</c:ser>");
            }
        }
    }
}
