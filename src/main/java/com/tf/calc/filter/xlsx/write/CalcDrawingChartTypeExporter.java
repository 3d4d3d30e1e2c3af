/*
 * Writes the DrawingML chart XML for one series group of a chart. The constructor picks the chart
 * element name from the group's type code. writeSeriesData then emits a c:ser element for each
 * plot in the document's ranges whose group index matches this group's position, as computed by
 * getChartFormatIndex. Formats come from the document or, when missing or auto, from
 * CalcDefaultShapePropertiesManager, and are written through
 * CalcDrawingChartElementShapePropertiesExporter. Data goes out as literals, or as references with
 * cached values when a formula exists. All output is printed to the shared PrintWriter in call
 * order, so the order of calls decides the order of the XML.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.base.TFLog;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartMarker;
import com.tf.cvchart.doc.ChartLabel2;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.exception.ReferenceFunctionException;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.PieFormatRecord;
import com.tf.cvchart.doc.rec.MarkerFormatRecord;
import com.tf.cvchart.doc.rec.AxisIndexRecord;
import com.tf.cvchart.doc.rec.SeriesInfoRecord;
import com.tf.cvchart.doc.rec.charttype.PieChartRecord;
import com.tf.cvchart.doc.rec.ErrorBarRecord;
import com.tf.cvchart.doc.rec.CategoryRecord;
import com.tf.cvchart.doc.rec.DataLabelRecord;
import com.tf.cvchart.doc.rec.SeriesHeaderRecord;
import com.tf.cvchart.doc.rec.TitleRecord;
import com.tf.cvchart.doc.rec.ChartAreaRecord;
import com.tf.cvchart.doc.rec.charttype.BarChartRecord;
import com.tf.cvchart.doc.rec.charttype.ChartTypeRecord;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.GridRecord;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.cvchart.doc.util.RecordTypeUtil;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContext;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.cvcalc.filter.util.CalcXmlUtils;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.ArrayList;


/**
 * writePartElement is empty here, so the group's XML comes only from the protected write methods,
 * called in the order the chart schema expects.
 */
public class CalcDrawingChartTypeExporter extends ChartPartExporter{

	/**
	 * Stays false until setBarDirection is called. writeErrorBars reads it to choose which
	 * error-bar direction counts as minus.
	 */
	private boolean isHorizontalbar = false;
	private IFormulaProvider formulaProvider;
	private IChartImageExporter imageExporter;
	/**
	 * The series group being exported. Its position among the axis set's groups gives the index
	 * that selects which plots belong to it.
	 */
	private ChartSeriesGroup chartFormat;
	private Sheet sheet;


	public CalcDrawingChartTypeExporter(IFormulaProvider formulaProvider, IChartImageExporter imageExporter, ChartDocument chartDoc, ChartSeriesGroup chartFormat, AxisSet groupDoc, Sheet sheet, PrintWriter pw) {
		super(chartDoc, groupDoc, pw);
		this.formulaProvider = formulaProvider;
		this.imageExporter = imageExporter;
		this.chartFormat = chartFormat;
		this.sheet = sheet;
		// getChartTypeName calls is3DChart and isSurface3DChart, which read getChartDoc() and
		// getChartFormat(). So this line must follow the super call and the chartFormat
		// assignment.
		name = getChartTypeName(groupDoc, chartFormat);
	}


	@Override
	protected void writePartElement() {

	}

	/**
	 * Call this before writeSeriesData for bar groups. Otherwise error bars are mapped as for a
	 * vertical chart.
	 */
	protected void setBarDirection(BarChartRecord chartType){
		isHorizontalbar = chartType.isHorizontal();
	}

	protected boolean isHorizontalbar(){
		return isHorizontalbar;
	}


	/**
	 * Writes the group's vary-colors property as 1 or 0, so the element is always present.
	 */
	protected void writeVaryColorsbyPoint(){
		if (getChartFormat().properties.isVaryColors()) {
			pw.print("<c:varyColors val=\"1\"/>");
		}
		else {
			pw.print("<c:varyColors val=\"0\"/>");
		}
	}


	/**
	 * Walks every plot in ranges.groups but writes only those whose seriesInfo.chartGroupIndex
	 * equals this group's computed index. The children follow a fixed order: tx, spPr, trendline,
	 * errBars, dPt, dLbls, cat, val.
	 */
	protected void writeSeriesData(){
		ArrayList seriesList = getChartDoc().ranges.groups;
		int chartFormatIndex = getChartFormatIndex();
		for(int index = 0; index < seriesList.size(); index++){
			ChartPlot plot = (ChartPlot) seriesList.get(index);
			if(plot.seriesInfo.chartGroupIndex == chartFormatIndex){
 				// plot.getMax() serves as idx, as order, and as the seed for default colors in
 				// writeSeriesShapeProperties.
 				int seriesNumber = plot.getMax();
				pw.print("<c:ser>");
				pw.print("<c:idx val=\"" + seriesNumber + "\"/>");
				pw.print("<c:order val=\"" + seriesNumber + "\"/>");
				writeSeriesText(plot);
				writeSeriesShapeProperties(plot, seriesNumber, false);
				// From here on the plot's position in ranges.groups is passed, not seriesNumber.
				// Trendline, error-bar, label and data lookups are keyed by that position.
				writeTrendLine(plot, index);
				writeErrorBars(plot, index);
				writeDataPoint(plot);
				writeSeriesLabels(plot, index);
				writeSeriesCategory(plot, index);
				writeSeriesValues(plot, index);
				pw.print("</c:ser>");
			}
		}
	}



