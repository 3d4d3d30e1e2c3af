package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.rec.DataLabelRecord;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.charttype.ScatterChartRecord;
import com.tf.spreadsheet.doc.Sheet;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * 버블형 차트 타입을 엑셀로 변환시키기 위한 클래스입니다. <br>
 * 
 */

public class CalcDrawingBubbleChartExporter extends CalcDrawingChartTypeExporter {

	/** 축 ID 목록 */
	private int[] axID;

	public CalcDrawingBubbleChartExporter(IFormulaProvider formulaprovider,
	        IChartImageExporter imglistFormatter, int[] axID, ChartDocument chartDocument, ChartSeriesGroup chartProp,
	        AxisSet axisSet, Sheet currentSheet, PrintWriter pw) {

		super(formulaprovider, imglistFormatter, chartDocument, chartProp, axisSet, currentSheet, pw);

		this.axID = axID;

	}


	/**
	 * 내부적인 세부항목들을 출력하기 위한 함수입니다.
	 * 
	 */
	@Override
	protected void writePartElement() {
		
		writeRadarStyle();
		writeScatterStyle(); 
		writeVaryColorsbyPoint(); //그래프 위치에 따른 색변화 
		writeSeriesData(); // 시리즈 데이타영역
		writeBubbleScale(); //버블의 사이즈 비율을 설정
		writeshowNegBubbles(); //음의값을 가진 버블의 표현범위를 설정 
		writeAxisIDInSeriesData(); // 시리즈에대한 axId를 출력하기 위한 함수	

	}


	@Override
	protected void writeVaryColorsbyPoint() {
		// Only chart type 11 writes the vary-colors element; the other types here skip it.
		if(XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 11){
			super.writeVaryColorsbyPoint();
		}
	
	}
	
	
	/**
	 * 내부적인 세부항목들을 출력하기 위한 함수입니다. (레이다영역)
	 * 
	 */
	private void writeRadarStyle() {
	
		// Radar style is written only for chart types 9 and 14, and falls back to "standard" when
		// the group is null.
		if((XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 9) || XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 14){
			
			String value = "standard";
			
			ChartSeriesGroup chartProp = getChartFormat();
			if (chartProp != null) {
				
				byte val = XlsxWriteUtil.getDifferentiateRadarGroup(chartProp, getGroupDoc());

				switch (val) {
				
				case 39:
					value = "marker";
					break;
				case 40:
					value = "marker";
					break;
				case 41:
					value = "filled";
					break;
				default:
					value = "standard";
					break;
				}

			}

			
			pw.print("<c:" + "radarStyle" + " val=" + "\"" + value + "\"" + "/>");
		}
		return;
		
	}

	/**
	 * 내부적인 세부항목들을 출력하기 위한 함수입니다. (Scatter영역)<br>
	 * 
	 */
	private void writeScatterStyle() {

		// Scatter style is written only for chart type 5; codes 26 and 29 and unknown codes all
		// give "lineMarker".
		if( XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 5) {
			String value = "lineMarker";
			
			ChartSeriesGroup chartProp = getChartFormat();
			if (chartProp != null) {

				switch (XlsxWriteUtil.getDifferentiateScatterGroup(chartProp)) {
					
				case 26:
					value = "lineMarker";
					break;
				case 27:
					value = "smoothMarker";
					break;
				case 28:
					value = "smooth";
					break;
				case 29:
					value = "lineMarker";
					break;
				case 30:
					value = "line";
					break;
				default:
					value = "lineMarker";
					break;
				}

			}
	
			pw.print("<c:" + "scatterStyle" + " val=" + "\"" + value + "\"" + "/>");
		}
	}

	
	/**
	 * 내부적인 세부항목들을 출력하기 위한 함수입니다. (데이타시리즈 영역) 
	 * 
	 */
	@Override
	protected void writeSeriesData() {

		ArrayList seriesList = getChartDoc().ranges.groups;
		int chartGroupIndex = getChartFormatIndex();
		for (int index = 0; index < seriesList.size(); ++index) {

			ChartPlot series = (ChartPlot)seriesList.get(index);
			// Only series whose groupIndex matches this group are written; idx keeps the series'
			// position in the full list, so idx values can skip numbers.
			if (series.seriesInfo.chartGroupIndex == chartGroupIndex) {
				// order comes from getMax() and is also used as the index for default colors and
				// markers.
				int order = series.getMax();

				pw.print("<c:ser>");

				pw.print("<c:" + "idx" + " val=" + "\"" + index + "\"" + "/>");
				pw.print("<c:" + "order" + " val=" + "\"" + order + "\"" + "/>");
				writeSeriesText(series); // Series 고유이름
				writeSeriesShapeProperties(series, order); // 시리즈에 대한 도형설정
				writeSeriesMarker(series, order); // 마커 설정 영역
				writeDataPoint(series); // 데이타 설정 영역.
				writeSeriesLabels(series, index); // 시리즈에대한 label 설정
				writeTrendLine(series, index); // 추세선에대한 설정 사항
				writeErrorBars(series, index); // 오차설정 사항
				writeSeriesCategory(series, index); // 시리즈에 대한 카테고리 영역 설정
				writeSeriesValues(series, index); //시리즈에대한 values 값과 bubbleSize값을 설정
				
				//아래 두가지 설정은 버블차트인 경우에만 적용한다. 
				writeBubbleSize(series, index); //series의 bubbleSize 값을 추출해내기 위한 함수
				// The bubble methods return at once for chart types 5, 9 and 14, so they write
				// nothing for scatter or radar.
				writeBubble3D(series, index); //버블에 대한 3d표현여부를 설정한다.

				//아래 설정은 산점도 차트에서 곡선사용을 설정하는데 적용한다. 
				writeSmoothLineValues(); //곡선사용여부를 설정
				

				pw.print("</c:ser>");
			}
		}

	}
	
