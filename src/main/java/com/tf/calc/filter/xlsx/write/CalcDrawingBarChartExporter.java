package com.tf.calc.filter.xlsx.write;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartMarker;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.ChartAreaRecord;
import com.tf.cvchart.doc.rec.charttype.AreaChartRecord;
import com.tf.cvchart.doc.rec.charttype.BarChartRecord;
import com.tf.spreadsheet.doc.Sheet;

import java.io.PrintWriter;

/**
 * 막대형, 가로막대형 차트 타입을 엑셀로 변환시키기 위한 클래스입니다.
 * 
 */
public class CalcDrawingBarChartExporter extends CalcDrawingChartTypeExporter {

	// <xsd:enumeration value="clustered" />
	/** 막대차트의 세로막대에대한 그루핑 특성값 */
	public String barGrouping;

	/** 축 ID 목록 */
	private int[] axID;

	public CalcDrawingBarChartExporter(IFormulaProvider formulaProvider, IChartImageExporter imglistFormatter,
	        int[] axID, ChartDocument chartDocument, ChartSeriesGroup chartProp, AxisSet axisSet, Sheet currentSheet,
	        PrintWriter pw) {

		// barGrouping starts as "clustered", and writeGrouping(BarChartRecord) leaves it so for a
		// non-stacked 2D chart.
		super(formulaProvider, imglistFormatter, chartDocument, chartProp, axisSet, currentSheet, pw);
		
		barGrouping = "clustered";

		this.axID = axID;

	}

	/**
	 * 
	 * 내부적인 세부항목들을 출력하기 위한 함수입니다.
	 * 
	 */
	@Override
	protected void writePartElement() {

		// The calls below write child elements of the chart group in this order, so changing the
		// order changes the element order in the output.
		writeGroupElement(); // 차트그룹 정보
		writeVaryColorsbyPoint(); //그래프 위치에 따른 색변화 
		writeSeriesData(); // 시리즈 데이타영역
		writeDropLines(); 
		writeSeriesGapWidth(); // 막대차트에대한 막대간 간격
		writeSeriesGapDepth(); // 막대차트에대한 데이타시리즈간 간격
		writeSeriesOverlap(); //막대차트의 겹침사항
		writeSeriesLines(); 
		writeSeriesShapeSytle();
		writeAxisIDInSeriesData(); // 시리즈에대한 axId를 출력하기 위한 함수	

	}

	/**
	 * 막대 또는 가로막대형 차트에 대한 막대형태(barDir) 값과 그루핑방법(grouping)을 생성합니다.
	 * 
	 */
	protected void writeGroupElement() {

		ChartSeriesGroup chartProp = getChartFormat();
		if (chartProp != null) {
			
			// Chart types 6 and 7 use the AreaChartRecord path, which writes no barDir element;
			// the other types cast to BarChartRecord.
			if(XlsxWriteUtil.getChartType(chartProp, getGroupDoc()) == 6 || XlsxWriteUtil.getChartType(chartProp, getGroupDoc()) == 7){
				
				writeGrouping((AreaChartRecord) chartProp.chartType);
			}else{
				
				BarChartRecord chartType = (BarChartRecord) chartProp.chartType;
				
				writeBarDirection(chartType);
				writeGrouping(chartType);
			}
			
			
		}
	}

	/**
	 * 막대와 가로 막대형(barDir) 정보를 생성합니다. <br>
	 * eg. <barDir val="bar"/> 이면 막대형이다. <br>
	 */
	protected void writeBarDirection(BarChartRecord chartType) {

		// 막대형태 설정
		setBarDirection(chartType);

		String value = isHorizontalbar() ? "bar" : "col";
		// Written as, for example, <c:barDir val="col"/> when isHorizontalbar() is false.
		pw.print("<c:" + "barDir" + " val=" + "\"" + value + "\"" + "/>");

	}

	/**
	 * 막대 또는 가로막대형 차트에 대한 그루핑정보를 생성합니다. (누적사항) <br>
	 * e.g. <c:grouping val="stacked"/>
	 */
	protected void writeGrouping(BarChartRecord chartType) {

		// The percent-stacked check only matters when isStacked() is true; when both are off, the
		// 3D check decides the grouping.
		if (chartType.isStacked() && !chartType.isPercent()) {
			
			barGrouping = "stacked";
			
		} else if (chartType.isStacked() && chartType.isPercent()) {
			
			barGrouping = "percentStacked";
			
		} else if (!chartType.isStacked() && !chartType.isPercent()) {

			// 3D차트인 경우에만 clustered/standard 여부를 다시 판단한다.
			if (is3DChart()) {
				
				if (getChartFormat().dataBinding.isClustered()) {
					barGrouping = "clustered";
					
				} else {
					barGrouping = "standard";
					
				}
			}
		}

		// When isStacked() is false and isPercentStacked() is true, no branch runs and the last
		// value is written again.
		pw.print("<c:" + "grouping" + " val=" + "\"" + barGrouping + "\"" + "/>");

	}



