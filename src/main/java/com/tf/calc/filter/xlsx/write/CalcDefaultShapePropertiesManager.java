package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.util.ChartColorMap;

import java.awt.Color;

/**
 *  차트 요소의 기본 도형 속성값을 제공하는 매니저입니다. 
 */
public class CalcDefaultShapePropertiesManager {

    /**
     *  데이타마커영역의 기본 값을 표현하기 위한 함수입니다. 
     * @param seriesIndex I, 차트의 시리즈 인덱스 
     * @param pointIndex I, 차트의 시리즈 포인트 인덱스 
     * @param isVaryColor I, 차트그룹의 특성정보 
     * @return AreaFormat, 기본 값에 대한 속성값 
     */
    protected static AreaFormat getDefaultMarkerAreaFormat(int seriesIndex,
            int pointIndex, boolean isVaryColor) {

        // The index comes from ChartColorUtil with a fixed first argument of 0, so the same series
        // and point always map to the same fill color.
        byte c = getDefaultFillColorIndex(seriesIndex, pointIndex, isVaryColor);
        // Start from the shared area default so unset fields keep its values; only color, auto and
        // pattern are overridden here.
        AreaFormat areaformat = getDefaultAreaFormat();
        areaformat.foregroundColorIndex = c;
        // auto is cleared so the fixed color and pattern set here are used rather than an
        // automatic fill.
        areaformat.auto = false;
        areaformat.pattern = 1;
        
        return areaformat;
    }
    
    /**
     * 차트라벨영역에 대한 area 속성값의 기본값들을 리턴합니다. 
     * @return AreaFormat
     */
    protected static AreaFormat getDefaultLabelAreaFormat(){
        
        // Same fields as the title default; pattern 0 replaces the base pattern of 1 set in
        // getDefaultAreaFormat.
        AreaFormat areaformat = getDefaultAreaFormat();
        areaformat.auto = false;
        areaformat.pattern = 0;
        
        return areaformat;
    }
    
    /**
     * 차트타이틀영역에 대한 area 속성값의 기본값들을 리턴합니다. 
     * @return AreaFormat
     * 
     */
    protected static AreaFormat getDefaultTitleAreaFormat(){
        
        // Identical to the label area default: auto off and pattern 0 instead of the base pattern
        // of 1.
        AreaFormat areaformat = getDefaultAreaFormat();
        areaformat.auto = false;
        areaformat.pattern = 0;
        
        return areaformat;
    }
    
    /**
     * 업다운바영역에 대한 area 속성값의 기본값들을 리턴합니다. 
     * @return AreaFormat
     * 
     */
    protected static AreaFormat getDefaultUpDwonBarAreaFormat(){
        
        // Only auto is cleared; pattern stays at 1 and the color stays at index 39 from
        // getDefaultAreaFormat.
        AreaFormat areaformat = getDefaultAreaFormat();
        areaformat.auto = false;
        
        return areaformat;
    }
    
    /**
     *  데이타시리즈영역의 기본 값을 표현하기 위한 함수입니다. 
     * @param seriesIndex I, 차트의 시리즈 인덱스 
     * @param point I, 차트의 시리즈 포인트 인덱스
     * @param isVaryColor I, 차트그룹의 특성정보 
     * @return AreaFormat, 기본 값에 대한 속성값 
     */
    protected static AreaFormat getDefaultSeriesAreaFormat(int seriesIndex, int point, boolean isVaryColor){

        // Same steps as getDefaultMarkerAreaFormat, so a series fill and its marker fill get the
        // same color index for equal arguments.
        byte c = getDefaultFillColorIndex(seriesIndex, point, isVaryColor);
        AreaFormat areaformat = getDefaultAreaFormat();
        areaformat.foregroundColorIndex = c;
        areaformat.auto = false;
        areaformat.pattern = 1;
        
        return areaformat;
    }
    
    /**
     * series 외곽선에대한 line 값의 기본값들을 리턴합니다. 
     * @return LabelFormat
     */
    protected static LabelFormat getDefaultSeriesOutLineFormat(){
        
        LabelFormat lineformat = getDefaultLineFormat();
        // updateColor is called after colorIndex is set, so the stored color follows index 0
        // rather than the constructor's value.
        lineformat.colorIndex = 0;
        lineformat.updateColor();
        lineformat.weight = 1;
        lineformat.auto = false;
        
        return lineformat;
    }

