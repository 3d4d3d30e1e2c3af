/*
 * Builds sample charts and restyles or rebuilds existing charts whose data lives in a spreadsheet
 * Sheet wrapped by a CVSheetDataSource. A new chart starts from a small generated sheet. It then
 * goes through ChartCompounder.buildChart, has its data ranges mapped by
 * ChartSeriesBuilder.applyChartRanges, is linked to the sheet, and is painted by
 * formatChartSeries. The public entry points get the chart either from the activity's selected
 * CVHostControlShape or from an argument, and they read a chart type or style byte from the extra
 * intent in ActionParams. Most of them wrap their changes in listener.beforeChartAction and
 * afterChartAction. Data editing is a two-call round trip through GridControlActivity: the first
 * call launches the grid, and a second call carrying RESULT_OK writes the cells back and rebuilds
 * the series.
 */
package com.tf.thinkdroid.calcchart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tf.base.TFLog;
import com.tf.common.i18n.LocaleUtil;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvcalc.doc.Copyable;
import com.tf.chart.doc.util.ChartRangeUtil;
import com.tf.chart.view.ctrl.ChartCompounder;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartFormat;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartModel2;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.ChartLabel2;
import com.tf.cvchart.doc.rec.ErrorStyle;
import com.tf.cvchart.doc.rec.SeriesOptionRecord;
import com.tf.cvchart.doc.rec.TitleRecord;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.ChartSeriesFormat;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.FillRecord;
import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.SeriesInfoRecord;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.cvchart.doc.util.ChartLookup;
import com.tf.cvchart.doc.util.RecordTypeUtil;
import com.tf.cvchart.doc.util.ChartTypeResolver;
import com.tf.cvchart.view.util.ChartViewUtils;
import com.tf.drawing.DefaultShape;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContext;
import com.tf.drawing.color.operations.ColorOperationFactory;
import com.tf.drawing.color.operations.GroupColorOperation;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.CalcSession;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaSupport;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calcchart.gridcontrol.GridControlActivity;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.calcchart.util.ChartSeriesBuilder;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.util.IntentUtils;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * ChartActions creates and modifies charts.
 */
public final class ChartActions {

	/**
	 * Size of the sample grid: one header row and one header column around the data, so 5 by 4
	 * cells hold 4 rows of 3 numbers.
	 */
	private static int rowCount = 5;
	private static int columnCount = 4;
	/**
	 * Read as sampleData[row-1][col-1] for every non-header cell, so it needs rowCount-1 rows of
	 * columnCount-1 values.
	 */
	private static double[][] sampleData = new double[][] {
			new double[]{ 92.0, 82.0, 21.0 },
			new double[]{ 16.0, 38.0, 75.0 },
			new double[]{ 47.0, 26.0, 55.0 },
			new double[]{ 38.0, 69.0, 45.0 } };

	// Built-in theme color constants
	private final static int[][] themeColors = {{ 115, 177, 209 }, { 205, 101, 101 }, { 235, 196, 82 }, { 144, 201, 104 }, { 117, 129, 200 }, { 229, 133, 176 }};
	/**
	 * Each theme table holds six RGB triples. styleSeriesPoint picks the table by style index
	 * (1-3, 4-6, 7-9, 10-12) and the row by series index modulo 6.
	 */
	private final static int[][] themeAltColors = {{ 99, 166, 164 }, { 46, 46, 46 }, { 82, 82, 82 }, { 114, 114, 114 }, { 153, 153, 153 }, { 113, 99, 64 }};
	private final static int[][] themeDarkColors = {{ 88, 135, 205 }, { 51, 92, 145 }, { 13, 30, 55 }, { 135, 150, 170 }, { 155, 181, 214 }, { 0, 13, 89 }};
	private final static int[][] themeGreenColors = {{ 27, 121, 29 }, { 131, 210, 55 }, { 59, 164, 63 }, { 89, 189, 134 }, { 104, 167, 71 }, { 185, 223, 123 }};

	/**
	 * Holds 32 palette indices, used only for chart types 13, 26 and 39. The series index is
	 * wrapped modulo 0x20 before lookup, and the entry is passed to ColorPalette.getColor.
	 */
	private final static byte[] seriesOrderTable = new byte[]{ 29, 21, 13, 5, 30, 22, 14, 6,
			31, 23, 15, 7, 24, 16, 8, 0, 25, 17, 9, 1, 26, 18, 10, 2, 27, 19, 11,3, 28, 20, 12, 4};
	
