/*
 * Writes the body of one line-chart group as DrawingML chart XML, printing straight to the
 * inherited PrintWriter. writePartElement runs a fixed sequence: grouping, varyColors, this
 * group's series, gapDepth for some 3D charts, axis IDs, drop lines, high-low lines and up/down
 * bars. writeSeriesData scans every plot in the chart document and emits a c:ser only for plots
 * whose chartGroupIndex equals this group's index, handing most series children to inherited
 * writers. Formats missing from the model are replaced with defaults from
 * CalcDefaultShapePropertiesManager and written through
 * CalcDrawingChartElementShapePropertiesExporter.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.ChartMarker;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.ErrorBarPair;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.ChartAreaRecord;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.charttype.LineChartRecord;
import com.tf.spreadsheet.doc.Sheet;

import java.io.PrintWriter;
import java.util.ArrayList;

public class CalcDrawingLineChartExporter extends CalcDrawingChartTypeExporter{

    /** chart, c 태그의 plotArea, c 태그에 들어가는 grouping 값 */
    private String lineGrouping = "clustered";
    
    /** axID */
    private int[] axID;
    
    public CalcDrawingLineChartExporter(IFormulaProvider formulaProvider, IChartImageExporter chartImageExporter,
            int[] axID, ChartDocument chartDoc, ChartSeriesGroup chartFormat, AxisSet axisSet, Sheet sheet, PrintWriter pw){
        
        super(formulaProvider, chartImageExporter, chartDoc, chartFormat, axisSet, sheet, pw);
        
        // axID is kept by reference, not copied. It must be long enough for this group's slots:
        // chartGroupIndex*3+2 entries for 2D charts, chartGroupIndex*3+3 for 3D, since
        // writeAxisIDInSeriesData reads that range.
        this.axID = axID;
    }
    
    /**
     * ( non-Javadoc )
     * @see com.tf.calc.filter.xlsx.write.CalcDrawingChartTypeExporter#writePartElement()
     */
    @Override
    protected void writePartElement(){
        
        // Write grouping element
        writeGroupElement();
        
        // Write varyColors element
        writeVaryColorsbyPoint();
        
        // Write series element
        writeSeriesData();
        
        // Write series gap depth element
        writeSeriesGapDepth();

        // Write axId elements
        writeAxisIDInSeriesData();
        
        // Write dropLines
        writeDropLines();
        
        // Write hiLowLine
        writeHiLowLine();
        
        // Write upDownBar
        writeUpDownBar();
    }
    
    /**
     * 이 메소드는 {@link writePartElement()} 메소드에서 그룹 요소를 쓰기 위해 호출 된다.
     */
    protected void writeGroupElement(){

        ChartSeriesGroup chartFormat = getChartFormat();
        
        // With no chart format, no c:grouping element is written at all.
        if(chartFormat != null){
            
            // The chart type is cast to LineChartRecord, so a group of any other type throws
            // ClassCastException here.
            LineChartRecord groupType = (LineChartRecord) chartFormat.chartType;
            
            writeGrouping(groupType);
        }
    }
    
    /**
     * grouping 요소를 쓴다.
     * @param groupType grouping 요소를 정의하기 위한 바 모음 타입 값
     */
    protected void writeGrouping(LineChartRecord groupType){
        
        // stacked, percent 여부에 따라 grouping 값을 정한다
        if(groupType.isStacked() && !groupType.isPercent()){
            
            setLineGrouping("stacked");
        }else if(groupType.isStacked() && groupType.isPercent()){
            
            setLineGrouping("percentStacked");
        }else if(!groupType.isStacked() && !groupType.isPercent()){
            
            setLineGrouping("standard");
        }
        
        // When the record is percent but not stacked, no branch assigns a value. The printed value
        // is then whatever the field held before, which is clustered for a fresh exporter.
        pw.print("<c:grouping val=\"" + lineGrouping + "\"/>");
    }
    
    /**
     * ( non-Javadoc )
     * @see com.tf.calc.filter.xlsx.write.CalcDrawingChartTypeExporter#writeSeriesData()
     */
    @Override
    protected void writeSeriesData(){
        
        // plots is the document-wide series list, so the indexes below are positions across all
        // groups, not within this one.
        ArrayList plots = getChartDoc().ranges.groups;
        int chartFormatIndex = getChartFormatIndex();
        
        for(int plotIndex = 0 ; plotIndex < plots.size() ; plotIndex++){
            
            ChartPlot plot = (ChartPlot) plots.get(plotIndex);
            
            // 현재 차트 그룹에 속한 시리즈만 기록한다
            if(plot.seriesInfo.chartGroupIndex == chartFormatIndex){
                
                int orderIndex = plot.getMax();
                // Children are written in a fixed order because the chart schema fixes the
                // sequence of c:ser children: idx, order, tx, spPr, marker, dPt, dLbls, trendline,
                // errBars, cat, val, smooth.
                pw.print("<c:ser>");
                
                // idx is the document-wide position, so the third plot overall gets idx 2 even
                // when it is the first series of this group. order instead comes from
                // plot.getMax().
                pw.print("<c:idx val=\"" + plotIndex + "\"/>");
                pw.print("<c:order val=\"" + orderIndex + "\"/>");
                
                // Write series text
                writeSeriesText(plot);
                
                // Write I/O shape properties
                writeSeriesShapeProperties(plot, orderIndex);
                
                // Write marker element of the series
                writeSeriesMarker(plot, plotIndex);
                
                // Write data point element of the series
                writeDataPoint(plot);
                
                // Write label of the series
                writeSeriesLabels(plot, plotIndex);
                
                // Write trend line of the series
                writeTrendLine(plot, plotIndex);
                
                // Write error bars of the series
                writeErrorBars(plot, plotIndex);
                
                // Write category of the series
                writeSeriesCategory(plot, plotIndex);
                
                // Write value of the series
                writeSeriesValues(plot, plotIndex);
                
                // Write smoothLine element
                writeSeriesSmoothLine(plot);
                
                pw.print("</c:ser>");
            }
        }
    }
    
    /**
     * 시리즈의 I/O 모양 속성을 쓰기 위해 이 메소드가 호출된다.
     * 
     * @param cPlot 시리즈의 플롯 데이터
     * @param orderIndex 시리즈의 순서 인덱스
     */
    protected void writeSeriesShapeProperties(ChartPlot cPlot, int orderIndex){
        
        ChartDocument chartDoc = getChartDoc();
        
        // Shape properties are skipped only when colors vary by point and the whole document has a
        // single plot. The count is document-wide, so with two or more plots anywhere they are
        // always written.
        boolean order =  !getChartFormat().properties.isVaryColors() || getChartDoc().ranges.groups.size() >= 2;
        
        if(order){

            AreaFormat areaFormat = cPlot.plotInfo.areaFormat;
            LabelFormat lineFormat = cPlot.plotInfo.lineFormat;
            FillEffectFormat fillFormat = cPlot.plotInfo.fillEffect;
            
            // When the plot has neither an area nor a line format, the group's trendline series
            // supplies them: all three formats for 3D charts, only the line format otherwise.
            if(areaFormat == null && lineFormat == null){
                Series trendline = getChartFormat().trendline;
                if(trendline != null){
                    if(is3DChart()){
                        areaFormat = trendline.areaFormat;
                        lineFormat = trendline.lineFormat;
                        fillFormat = trendline.fillEffect;
                    }else{
                        lineFormat = trendline.lineFormat;
                    }
                }
            }

            int colorIndex;
            // colorIndex cycles the order index through the category count; for example, order 5
            // with 3 categories gives 2. A zero count falls back to 0 instead of dividing by zero.
            if(cPlot.chartArea.categoryCount != 0){
                colorIndex = orderIndex % cPlot.chartArea.categoryCount;
            }else{
                colorIndex = 0;
            }
            
            // I/O 각 데이터, fill 효과, 라인 기본 값을 얻는다.
            AreaFormat areaFmt = null;
            
            // An area format is resolved only for 3D charts. For 2D line charts areaFmt stays
            // null, so only line properties reach the exporter.
            if(is3DChart()){
                
                if(areaFormat == null || areaFormat.auto){

                    areaFmt = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(orderIndex, colorIndex, getChartFormat().properties.isVaryColors());
                }else{

                    areaFmt = areaFormat;
                }
            }
            
            LabelFormat lineFmt = null;
            
            // Missing or auto line formats take defaults: a series outline for 3D, and for 2D a
            // per-series line derived from orderIndex and colorIndex.
            if(is3DChart()){
                
                if(lineFormat == null || lineFormat.auto){

                    lineFmt = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
                }else{

                    lineFmt = lineFormat;
                }
            }else{
                
                if(lineFormat == null || lineFormat.auto){

                    lineFmt = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(orderIndex, colorIndex, false);
                }else{

                    lineFmt = lineFormat;
                }
            }
            
            CalcDrawingChartElementShapePropertiesExporter cSdchepe =
                new CalcDrawingChartElementShapePropertiesExporter(getImageExporter(), areaFmt, lineFmt, chartDoc, getGroupDoc(), getSheet(), pw);
            
            // The fill effect is passed separately and may be null. It comes from the plot or, for
            // a 3D chart using the trendline fallback, from the trendline.
            cSdchepe.setFillEffectFormat(fillFormat);
            cSdchepe.writeElement();
        }
    }
    
    /**
     * gapDepth 값을 기록한다.<br>
     */
    private void writeSeriesGapDepth(){
        
        // gapDepth is written only when all of these hold: the chart is 3D,
        // XlsxWriteUtil.getChartType returns 2, and the group has a dataBinding record. The
        // record's gap is then printed unchanged.
        if(is3DChart()){
            
            int chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());
            
            if(chartType == 2){
                
                ChartAreaRecord chartAreaRec = getChartFormat().dataBinding;
                
                if(chartAreaRec != null){
                    
                    short gapDepth = chartAreaRec.gap;                    
                    pw.print("<c:gapDepth val=\"" + gapDepth + "\"/>");
                }
            }
        }
    }
    
    /**
     * write axId elements of the chart group
     */
    private void writeAxisIDInSeriesData(){
        
        // Each chart group owns three consecutive axID slots. The first two are always written and
        // the third only for 3D, so group 1 writes axID[3] and axID[4], plus axID[5] in 3D.
        int startIndex = chartGroupIndex * 3;
        
        for(int objIndex = startIndex ; objIndex < (startIndex+2) ; objIndex++){
            pw.print("<c:axId val=\""+axID[objIndex]+"\"/>");
        }
        if(is3DChart()){
            pw.print("<c:axId val=\""+axID[startIndex+2]+"\"/>");
        }
    }

    /**
     * write dropLines element
     */
    private void writeDropLines(){
        
        // Drop lines come from the group's lineFormat marker; without it no c:dropLines element is
        // written.
        ChartMarker chartMarker = getChartFormat().lineFormat;
        
        if(chartMarker != null){

            LabelFormat lineFormat = chartMarker.lineFormat;
            
            ChartDocument chartDoc = getChartDoc();
            
            // The element is opened before the writability check, so c:dropLines is written empty
            // when its line format is not writable.
            pw.print("<c:dropLines>");
            
            if(XlsxWriteUtil.isWritableShpaeProperties(null, lineFormat)){
                
                new CalcDrawingChartElementShapePropertiesExporter(null, null, lineFormat, chartDoc, getGroupDoc(), getSheet(),
                        pw).writeElement();
            }
            
            pw.print("</c:dropLines>");
        }
    }
    
    /**
     * write hiLowLines element
     */
    private void writeHiLowLine(){
        
        // High-low lines follow the same steps as drop lines but read the group's markerFormat
        // marker.
        ChartMarker chartMarker = getChartFormat().markerFormat;
        
        if(chartMarker != null){
            
            LabelFormat lineFormat = chartMarker.lineFormat;
            
            ChartDocument chartDoc = getChartDoc();
            
            pw.print("<c:hiLowLines>");
            
            if(XlsxWriteUtil.isWritableShpaeProperties(null, lineFormat)){

                new CalcDrawingChartElementShapePropertiesExporter(null, null, lineFormat, chartDoc, getGroupDoc(), getSheet(),
                        pw).writeElement();
            }
            
            pw.print("</c:hiLowLines>");
        }
    }
    
    /**
     * write upDownBar element
     */
    private void writeUpDownBar(){
        
        ChartDocument chartDoc = getChartDoc();
        
        // Up bars are read from the group's xAxis pair and down bars from its yAxis pair.
        // c:upDownBars is written when either of them exists.
        ErrorBarPair upBar = getChartFormat().xAxis;
        ErrorBarPair downBar = getChartFormat().yAxis;
        
        if(upBar != null || downBar != null){
            
            pw.print("<c:upDownBars>");
            
            // Write upBars element
            if(upBar != null){
                
                AreaFormat areaFormat = upBar.areaFormat;
                LabelFormat lineFormat = upBar.lineFormat;

                pw.print("<c:upBars>");

                // 지정되지 않은 서식은 기본 값을 사용한다
                if(areaFormat == null || areaFormat.auto){
                    
                    areaFormat = CalcDefaultShapePropertiesManager.getDefaultUpDwonBarAreaFormat();
                }

                if(lineFormat == null || lineFormat.auto){
                    lineFormat = CalcDefaultShapePropertiesManager.getDefaultLineUpDownBarLineFormat();
                }
                
                // Up bars always get shape properties, with defaults filled in where the model is
                // missing or auto, and the image exporter is passed along.
                CalcDrawingChartElementShapePropertiesExporter cSdchepe = new CalcDrawingChartElementShapePropertiesExporter(getImageExporter(),
                        areaFormat, lineFormat, chartDoc, getGroupDoc(), getSheet(), pw);
                cSdchepe.setFillEffectFormat(upBar.fillEffect);
                cSdchepe.writeElement();
                
                pw.print("</c:upBars>");
            }
            
            // Write downBars element
            if(downBar != null){
                
                AreaFormat areaFormat = downBar.areaFormat;
                LabelFormat lineFormat = downBar.lineFormat;
                
                pw.print("<c:downBars>");
                
                // Down bars get no defaults. Their shape properties are written only when
                // XlsxWriteUtil.isWritableShpaeProperties accepts their formats, and a null image
                // exporter is passed.
                if(XlsxWriteUtil.isWritableShpaeProperties(areaFormat, lineFormat)){

                    CalcDrawingChartElementShapePropertiesExporter cSdchepe = new CalcDrawingChartElementShapePropertiesExporter(null,
                            areaFormat, lineFormat, chartDoc, getGroupDoc(), getSheet(), pw);
                    cSdchepe.setFillEffectFormat(downBar.fillEffect);
                    cSdchepe.writeElement();
                }
                
                pw.print("</c:downBars>");
            }
            
            pw.print("</c:upDownBars>");
        }
    }
    
    /**
     * Smooth 정보를 작성 한다
     * @param cPlot
     */
    private void writeSeriesSmoothLine(ChartPlot cPlot){
        
        int value = 0;
        
        // c:smooth is written for every series. Its value is 1 only when the plot has
        // seriesFormatting marked smoothed, and 0 when plotInfo or seriesFormatting is null.
        if(cPlot.plotInfo != null && cPlot.plotInfo.seriesFormatting != null
                && cPlot.plotInfo.seriesFormatting.isSmoothed()){
            value = 1;
        }
        pw.print("<c:smooth val=\""+value+"\"/>");
    }
    
    /**
     * set line grouping of line chart
     * 
     * @param grouping
     */
    private void setLineGrouping(String grouping){

        this.lineGrouping = grouping;
    }
}
