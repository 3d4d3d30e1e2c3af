package com.tf.thinkdroid.calc.view;

import android.graphics.Paint;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;

public abstract class CalcCellMeasurer {
	
	//----------------------------------------------------------------------
	// fields
	//----------------------------------------------------------------------
	
	/** The document */
	protected CVDocument document = null;
	
	/** The sheet */
	protected CVSheet sheet = null;
	
	/** The column widths */
	protected SizeRangeTable columnWidths = null;
	
	/** The column model */
	protected SizeRangeTable columnModel = null;
	
	/** The paint for text measurement */
	protected Paint paint = PaintFactory.createPaint();
	
	/** The font metrics for the text measurement */
	protected Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

	/** A dirty flag */
	public boolean dirty;
	
	/** If book view is under fixed mode. */
	protected boolean fixedLayout;
	
	/** A horizontal margin of a cell. */
	float margin;
	
	//------------------------------------------------------------------------------------------
	// methods
	//------------------------------------------------------------------------------------------
	
	/**
	 * Fit rows and columns in the region
	 * @param region
	 * @param force
	 */
	public final void autoFitColumns(CellRegion region, boolean force){
		
		// Obtains the target sheet
		this.sheet = document.getSheet2(region.findSheetIndex(document));
		this.columnModel = sheet.getCellDataModel();
		
		// Create the column model
		this.columnWidths = createColumnModel(sheet);
		
		// Set column widths
		for(int i = 0, size = region.getRangeCount() ; i < size ; i++){
			
			CellRange range = region.getRange(i);
			short startColumn = range.startCol, endColumn = range.endCol;
			
			// Calc the computed ranges
			int startRow, endRow;
			
			// Whole column selected?
			if (range.isFullColumn(this.sheet)) {
				startRow = sheet.getFirstRow(startColumn, endColumn);
				// In fixed layout only the first used row is measured, so widths come from one row
				// instead of every row in the columns.
				endRow = !fixedLayout ? sheet.getLastRow(startColumn, endColumn) : startRow;
				
			// Otherwise use the rows of the range
			} else {
				// Set the start and the end row.
				startRow = Math.max(sheet.getMinRow(), range.startRow);
				// Rows are clamped to the sheet's used extent so the loop never visits rows
				// outside getMinRow..getMaxRow.
				endRow = !fixedLayout ? Math.min(sheet.getMaxRow(), range.endRow) : startRow;
			}
			
			// Autofit from the start to the end
			for(int j = startRow ; j <= endRow ; j++) {
				Cell cell = sheet.getRow(j);
				// Null or empty rows contribute nothing, so a column with no content keeps its
				// current width unless another row widens it.
				if(cell != null && !cell.isEmpty()) {
					
					// Restrict the columns
					int sc = Math.max(cell.getFirstColumn(), startColumn), 
						ec = Math.min(cell.getLastColumn(), endColumn);
					
					for(int k = sc ; k <= ec ; k++) {
						// Ignore if the column is hidden
						if(columnModel.findRange(k) != null && columnModel.findRange(k).isHidden()) {
							// Hidden columns keep their stored width; measuring them would unhide
							// nothing but would change the width they return to.
							continue;
						}
						
						//--------------------------------------------------
						// set a new column width
						//--------------------------------------------------
						short columnWidth = (short) measureCell(j, k);
						// Without force a column only grows: a measured 300 against a stored 500
						// leaves 500, while force writes 300.
						if(force || columnWidth > getColumnWidth(k)) {
							columnWidths.setSizeIn(k, k, columnWidth);
						}
					}
				}
			}
		}
		
		// split the cell model
		for(int i = 0, size = region.getRangeCount() ; i < size ; i++){

			CellRange range = region.getRange(i);
			short startColumn = range.startCol, endColumn = range.endCol;
			
			// Calc the computed ranges
			int startRow, endRow;
			
			// Whole column selected?
			if (range.isFullColumn(this.sheet)) {
				startRow = sheet.getFirstRow(startColumn, endColumn);
				endRow = !fixedLayout ? sheet.getLastRow(startColumn, endColumn) : startRow;
				
			// Otherwise use the rows of the range
			} else {
				// Set the start and the end row.
				startRow = Math.max(sheet.getMinRow(), range.startRow);
				endRow = !fixedLayout ? Math.min(sheet.getMaxRow(), range.endRow) : startRow;
			}

			// Calc the columns in the region
			int sc = document.getMaxColumn(), ec = 0;
			for(int j = startRow ; j <= endRow ; j++){
				
				Cell cell = sheet.getRow(j);
				if(cell == null || cell.isEmpty()){
					continue;
				}
				
				if(cell.intersects(startColumn, endColumn)){
					sc = Math.min(cell.getFirstColumn(), sc);
					ec = Math.max(cell.getLastColumn(), ec);
				}
			}
			
			// Clamping back to the range keeps cells that straddle the selection from widening the
			// refit span past the selected columns.
			sc = Math.max(startColumn, sc);
			ec = Math.min(endColumn, ec);
			
			// Split column model
			for(int j = 0 ; j < columnModel.getRangeCount() ; j++) {
				OutlineRange r = columnModel.getRange(j);
				// Ranges are visited in order, so the first range starting after ec ends the scan.
				if(r.getLastIndex() >= sc){
					if(r.getFirstIndex() <= ec){
						// Split the range
						if(r != null && r.getFirstIndex() != r.getLastIndex()){
							
							short last = -1;
							for(int k = r.getFirstIndex() ; k <= r.getLastIndex() ; k++){

								// A multi-column range shares one entry, so it is split wherever
								// the width just computed changes; a range of widths 100,100,120
								// splits at its third column.
								if(k != r.getFirstIndex() && last != getColumnWidth(k)){
									columnModel.splitRange(j, k);
								}
								
								last = getColumnWidth(k);
							}
						}
					} else {
						break;
					}
				}
			}
			
			// update each column in the range
			for(int j = sc ; j <= ec ; j++){
				// Rows are refitted after the widths and splits are final, because wrapped heights
				// depend on the new column widths.
				autoFitRow(j);
			}
			
		}
	}
	
	
	//----------------------------------------------------------------------
	// constructors
	//----------------------------------------------------------------------
	