	/**
	 * 차트 타입 6, 7에 대한 그루핑정보를 생성합니다. (누적사항)
	 */
	protected void writeGrouping(AreaChartRecord chartType) {

		if (chartType.isStacked() && !chartType.isPercent()) {
			
			barGrouping = "stacked";
			
		} else if (chartType.isStacked() && chartType.isPercent()) {
			
			barGrouping = "percentStacked";
			
		} else if (!chartType.isStacked() && !chartType.isPercent()) {
			
			//stacked랑 perecent stacked 모두 off인 경우
			if(is3DChart() && getChartFormat().dataBinding.isClustered()) {
				
				barGrouping = "clustered";
				
			} else {
				
				barGrouping = "standard";
			}
			
		}

		pw.print("<c:" + "grouping" + " val=" + "\"" + barGrouping + "\"" + "/>");
	}


	/**
	 * 드롭 라인에 대한 속성을 생성합니다. <br>
	 * e.g. <c:dropLines>…</c:dropLines>
	 */
	private void writeDropLines() {
		
		// Drop lines are written only for chart types 6 and 7, and only when the group has a
		// lineFormat marker.
		if(XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 6 || XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 7){
			
			LabelFormat lineformat = null;
			
			ChartMarker dropline = getChartFormat().lineFormat;
			if (dropline != null) {
				
				lineformat = dropline.lineFormat; 
				
			} else {
				
				//기본값이 없으므로 NULL처리
				return;
			}

			ChartDocument chartDocument = getChartDoc();
			pw.print("<c:" + "dropLines" + ">");

			// dropLines is printed even when no shape properties follow, which gives an empty
			// <c:dropLines></c:dropLines>.
			boolean isShow = XlsxWriteUtil.isWritableShpaeProperties(null, lineformat);

			if (isShow) {

				CalcDrawingChartElementShapePropertiesExporter shpaeformat = new CalcDrawingChartElementShapePropertiesExporter(
				        null, null, lineformat, chartDocument, getGroupDoc(), getSheet(), pw);
				shpaeformat.writeElement();
			}

			pw.print("</c:" + "dropLines" + ">");
		}
		
	}

	/**
	 * 막대형 또는 가로막대형 그래프에 대한 막대 간격 비율을 출력합니다. <br>
	 * e.g. <c:gapWidth val="67"/> <br>
	 */
	private void writeSeriesGapWidth() {

		// Gap width is written only for chart types 0 and 1, the ones cast to BarChartRecord.
		if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 0
		        || XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 1) {

			short barGap = ((BarChartRecord) getChartFormat().chartType).gap; // 막대 간격
		
			pw.print("<c:" + "gapWidth" + " val=" + "\"" + barGap + "\"" + "/>");
		}
	}

	/**
	 * 3D 그래프에 대한 차트 데이타시리즈간 간격 비율을 출력합니다. <br>
	 * e.g. <c:gapDepth val="236"/> <br>
	 */
	private void writeSeriesGapDepth() {
		
		// Written whenever a ChartAreaRecord exists, whether or not the chart is 3D.
		ChartAreaRecord chartAreaRec = getChartFormat().dataBinding;
		
		if (chartAreaRec != null) {
			short serisGap = chartAreaRec.gap; // 그룹간 간격
			pw.print("<c:" + "gapDepth" + " val=" + "\"" + serisGap + "\"" + "/>");
		}
	}
	
	/**
	 * 막대 차트에 대하여 두개 이상의 series가 동일 locus 에 있는 경우 두개 이상의 series를 중복되게 표현하는지 여부를 설정한다.<br>
	 */
	protected void writeSeriesOverlap() {
		
		if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 0 
				|| XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 1) {
			
			short overlap = ((BarChartRecord) getChartFormat().chartType).overlap;

			// The stored overlap is written with its sign reversed, so 50 becomes val="-50"; 0
			// writes nothing.
			if (overlap != 0) {
				pw.print("<c:" + "overlap" + " val=" + "\"" + (-overlap) + "\"" + "/>");
			}

		}
		
	}

	/**
	 * 막대형, 가로막대형 차트에 대한 Lines 여부를 생성합니다. <br>
	 * e.g. <c:serLines>…</c:serLines>
	 */
	private void writeSeriesLines() {

		// Series lines are written only for chart type 1 with a fillFormat marker, and use the
		// outline default when the line is missing or automatic.
		if (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 1) {

			ChartMarker fill = getChartFormat().fillFormat;

			if (fill != null) {

				LabelFormat lineformat = fill.lineFormat;

				if (lineformat == null || lineformat.auto) {
					lineformat = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
				}

				pw.print("<c:" + "serLines" + ">");
				
				CalcDrawingChartElementShapePropertiesExporter shapeformat = new CalcDrawingChartElementShapePropertiesExporter(
				        null, null, lineformat, getChartDoc(), getGroupDoc(), getSheet(), pw);

				shapeformat.writeElement();

				pw.print("</c:" + "serLines" + ">");
			}
		}

	}



	private void writeAxisIDInSeriesData() {

		// Each group reserves 3 slots in axID starting at chartGroupIndex * 3; 2D charts use the
		// first 2. For group 1 in 3D the ids at 3, 4 and 5 are written.
		int axisnum = 2;
		int startnum = chartGroupIndex * 3;
		if (is3DChart()) {
			axisnum = 3;
		}
		for (int index = startnum; index < startnum + axisnum; ++index) {

			pw.print("<c:" + "axId" + " val=" + "\"" + axID[index] + "\"" + "/>");

		}

	}
}