    /**
     * updownbar의 외곽선에대한 line 값의 기본값들을 리턴합니다. 
     * @return LabelFormat
     */
    protected static LabelFormat getDefaultLineUpDownBarLineFormat(){
        
        // Same values as getDefaultSeriesOutLineFormat: color index 0, weight 1, auto off.
        LabelFormat lineformat = getDefaultLineFormat();
        lineformat.colorIndex = 0;
        lineformat.updateColor();
        lineformat.weight = 1;
        lineformat.auto = false;
        
        return lineformat;
    }
    
    /**
     * 선차트의 series에 대한 line값의 기본값들을 리턴합니다. 
     * @param seroesIndex I, 차트의 시리즈 인덱스 
     * @param pointIndex I, 차트의 시리즈 포인트 인덱스 
     * @param isVaryIndex I, 차트그룹의 특성정보 
     * @return LabelFormat
     * 
     */
    protected static LabelFormat getDefaultLineChartSeriesLineFormat(int seroesIndex, int pointIndex,
            boolean isVaryIndex) {

        // The line takes the series color from the same index rule as the fills, so a line series
        // matches its markers.
        byte c = getDefaultFillColorIndex(seroesIndex, pointIndex, isVaryIndex);
        LabelFormat lineformat = getDefaultLineFormat();
        lineformat.colorIndex = c;
        lineformat.updateColor();
        lineformat.weight = 1;
        lineformat.auto = false;
        
        return lineformat;
    }
    
    /**
     * 데이타표식에대한 line 값의 기본값들을 리턴합니다. 
     * @param seroesIndex I, 차트의 시리즈 인덱스 
     * @param pointIndex I, 차트의 시리즈 포인트 인덱스 
     * @param isVaryIndex I, 차트그룹의 특성정보 
     * @return LabelFormat
     * 
     */
    protected static LabelFormat getDefaultMarkerLineFormat(int seroesIndex, int pointIndex,
            boolean isVaryIndex) {

        // updateColor must follow the colorIndex assignment or the marker line keeps its earlier
        // color.
        byte c = getDefaultFillColorIndex(seroesIndex, pointIndex, isVaryIndex);
        LabelFormat lineformat = getDefaultLineFormat();
        lineformat.colorIndex = c;
        lineformat.updateColor();
        lineformat.weight = 1;
        lineformat.auto = false;
        
        return lineformat;
    }
    
    /**
     * 차트 라벨에 대한 line값의 기본값들을 리턴합니다. 
     * @return LabelFormat
     */
    protected static LabelFormat getDefaultLabelLineFormat(){
        
        // colorIndex is not assigned, so updateColor works from whatever index new
        // LabelFormat(true) leaves.
        LabelFormat lineformat = getDefaultLineFormat();
        lineformat.updateColor();
        lineformat.weight = 1;
        lineformat.auto = false;
        lineformat.pattern = 5;
        
        return lineformat;
    }
    
    /**
     * 차트 타이틀에 대한 line값의 기본값들을 리턴합니다. 
     * @return LabelFormat
     * 
     */
    protected static LabelFormat getDefaultTitleLineFormat(){
        
        // Same as the label line default: weight 1, auto off, pattern 5, constructor color.
        LabelFormat lineformat = getDefaultLineFormat();
        lineformat.updateColor();
        lineformat.weight = 1;
        lineformat.auto = false;
        lineformat.pattern = 5;
        
        return lineformat;
    }
    
    /**
     * 범례영역에 대한 area 속성값의 기본값들을 리턴합니다. 
     * @return AreaFormat
     * 
     */
    protected static AreaFormat getDefaultLegendAreaFormat(){
        
        // Returns the base default unchanged, so auto stays true.
        return getDefaultAreaFormat();
    }
    
    
    /**
     * PlotAreaArea에 대한 area 속성값의 기본값들을 리턴합니다. 
     * @return AreaFormat
     * 
     */
    protected static AreaFormat getDefaultPlotAreaAreaFormat() {
        
        // Returns the base default unchanged, so auto stays true.
        return getDefaultAreaFormat();
        
    }
    