	/**
	 * Nothing is written when the plot has no categoryRef. Without a formula, the title text is
	 * written as a plain value. With a formula, the formula is evaluated to strings and written as
	 * a reference.
	 */
	protected void writeSeriesText(ChartPlot plot){
		DataFormatRecord categoryRef = plot.categoryRef;

		if (categoryRef != null) {
			byte[] formulaBytes = categoryRef.formula;

			if (formulaBytes == null) {
				TitleRecord rec = plot.axes;
				
				// Zero when there is no title record, its text is null, or the text is empty; then
				// no tx element is written.
				byte byteLength = rec != null ? (rec.text != null ? (byte)rec.text.length() : 0) : 0;
							
				if (byteLength != 0) {
					

					String text = CalcXmlUtils.normalizeData(rec.text);

					pw.print("<c:tx>");
					pw.print("<c:v>" + text + "</c:v>");
					pw.print("</c:tx>");
				}
			} else {

				// This external-reference flag is passed to the evaluator and decides how it reads
				// the formula bytes.
				boolean isPolish = ChartDataFactory.isExternal(sheet.getBook(), getChartDoc());

				String[] strData = null;
				try{
					// A ReferenceFunctionException is only logged. strData then stays null and the
					// tx element is skipped entirely.
					strData = getChartDoc().formulaEvaluator.evaluateStrings(formulaBytes, isPolish);
				} catch(ReferenceFunctionException e){
					TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
				}

				if (strData != null) {
					pw.print("<c:tx>");
					writeStringReference(strData, getStringFormula(formulaBytes));
					pw.print("</c:tx>");
				}
			}
		}
	}

	/**
	 * Returns early only when the group does not vary colors and the plot has no points. With vary
	 * colors on and an empty list, the loop simply runs zero times.
	 */
	protected void writeDataPoint(ChartPlot plot){
		int size = plot.series.size();
		if(getChartFormat().properties.isVaryColors()) {
		
		} else if(size > 0) {

		}
		else{
			return;
		}
		for(int index = 0; index < size; index++){
			Series point = (Series)plot.series.get(index);
			// Each point is written with its own marker index, not its position in the list; the
			// whole series' format (point -1, 0xFFFF) is the series' own spPr, not a point.
			if (point.record.index < 0) {
				continue;
			}
			pw.print("<c:dPt>");
			// The record's own index is written, so points need not sit in list order and gaps are
			// kept.
			pw.print("<c:idx val=\"" + (int) point.record.index + "\"/>");

			// bubble chart
			if(point != null && XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 11){
				DataLabelRecord textInfo = point.seriesFormatting;
				if(textInfo != null && textInfo.isBubbles3D()){
					pw.print("<c:bubble3D val=\"1\" />");
				}
			}
			// pie or doughnut chart
			if(point != null && (XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 4 || XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 8)){
				PieFormatRecord spi = point.pieFormat;
				if(spi != null){
					pw.print("<c:explosion val =\"" + (int) spi.explosion + "\"/>");
				}
			}
			if (point != null || getChartFormat().properties.isVaryColors()) {
				// spPr goes last inside dPt, after idx, bubble3D and explosion.
				writeDataPointSeriesShapeProperties(plot, point);
			}
			pw.print("</c:dPt>");
		}
	}


	/**
	 * Resolves area, line, fill effect and shadow in one of three ways. With a point and no vary
	 * colors, the point's own formats are used. With a null point, the plot's series formats are
	 * used, with chart-type-specific defaults. With a point and vary colors, the same steps as the
	 * first case apply.
	 */
	protected void writeDataPointSeriesShapeProperties(ChartPlot plot, Series point){

		ChartDocument chartDoc = getChartDoc();
		int seriesNumber = plot.getMax();

		AreaFormat areaFormat = null;
		LabelFormat lineFormat = null;
		FillEffectFormat fillEffectFormat2 = null;
		boolean addShadow = false;

		if(!getChartFormat().properties.isVaryColors() && point != null){
			areaFormat = point.areaFormat;
			lineFormat = point.lineFormat;

			FillEffectFormat fillEffectFormat = point.fillEffect;
			boolean hasShadow = point.hasShadow();
			// When the fill effect's fill type property is 0, its color is turned into a palette
			// index: alpha is opacity times 255, so 0.5 gives 127. The nearest index in the book's
			// format table replaces foregroundColorIndex. The point's own AreaFormat is changed in
			// place when it exists.
			if(fillEffectFormat != null){
				IShape shape = fillEffectFormat.shape;
				FillFormat fillFormat = shape.getFillFormat();
				if(fillFormat.getIntProperty(FillFormat.TYPE) == 0){
					Color color = fillFormat.getFillColor().toColor(shape, (int)(fillFormat.getDoubleProperty(FillFormat.OPACITY) * 255));
					byte colorIndex = getSheet().getBook().getFormatTable().findNearestIndex(color);
					if(areaFormat == null)
						areaFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(seriesNumber, 0, getChartFormat().properties.isVaryColors());
					areaFormat.foregroundColorIndex = colorIndex;
				}
			} else{
				// Without a fill effect, missing or auto formats fall back to defaults. With a
				// fill effect, the line format is left as the point has it, even if null.
				if(areaFormat == null || areaFormat.auto)
					areaFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(seriesNumber, 0, getChartFormat().properties.isVaryColors());
				if(lineFormat == null || lineFormat.auto)
					lineFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
			}
			addShadow = hasShadow;
			fillEffectFormat2 = fillEffectFormat;

		} else if(point == null){
			areaFormat = plot.plotInfo.areaFormat;
			lineFormat = plot.plotInfo.lineFormat;
			fillEffectFormat2 = plot.plotInfo.fillEffect;
			addShadow = plot.plotInfo.hasShadow();
			// colorIndex is seriesNumber modulo the category count. For example, series 7 with 3
			// categories gives 1. A count of 0 keeps 0 and avoids dividing by zero.
			int areaSize = plot.chartArea.categoryCount;

			int colorIndex = 0;
			if(areaSize != 0){
				colorIndex = seriesNumber % plot.chartArea.categoryCount;
			}

			// line charts (types 2 and 3) drawn in 2D use only a line format
			if(is3DChart() || !(XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 2 || XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 3)){
				// Code 5 is scatterChart. It gets a default line format. When the scatter group
				// code is 26, the pattern becomes 5 and no area is written. If the line format was
				// explicit, this changes plot.plotInfo.lineFormat itself.
				if(XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) == 5){
					if(lineFormat == null || lineFormat.auto)
						lineFormat = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(seriesNumber, colorIndex, false);
					if(XlsxWriteUtil.getDifferentiateScatterGroup(getChartFormat()) == 26){
						lineFormat.pattern = 5;
						areaFormat = null;
					}
				} else{
					if(areaFormat == null || areaFormat.auto)
						areaFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(seriesNumber, colorIndex, getChartFormat().properties.isVaryColors());
					if(lineFormat == null || lineFormat.auto)
						lineFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
				}
			} else{
				// With neither format set, the line format comes from the group's trendline series
				// if it has one, else from the line-chart default. The area is always dropped
				// afterwards.
				if(areaFormat == null && lineFormat == null){
					Series trendLine = getChartFormat().trendline;
					if(trendLine != null){
						lineFormat = trendLine.lineFormat;
					}
					if(lineFormat == null || lineFormat.auto){
						lineFormat = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(seriesNumber, colorIndex, getChartFormat().properties.isVaryColors());
					}
				} else if(lineFormat == null || lineFormat.auto){
					lineFormat = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(seriesNumber, colorIndex, getChartFormat().properties.isVaryColors());
				}
				areaFormat = null;
			}
		} else{
			areaFormat = point.areaFormat;
			lineFormat = point.lineFormat;

			FillEffectFormat fillEffectFormat = point.fillEffect;
			boolean hasShadow = point.hasShadow();
			if(fillEffectFormat != null){
				IShape shape = fillEffectFormat.shape;
				FillFormat fillFormat = shape.getFillFormat();
				if(fillFormat.getIntProperty(FillFormat.TYPE) == 0){
					Color color = fillFormat.getFillColor().toColor(shape, (int)(fillFormat.getDoubleProperty(FillFormat.OPACITY) * 255));
					byte colorIndex = getSheet().getBook().getFormatTable().findNearestIndex(color);
					if(areaFormat == null)
						areaFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(seriesNumber, 0, getChartFormat().properties.isVaryColors());
					areaFormat.foregroundColorIndex = colorIndex;
				}
			} else{
				if(areaFormat == null || areaFormat.auto)
					areaFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(seriesNumber, 0, getChartFormat().properties.isVaryColors());
				if(lineFormat == null || lineFormat.auto)
					lineFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
			}
			addShadow = hasShadow;
			fillEffectFormat2 = fillEffectFormat;
		}

		CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(getImageExporter(), areaFormat, lineFormat, chartDoc, getGroupDoc(), getSheet(), pw);
		
		// Shadow is only switched on, never explicitly off. The fill effect may be null.
		if (addShadow) {
			spe.setShadow(addShadow);
		}
		spe.setFillEffectFormat(fillEffectFormat2);
		spe.writeElement();
	}


	/**
	 * For group 0, returns the group's position within groupDoc.seriesGroups. For a secondary axis
	 * set, adds the number of groups in axis set 0 first. For example, 2 groups in set 0 and
	 * position 1 in set 1 give 3. When no group matches, the result is 0 or just that count.
	 */
	protected int getChartFormatIndex(){

		int pos = 0;
		if(chartGroupIndex == 0){
			ArrayList formats = getGroupDoc().seriesGroups;
			for(int i=0; i<formats.size(); i++){
				ChartSeriesGroup otherFormat = (ChartSeriesGroup) formats.get(i);
				if(otherFormat.equals(getChartFormat())){
					pos+= i;
					break;
				}
			}
		} else{

			// formats of a secondary group are numbered after those of the first group
			int count = getChartDoc().getGroup(0).seriesGroups.size();
			pos += count;
			ArrayList formats = getGroupDoc().seriesGroups;
			for(int i=0; i<formats.size(); i++){
				ChartSeriesGroup otherFormat = (ChartSeriesGroup) formats.get(i);
				if(otherFormat.equals(getChartFormat())){
					pos+= i;
					break;
				}

			}

		}
		return pos;
	}


	/**
	 * index is the series number and seeds the default colors. When isAandL is true, the area
	 * format is not defaulted and may stay null or auto. The line format is always defaulted when
	 * missing or auto.
	 */
	protected void writeSeriesShapeProperties(ChartPlot plot, int index, boolean isAandL) {

		ChartDocument chartDoc = getChartDoc();

		AreaFormat areaFormat = plot.plotInfo.areaFormat;
		LabelFormat lineFormat = plot.plotInfo.lineFormat;
		FillEffectFormat fillEffectFormat = plot.plotInfo.fillEffect;
		boolean addShadow = plot.plotInfo.hasShadow();
		int areaSize = plot.chartArea.categoryCount;

		int colorIndex = 0;
			
		if(areaSize != 0){
			colorIndex = index % plot.chartArea.categoryCount;
		}
			
		if(!isAandL && (areaFormat == null || areaFormat.auto))
			areaFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(index, colorIndex, getChartFormat().properties.isVaryColors());
		if(lineFormat == null || lineFormat.auto)
			lineFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
		
		CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(getImageExporter(), areaFormat, lineFormat, chartDoc, getGroupDoc(), getSheet(), pw);
		if (addShadow) {
			spe.setShadow(addShadow);
		}
		spe.setFillEffectFormat(fillEffectFormat);
		spe.writeElement();	
	}


	/**
	 * Writes a marker only when the group has a marker style. An explicit, non-auto marker with
	 * type 0 becomes symbol none. Every other case builds marker fill and outline from the series
	 * formats or defaults, then overrides them from the marker record.
	 */
	protected void writeSeriesMarker(ChartPlot plot, int index){
		if(XlsxWriteUtil.hasMarkerStyle(getChartFormat())){
			MarkerFormatRecord markerFormat = XlsxWriteUtil.getMarkerFormat(getChartDoc(), getChartFormat(), plot);

			if(markerFormat != null && !markerFormat.auto && markerFormat.markerType == 0){
				pw.print("<c:marker>");
				pw.print("<c:symbol val=\"none\"/>");
				pw.print("</c:marker>");
			} else{
				AreaFormat areaSre = plot.plotInfo.areaFormat;
				LabelFormat lineSre = plot.plotInfo.lineFormat;

				int colorIndex =0;
					
				int areaSize = plot.chartArea.categoryCount;

				if(areaSize != 0){
					colorIndex = index % plot.chartArea.categoryCount;
				}

				if(areaSre == null || areaSre.auto){
					areaSre = CalcDefaultShapePropertiesManager.getDefaultSeriesAreaFormat(index, colorIndex, getChartFormat().properties.isVaryColors());
				}
				else{
					// Explicit series formats are cloned here and below, so the marker overrides
					// never alter the series' own area or line records.
					areaSre = (AreaFormat)areaSre.clone();
				}
				if(lineSre != null && !lineSre.auto){
					lineSre = (LabelFormat)plot.plotInfo.lineFormat.clone();
					// Pattern and weight are zeroed on the clone. The outline keeps the series
					// color, and the marker border settings decide its pattern.
					lineSre.pattern = 0;
					lineSre.weight = 0;
				}
				else{
					lineSre = CalcDefaultShapePropertiesManager.getDefaultLineChartSeriesLineFormat(index, colorIndex, false);
				}

				
				String symbolType = XlsxWriteUtil.getMarkerType(markerFormat, index);
				FillEffectFormat fillEffectFormat = null;
				if(markerFormat != null && !markerFormat.auto){
					areaSre.foregroundColorIndex = markerFormat.backgroundColorIndex;
					areaSre.foregroundColor = markerFormat.backgroundColor;
					// noInterior gives pattern 0, otherwise 1. Likewise noBorder gives line
					// pattern 5, otherwise 0.
					areaSre.pattern = (short) (markerFormat.noInterior ? 0 : 1);

					ShapeContext drawingHost = getChartDoc().drawingHost;
					// The marker's fill is copied onto a new DefaultShape attached to the
					// document's drawing host, with a cloned fill format. Without a host, no fill
					// effect is written.
					if(markerFormat.hasFillEffect() && drawingHost != null){
						fillEffectFormat = new FillEffectFormat();
						fillEffectFormat.shape = new DefaultShape();
						fillEffectFormat.shape.setContainer(drawingHost);
						fillEffectFormat.shape.setFillFormat((FillFormat) markerFormat.fillEffect.shape.getFillFormat().clone());
					}

					lineSre.color = markerFormat.foregroundColor;
					lineSre.colorIndex = markerFormat.foregroundColorIndex;
					lineSre.pattern = (short) (markerFormat.noBorder ? 5 : 0);
				}

	
				// The record size is divided by 20 with integer division. For example, 140 gives
				// 7. A result outside 2..72, such as 1500 giving 75, falls back to 5. A null
				// marker format also keeps 5.
				int markerSize = 5;
				if(markerFormat != null){
					markerSize= markerFormat.size;
					markerSize = markerSize / 20;
					if(markerSize < 2 || markerSize > 72){
						markerSize = 5;
					}
				}
				// The x symbol is written with no fill, by setting area pattern 0.
				if(symbolType.equals("x")){
					areaSre.pattern = 0;
				}
				pw.print("<c:marker>");
				pw.print("<c:symbol val=\"" + symbolType + "\"/>");
				pw.print("<c:size val=\"" + markerSize + "\"/>");

				CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(null, areaSre, lineSre, getChartDoc(), getGroupDoc(), getSheet(), pw);
				spe.setFillEffectFormat(fillEffectFormat);
				spe.writeElement();

				pw.print("</c:marker>");
			}
		}
	}


	/**
	 * If the whole series has a label, one dLbls element covers the series. Otherwise each point
	 * from 0 up to the category count is checked, and a dLbl is written only for points that have
	 * their own label.
	 */
	protected void writeSeriesLabels(ChartPlot plot, int index){
		ChartDocument chartDoc = getChartDoc();
		// point index -1 stands for the whole series
		boolean isExsisted = ChartDataFactory.hasDataLabel(chartDoc, index, -1);
		if(isExsisted){
			pw.print("<c:dLbls>");
			// Percentage labels get a fixed 0% number format that is not linked to the source.
			if(ChartDataFactory.isShowPercent(chartDoc, index, -1)){
				pw.print("<c:numFmt formatCode=\"0%\" sourceLinked=\"0\"/>");
			}
			writeDataLabelProperties(plot, index, -1);
			// The separator is written with XML special characters escaped.
			pw.print("<c:separator>" + CalcXmlUtils.normalizeData(ChartDataFactory.getSeparator(chartDoc, index, -1)) + "</c:separator>");
			writeLeaderLinesData();
			pw.print("</c:dLbls>");
		} 
		else{
			boolean flag = false;
			// Despite its name, seriesNumber holds the category count here, which bounds the point
			// indices.
			int seriesNumber = plot.chartArea.categoryCount;
			for(int i = 0; i < seriesNumber; i++){
				if(ChartDataFactory.hasDataLabel(chartDoc, index, i)){
					flag = true;
					break;
				}
			}
			if(flag){
				pw.print("<c:dLbls>");
				for(int i = 0; i < seriesNumber; i++){
					if(ChartDataFactory.hasDataLabel(chartDoc, index, i)){
						pw.print("<c:dLbl>");
						pw.print("<c:idx val=\"" + i + "\"/>");
						writeDataLabelProperties(plot, index, i);
						pw.print("<c:separator>" + CalcXmlUtils.normalizeData(ChartDataFactory.getSeparator(chartDoc, index, i)) + "</c:separator>");
						pw.print("</c:dLbl>");
					}
				}
				writeLeaderLinesData();
				// delete=1 turns off labels at series level, so only the dLbl entries listed above
				// show.
				pw.print("<c:delete val=\"1\"/>");
				pw.print("</c:dLbls>");
			}
		}
	}

	/**
	 * pointIndex -1 means series-level settings. Without a label format, only the six show flags
	 * are written. With one, spPr comes from the label frame or label defaults, txPr comes from
	 * its data info, and dLblPos comes from the placement code.
	 */
	private void writeDataLabelProperties(ChartPlot plot, int seriesIndex, int pointIndex){
		ChartDocument chartDoc = getChartDoc();

		
		SeriesFormat seriesFormat = ChartDataFactory.getDataLabelFormat(chartDoc, seriesIndex, pointIndex, false);

		if(seriesFormat != null){

			ChartLabel2 chartText = seriesFormat.frame;
			AxisIndexRecord textInfo = seriesFormat.dataInfo;
			AreaFormat areaSre = null;
			LabelFormat lineSre = null;
			FillEffectFormat fillEffectFormat = null;
			boolean addShadow = false;

			if(chartText != null){
				areaSre = chartText.areaFormat;
				lineSre = chartText.lineFormat;
				fillEffectFormat = chartText.fillEffect;
				addShadow = chartText.hasShadow();

				if(areaSre == null || areaSre.auto)
					areaSre = CalcDefaultShapePropertiesManager.getDefaultLabelAreaFormat();
				if(lineSre == null || lineSre.auto)
					lineSre = CalcDefaultShapePropertiesManager.getDefaultLabelLineFormat();
			} else{
				areaSre = CalcDefaultShapePropertiesManager.getDefaultLabelAreaFormat();
				lineSre = CalcDefaultShapePropertiesManager.getDefaultLabelLineFormat();
			}

			CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(getImageExporter(), areaSre, lineSre, chartDoc, getGroupDoc(), getSheet(), pw);
			if (addShadow) {
				spe.setShadow(addShadow);
			}
			spe.setFillEffectFormat(fillEffectFormat);
			spe.writeElement();


			new CalcDrawingChartTextPropertiesExporter("txPr", null, textInfo, sheet, chartDoc, getGroupDoc(), pw).writeElement();

			String position = null;
			// Placements 1 to 9 map to schema position names; for example, 3 gives ctr. Any other
			// value writes no dLblPos.
			switch (seriesFormat.label.placement) {
			case 1:
				position = "outEnd";
				break;
			case 2:
				position = "inEnd";
				break;
			case 3:
				position = "ctr";
				break;
			case 4:
				position = "inBase";
				break;
			case 5:
				position = "t";
				break;
			case 6:
				position = "b";
				break;
			case 7:
				position = "l";
				break;
			case 8:
				position = "r";
				break;
			case 9:
				position = "bestFit";
				break;
			default:
				break;
			}
			if (position != null) {
				pw.print("<c:dLblPos val=\"" + position + "\"/>");
			}
		}
		
		// All six flags are always written, each as 0 or 1, for the given series and point.
		boolean legend = ChartDataFactory.isShowLegendKey(chartDoc, seriesIndex, pointIndex);
		int showLegendKey = legend ? 1 : 0;
		pw.print("<c:showLegendKey val=\"" + showLegendKey + "\"/>");

		boolean va = ChartDataFactory.isShowValue(chartDoc, seriesIndex, pointIndex);
		int showVal = va ? 1 : 0;
		pw.print("<c:showVal val=\"" + showVal + "\"/>");

		boolean catName = ChartDataFactory.isShowCategoryName(chartDoc, seriesIndex, pointIndex);
		int showCatName = catName ? 1 : 0;
		pw.print("<c:showCatName val=\"" + showCatName + "\"/>");

		boolean serName = ChartDataFactory.isShowSeriesName(chartDoc, seriesIndex, pointIndex);
		int showSerName = serName ? 1 : 0;
		pw.print("<c:showSerName val=\"" + showSerName + "\"/>");

		boolean per = ChartDataFactory.isShowPercent(chartDoc, seriesIndex, pointIndex);
		int showPercent = per ? 1 : 0;
		pw.print("<c:showPercent val=\"" + showPercent + "\"/>");

		boolean bubble = ChartDataFactory.isShowBubbleSize(chartDoc, seriesIndex, pointIndex);
		int showBubbleSize = bubble ? 1 : 0;
		pw.print("<c:showBubbleSize val=\"" + showBubbleSize + "\"/>");

		return;
	}

	private void writeLeaderLinesData(){
		// The group is looked up by the same computed index that writeSeriesData uses to select
		// plots.
		final short groupIndex = (short)getChartFormatIndex();
		ChartSeriesGroup group = getChartDoc().findGroup(groupIndex);
		ChartTypeRecord groupData = group.chartType;
		// showLeaderLines is written only for pie chart records with leader lines enabled.
		if(groupData instanceof PieChartRecord){
			if(((PieChartRecord)groupData).isLeaderLines()){
				pw.print("<c:showLeaderLines val=\"1\"/>");
			}
		}

		ChartMarker markerGraphicFormat = group.errorFormat;

		// The group's errorFormat supplies the leader-line outline. It falls back to the default
		// outline when missing or auto, and is written with no area format.
		if(markerGraphicFormat != null){
			LabelFormat lineFormat = markerGraphicFormat.lineFormat;
			if(lineFormat == null || lineFormat.auto){
				lineFormat = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
			}
			pw.print("<c:leaderLines>");
			new CalcDrawingChartElementShapePropertiesExporter(null, null, lineFormat,getChartDoc(), getGroupDoc(), getSheet(), pw).writeElement();
			pw.print("</c:leaderLines>");
		}
	}


	/**
	 * Every plot in ranges.seriesList that reports hasLegendAt for this series position adds its
	 * own trendline element, so one series can carry several trendlines.
	 */
	protected void writeTrendLine(ChartPlot plot, int index){
		ArrayList trendLines = getChartDoc().ranges.seriesList;

		// No trendlines are written for 3D charts or when the document holds none.
		if(trendLines.size() == 0 | is3DChart()){
			return;
		}

		for(int i = 0; i < trendLines.size(); i++){
			ChartPlot plot2 = (ChartPlot)trendLines.get(i);
			if(plot2.hasLegendAt(index)){
				CategoryRecord textInfo = plot2.textInfo;
				byte trendLineType = textInfo.type;
				
				String type = getTrendLineType(textInfo, trendLineType);
				
				pw.print("<c:trendline>");
				writeTrendLineName(plot2);
				writeTrendLineSppr(plot2);
				pw.print("<c:trendlineType val=\"" + type + "\"/>");
	
				writeTrendLineOrder(trendLineType, textInfo);
	
				writeTrendLineDisplayRSquaredValue(textInfo);
	
				writeTrendLineDisplayEquation(textInfo);
	
				writeTrendLineLabel(textInfo);
	
				writeTrendLineForwardBackward(textInfo);
	
				pw.print("</c:trendline>");
			}
		}
	}

	/**
	 * forecast and backcast are printed as stored. A null record writes neither element.
	 */
	private void writeTrendLineForwardBackward(CategoryRecord textInfo) {
		if (textInfo != null) {
			pw.print("<c:forward val=\"" + textInfo.forecast + "\"/>");
			pw.print("<c:backward val=\"" + textInfo.backcast + "\"/>");
		}
	}

	/**
	 * A polynomial order is written only for values 2 to 6, so order 7 writes nothing. A
	 * moving-average period is written for any order of 2 or more.
	 */
	private void writeTrendLineOrder(int trendLineType, CategoryRecord textInfo) {
		byte order = textInfo.order;
		// type 0 is polynomial, type 4 is moving average
		if (trendLineType == 0 && order >= 2
				&& order <= 6){
			pw.print("<c:order val=\"" + order + "\"/>");
		}
		else if(trendLineType == 4 && order >= 2){
			pw.print("<c:period val=\"" + order + "\"/>");
		}
	}

	private String getTrendLineType(CategoryRecord textInfo,
			int trendLineType) {
		String type = null;
		switch (trendLineType) {
		case 0:
			// A type-0 record with order 1 is exported as linear; any other order is exported as
			// poly.
			type = (textInfo.order == 1) ? "linear" : "poly";
			break;
		case 1:
			type = "exp";
			break;
		case 2:
			type = "log";
			break;
		case 3:
			type = "power";
			break;
		case 4:
			type = "movingAvg";
			break;
		default:
			break;
		}
		return type;
	}

	private void writeTrendLineName(ChartPlot plot){
		TitleRecord axes = plot.axes;
		
		if (axes != null) {
			String name = axes.text;
			
			if(name != null){
				pw.print("<c:name>" + CalcXmlUtils.normalizeData(name) + "</c:name>");
			}
		}
	}


	/**
	 * An area format is kept only when explicit and non-auto. The line falls back to the default
	 * series outline. No fill effect is passed, unlike for error bars.
	 */
	private void writeTrendLineSppr(ChartPlot plot){
	
		AreaFormat areaSre = plot.plotInfo.areaFormat;
		LabelFormat lineSre = plot.plotInfo.lineFormat;

		if(areaSre != null && !areaSre.auto){

		} else{
			areaSre = null;
		}
		if(lineSre == null || lineSre.auto){
			lineSre = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
		}

		CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(null, areaSre, lineSre, getChartDoc(), getGroupDoc(), getSheet(), pw);
		spe.writeElement();
	}


	private void writeTrendLineDisplayRSquaredValue(CategoryRecord textInfo) {
		if (textInfo.displayRSquared) {
			pw.print("<c:dispRSqr val=\"1\"/>");
		}
	}

	private void writeTrendLineDisplayEquation(CategoryRecord textInfo) {
		if (textInfo.displayEquation) {
			pw.print("<c:dispEq val=\"1\"/>");
		}
	}

	/**
	 * Written only when the equation is shown. The number format comes from chart group 1 of the
	 * last axis set; for example, with 3 entries in series it uses getGroup(2). Any failure in the
	 * format lookup leaves General.
	 */
	private void writeTrendLineLabel(CategoryRecord textInfo) {		
		if (textInfo.displayEquation) {
			
			ChartDocument chartDoc = getChartDoc();
			String formatCode = "General";
			
			ChartGroup gdata = chartDoc.getGroup(chartDoc.series.size() -1).getChartGroup((byte) 1);
			
			if(gdata != null){
				GridRecord fdata= gdata.layout;
				if(fdata != null){
					try {
						formatCode = (getSheet().getBook().formatSet.getFormat(fdata.formatIndex)).name;
					}
					catch (Exception e) {
						formatCode = "General";
					}
				}
			}		

			pw.print("<c:trendlineLbl>");
			pw.print("<c:layout/>");
			pw.print("<c:numFmt formatCode=\"" + CalcXmlUtils.normalizeData(formatCode) + "\" sourceLinked=\"0\"/> ");
			pw.print("</c:trendlineLbl>");  
		}
	}

	/**
	 * Gathers every error-bar plot for this series position. Only the first one supplies the value
	 * type, value, caps and shape properties. Two matches make the type both.
	 */
	protected void writeErrorBars(ChartPlot plot, int index){
		String barType = null;
		String valType = null;
		ArrayList errorBars = getChartDoc().ranges.lineList;

		ArrayList errs = new ArrayList(errorBars.size());

		if (errorBars.size() !=0) {
			for(int i = 0; i < errorBars.size(); i++){
				ChartPlot plot2 = (ChartPlot)errorBars.get(i);
				if(plot2.hasLegendAt(index)){
					errs.add(plot2);
				}
			}
			final short errorBarType = getErrorBarDisplayType(errs,isHorizontalbar());
			// Code 3 means no match. It leaves barType null, but errs is then empty, so nothing is
			// printed.
			switch(errorBarType){
			case 0:
				barType =  "both"; break;
			case 1:
				barType =  "plus"; break;
			case 2: 
				barType =  "minus"; break;
			}
			if (errs.size() !=0) {
				ErrorBarRecord errbData = ((ChartPlot)errs.get(0)).titleInfo;
				final double errorValue = errbData.value;
				final int errorValueType = errbData.source;
				// Source codes 1 to 5 map to the schema value types; for example, 2 gives
				// fixedVal.
				switch(errorValueType){
				case 1: valType = "percentage";break;
				case 2: valType = "fixedVal"; break;
				case 3: valType = "stdDev"; break;
				case 4: valType = "cust"; break;
				case 5: valType = "stdErr"; break;
				}
				pw.print("<c:errBars>");
				pw.print("<c:errBarType val=\"" + barType + "\"/>");							
				pw.print("<c:errValType val=\"" + valType + "\"/>");
				if(!errbData.showCaps){
					pw.print("<c:noEndCap val=\"1\"/>");

				}
				
				// The value prints through Double's string form, so 5 appears as 5.0.
				pw.print("<c:val val=\"" + errorValue + "\"/>");						
				writeErrorBarSppr(((ChartPlot)errs.get(0)));
				pw.print("</c:errBars>");
			}
		}
	}


	private void writeErrorBarSppr(ChartPlot plot){

		AreaFormat areaSre = plot.plotInfo.areaFormat;
		LabelFormat lineSre = plot.plotInfo.lineFormat;


		if(areaSre != null && !areaSre.auto){

		} else{
			areaSre = null;
		}
		if(lineSre == null || lineSre.auto){
			lineSre = CalcDefaultShapePropertiesManager.getDefaultSeriesOutLineFormat();
		}

		CalcDrawingChartElementShapePropertiesExporter spe = new CalcDrawingChartElementShapePropertiesExporter(null, areaSre, lineSre, getChartDoc(), getGroupDoc(), getSheet(), pw);
		spe.setFillEffectFormat(plot.plotInfo.fillEffect);
		spe.writeElement();


	}


	/**
	 * No plots gives 3, exactly two give 0 (both), and otherwise only the first plot's direction
	 * counts. On a horizontal bar chart direction 2 gives 2, otherwise 4 gives 2; anything else
	 * gives 1. For example, one plot with direction 4 on a vertical chart gives minus.
	 */
	public byte getErrorBarDisplayType(ArrayList errorBars, boolean chartDirection){
		int errorBarDisplayType = 0;

		if(errorBars.size() == 0){
			errorBarDisplayType = 3;
			return (byte)errorBarDisplayType;
		}
		if(errorBars.size() == 2){
			errorBarDisplayType = 0;
			return (byte)errorBarDisplayType;
		}

		ChartPlot plot = (ChartPlot)errorBars.get(0);
		int direction = plot.titleInfo.type;

		if(chartDirection){
			if(direction == 2)
				errorBarDisplayType = 2;
			else
				errorBarDisplayType = 1;
			return (byte)errorBarDisplayType;
		}
		if(direction == 4){
			errorBarDisplayType = 2;
		}
		else{
			errorBarDisplayType = 1;
		}

		return (byte)errorBarDisplayType;
	}



	protected void writeSeriesCategory(ChartPlot plot, int index){
		// scatter charts have no category axis data
		if(XlsxWriteUtil.getChartType(getChartFormat(), getGroupDoc()) != 5){
			writeSeriesCategoryData(plot, index, "cat");
		}
	}


	protected void writeSeriesValues(ChartPlot plot, int index){
		writeSeriesValuesData(plot, index, "val");
	}

	
	/**
	 * Categories come from plot.valueRef and the chart area's category type. Types 0 and 1 try
	 * numbers first and fall back to strings when no numbers are returned. Type 3 uses strings.
	 * Any other type writes nothing.
	 */
	protected void writeSeriesCategoryData(ChartPlot plot, int index, String tagName){
		
		SeriesHeaderRecord contentInfo = plot.chartArea;
		DataFormatRecord valueRef = plot.valueRef;
		
		if ((valueRef == null) || (contentInfo == null)) { 
			return;
		}
		
		short type =  contentInfo.categoryType;
		byte[] formulaBytes = valueRef.formula;
		Double[] doubleData;
				
		if (type == 0 || type == 1) {
			doubleData = getChartDoc().getNumbers(index, true);
			if(doubleData != null){
				writeNumberLiteralOrReference(tagName, doubleData, formulaBytes, valueRef.formatIndex);
			}else{
				writeStringLiteralOrReference(index, tagName, formulaBytes);
			}
		}
		else if (type == 3) {
			writeStringLiteralOrReference(index, tagName, formulaBytes);
		}
	}

	/**
	 * No element is written when the document returns no strings. A null formula gives a literal;
	 * otherwise a reference with a cache is written.
	 */
	private void writeStringLiteralOrReference(int index, String tagName,
			byte[] formulaBytes) {
		String[] strData;
		strData = getChartDoc().getStrings(index, false,sheet.getBook());
		if (strData != null) {
			pw.print("<c:" + tagName + ">");

			if (formulaBytes == null) {
				writeStringLiteral(strData);
			} else {
				writeStringReference(strData, getStringFormula(formulaBytes));
			}

			pw.print("</c:" + tagName + ">");
		}
	}

	
	/**
	 * Values come from getXValues for this series position, with the formula and format index
	 * taken from plot.nameRef. Nothing is written when nameRef is null.
	 */
	protected void writeSeriesValuesData(ChartPlot plot, int index, String tagName){
		DataFormatRecord nameRef = plot.nameRef;

		if (nameRef != null) {
			writeNumberLiteralOrReference(tagName, getChartDoc().getXValues(index), nameRef.formula, nameRef.formatIndex);
		}
	}
	
	/**
	 * Skipped entirely when doubleData is null, even if a formula exists.
	 */
	protected void writeNumberLiteralOrReference(String tagName, Double[] doubleData,byte[] formulaBytes, short format){
		if (doubleData != null) {
			pw.print("<c:" + tagName + ">");			
			if (formulaBytes == null) {
				writeNumberLiteral(doubleData, format);
			} else {
				writeNumberReference(doubleData, format,getStringFormula(formulaBytes));
			}
			pw.print("</c:" + tagName + ">");
		}
	}
	
	/**
	 * Unparses the formula relative to the sheet's active cell and drops the first equals sign.
	 * For example, "=Sheet1!$A$1:$A$5" becomes "Sheet1!$A$1:$A$5". Any exception leaves "#REF!".
	 * The result is XML-escaped, which leaves "#REF!" unchanged for the comparisons below.
	 */
	private String getStringFormula(byte[] formulaBytes){

		String name = "#REF!";
		
		try {
			Selection2 selection = sheet.getSelection();
			name = formulaProvider.getFormulaUnparser().unparse((byte) 106, formulaBytes, sheet.getSheetIndex(), selection.activeCell.startRow, selection.activeCell.startCol);
			name = name.replaceFirst("=", "");
		}catch(Exception e){
		}
		return CalcXmlUtils.normalizeData(name);
	}
	
	private void writeNumberLiteral(Double[] doubleData, short format){
		pw.print("<c:numLit>");
		writeNumberData(doubleData, format);
		pw.print("</c:numLit>");
	}
	
	private void writeNumberReference(Double[] doubleData, short format, String name) {
		pw.print("<c:numRef>");
		pw.print("<c:f>" + name + "</c:f>");
		// A "#REF!" reference gets only its formula. The cached values are omitted.
		if(!"#REF!".equals(name)){
			writeNumberCache(doubleData, format);
		}
		pw.print("</c:numRef>");
	}

	private void writeNumberCache(Double[] doubleData, short format) {
		pw.print("<c:numCache>");
		writeNumberData(doubleData, format);
		pw.print("</c:numCache>");
	}

	/**
	 * The format index is looked up in the book's format set, falling back to General on any
	 * exception. ptCount is the array length. Every index gets a pt element, but a null entry gets
	 * no value, so gaps keep their position. Output is built in one buffer and printed once.
	 */
	private void writeNumberData(Double[] doubleData, short format) {
		String formatCode = "General";
		try {
			formatCode = (getSheet().getBook().formatSet.getFormat(format)).name;
		}
		catch (Exception e) {
			formatCode = "General";
		}
		StringBuilder output = new StringBuilder(doubleData.length*50 + 55);
		output.append("<c:formatCode>").append(CalcXmlUtils.normalizeData(formatCode)).append("</c:formatCode>");			
		output.append("<c:ptCount val=\"").append(doubleData.length).append("\"/>");
		
		for(int i=0; i<doubleData.length; i++){
			output.append("<c:pt idx=\"").append(i).append("\">");
			if(doubleData[i] != null){
				// Values print through Double's string form; for example, 3 gives 3.0 and ten
				// million gives 1.0E7.
				output.append("<c:v>").append(doubleData[i]).append("</c:v>");
			}
			output.append("</c:pt>");
		}
		pw.print(output.toString());	
	}
	
	private void writeStringLiteral(String[] strData){
		pw.print("<c:strLit>");
		writeStringData(strData);
		pw.print("</c:strLit>");
	}
	private void writeStringReference(String[] strData, String name) {
		pw.print("<c:strRef>");
		pw.print("<c:f>" + name + "</c:f>");
		if(!"#REF!".equals(name)){
			writeStringCache(strData);
		}
		pw.print("</c:strRef>");
	}

	private void writeStringCache(String[] strData) {
		pw.print("<c:strCache>");
		writeStringData(strData);
		pw.print("</c:strCache>");
	}

	/**
	 * Same layout as the number data but without a formatCode. Every non-null string is
	 * XML-escaped.
	 */
	private void writeStringData(String[] strData) {
		StringBuilder output = new StringBuilder(strData.length*50 + 20);
		output.append("<c:ptCount val=\"").append(strData.length).append("\"/>");
		
		for(int i=0; i<strData.length; i++){
			output.append("<c:pt idx=\"").append(i).append("\">");
			if(strData[i]!=null){
				output.append("<c:v>").append(CalcXmlUtils.normalizeData(strData[i])).append("</c:v>");
			}
			output.append("</c:pt>");
		}
		pw.print(output.toString());
	}

	/**
	 * Outside 3D charts the shape is always box. In 3D, taper 0, 1 and 2 give box, pyramid and
	 * pyramidToMax, or cylinder, cone and coneToMax when riser equals 1. Any other taper gives
	 * box.
	 */
	private String getColumnBarChartShape(SeriesInfoRecord dataCache){

		byte shapeType = dataCache.taper;
		boolean rounded = dataCache.riser == 1;

		String name = "box";

		if(is3DChart()){
			if(shapeType == 0){
				name = rounded ? "cylinder" : "box";
			}else if(shapeType == 1){
				name = rounded ? "cone" : "pyramid";
			}else if(shapeType == 2){
				name = rounded ? "coneToMax" : "pyramidToMax";
			}else{
				name = "box";
			}
		}else{
			name = "box";
		}
		return name;
	}


	/**
	 * The shape element is written only for 3D groups that are not pie (code 4) and whose
	 * trendline series has a bar-shape record.
	 */
	protected void writeSeriesShapeSytle() {
		ChartSeriesGroup chartFormat = getChartFormat();
		Series trendline = chartFormat.trendline;
		if (trendline != null && is3DChart() && XlsxWriteUtil.getChartType(chartFormat, getGroupDoc()) != 4) {
			SeriesInfoRecord dataCache = trendline.barShape;
			if (dataCache != null) {
				pw.print("<c:shape val=\""+ getColumnBarChartShape(dataCache) + "\"/>");
			}
		}
	}
	
	private String getChartTypeName(AxisSet groupDoc, ChartSeriesGroup chartFormat){

		byte typeCode = XlsxWriteUtil.getChartType(chartFormat, groupDoc);
		
		// Code 17 is refined by the stock-group check. When that still yields 17 or 99, the
		// group's own typeCode is used instead.
		if (typeCode == 17) {
			
			typeCode = XlsxWriteUtil.getDifferentiateStockGroup(getChartDoc(), groupDoc, chartFormat);
			
			if (typeCode == 17 || typeCode == 99) {
				
				typeCode = chartFormat.typeCode;
			}
		}
		
		String chartType = "unknownChart";
	
		// Codes with no case leave "unknownChart" as the element name.
		switch(typeCode){
		case 2:
		case 3:
			
			chartType = is3DChart() ? "line3DChart" : "lineChart";
			break;
		case 6:
		case 7:
			
			chartType = is3DChart() ? "area3DChart" : "areaChart";
			break;
		case 5:
			
			chartType = "scatterChart";
			break;
		case 4:
			
			chartType = is3DChart() ? "pie3DChart" : "pieChart";
			break;
		case 9:
		case 14:
			
			chartType = "radarChart";
			break;		
		case 11:
			
			chartType = "bubbleChart";
			break;
		case 10:
			
			chartType = isSurface3DChart() ? "surface3DChart" : "surfaceChart";
			break;
		case 0:
		case 1:
			
			chartType = is3DChart() ? "bar3DChart" : "barChart";
			break;
		case 15: 
			 
			chartType = "ofPieChart";
			break;
		case 48:
		case 49:
		case 50:
		case 51:
			
			chartType = "stockChart";
			break;
		case 8: 
			 
			chartType = "doughnutChart";
			break;
		default:
			break;
		}
		return chartType;
	}


	protected boolean is3DChart() {

		return RecordTypeUtil.hasSeriesData(getChartDoc());
	}

	/**
	 * A surface group counts as 3D only when the chart is 3D and either rotation is not 0 or
	 * elevation is not 90. For example, rotation 0 with elevation 90 is exported as surfaceChart.
	 */
	protected boolean isSurface3DChart() {

		boolean is3D = is3DChart();
		boolean isSurface3D = false;

		if (is3D) {
			ChartAreaRecord chartFormat = getChartFormat().dataBinding;
			if ((chartFormat.rotation != 0) || (chartFormat.elevation != 90)) {
				isSurface3D = true;	
			}
		}

		return isSurface3D;
	}


	protected Sheet getSheet() {
		return sheet;
	}

	protected ChartSeriesGroup getChartFormat() {
		return chartFormat;
	}


	protected IChartImageExporter getImageExporter() {
		return imageExporter;
	}


	protected IFormulaProvider getFormulaProvider() {
		return formulaProvider;
	}


}
