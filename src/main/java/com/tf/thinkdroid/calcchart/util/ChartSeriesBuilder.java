package com.tf.thinkdroid.calcchart.util;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.rec.IndexPairRecord;
import com.tf.cvchart.doc.rec.SeriesHeaderRecord;
import com.tf.cvchart.doc.rec.TitleRecord;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.cvchart.doc.util.RecordTypeUtil;
import com.tf.cvchart.view.util.ChartViewUtils;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.RefFormatter;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FormatNameTable;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Provides chart series management. This class creates series information from 
 * given cell references of a sheet, and updates the chart document.
 */
public final class ChartSeriesBuilder {

	/**
	 * Update chart series with given cell ranges.
	 * 
	 * @param chartDS
	 *            Chart data source
	 * @param sheet
	 *            Sheet instance
	 * @param region
	 *            Cell Region
	 * @param byColumns
	 *            independent chart series
	 * @param chartType
	 *            chart type
	 * @throws InsufficientBubbleDataException 	if insufficient bubble data.
	 * @throws InsufficientSurfaceDataException if insufficient surface data.
	 */
	public static void applyChartRanges(CVSheetDataSource chartDS, Sheet sheet, CellRegion region,
		boolean byColumns, byte chartType)	throws InsufficientBubbleDataException, InsufficientSurfaceDataException {
		
		CellRange[] ranges = null;
		boolean onlyOneRow = false;
		int regionCount = region.count();

		if (regionCount > 1) {
			// multiple ranges selected.
			ArrayList<CellRange> rangeList = new ArrayList<CellRange>();		    
			CellRange rawRange = null;
			for (int i = 0; i < regionCount; i++) {
				rawRange = region.getRange(i);
				rangeList.addAll(Arrays.asList(splitRange(rawRange, byColumns)));
			}
			
			ranges = new CellRange[rangeList.size()];
			for (int i = 0; i < ranges.length; i++) {
				ranges[i] = rangeList.get(i);
			}
		} else {
			
			// A single hidden cell clears all primary items and adds no series.
			if (region.getRange(0).isSingleCell() && (sheet.isRowHidden(region.getRange(0).startRow)
					|| isColumnHidden(sheet, region.getRange(0).startCol))) {
				chartDS.clearPrimaryItems();
				return;
			}
			ranges = splitRange(region.getRange(0), byColumns);		
			onlyOneRow = (region.getRange(0).isSingleRow() || region.getRange(0).isSingleColumn());	// only one row or column selected.
		}

		CellRange fmtDepedantChartRange = findAnchorCell(sheet, ranges);
		CellRange[] categoryRefs;
		// When the anchor is the first range and only one row or column was selected, no category
		// references are built.
		if (ranges[0].equals(fmtDepedantChartRange) && onlyOneRow) {
			categoryRefs = null;
		} else {
			categoryRefs = copyRanges(sheet, ranges, byColumns);
		}

		/*
		 * The first selected column or row is empty or has data which is not defined by a
		 * cell format, deal it with the category.
		 */
		if (fmtDepedantChartRange == null && ranges.length > 1 && chartDS.getGroup(0).getGroup((byte) 0) != null 
				&& chartDS.getGroup(0).getGroup((byte) 0).header != null) {
			
			// Without a format-based anchor, the first range becomes the name range when there are
			// several ranges and group type 0 has a header.
			fmtDepedantChartRange = ranges[0];
		}
		// Remove first column or row range for the category.
		if (fmtDepedantChartRange != null) {
			// Drops the first range, which now serves as names or category.
			CellRange[] arr = new CellRange[ranges.length - 1];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = ranges[i + 1];
			}
			ranges = arr;
		}
		if (categoryRefs != null) {
			for (int i = 0; i < ranges.length; i++) {
				if (ranges[i].getRowCount() == 1) {
					// Skips the first cell of each series, which holds the series title: for
					// example a row range starting at column 2 now starts at column 3.
					ranges[i].setStartCol(ranges[i].startCol + 1);
				} else {
					ranges[i].setStartRow(ranges[i].startRow + 1);
				}
			}
		}
		// Same role. for copied dependants.
		CellRange[] dependedChartRanges = null;
		if (fmtDepedantChartRange != null && categoryRefs != null) {
			// Category references are shifted by one to match the values after the first range was
			// removed.
			dependedChartRanges = new CellRange[categoryRefs.length - 1];
			for (int i = 0; i < dependedChartRanges.length; i++) {
				dependedChartRanges[i] = categoryRefs[i + 1];
			}
			
			if (byColumns)
				fmtDepedantChartRange.setStartCol(fmtDepedantChartRange.startCol + 1);
			else
				fmtDepedantChartRange.setStartRow(fmtDepedantChartRange.startRow + 1);
		} else {
			dependedChartRanges = categoryRefs;
		}
		