	/**
	 * 내부적인 세부항목들을 출력하기 위한 함수입니다. (Series의 도형)<br>
	 * 
	 * @param chartData, I, 차트시리즈에 대한 데이터
	 * @param index , I, 현재 시리즈의 인덱스
	 */
	protected void writeSeriesShapeProperties(ChartPlot chartData, int index) {

		ChartDocument chartDocument = getChartDoc(); // 색깔값 추출을 위한 차트도큐멘트

		AreaFormat areaformat = chartData.plotInfo.areaFormat;
		LabelFormat lineformat = chartData.plotInfo.lineFormat;
		FillEffectFormat fillEffect = chartData.plotInfo.fillEffect;
		boolean isAutoFill = chartData.plotInfo.hasShadow();
		int count = chartData.chartArea.valueCount;
		int sequnceindex = 0;
		// A point count of 0 leaves the point index at 0 and avoids a modulo by zero.
		if (count != 0) {
			sequnceindex = index % count;
		}
		// Types 11 and 14 get both area and outline defaults; the others get only a colored line
		// default.
		if ((XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 11)
		        || XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 14) {

			if (areaformat == null || areaformat.auto) {
				areaformat = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(index, sequnceindex,
				        getChartFormat().properties.isVaryColors());
			}

			if (lineformat == null || lineformat.auto) {
				lineformat = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
			}

		} else {

			if (lineformat == null || lineformat.auto) {
				lineformat = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(index, sequnceindex,
				        false);
			}

			// For scatter code 26 the area is dropped and the line pattern is set to 5; this
			// changes the line object itself, which may be the series' own format.
			if(XlsxWriteUtil.getDifferentiateScatterGroup(getChartFormat()) == 26){
				
				
				lineformat.pattern = 5;
				areaformat = null;
			}
			
		}

		CalcDrawingChartElementShapePropertiesExporter shapeformat = new CalcDrawingChartElementShapePropertiesExporter(
		        getImageExporter(), areaformat, lineformat, chartDocument, getGroupDoc(), getSheet(), pw);
		
		// A shadow is requested only when hasShadow() reports one.
		if (isAutoFill) {
			shapeformat.setShadow(true);
		}

		shapeformat.setFillEffectFormat(fillEffect);
		
		shapeformat.writeElement();

	}

	/**
	 * 내부적인 세부항목들을 출력하기 위한 함수입니다. (Series의 값) <br>
	 * 차트의 특성에따른 X,Y축에 대한 값을 설정합니다.
	 * 
	 * @param chartData, I, 차트시리즈에 대한 데이터
	 * @param index , I, 현재 시리즈의 인덱스
	 */
	@Override
	protected void writeSeriesValues(ChartPlot chartData, int index) {

		writeSeriesXValues(chartData, index); // 시리즈의 값</c:cat>
		writeSeriesYValues(chartData, index);

	}