	// Pale colors
	private final static int[] pale1Rgb = {0xFC, 0xEB, 0xFF};
    private final static int[] pale2Rgb = {0xEB, 0xFF, 0xEE};
    private final static int[] pale3Rgb = {0xEB, 0xEB, 0xFF};
    private final static int[] pale4Rgb = {0xE0, 0xEE, 0xD1};
    private final static int[] pale5Rgb = {0xCF, 0xE7, 0xFF};
    /**
     * RGB triples for the plot-area fill chosen in formatChartSeries. For chart types 13, 26 and
     * 39, pale5Rgb serves style 2 and grayRgb serves style 3. For other types, pale1Rgb to
     * pale4Rgb serve styles 3, 6, 9 and 12.
     */
    private final static int[] grayRgb = {0xE5,0xE5,0xE5};
	
    
    /**
     * Creates a sample sheet to work with.  Does not attach this document/sheet to anything underneath
     */
	private static Sheet createSampleSheet(Context context) {
		// Header texts are these strings with the column or row number appended, e.g. the cell at
		// row 0, column 2 gets xAxisItem + "2".
		String xAxisItem = context.getString(R.string.gc_default_axis_item);
		String yAxisItem = context.getString(R.string.gc_default_row_item);
		
		// The session is initialised before a new document is built. The document gets its formats
		// initialised and exactly one sheet, which is the one returned.
		CalcSession.initialize();
		SheetDocument sheetDocument = new SheetDocument();
		sheetDocument.initFormat();
		sheetDocument.createSheets(1);
		
        Sheet activeSheet = sheetDocument.getSheet(0);

        // Arabic, Hebrew ("iw") and Persian locales get a right-to-left sheet, so headers and data
        // read from the right.
        if (LocaleUtil.getLocale().getLanguage().equals("ar")
         ||  LocaleUtil.getLocale().getLanguage().equals("iw")
         ||  LocaleUtil.getLocale().getLanguage().equals("fa"))
        {
            activeSheet.setRightToLeft(true);
            
            // For Arabic only, the sheet name keeps its first four characters and ends in the
            // digit 1 as rendered by CoordinateUtil.toDigitString. This needs a name of at least
            // four characters.
            if (LocaleUtil.getLocale().getLanguage().equals("ar")){
            	String name = activeSheet.name;
            	String col = CoordinateUtil.toDigitString(new char[]{'1'});	//$NON-NLS-1$
            	name = name.substring(0,4) + col;
            	activeSheet.setName(name);
            }
        }

        // Trace: (0,0) stays empty; (0,2) gets xAxisItem+"2"; (3,0) gets yAxisItem+"3"; (2,3) gets
        // sampleData[1][2], i.e. 75.0.
        for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < columnCount; col++) {
				if (row == 0 && col == 0) {
					// the top-left corner cell stays empty
				}
				else if (row == 0) {
					// Text cells store an index into the document's name table rather than the
					// string itself, and each cell keeps its current style index.
					int index = sheetDocument.addNameIndex(xAxisItem + col);
					activeSheet.setTextCell(row, col, index, activeSheet.getStyleIndex(row, col));
				} 
				else if (col == 0) {
					int index = sheetDocument.addNameIndex(yAxisItem + row);
					activeSheet.setTextCell(row, col, index, activeSheet.getStyleIndex(row, col));
				}
				else {
					activeSheet.setNumberCell(row, col, sampleData[row-1][col-1], activeSheet.getStyleIndex(row, col));
				}
			}
		}
		
		// create working range
		Selection2 newRange = new Selection2(0, 0, rowCount - 1, columnCount - 1);
		// The selection spans the whole grid, (0,0) to (4,3), headers included. applyChartType
		// later reads this selection as the chart's data region.
		activeSheet.setSelection(newRange);
		
		return activeSheet;
	}
	
	/**
	 * Steps run in a fixed order: normalise series for legend-record types, build the chart model,
	 * map the sheet selection to series ranges, link the data source to the sheet, then paint with
	 * style 1. Any listed failure is logged and ends the method early; a failure in range mapping
	 * leaves the sheet with its chart sources cleared and not re-added.
	 */
	private static void applyChartType(byte chartType, Sheet targetSheet, CVSheetDataSource cvSheetDataSource) {
		// make sure that the series are consistent
		if (RecordTypeUtil.isLegendRecord(chartType)) {
			try {
				ChartViewUtils.normalizeSeries(cvSheetDataSource);
			}
			catch (InsufficientBubbleDataException ibde) {
				TFLog.error(TFLog.Category.CALC, ibde.getMessage(), ibde);
				return;
			}
		}
		
		// build a chart
		try {
			// Any exception from the build is logged and stops here, before the sheet's chart
			// sources are touched. applyChartTypeFromIntent passes a different flag combination
			// for an existing chart.
			ChartCompounder.buildChart(cvSheetDataSource, chartType, -1, true, false, true);
		}
		catch (Exception exc) {
			TFLog.error(TFLog.Category.CALC, exc.getMessage(), exc);
			return;
		}

		// The region comes from the sheet's selection (set by createSampleSheet for new charts).
		// It is tagged with this sheet's index and marked absolute before the series ranges are
		// built from it.
		CellRegion region = targetSheet.getSelectionModel().getRegion();

		region.sheetIndex = CoordinateUtil.getSheetIndex(targetSheet);
		region.setAbsolute(true);

		// Old links are dropped first so that addChartSource below leaves the sheet linked to this
		// data source alone.
		targetSheet.clearChartSources();

		try {
			// The orientation flag is true when the first range has no more rows than columns. For
			// the 5x4 sample, 5 <= 4 is false.
			ChartSeriesBuilder.applyChartRanges(cvSheetDataSource, targetSheet, region, region != null && region.getRange(0).getRowCount() <= region.getRange(0).getColumnCount(), chartType);
		}
		catch (InsufficientBubbleDataException ibde) {
			TFLog.error(TFLog.Category.CALC, ibde.getMessage(), ibde);
			return;
		}
		catch (InsufficientSurfaceDataException isde) {
			TFLog.error(TFLog.Category.CALC, isde.getMessage(), isde);
			return;
		}

		// link this chart to the sheet
		targetSheet.addChartSource(cvSheetDataSource);

		// Style index 1 selects the first theme table with no explicit plot-area color (graphColor
		// stays null, pattern 0).
		ColorPalette seriesPalette = targetSheet.getDocument().getColorPalette();
		formatChartSeries(seriesPalette, cvSheetDataSource, (byte)1, chartType);
		
	}
	
	/**
	 * Paints a chart for one style index. For every primary plot whose group varies colors, each
	 * data point gets its own Series, cloned from the plot-level formats when missing, and is
	 * colored by its point index. Otherwise the plot-level series is colored by its series index
	 * and its fills are copied onto all point overrides. Afterwards the plot area, group frame,
	 * first series frame and up to three axes are reset to match the style.
	 */
	private static void formatChartSeries(ColorPalette colorPalette, ChartDocument document, byte colorIdx, byte chartType) {
		Series series = null;
		int primaryCount = document.getPrimaryCount();
		for(int i = 0 ; i < primaryCount ; i++) {
			ChartPlot plot = document.getEntry(i);
			// varyColors groups color every point separately, so a point override must exist for
			// each of valueCount points.
			if (document.getGroup(plot.seriesInfo.groupIndex).type.varyColors()) {
				for(short j = 0 ; j < plot.chartArea.valueCount ; j++) {
					// Missing overrides are created from the plot's own records so that only the
					// color differs from the rest of the plot.
					series = plot.findSeries(j);
					if (series == null) {
						series = new Series(document);

						if (plot.plotInfo.optionRecord != null) {
							series.optionRecord = (SeriesOptionRecord) plot.plotInfo.optionRecord.clone();
						}
						if (plot.plotInfo.areaFormat != null) {
							series.areaFormat = (AreaFormat) plot.plotInfo.areaFormat.clone();
						}
						if (plot.plotInfo.fillEffect != null) {
							series.fillEffect = (FillEffectFormat) plot.plotInfo.fillEffect.clone();
						}
						if (plot.plotInfo.labelFormat != null) {
							series.labelFormat = (LabelFormat) plot.plotInfo.labelFormat.clone();
						}
						if (plot.plotInfo.fillRecord != null) {
							series.fillRecord = (FillRecord) plot.plotInfo.fillRecord.clone();
						}
						if (plot.plotInfo.errorStyle != null) {
							series.errorStyle = (ErrorStyle) plot.plotInfo.errorStyle.clone();
						}

						SeriesInfoRecord seriesInfoTemp = series.infoRecord;
						// pointIndex ties the override to point j, while series index and order
						// are inherited from the plot.
						seriesInfoTemp.pointIndex = j;
						seriesInfoTemp.seriesIndex = plot.plotInfo.infoRecord.seriesIndex;
						seriesInfoTemp.seriesOrder = plot.plotInfo.infoRecord.seriesOrder;
						plot.addSeries(series);
					}
					// The point index stands in as seriesIndex here, so points cycle through the
					// palette the way series do; point 7 on style 1 gets themeColors[1] tinted
					// 0.8.
					styleSeriesPoint(colorPalette, document.drawingHost, series, (int)j, colorIdx, chartType);
				}
			}
			else {
				// Here the plot's series index picks the color, so every point of the plot shares
				// it.
				Series master = plot.plotInfo;
				styleSeriesPoint(colorPalette, document.drawingHost, master, master.infoRecord.seriesIndex, colorIdx, chartType);
				// Point overrides take the master's fills; master fields that are null clear the
				// override's fields rather than keeping stale colors.
				for (Series seriesTemp : (ArrayList<Series>) plot.series) {
					seriesTemp.labelFormat = (LabelFormat) master.labelFormat.clone();

					if (master.areaFormat != null) {
						seriesTemp.areaFormat = (AreaFormat) master.areaFormat.clone();
					} else {
						seriesTemp.areaFormat = null;
					}
					if (master.fillEffect != null) {
						seriesTemp.fillEffect = (FillEffectFormat) master.fillEffect.clone();
					} else {
						seriesTemp.fillEffect = null;
					}
					if (master.fillRecord != null) {
						seriesTemp.fillRecord = (FillRecord) master.fillRecord.clone();
					} else {
						seriesTemp.fillRecord = null;
					}
				}
			}
		}
		
		// resets the dataLabels default formats
		ChartModel2 dataLabels = document.dataLabels;
		
		// The plot-area frame is created on demand so the style can always be written to it.
		ChartLabel2 labelInfo = dataLabels.plotFrame;
		if(labelInfo == null) {
    		dataLabels.plotFrame = new ChartLabel2(document);
    		labelInfo = dataLabels.plotFrame;
    	}
		
		Color graphColor = null;
		// Worked choice: type 26 with style 3 gives grayRgb; type 5 with style 9 gives pale3Rgb;
		// type 5 with style 2 gives null, which falls to the palette branch below.
		switch (chartType) {
			case 13:
			case 26:
			case 39:	graphColor = colorIdx == 2 ? new Color(pale5Rgb[0], pale5Rgb[1], pale5Rgb[2]) :
				colorIdx == 3 ? new Color(grayRgb[0],grayRgb[1], grayRgb[2]) : null;							
								break;
			
			default:			graphColor =	colorIdx == 3 ? new Color(pale1Rgb[0], pale1Rgb[1], pale1Rgb[2]) : 
												colorIdx == 6 ? new Color(pale2Rgb[0], pale2Rgb[1], pale2Rgb[2]) :
												colorIdx == 9 ? new Color(pale3Rgb[0], pale3Rgb[1], pale3Rgb[2]) : 
												colorIdx == 12 ? new Color(pale4Rgb[0], pale4Rgb[1], pale4Rgb[2]) : null;
								break;
		}
		
		labelInfo.areaFormat = new AreaFormat();
        AreaFormat tempAreaFormat = labelInfo.areaFormat;
        
        // Without a graph color the fill effect is dropped. Styles 2, 5, 8 and 11 fill with
        // palette entry 0x27 as both foreground and background; every other style only sets
        // pattern 0.
        if(graphColor == null) {
        	labelInfo.fillEffect = null;
			tempAreaFormat.automatic = false;
			
			switch(colorIdx) {
				case 2:
				case 5:
				case 8:
				case 11:	tempAreaFormat.foregroundIndex = 0x27;	
							tempAreaFormat.foregroundColor = colorPalette.getColor((byte)0x27);
							tempAreaFormat.backgroundIndex = 0x27;
							tempAreaFormat.backgroundColor = colorPalette.getColor((byte)0x27);
							break;
							
				default:	tempAreaFormat.pattern = 0x00;
							
			}
		}
        else {
            labelInfo.fillEffect = new FillEffectFormat();
            // A fresh FillEffectFormat receives the pale color through the same path used for
            // series fills.
            fillSeriesColor(document.drawingHost, tempAreaFormat, labelInfo.fillEffect, new MSOColor(graphColor), colorPalette);
		}

    	labelInfo.labelFormat = new LabelFormat();
        
    	// The plot-area border gets weight 0 and palette entry 0x17.
    	setSeriesFields(labelInfo.labelFormat, (short)0, (byte)0x17, colorPalette.getColor((byte)0x17));
    	
    	// Only axis group 0 is restyled: its frame and the series frame of its first format, the
    	// latter only when a series format exists.
    	AxisSet tempAxisSet = document.getGroup(0);
    	
    	if(tempAxisSet.groupFrame == null) {
    		tempAxisSet.groupFrame = new ChartLabel2(document);
    	}
    	
    	resetChartStyle(tempAxisSet.groupFrame);

    	
    	ChartSeriesFormat temp = tempAxisSet.getFormat(0).seriesFormat;
    	if(temp != null) {
    		if(temp.seriesFrame == null) {
    			temp.seriesFrame = new ChartLabel2(document);
    		}
    		resetChartStyle(temp.seriesFrame);
    	}
    	
    	// Axis slots 0, 1 and 2 all get the same line color; missing axes are skipped inside
    	// applyAxisStyles.
    	applyAxisStyles(tempAxisSet.getAxis((byte)0), colorPalette);
    	applyAxisStyles(tempAxisSet.getAxis((byte)1), colorPalette);
    	applyAxisStyles(tempAxisSet.getAxis((byte)2), colorPalette);
	}
	
	/**
	 * Sets fill and border on one series or point. Chart types 13, 26 and 39 take palette colors
	 * from seriesOrderTable and drop area fills. Every other type takes a theme RGB triple,
	 * possibly tinted, written through fillSeriesColor. The style index drives the border weight
	 * and color.
	 */
	private static void styleSeriesPoint(ColorPalette colorPalette, ShapeContext drawingHost, Series targetSeries, int seriesIndex, byte colorIdx, byte chartType) {
		GroupColorOperation tempTransform = null;
		LabelFormat labelFormat = new LabelFormat();
		switch(chartType) {
			case 13:
			case 26:
			case 39: targetSeries.areaFormat = null;
           						 targetSeries.fillEffect = null;
           						// Indices wrap every 32 entries; for example series 35 and series
           						// 3 share the fourth table entry.
           						int orderIndex = seriesIndex >= 0x20 ? seriesIndex % 0x20 : seriesIndex;
           						byte tmp = seriesOrderTable[orderIndex];
           						int paletteIndex = colorPalette.getColor(tmp);
           						FillRecord fillRecord = new FillRecord();
           						// Type 26 carries its color in the fill record with a marker shape
           						// and clears the border. The other two types color the line
           						// through labelFormat.
           						if(chartType == 26) {
           							labelFormat.clear();
           							fillRecord.automatic = false;
           							fillRecord.foregroundIndex = (short)tmp;
           							fillRecord.foregroundColor = paletteIndex;
           							fillRecord.backgroundIndex = (short)tmp;
           							fillRecord.backgroundColor = paletteIndex;
           							
           							if(colorIdx == 2) {
           								// Style 2 sets the fill record's size to 0x8C.
           								fillRecord.size = 0x8C;
           							}
           							
           							// Marker shapes repeat every nine series: series 10 gives 10 %
           							// 9 = 1, so markerType 1.
           							switch(seriesIndex % 9) {
           								case 0: fillRecord.markerType = 2; break;
           								case 1:	fillRecord.markerType = 1; break;
           								case 2:	fillRecord.markerType = 3; break;
           								case 3:	fillRecord.markerType = 4; break;
           								case 4:	fillRecord.markerType = 5; break;
           								case 5:	fillRecord.markerType = 8; break;
           								case 6:	fillRecord.markerType = 9; break;
           								case 7:	fillRecord.markerType = 6; break;
           								case 8:	fillRecord.markerType = 7; break;
           							}
           							
           							// Marker types 9, 5 and 4 are drawn without a background.
           							if(fillRecord.markerType == 9 || fillRecord.markerType == 5 || fillRecord.markerType == 4) {
           								fillRecord.noBackground = true;
           							}
           						}
           						else {
           							labelFormat.automatic = false;
           							labelFormat.pattern = 0;
           							labelFormat.colorIndex = (short)tmp;
           							labelFormat.color = paletteIndex;
           							// Style 2 draws the colored line with weight 1.
           							if(colorIdx == 2) {
           								labelFormat.weight = 1;
           							}
           							fillRecord.automatic = false;
           						}
           						
           						targetSeries.labelFormat = labelFormat;
           						targetSeries.fillRecord = fillRecord;
           						
           						break;
           						
           	default:			int index = 0;
           						// Indices 0-5 use their theme row untinted. From 6 on, the row is
           						// seriesIndex % 6 and the tint step is (seriesIndex / 6) % 5.
           						// Example: 14 gives row 2 and step 2 (0.6); 31 gives row 1 and
           						// step 0 (no tint).
           						if(seriesIndex >= 6) {
           							index = seriesIndex % 6;
           							int transformPoint = (int) (seriesIndex / 6);
           							if (transformPoint >= 5) {
           								transformPoint %= 5;
           							}
           							seriesIndex = index;
           							index = transformPoint;
           						}
           						
           						
           						Color colorTemp = null;
           	           			// Styles come in groups of three per theme table: 1-3 themeColors,
           	           			// 4-6 themeAltColors, 7-9 themeDarkColors, 10-12 themeGreenColors.
           	           			switch(colorIdx) {
           	           				case 1:	
           	           					case 2:
           	           						case 3:	colorTemp = new Color(themeColors[seriesIndex][0],themeColors[seriesIndex][1],themeColors[seriesIndex][2]);
           	           								
           	           									break;
           	           							
           	           				case 4:
           	           					case 5:
           	           						case 6:	colorTemp = new Color(themeAltColors[seriesIndex][0],themeAltColors[seriesIndex][1],themeAltColors[seriesIndex][2]);
           															break;
           
           	           				case 7: 
           	           					case 8: 
           	           						case 9: colorTemp = new Color(themeDarkColors[seriesIndex][0],themeDarkColors[seriesIndex][1],themeDarkColors[seriesIndex][2]);
           															break;
           	           							
           	           				case 10:
           	           					case 11:
           	           						case 12:colorTemp = new Color(themeGreenColors[seriesIndex][0],themeGreenColors[seriesIndex][1],themeGreenColors[seriesIndex][2]);
           															break;
           	           						
           						}
           						
						
           						
           						// Tint steps 1 to 4 map to factors 0.8, 0.6, 0.4 and 0.2; step 0
           						// leaves the base color unchanged.
           						switch(index) {
           							case 1: tempTransform = ColorOperationFactory.create(.8f); break;
           							case 2:	tempTransform = ColorOperationFactory.create(.6f); break;
           							case 3:	tempTransform = ColorOperationFactory.create(.4f); break;
           							case 4:	tempTransform = ColorOperationFactory.create(.2f); break;
           						}
           						
           						// The tint is attached as a color operation on the DrawingML color
           						// instead of being applied to the RGB here.
           						DrawingMLMSOColor color = new DrawingMLMSOColor(colorTemp);
           						
           						if(tempTransform != null) {
           							color.colorOperation = tempTransform;
           						}
           						
           						targetSeries.areaFormat = new AreaFormat();
           						targetSeries.fillEffect = new FillEffectFormat();
           						
           						fillSeriesColor(drawingHost, targetSeries.areaFormat, targetSeries.fillEffect, color, colorPalette);
           						
           						// Border by style: 2, 5, 8 and 11 use weight 1 with palette 0x27;
           						// 3, 6, 9 and 12 use weight 0 with palette 0x00; the rest clear
           						// the border format.
           						switch(colorIdx) {
           						    case 2:
           						        case 5:
           						            case 8:
           						                case 11:    setSeriesFields(labelFormat, (short)1, (byte)0x27, colorPalette.getColor((byte)0x27)); break;
           						    case 3:
           						        case 6:
           						            case 9:
           						                case 12:    setSeriesFields(labelFormat, (short)0, (byte)0x00, colorPalette.getColor((byte)0x00)); break;
           						    default:    labelFormat.clear();  break;
           						}
           						
           						
           						targetSeries.labelFormat = labelFormat;
	}

	}
	
	/**
	 * Gives a frame explicit, non-automatic formats: a cleared border, area pattern 0 and no fill
	 * effect.
	 */
	private static void resetChartStyle(ChartLabel2 chartLabel) {
		chartLabel.labelFormat = new LabelFormat();
		chartLabel.labelFormat.automatic = false;
		chartLabel.labelFormat.clear();
		chartLabel.areaFormat = new AreaFormat();
		chartLabel.areaFormat.automatic = false;
		chartLabel.areaFormat.pattern = 0x00;
		chartLabel.fillEffect = null;		
	}

	/**
	 * Recolors the primary and secondary line formats of an axis to palette 0x17, only where
	 * enabled, and keeps each line's existing weight.
	 */
	private static void applyAxisStyles(ChartGroup chartGroup, ColorPalette colorPalette) {
		if(chartGroup == null) {
			return;
		}
		
		ChartFormat chartFormat = chartGroup.primaryFormat;
        
        if(chartFormat.isEnabled() == true) {
        	setSeriesFields(chartFormat.lineFormat, chartFormat.lineFormat.weight, (byte)0x17, colorPalette.getColor((byte)0x17));
        }
        
        chartFormat = chartGroup.secondaryFormat;
        
        if(chartFormat.isEnabled() == true) {
        	setSeriesFields(chartFormat.lineFormat, chartFormat.lineFormat.weight, (byte)0x17, colorPalette.getColor((byte)0x17));
        }
	}

	/**
	 * Does nothing unless the activity exposes a selected shape that hosts a CVSheetDataSource;
	 * the style change itself is applyChartStyleFromIntent.
	 */
	public static void applyChartStyleFromSelection(ActionFrameWorkActivity activity, ActionParams params, ChartActionListener listener) {
		if (activity instanceof SelectedShapeProvider) {
			IShape shape = ((SelectedShapeProvider) activity).getSelectedShape();
			if (shape != null && shape instanceof CVHostControlShape) {
				Copyable cvHostDataSource = ((CVHostControlShape)shape).getDataSource();
				if (cvHostDataSource != null && cvHostDataSource instanceof CVSheetDataSource) {
					applyChartStyleFromIntent(params, listener, ((CVSheetDataSource)cvHostDataSource).sheet, (CVSheetDataSource)cvHostDataSource);
				}
			}
		}
	}
	
    /**
     * Computes the default location of a chart within a given width and height
     * @param width the available width to place the chart into 
     * @param height the available height to place the chart into
     */
	public static Rectangle computeChartBounds(final int width, final int height) {
		// The chart is half the available size, at least 320 by 186, and is offset by a quarter of
		// the size. For 1000x800 this gives (250, 200, 500, 400); for 400x300 it gives (100, 75,
		// 320, 186).
		int w = width >> 1;
		int h = height >> 1;
		int charWidth = Math.max(640 >> 1, w);
		int charHeight = Math.max(372 >> 1, h);
		int left = w >> 1;
		int top = h >> 1;
		return new Rectangle(left, top, charWidth, charHeight);
	}
	
	/**
	 * Inserts a sample chart of the given type
	 * @param context The context
	 * @param appState the key the chart is stored under
	 * @param chartType The chart type
	 */
	public static void insertChart(Context context, final int appState, byte chartType) {
		// The chart is built with no shape context and is stored in ChartLookup under appState,
		// for retrieval by that key.
		Sheet activeSheet = createSampleSheet(context);

		CVSheetDataSource cvSheetDataSource = new CVSheetDataSource(null, activeSheet);		
		applyChartType(chartType, activeSheet, cvSheetDataSource);	

		ChartLookup.put(appState, cvSheetDataSource);
	}

	/**
	 * Unlike insertChart, the data source is bound to the shape context and a host shape is added.
	 * The chart is only created when params carries an extra intent.
	 */
	public static void insertChartWithUndo(Context context, ActionParams params, ShapeContext shapeContext, DrawingUndoManager drawingUndoManager, ShapeBounds chartBounds) {
		Sheet activeSheet = createSampleSheet(context);
		CVSheetDataSource cvSheetDataSource = new CVSheetDataSource(shapeContext, activeSheet);

		insertChartFromIntent(params, activeSheet, cvSheetDataSource, shapeContext, drawingUndoManager, chartBounds);
	}

	/**
	 * Writes an explicit, non-automatic border: refType goes into weight, fontIdx into colorIndex
	 * and colorIdx into color. Callers pass a palette index and the palette color for that same
	 * index.
	 */
	private static void setSeriesFields(LabelFormat labelFormat, short refType, byte fontIdx, int colorIdx) {
		labelFormat.automatic = false;
		labelFormat.pattern = 0;
		labelFormat.weight = refType;
		labelFormat.colorIndex = (short)fontIdx;
		labelFormat.color = colorIdx;
	}
	
	/**
	 * Turns one MSOColor into chart fill records. A solid FillFormat (type 0) is built, and its
	 * resolved color supplies the RGB value and palette index for both foreground and background.
	 * The FillFormat is then kept on a DefaultShape inside drawingHost, held by the fill-effect
	 * record.
	 */
	private static void fillSeriesColor(ShapeContext drawingHost, AreaFormat areaFormat, FillEffectFormat fillFormatRecord, MSOColor seriesColor, ColorPalette colorPalette) {
		// convert a color to 'fillElement'
		FillFormat fillFormat = new FillFormat(false);
		fillFormat.setFillType(0);
		fillFormat.setColor(seriesColor);
		fillFormat.setFilled(!fillFormat.isEmpty());
		
        areaFormat.automatic = false;

		// getRGB packs the color as ARGB in an int, and getIndex looks up a palette index for it;
		// both go into areaFormat.
		Color color = fillFormat.getFillColor().toColor(null);
		int rgba = color.getRGB();
		byte index = colorPalette.getIndex(color);

		areaFormat.foregroundColor = rgba;
		areaFormat.foregroundIndex = index;

		areaFormat.backgroundColor = rgba;
		areaFormat.backgroundIndex = index;

		fillFormatRecord.shape = new DefaultShape();
		fillFormatRecord.shape.setContainer(drawingHost);
		fillFormatRecord.shape.setFillFormat(fillFormat);
	}
	
	/**
	 * Refreshes the chart data
	 */
	public static void refreshChartData(ChartActionListener listener,
										SheetDocument sheetDocument, 
										Sheet workingSheet, 
										CVSheetDataSource cvSheetDataSource, 
										CellRegion workingRange)
	{
		// Orientation and type are read from the chart before its sources are cleared. The
		// orientation result is inverted for applyChartRanges, as editChartData also does. If
		// range mapping throws, the method returns without afterChartAction and with the sheet's
		// chart sources cleared.
		boolean chartColumnOrientation = ChartDataFactory.isColumnOriented(sheetDocument, cvSheetDataSource);
		byte loadedChartType = ChartTypeResolver.resolveChartType(cvSheetDataSource);

		listener.beforeChartAction(cvSheetDataSource, null);
		workingSheet.clearChartSources();
		// full rebuild every time to clean up the implicit series as well
		try {
			ChartSeriesBuilder.applyChartRanges(cvSheetDataSource, workingSheet, workingRange, !chartColumnOrientation, loadedChartType);
		} catch (InsufficientBubbleDataException ibde) {
			TFLog.error(TFLog.Category.CALC, ibde.getMessage(), ibde);
			return;
		} catch (InsufficientSurfaceDataException isde) {
			TFLog.error(TFLog.Category.CALC, isde.getMessage(), isde);
			return;
		}
		workingSheet.addChartSource(cvSheetDataSource);
		
		listener.afterChartAction(cvSheetDataSource);
	}
	
	/**
	 * Refreshes only when the selected chart's data range can be resolved; a null range leaves the
	 * chart untouched.
	 */
	public static void refreshSelectedChart(ActionFrameWorkActivity activity, ChartActionListener listener) {
		if (activity instanceof SelectedShapeProvider) {
			IShape shape = ((SelectedShapeProvider) activity).getSelectedShape();
			if (shape != null && shape instanceof CVHostControlShape) {
				Copyable cvHostDataSource = ((CVHostControlShape)shape).getDataSource();
				if (cvHostDataSource != null && cvHostDataSource instanceof CVSheetDataSource) {
					CVSheetDataSource cvSheetDataSource = (CVSheetDataSource)cvHostDataSource;

					CellRegion workingRange = ChartRangeUtil.resolveRange(cvSheetDataSource);
					if (workingRange != null) {
						final Sheet workingSheet = cvSheetDataSource.sheet;
						refreshChartData (listener, workingSheet.getDocument(), workingSheet, cvSheetDataSource, workingRange);	
					}
				}
			}
		}
	}
	
	/**
	 * Works in two phases chosen by params. With no extra intent and no result code, it copies the
	 * chart's cells into a grid and launches GridControlActivity. With an extra intent and
	 * RESULT_OK, it writes the returned grid back at the same anchor and rebuilds the series.
	 */
	public static void editChartData(ActionFrameWorkActivity activity, ActionParams params, int requestCode, ChartActionListener listener) {

		if (activity instanceof SelectedShapeProvider) {
			IShape shape = ((SelectedShapeProvider) activity).getSelectedShape();
			if (shape != null && shape instanceof CVHostControlShape) {
				Copyable cvHostDataSource = ((CVHostControlShape) shape).getDataSource();
				if (cvHostDataSource != null && cvHostDataSource instanceof CVSheetDataSource) {
					CVSheetDataSource cvSheetDataSource = (CVSheetDataSource) cvHostDataSource;
					final Sheet workingSheet = cvSheetDataSource.sheet;
					
					CellRegion dataRegion = ChartRangeUtil.resolveRange(cvSheetDataSource);
					CellRegion[] formulas = cvSheetDataSource.getAllFormulas();
					
					// Anchor cases: a resolved data region anchors at its first cell; no region
					// and no formulas means an empty table anchored at (0,0); no region but
					// formulas means literal values, marked -1, and no grid is launched.
					int firstRowIndex = 0;
					int firstColIndex = 0;
					
					// handle the case where the sheet begins and the actual data/formula begins.
					if(dataRegion != null) {
						firstRowIndex = dataRegion.getFirstRow(workingSheet);
						firstColIndex = dataRegion.getFirstColumn(workingSheet);
					}
					// handle the empty table case
					else if(formulas == null) {
						firstRowIndex = firstColIndex = 0;
					}
					// handle the case when there is no formula for the chart, but there are literals being shown
					else {
						firstRowIndex = firstColIndex = -1;
					}
					
					Intent extraIntent = ViewAction.getExtraIntent(params);
					Integer extraResultCode = ViewAction.getExtraResultCode(params);
					
					// First phase: nothing has come back from the grid yet.
					if(extraIntent == null && extraResultCode == null) {
						int lastRowIndex = -1;
						int lastColIndex = -1;
						// handle the case where the sheet begins and the actual data/formula begins.
						if(dataRegion != null) {
							lastRowIndex = dataRegion.getLastRow();
							lastColIndex = dataRegion.getLastColumn();
						}
						// handle the empty table case
						else if(formulas == null) {
							lastRowIndex = lastColIndex = 0;
						}
						
						if((firstRowIndex != -1 && firstColIndex != -1) && (lastRowIndex != -1 && lastColIndex != -1)) {
							// Grid size example: a region with rows 2-6 and columns 1-4 gives a
							// 5x4 array. The empty-table case gives a single "" cell.
							String[][] cellList = new String[lastRowIndex - firstRowIndex + 1][lastColIndex - firstColIndex + 1];
							if(formulas == null) {
								cellList[0][0] = ""; //$NON-NLS-1$
							}
							else {
								for(int i = 0 ; i < cellList.length ; i++) {
									for(int j = 0 ; j < cellList[i].length ; j++) {
										cellList[i][j] = workingSheet.getCellText(firstRowIndex + i, firstColIndex + j);
									}
								}
							}
							
							// The cells and the sheet's reading direction go to the grid under the
							// "gridControl" extra. setPackage keeps the intent inside this app,
							// and the edited grid comes back through params on a later call.
							final GridControlSheetInfo sheetInfo = new GridControlSheetInfo(cellList, workingSheet.isRightToLeft());
							final Intent intent = new Intent(activity, GridControlActivity.class);
							intent.putExtra("gridControl", sheetInfo); //$NON-NLS-1$
							intent.setPackage(activity.getPackageName());
							IntentUtils.startActivityForResultSafely(activity, intent, requestCode);
						}
					}
					else if(extraIntent != null && extraResultCode != null && extraResultCode == Activity.RESULT_OK) {
						final GridControlSheetInfo sheetInfo = (GridControlSheetInfo) extraIntent.getParcelableExtra("gridControl"); //$NON-NLS-1$
						
						if(sheetInfo != null) {
							listener.beforeChartAction(cvSheetDataSource, workingSheet);
							
							final SheetDocument sheetDocument = workingSheet.getDocument();
							// The returned grid must have at least one row, since cells[0] is read
							// for the column count.
							String[][] cells = sheetInfo.getCells();
							int rows = cells.length;
							int cols = cells[0].length;
							
							// A single empty cell means the table was emptied, so only the anchor
							// cell is cleared.
							if (rows == 1 && cols == 1 && cells[0][0].equals("")) { //$NON-NLS-1$
								workingSheet.clearCell(firstRowIndex, firstColIndex, null);
							}
							else {
								for (int i = 0; i < rows; i++) {
									for (int j = 0; j < cols; j++) {
										String cell = cells[i][j];
										if (cell.equals("")) { //$NON-NLS-1$
											workingSheet.clearCell(firstRowIndex + i, firstColIndex + j, null);
										}
										else {									
											// Cells that parse as a double become numbers, e.g.
											// "12.5"; anything else, e.g. "Q1", becomes text via
											// the name table. Empty strings clear the cell.
											try {
												double value = Double.parseDouble(cell);
												workingSheet.setNumberCell(firstRowIndex + i, firstColIndex + j, value, workingSheet.getStyleIndex(firstRowIndex + i, firstColIndex + j));
											}
											catch (NumberFormatException nfe) {
												int nameIndex = sheetDocument.addNameIndex(cell);
												workingSheet.setTextCell(firstRowIndex + i, firstColIndex + j, nameIndex, workingSheet.getStyleIndex(firstRowIndex + i, firstColIndex + j));
											}
										}
									}
								}
							}
							
							// build new region
							CellRegion region = dataRegion;
							// dataRegion is reused and resized in place; otherwise a new absolute
							// region on this sheet is made.
							if (region == null) {
								region = new CellRegion(CoordinateUtil.getSheetIndex(workingSheet));
								region.setAbsolute(true);
							}
							// Example: anchor (1,0) with a 5x4 grid gives the area (1,0) to (5,3).
							region.setArea(firstRowIndex, firstColIndex, 
									 firstRowIndex + rows - 1, firstColIndex + cols -1);
							
							// This orientation flag is inverted the same way as in
							// refreshChartData.
							boolean hasLabel = !ChartDataFactory.isColumnOriented(sheetDocument, cvSheetDataSource);
							byte chartType = ChartTypeResolver.resolveChartType(cvSheetDataSource);
							
							// full rebuild like open operation
							workingSheet.clearChartSources();
							try {
								ChartSeriesBuilder.applyChartRanges(cvSheetDataSource, workingSheet, region, 
										hasLabel, chartType);
							} catch (InsufficientBubbleDataException ibde) {
								TFLog.error(TFLog.Category.CALC, ibde.getMessage(), ibde);
								return;
							} catch (InsufficientSurfaceDataException isde) {
								TFLog.error(TFLog.Category.CALC, isde.getMessage(), isde);
								return;
							}
							workingSheet.addChartSource(cvSheetDataSource);
							
							listener.afterChartAction(cvSheetDataSource);
						}
					}
				}
			}
		}
	
	
	}
	
	/**
	 * Does nothing without an extra intent. The chart type comes from "chart_type_chooser",
	 * defaulting to 0. The chart is built on activeSheet, then wrapped in a new host shape added
	 * to shapeContext, which becomes the only selected shape.
	 */
	public static void insertChartFromIntent(ActionParams params,
										     Sheet activeSheet,
										     CVSheetDataSource cvSheetDataSource,
										     ShapeContext shapeContext,
										     DrawingUndoManager drawingUndoManager,
										     ShapeBounds chartBounds)
	{

		Intent intent = ViewAction.getExtraIntent(params);

		if (intent != null) {
			final byte chartTypeIndex = intent.getByteExtra("chart_type_chooser", (byte)0); //$NON-NLS-1$			
			applyChartType(chartTypeIndex, activeSheet, cvSheetDataSource);

			if (drawingUndoManager != null) {
				// The undo manager is reattached before the shape edits and told to stopTracking
				// and flushEdit after them.
				drawingUndoManager.reattach();	
			}
			
			// deselect all currently selected shapes
			ShapeCollection selectedRange = shapeContext.getShapeCollection().getSelectedRange();
			// Earlier selections are cleared so the new chart ends up as the only selected shape.
			if (selectedRange.size() != 0) {
				final int selectionSize = selectedRange.size();
				for (int i = 0; i < selectionSize; ++i) {
					IShape selectedShape = selectedRange.getShape(i);
					if (selectedShape.isSelected()) {
						selectedShape.setSelected(false);
					}
				}
			}
			
			final CVHostControlShape cvElement = new CVHostControlShape();			
			// Shape type 201 is used as it stands. reserveShapeId runs before getLongValue so the
			// new id is reserved first, and the same id is stored on the data source to tie chart
			// and shape together.
			cvElement.setShapeType(201);
			cvElement.setContainer(shapeContext);
			shapeContext.reserveShapeId();
			cvElement.setShapeID(shapeContext.getLongValue());
			cvSheetDataSource.shapeId = cvElement.getShapeID();
			cvElement.setDataSource(cvSheetDataSource);
			cvElement.setBounds(chartBounds);
			// The default control-shape properties are merged in after the bounds are set, and the
			// shape is then added and selected.
			cvElement.putAllFrom(CVHostControlShape.createControlShape());
			shapeContext.getShapeCollection().add(cvElement);
			cvElement.setSelected(true);

			if (drawingUndoManager != null) {
				drawingUndoManager.stopTracking();
				drawingUndoManager.flushEdit();
			}
		}
	}
	
	/**
	 * Both bytes must be present, since -1 marks a missing extra. The style byte becomes the style
	 * index for formatChartSeries, and the chart type picks the coloring path.
	 */
	public static void applyChartStyleFromIntent(ActionParams params, ChartActionListener listener, Sheet activeSheet, ChartDocument cvSheetDataSource) {

		final Intent i = ViewAction.getExtraIntent(params);
		if (i != null) {
			final byte chartStyle = i.getByteExtra("chart_style_chooser", (byte)-1); //$NON-NLS-1$
			final byte chartType = i.getByteExtra("chart_type_chooser", (byte)-1); //$NON-NLS-1$
			
			if (chartStyle != -1 && chartType != -1) {	
				listener.beforeChartAction(cvSheetDataSource, null);
				final SheetDocument sheetDocument = activeSheet.getDocument();
				ColorPalette colorPalette = sheetDocument.getColorPalette();
				formatChartSeries(colorPalette, cvSheetDataSource, chartStyle, chartType);

				listener.afterChartAction(cvSheetDataSource);
			}
		}
	}

	/**
	 * Only the first format of axis group 0 is consulted.
	 */
	private static boolean isTableBacked(ChartDocument document) {
		return document.getGroup(0).getFormat(0).isTableBacked();
	}
	
	/**
	 * Applies the chart type to the selected chart
	 */
	public static void applyChartTypeFromSelection(ActionFrameWorkActivity activity, ActionParams params, ChartActionListener listener) {
		if (activity instanceof SelectedShapeProvider) {
			IShape shape = ((SelectedShapeProvider) activity).getSelectedShape();
			if (shape != null && shape instanceof CVHostControlShape) {
				Copyable cvHostDataSource = ((CVHostControlShape)shape).getDataSource();
				if (cvHostDataSource != null && cvHostDataSource instanceof CVSheetDataSource) {
					applyChartTypeFromIntent(params, listener, (CVSheetDataSource)cvHostDataSource);
				}
			}
		}	
	}
	
	/**
	 * Applies a chart type to a specific chart
	 */
	public static void applyChartTypeFromIntent(ActionParams params, ChartActionListener listener, ChartDocument document) {
		final Intent i = ViewAction.getExtraIntent(params);
		if (i != null) {
			final byte chartType = i.getByteExtra("chart_type_chooser", (byte)-1); //$NON-NLS-1$
			if(chartType != -1) {
				
				listener.beforeChartAction(document, null);

				if (!isTableBacked(document) && RecordTypeUtil.isLegendRecord(chartType)) {
					// make sure that the series are consistent						
					try {
						ChartViewUtils.normalizeSeries(document);
					}
					catch (InsufficientBubbleDataException ibde) {
						TFLog.error(TFLog.Category.CALC, ibde.getMessage(), ibde);
						return;
					}
				}
				else if (isTableBacked(document) && !RecordTypeUtil.isLegendRecord(chartType)) {
					
					int count = document.getPrimaryCount();
					ArrayList<ChartPlot> newList = new ArrayList<ChartPlot>();
					
					for (int i2 = 0; i2 < count; i2++) {
						ChartPlot plot = document.getEntry(i2);
						newList.add(plot);
						
						// The new plot takes series index i2+1, the cloned extra reference as its
						// name reference (linkId 1), the extra value count and the category count.
						// The original plot then loses its extra reference and count.
						if (plot.extraRef.formula != null) {
							ChartPlot addedPlot = new ChartPlot(document);
							addedPlot.plotInfo = ChartDataFactory.createSeries(document, (short) (i2 + 1), (short) -1);
							DataFormatRecord extraRef = (DataFormatRecord) plot.extraRef.clone();
							extraRef.linkId = 1;
							addedPlot.nameRef = extraRef;
							addedPlot.chartArea.valueCount = plot.chartArea.extraValueCount;
							addedPlot.chartArea.categoryCount = plot.chartArea.categoryCount;
							addedPlot.valueRef = (DataFormatRecord) plot.valueRef.clone();
							
							// remove the extra value formula from the original plot
							plot.extraRef.setFormula(null);
							plot.chartArea.extraValueCount = (short) 0;
							addedPlot.plotInfo.infoRecord.seriesOrder = (short) (plot.getMax() + 1);
							byte formulas[] = extraRef.formula;
							
							if (document instanceof CVSheetDataSource && formulas != null) {
								Sheet sheet = ((CVSheetDataSource)document).sheet; 
								SheetDocument doc = sheet.getDocument();
								FormulaSupport fs = doc.getFormulaSupport();
								// The name cell is the one just before the range: left of a
								// single-row range, otherwise above it. With zero-based indices, a
								// range in row 2 from column 1 to column 5 looks at (2,0); a
								// column range starting at row 1 looks at row 0.
								CellRegion region = fs.parseRegion(formulas, sheet.getSheetContext());
								CellRange range = region.getRange(0);
								int startRow = range.startRow;
								int startCol = range.startCol;
								if (range.isSingleRow()) {
									// single row case
									startCol--;
								}
								else {
									// single col case
									startRow--;
								}
								// A -1 index means the range began in the first row or column, so
								// there is no header cell to take a name from.
								if ((startRow != -1 && startCol != -1)) {
									Sheet displaySheet = doc.getSheet(region.resolveSheetIndex(doc));
									CellValue2 val = displaySheet.getCellValue(startRow, startCol);
									if (val != null) {
										String name = displaySheet.getCellText(startRow, startCol);
										if (name != null) {
											// The header text becomes the new plot's title. Its
											// category reference points, as an absolute formula,
											// at that header cell with reference type 2 and the
											// cell's number format.
											TitleRecord title = new TitleRecord();
											title.setText(name);
	
											addedPlot.axes = title;

											DataFormatRecord dataFormatRef = addedPlot.categoryRef;
											
											dataFormatRef.referenceType = 2;
											
											dataFormatRef.formatIndex = displaySheet.getCellFormat(startRow, startCol).formatIndex;
											
											CellRegion lastSelection = new CellRegion(region.sheetIndex, startRow, startCol);
											lastSelection.setAbsolute(true);
											
											dataFormatRef.setFormula(fs.getFormulaBuilder().buildFormula(lastSelection));
										}
									}
								}
							}
							
							
							newList.add(addedPlot);
							// shift the legend position of the plots that follow the added one
							if (i2 + 1 <= count - 1) {
								ArrayList<ChartPlot> primPlotArray = document.getPrimaryRange(i2 + 1);
								for(int i3 = 0 ; i3 < primPlotArray.size() ; i3++)
									primPlotArray.get(i3).legendInfo.position = (short) (i2 + 1 + 1 + 1);
								
								ArrayList<ChartPlot> secPlotArray = document.getSecondaryRange(i2 + 1);
								for(int i4 = 0 ; i4 < secPlotArray.size() ; i4++)
									secPlotArray.get(i4).legendInfo.position = (short) (i2 + 1 + 1 + 1);
		
								for (int j = i2 + 1; j < count; j++) {
									ChartPlot afterPlot = document.getEntry(j);
										afterPlot.plotInfo.infoRecord.seriesOrder = (short) (afterPlot.getMax() + 1);
								}
							}
						}
					}
					// The rebuilt list keeps the original plots in order, each followed by its
					// split-off plot when one was made.
					document.setPrimaryItems(newList);
					
				}
				try {
					ChartCompounder.buildChart(document, chartType, -1, false, true, false);
				}
				catch (Exception exc) {
					TFLog.error(TFLog.Category.CALC, exc.getMessage(), exc);
					return;
				}
				// The cast requires the document to be a CVSheetDataSource. Style 1 is reapplied
				// after the type change, as for new charts.
				ColorPalette colorPalette = ((CVSheetDataSource)document).sheet.getDocument().getColorPalette();
				formatChartSeries(colorPalette, document, (byte)1, chartType);

				listener.afterChartAction(document);	
			}
		}
	}

}