		if(RecordTypeUtil.isLegendRecord(chartType)) {
		    // The second condition is contained in the first; fewer than two ranges is what raises
		    // the exception.
		    if(ranges.length < 2 || (ranges.length == 1 && fmtDepedantChartRange != null)){
	               throw new InsufficientBubbleDataException();
		    }
		}else if(RecordTypeUtil.isTickRecord(chartType)){
		    if(ranges.length < 2 || (ranges.length == 1 && fmtDepedantChartRange != null)) {
		        throw new InsufficientSurfaceDataException();
		    }
		}
		updateSeries(sheet, chartDS, dependedChartRanges, fmtDepedantChartRange, ranges);
		
        if(RecordTypeUtil.isLegendRecord(chartType)) {
            try {
                // Normalisation failure is only logged, since the series were already updated.
                ChartViewUtils.normalizeSeries(chartDS);
            } catch (InsufficientBubbleDataException ex) {
                TFLog.warn(TFLog.Category.CALC, ex.getMessage(), ex);
            }
        }
	}

	/**	Splits the cell range into rows or columns. */
	private static CellRange[] splitRange(CellRange range, boolean byColumns) {
		CellRange[] rvalue;

		if (byColumns) {
			// By columns produces one single-row range per row, by rows one single-column range
			// per column.
			rvalue = new CellRange[range.getRowCount()];
			for (int i = 0; i < rvalue.length; i++) {
				rvalue[i] = new CellRange(range.startRow + i, range.startCol, range.startRow + i,
					range.endCol);
			}
		} else {
			rvalue = new CellRange[range.getColumnCount()];
			for (int i = 0; i < rvalue.length; i++) {
				rvalue[i] = new CellRange(range.startRow, range.startCol + i, range.endRow,	range.startCol + i);
			}
		}

		return rvalue;
	}

	/**
	 * Return format-dependent chart cell, that use to separate series or category.
	 * If the top-most node is category depedant, return null.
	 */
	private static CellRange findAnchorCell(Sheet sheet, CellRange[] ranges) {
		// Returns null when any filled, styled cell of the first range has a non-default number
		// format, meaning the first range holds data rather than titles.
		CellRange tempRange = ranges[0];
		
		FormatNameTable nameSet = sheet.getDocument().formatSet;
		if (ranges.length == 1 && (tempRange.isSingleColumn() || tempRange.isSingleRow())) {
			return null;
		}
		
		if (!sheet.isBlank(tempRange.startRow, tempRange.startCol)) {
		    NamedData namedData;
		    short xf;
			for (int i = tempRange.startRow; i <= tempRange.endRow; i++) {
				for (int j = tempRange.startCol; j <= tempRange.endCol; j++) {
					// the cell format's number format (fontIndex holds it)
					namedData = nameSet.getFormat(sheet.getCellFormat(i, j).fontIndex);
					xf = sheet.getStyleIndex(i, j);
					
					if (!sheet.isBlank(i, j) && xf != 0 && namedData != null) {
						if (!sheet.getDocument().defaultFormat.isDefault(namedData.data)) {
							return null;
						}
					}
				}
			}
		}

		return tempRange;
	}

	/**	Copy ranges and returns it */
	private static CellRange[] copyRanges(Sheet sheet, CellRange[] ranges, boolean byColumns) {
		CellRange[] ret;

		// Do not copy any range if the first cell is filled and one of the series starts with a value
		boolean uncopiable = false;
		boolean firstCellFilled = false;
		
		for (int i = 0; i < ranges.length; i++) {				
			// Checked inside the loop but depends only on the first range, so it is set on the
			// first pass.
			if(!sheet.isBlank(ranges[0].startRow, ranges[0].startCol)) {
				firstCellFilled = true;	
			}
			
			// Any range beginning with a value while the first cell is filled makes copying
			// impossible and returns null.
			if (!sheet.isBlank(ranges[i].startRow, ranges[i].startCol) && sheet.hasValue(ranges[i].startRow, ranges[i].startCol)) {
				if (firstCellFilled) {
					uncopiable = true;
					break;
				}
			}
		}
		
		if (uncopiable) {
			ret = null;
		} else {
			ret = new CellRange[ranges.length];
			for (int i = 0; i < ranges.length; i++) {
				if (byColumns) {
					ret[i] = new CellRange(ranges[i].startRow, ranges[i].startCol, ranges[i].endRow, ranges[i].startCol);
				} else {
					ret[i] = new CellRange(ranges[i].startRow, ranges[i].startCol, ranges[i].startRow, ranges[i].endCol);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Update series information in the given chart document.
	 */
	private static void updateSeries(Sheet sheet, ChartDocument document,
		CellRange[] dependants, CellRange anchor, CellRange[] values) {
		
		int length = values.length;
		int max = 0;
		// max counts only the cells in visible rows or columns, the largest over all series.
		for (int i = 0; i < values.length; i++) {
			int temp = 0;
			
			// Count visible cells.
			if (values[i].getColumnCount() == 1) {
				for (int row = values[i].startRow; row <= values[i].endRow; row++) {
					if (!sheet.isRowHidden(row))
						temp++;
				}
			} else {
				for (int col = values[i].startCol; col <= values[i].endCol; col++) {
					if (!isColumnHidden(sheet, col))
						temp++;
				}
			}
			
			if (max < temp) {
				max = temp;
			}
		}
			
		int entryCount = document.getPrimaryCount();

		ChartPlot data = null;
		// Update data
		for (int i = 0; i < entryCount && i < length; i++) {
			data = document.getEntry(i);
			SeriesHeaderRecord header = data.chartArea;
			header.categoryType = 1;
			header.valueType = 1;
			// Series count used maximize occurencies.
			header.categoryCount = (short) max;
			
			if (values[i].getColumnCount() == 1) {
				header.valueCount = (short) (values[i].getRowCount());
			} else {
				header.valueCount = (short) (values[i].getColumnCount());	
			}
			if (dependants != null) {
				updateSeriesRefs(sheet, data, dependants[i], anchor, values[i]);
			} else {
				updateSeriesRefs(sheet, data, null, anchor, values[i]);
			}
		}

		// Discard surplus series.
		if (length < entryCount) {
			ChartPlot[] discarded = new ChartPlot[entryCount - length];
			for (int i = length; i < entryCount; i++) {
				discarded[i - length] = document.getEntry(i);
			}

			for (int i = 0; i < discarded.length; i++) {
				// Surplus entries are handed to addPrimaryItem; this relies on that call removing
				// or detaching them.
				document.addPrimaryItem(discarded[i]);
			}
		}

		// New Series.
		for (int i = entryCount; i < length; i++) {
			/* Add data*/
			data = new ChartPlot(document);
			
			SeriesHeaderRecord header = data.chartArea;
			header.categoryType = 1;
			header.valueType = 1;
			header.categoryCount = (short) max;
			header.valueCount = (short) max;
			
			data.plotInfo = ChartDataFactory.createSeries(document, (short) i, (short) -1);
			data.addSeries(data.plotInfo);
			// The series goes to the last chart group of the last axis set.
			data.seriesInfo.chartGroupIndex = (short) (document.getGroup(document.series.size() - 1).seriesGroups.size() - 1);
			if (dependants != null) {
				updateSeriesRefs(sheet, data, dependants[i], anchor, values[i]);
			} else {
				updateSeriesRefs(sheet, data, null, anchor, values[i]);
			}
			
			document.addItem(data);
		}
		
		// in case of only for one data and labeled,
		// if no data table exists, create it.
		if (document.getPrimaryCount() == 1 && dependants != null) {
			if (document.dataTable == null) {
				document.dataTable = new SeriesFormat(document);				
			} else {
				document.dataTable.formatRef = new TitleRecord(
						document.getEntry(0).axes != null ? document.getEntry(0).axes.text : null);
			}
			IndexPairRecord index = new IndexPairRecord();
			index.groupIndex = 1;
			index.seriesIndex = (short) 0;
			index.pointIndex = (short) 0;
			
			document.dataTable.indexPair = index;
		}
		
		entryCount = document.getPrimaryCount();

		for (int i = 0; i < entryCount; i++) {
			// Entries with resolvable strings are switched to kind 3 after all updates.
			if (document.getStrings(i, false, sheet.getDocument()) != null) {
				document.getEntry(i).chartArea.categoryType = 3;
			}
		}
	}

	/**
	 * Update DataFormatRecord.
	 */
	private static void updateSeriesRefs(Sheet sheet, ChartPlot data,
		CellRange dependant, CellRange fmtDependant, CellRange value) {
		CellRegion region;

		if (dependant != null) {
		    region = new CellRegion(CoordinateUtil.getSheetIndex(sheet), dependant);
			// the series title is the text of its cell
			String title = sheet.getCellText(dependant.startRow, dependant.startCol);
			writeRangeRecord(sheet.getDocument(), data.categoryRef, region, false);		
			if(title != null) {
				data.axes = new TitleRecord(title);
			}
		} else {
			writeRangeRecord(sheet.getDocument(), data.categoryRef, null, false);		
			data.axes = null;
		}
		
		if(fmtDependant != null)  {
			region = new CellRegion(CoordinateUtil.getSheetIndex(sheet), fmtDependant);
			writeRangeRecord(sheet.getDocument(), data.valueRef, region, true);		
		} else {
			writeRangeRecord(sheet.getDocument(), data.valueRef, null, true);
		}
		
		if(value != null) {
		    region = new CellRegion(CoordinateUtil.getSheetIndex(sheet), value);
			writeRangeRecord(sheet.getDocument(), data.nameRef, region, false);		
		} else {
			writeRangeRecord(sheet.getDocument(), data.nameRef, null, false);		
		}
	}
	
	/**
	 * Writes the given region as a reference into the record.
	 */
	private static void writeRangeRecord(SheetDocument document, DataFormatRecord dest, CellRegion src, boolean isNumber) {
		if (src == null) {
			
			// An empty reference uses kind 0 for numeric records and 1 otherwise.
			dest.kind = (byte) (isNumber ? 0 : 1);		
			dest.formula = null;
		} else 	{
			int sheetIndex = src.findSheetIndex(document);
			Sheet sheet = document.getSheet(sheetIndex);
			// the region as an absolute reference formula, e.g. =('Sheet1'!$A$2:$A$5)
			src.setAbsolute(true);
			StringBuilder ref = new StringBuilder("=(");
			for (int i = 0; i < src.count(); i++) {
				if (i > 0) {
					ref.append(',');
				}
				ref.append('\'').append(CoordinateUtil.escapeName(sheet.name)).append("'!");
				ref.append(RefFormatter.formatAddressFull(sheet.getLimits(), src.getRange(i), false, 0, 0, false));
			}
			ref.append(')');
			byte[] raw = document.getFormulaParser().getParser().parse(ref.toString(), sheetIndex, 0, 0, 0, false, (byte) 105);
			dest.kind = 2;
			// The format index takes the number format of the top-left cell of the first range.
			CellFormat format = sheet.getCellFormat(src.getRange(0).startRow, src.getRange(0).startCol);
			dest.formatIndex = format.fontIndex;
			dest.formula = raw;
		}
	}

	/** Whether the column is hidden: its outline range says so. */
	private static boolean isColumnHidden(Sheet sheet, int col) {
		OutlineRange range = sheet.getLineStore().getOutline(col);
		return range != null && range.isHidden();
	}
}