	/**
	 * 차트의 특성에따른 X축에 대한 값을 설정합니다. (산점도 차트에서만 설정됨)
	 * 
	 * @param chartData, I, 차트시리즈에 대한 데이터
	 * @param index , I, 현재 시리즈의 인덱스
	 */
	private void writeSeriesXValues(ChartPlot chartData, int index) {

		if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 5) { // 산점도일때
			writeSeriesCategoryData(chartData, index, "xVal");

		}

	}

	/**
	 * 차트의 특성에따른 Y축에 대한 값을 설정합니다.
	 * 
	 * @param chartData, I, 차트시리즈에 대한 데이터
	 * @param index , I, 현재 시리즈의 인덱스
	 */
	private void writeSeriesYValues(ChartPlot chartData, int index) {

		// Radar types 9 and 14 use a "val" element; the others use "yVal".
		if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 9 || XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 14) {
			writeSeriesValuesData(chartData, index, "val");
			
		} else {
			writeSeriesValuesData(chartData, index, "yVal");
		}
		
		
		return;
	}
	
	
	
	/**
	 * series의 bubbleSize 값을 추출해내기 위한 함수
	 * 
	 * @param chartData, I, 차트시리즈에 대한 데이터 
	 * @param i , I, 현재 시리즈의 인덱스 
	 */
	private void writeBubbleSize(ChartPlot chartData, int i) {
		
		byte chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());
		
		if (chartType == 5 || chartType == 9 || chartType == 14) {
			return;
		}
		
		DataFormatRecord datarecord = chartData.extraRef;
		if(datarecord == null){
			return;
		}

		// The record's count goes with the size values and the reference, so the output can be
		// either literal numbers or a cell reference.
		int count = datarecord.formatIndex;
		
		// 해당 시리즈의 버블 크기 값과 참조정보에 따른 엑셀 참조정보 생성
		writeNumberLiteralOrReference("bubbleSize", getChartDoc().getSizeValues(i), datarecord.formula, (short) count);
		
	}
	
	
	/**
	 * 시리즈에대한 axId를 출력합니다.
	 * 
	 */
	private void writeAxisIDInSeriesData() {
		
		// Only the first 2 of the group's 3 axID slots are written, even for 3D charts, unlike the
		// bar exporter.
		int startnum = chartGroupIndex * 3;
		int endnum = startnum + 2;
		for (int index = startnum; index < endnum; ++index) {

			pw.print("<c:" + "axId" + " val=" + "\"" + axID[index] + "\"" + "/>");

		}

	}
	
	
	/**
	 * 버블의 크기 비율과 크기 표현방식을 출력합니다. <br>
	 * 
	 */
	private void writeBubbleScale() {
		
		byte chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());
		
		if (chartType == 5 || chartType == 9 || chartType == 14) {
			return;
		}
		
		ScatterChartRecord chartScaling = (ScatterChartRecord) getChartFormat().chartType;
		
		// The scale is cast to int, so any fraction is dropped from the attribute.
		pw.print("<c:" + "bubbleScale" + " val=" + "\"" + (int) chartScaling.bubbleSizeRatio + "\"" + "/>");
		
		// Only sizeRepresents 2 is written, as "w"; other values write no element.
		if(chartScaling.bubbleSizeType == 2){		
			
			pw.print("<c:" + "sizeRepresents" + " val=" + "\"" + "w" + "\"" + "/>");
			
		}
	}
	
	/**
	 * 음의 값을 가진 버블의 표시 여부를 출력합니다. <br>
	 * 표시하는 경우에만 출력합니다. 
	 */
	private void writeshowNegBubbles() {
		
		byte chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());
		
		if (chartType == 5 || chartType == 9 || chartType == 14) {
			return;
		}
		
		ScatterChartRecord chartScaling = (ScatterChartRecord) getChartFormat().chartType;
		
		if(chartScaling.showNegativeBubbles){
			
			pw.print("<c:" + "showNegBubbles" + " val=" + "\"" + 1 + "\"" + "/>");			
		}

	}

	/**
	 * 버블차트에 대한 3D여부를 설정합니다. <br>
	 * e.g. <c:bubble3D val="1"/>
	 *  
	 */
	private void writeBubble3D(ChartPlot chartData, int i) {

		byte chartType = XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc());
		boolean isBubble3D = false;

		if (chartType == 5 || chartType == 9 || chartType == 14) {
			return;
		}
		
		// bubble3D is on if either the group's default series or this series' data label sets it;
		// neither one can turn it off.
		Series series = getChartFormat().trendline;
		if (series != null) {
			DataLabelRecord datarec = series.seriesFormatting;
			if (datarec != null && datarec.isBubbles3D()) {
				isBubble3D = true;
			}
		}

		//series의 하부 속성으로 bubble3D가 정의되어 있다면 그것도 반영한다.
		series = chartData.plotInfo;
		if(series != null){
			
			DataLabelRecord datarec = series.seriesFormatting;
			
			if (datarec != null) {
				
				if(datarec.isBubbles3D()){
					
					isBubble3D = true;
				}
				
			}

		}

		if(isBubble3D){
			pw.print("<c:bubble3D val=\"1\" />");
			
		}
		
	}

	/**
	 * 곡선 사용여부를 설정한다. <br>
	 * e.g. <c:smooth val="1"/>
	 *  
	 */
	private void writeSmoothLineValues() {
		
		if(XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 5){ //산점도 인경우 적용속성에따라 설정
			
			ChartSeriesGroup chartProp = getChartFormat();
			if (chartProp != null) {
				
				byte diff = XlsxWriteUtil.getDifferentiateScatterGroup(chartProp);	
				
				// Scatter codes 27 and 28 match the "smoothMarker" and "smooth" styles from
				// writeScatterStyle; other codes write no smooth element.
				if(diff == 27 ||  diff == 28){
					
					pw.print("<c:smooth val=\"1\"/>");
				}
				
			}
			
		}
		

		
	}

	
}