	public CalcCellMeasurer(CVDocument document) {
		this(document, false);
	}
	 
	/**
	 * Create a column layout.
	 * @param document
	 */
	public CalcCellMeasurer(CVDocument document, boolean fixedLayout) {
		this.document = document;
		this.dirty = false;
		this.fixedLayout = fixedLayout;
		
		// Initialize the paint
		paint.setTextSize(FontDescriptor.getTextSize(FontSet.DEFAULT, 1));

		// Padding is counted on both sides of the cell, hence the doubling.
		margin = PaintUtils.getCellPadding(paint, 1) * 2;
		
	}

	/**
	 * Returns the width one cell needs; autoFitColumns narrows it to short before comparing and
	 * storing.
	 */
	protected abstract int measureCell(int row, int column);
	
	/**
	 * Return the cell width from a plain text given.
	 * @param plainText The raw data of the plain text.
	 * @param formatting CellFormat of the content.
	 * @return The width of the cell content
	 */
	protected final int measureText(char[] plainText, CellFormat formatting) {
		
		PaintUtils.applyFont(paint, sheet.getFont(formatting), 1);
		// Uses the sheet font for the whole text; rich text with runs goes through
		// measureRichText.
		return (int) paint.measureText(plainText, 0, plainText.length);
	}
	
	/**
	 * Sums the width of the text before the first run in the cell font, then each run in its own
	 * font. Requires at least one run.
	 */
	protected final int measureRichText(char[] plainText, CellFormat formatting, TextRun[] textRuns) {
		
		// The sum starts at -1, so the result is one pixel less than the summed text widths.
		int width = -1;
		
		int runsLen = textRuns.length;
		
		int ascentLen = textRuns[0].start;
		
		// Check the ascent text
		if(ascentLen > 0) {
			// Update the paint
			PaintUtils.applyFont(paint, sheet.getFont(formatting), 1);
			width = (int) (width + paint.measureText(plainText, 0, ascentLen));
		}
		
		for(int i = 0 ; i < runsLen ; i++){
			
			PaintUtils.applyFont(paint,
					(FontDescriptor)document.fontSet.getFont(textRuns[i].fontIndex), 1);
			
			// The last run extends to the end of the text; each other run ends where the next
			// begins.
			int end = i == runsLen - 1 ? plainText.length : textRuns[i + 1].start;
			int count = end - textRuns[i].start;
			// Clamps a run whose end passes the text so measureText never reads beyond the array.
			if(textRuns[i].start + count > plainText.length){
				count = plainText.length - textRuns[i].start;
			}
			
			width += paint.measureText(plainText, textRuns[i].start, count);
		}
		
		return width;
	}

	protected abstract SizeRangeTable createColumnModel(CVSheet sheet);
	
	/**
	 * Called once per column after its width changes, so dependent row heights can be recomputed.
	 */
	protected abstract void autoFitRow(int column);
	
	protected short getColumnWidth(int col){
		return columnWidths.getSize(col);
	}
	
}