    /**
     * 3d 차트영역 area에 대한 area 속성값의 기본값들을 리턴합니다. 
     * @return AreaFormat
     * 
     */
    protected static AreaFormat get3DAreaAreaFormat() {

        // Starts from the base default and replaces its color index of 39 with 31, with auto off.
        AreaFormat af = getDefaultAreaFormat();
        af.foregroundColorIndex = 31;
        af.auto = false;
        af.pattern = 1;

        return af;
    }

    
    /**
     * 범례영역의 외곽선에대한 line 값의 기본값들을 리턴합니다. 
     * @return LabelFormat
     */
    protected static LabelFormat getDefaultLegendOutLineFormat(){
        
        // Weight 0 here, against weight 1 for the series outline default.
        LabelFormat lineformat = getDefaultLineFormat();
        lineformat.colorIndex = 0;
        lineformat.updateColor();
        lineformat.weight = 0;
        lineformat.auto = false;
        
        return lineformat;
    }
    
    /**
     * 3d차트의 외곽선에대한 line 값의 기본값들을 리턴합니다. 
     * @return LabelFormat
     */
    protected static LabelFormat ge3DAreaLineFormat(){
        
        // Same values as the legend and plot area outlines: color index 0, weight 0, auto off.
        LabelFormat lineformat = getDefaultLineFormat();
        lineformat.colorIndex = 0;
        lineformat.updateColor();
        lineformat.weight = 0;
        lineformat.auto = false;
        
        return lineformat;
    }
    
    
    /**
     * PlotArea외곽선에대한 line 값의 기본값들을 리턴합니다. 
     * @return LabelFormat
     */
    protected static LabelFormat getDefaultPlotAreaOutLineFormat(){
        
        // Same values as the legend outline default.
        LabelFormat lineformat = getDefaultLineFormat();
        lineformat.colorIndex = 0;
        lineformat.updateColor();
        lineformat.weight = 0;
        lineformat.auto = false;
        
        return lineformat;
    }

    
    /**
     * Builds on the series outline default, so color index 0 comes from there; pattern and weight
     * are then set to 0.
     */
    protected static LabelFormat getDefaultGridLineFormat() {

        LabelFormat linerecord = getDefaultSeriesOutLineFormat();
        linerecord.pattern = 0;
        linerecord.weight = 0;
        linerecord.auto = false;
      

        return linerecord;

    }
    
    /**
     * Same values as getDefaultGridLineFormat.
     */
    protected static LabelFormat getDefaultAxisLineFormat() {

        LabelFormat linerecord = getDefaultSeriesOutLineFormat();
        linerecord.pattern = 0;
        linerecord.weight = 0;
        linerecord.auto = false;

        return linerecord;

    }


    /**
     * The arguments are not used; the result is a plain new instance.
     */
    protected static LabelFormat getDefaultSereisLineFormat(int seroesIndex, int pointIndex,
            boolean isVaryIndex) {

        LabelFormat lineformat = new LabelFormat();

        return lineformat;

    }

    /**
     * Base area default used by every area method here: auto on, color index 39, pattern 1.
     * Callers that set their own color also set auto to false.
     */
    protected static AreaFormat getDefaultAreaFormat() {

        AreaFormat areaformat = AreaFormat.createDefault();
        areaformat.auto = true;
        areaformat.foregroundColorIndex = 39;
        areaformat.foregroundColor = Color.white.getRGB();
        areaformat.pattern = 1;
        
        return areaformat;

    }
    
    /**
     * Each call returns a new object, so callers can change the result without affecting other
     * defaults.
     */
    protected static LabelFormat getDefaultLineFormat(){

        LabelFormat lineformat = new LabelFormat(true);
        
        return lineformat;
    }

    /**
     * The parameter c is the series index, passed on as the second argument.
     */
    private static byte getDefaultFillColorIndex(int c, int point, boolean isVaryColorKey) {

        return ChartColorMap.getDefaultColor((byte)0, c, point, isVaryColorKey);
    }

}
