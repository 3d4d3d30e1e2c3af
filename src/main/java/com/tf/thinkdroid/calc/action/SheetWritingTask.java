/*
 * Renders the active sheet, or its selection, page by page onto canvases from the export base
 * class. doInBackground unpacks positional parameters and calls write, returning either the count
 * of pages written or the exception. In whole-sheet mode, calculatePages first splits the used
 * range into page-sized cell ranges with the inner PageUtil, which also records each page's pixel
 * width and height. write then draws each range with a grid renderer and a shape drawer over a
 * throwaway sheet layout. Selection mode draws one page covering the selected range.
 */
package com.tf.thinkdroid.calc.action;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CVRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.GridLayout;
import com.tf.thinkdroid.calc.view.GridRenderer;
import com.tf.thinkdroid.calc.view.ShapeDrawer;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo;
import com.tf.thinkdroid.calcchart.view.data.ChartRowInfo;
import com.tf.thinkdroid.common.export.AbstractExportTask;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Vector;

public class SheetWritingTask extends AbstractExportTask {
	
	/**
	 * Splits the sheet into pages. A fresh instance replaces it at the start of each write, so its
	 * size lists start empty, and those lists are indexed in step with m_Pages.
	 */
	private transient PageUtil m_Pu = new PageUtil();
	
	// Vector where will store all the pages to print, the ranges to print.
	private Vector<CVRange> m_Pages = new Vector<CVRange>();	
	/**
	 * Flag from the third parameter: true prints the selection, false the whole used range.
	 * PageUtil treats null like false.
	 */
	private Boolean select = null;
	
	/**
	 * Cell range drawn on the current page. In selection mode it stays fixed for the single page;
	 * in whole-sheet mode it is replaced from m_Pages for each page.
	 */
	private CVRange printRange = CVRange.create$(0, 0, 0, 0);
	/**
	 * Pixel size of the current page's content at scale 1.
	 */
	private int contentWidth = 0;
	private int contentHeight = 0;
	
	/**
	 * Page size limits, used both as the minimum canvas size and as the budget PageUtil fills with
	 * rows and columns.
	 */
	private final int a4_width = 595;
	private final int a4_height = 842;
	
	private static final int FIT_TO_PAGE = 1;
	/**
	 * Extra width and height added to the clip rectangle for the white background fill.
	 */
	private static final int ADD_CLIP_RECT_WIDTH = 2000;
	private static final int ADD_CLIP_RECT_HEIGHT = 2000;
	
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object doInBackground(final Object... params) {
		// Parameters are positional: activity, destination path, selection flag, start page, end
		// page. An entry of the wrong type is ignored and its value stays null.
		Object retValue = null;
		
		// argument
		Activity activity = null;
		String destination = null;
		int length = params.length;
		Integer startPageNumber = null;
		Integer endPageNumber = null;

		if (length > 0) {
			Object tmpObj = params[0];
			if (tmpObj instanceof Activity) {
				activity = (Activity) params[0];
			}
			
			if (length > 1) {
				tmpObj = params[1];
				if (tmpObj instanceof String) {
					destination = (String) params[1];
				}
				
				if (length > 2) {
					tmpObj =  params[2];
					if(tmpObj instanceof Boolean) {
						select = (Boolean) params[2];
					}
					
					if (length > 3) {
						tmpObj = params[3];
						if (tmpObj instanceof Integer) {
							startPageNumber = (Integer) params[3];
						}
						
						if (length > 4) {
							tmpObj = params[4];
							if (tmpObj instanceof Integer) {
								endPageNumber = (Integer) params[4];
							}
						}
					}
				}
			}
		}
		
		// Errors are returned as the result rather than thrown, so the caller must check whether
		// the result is an Exception or the page count.
		if (activity != null && destination != null) {
			try {
				retValue = write(activity, destination, select, startPageNumber, endPageNumber);
			} catch (Exception e) {
				retValue = e;
			}
		} else {
			retValue = new IllegalArgumentException("Activity and destination directory should be provided.");
		}
		
		return retValue;
	}
	
	/**
	 * Writes the pages of the active sheet.
	 * @param activity
	 * @param destination
	 * 				파일 저장 경로
	 * @param startPageNumber
	 * @param endPageNumber
	 */
	@SuppressWarnings("deprecation")
	private int write(Activity activity, final String destination,
						Boolean select, Integer startPageNumber, Integer endPageNumber) {

		setPath(destination);
		
		// activity
		final CalcViewerActivity calcActivity = (CalcViewerActivity) activity;
		
		int ret = 0;
		final CVSheet sheetAt = calcActivity.getDocument().getActiveSheet2();
		Float orgCalcMinRatio = 1f;
		
		// A new PageUtil per run, so page sizes from an earlier run aren't read back.
		m_Pu = new PageUtil();
		
		if(!select) {
			final int r1 = 0;
			final int c1 = 0;
			final int r2 = sheetAt.getLastRow();
			final int c2 = sheetAt.getLastCellCol();
			
			// A last row of -1 is treated as an empty sheet: no pages are drawn and 0 is returned.
			if (r2 == -1) {
				return 0;
			}
			
			final CVRange lastRange = CVRange.create$(r1, c1, r2, c2); 
			calculatePages(lastRange, sheetAt); 
		} else {
			// The selection's first range is read only when type isn't 32. For type 32, the range
			// keeps its 0,0 origin and is stretched to the last used row and last cell column.
			if(type != 32){
				// has selection
				final CellRange refRange = sheetAt.getSelection().getRange(0);
				if(refRange.endRow == -1){
					return 0;
				}
				this.printRange = CVRange.create$(refRange.startRow, refRange.startCol, refRange.endRow, refRange.endCol);
				
				// If selection's column is entire column, set row2 as real last row.
				if (refRange.isEntireColumns(sheetAt.getLimits())) {
					this.printRange.setRow2(sheetAt.getLastUsedRow());
				}
				// If selection's row is entire row, set col2 as real last column.
				if (refRange.isEntireRows(sheetAt.getLimits())) {
					this.printRange.setCol2(sheetAt.getLastCellCol());
				}
			} else{
				this.printRange.setRow2(sheetAt.getLastUsedRow());
				this.printRange.setCol2(sheetAt.getLastCellCol());
			}
			
			// Content size is summed per column and row at scale 1, and calcMinRatio then gives
			// the factor that would fit it into one page.
			contentWidth =getCurrentPagesWidth(sheetAt, this.printRange.getCol1(), this.printRange.getCol2());
			contentHeight = getCurrentPagesHeight(sheetAt, this.printRange.getRow1(), this.printRange.getRow2());
			double calcMinRatio = calcMinRatio(new Dimension(a4_width, a4_height), new Dimension(contentWidth, contentHeight));
			orgCalcMinRatio = Float.valueOf((float)calcMinRatio);
		}
		
		// Selection mode leaves m_Pages empty, so the loop still runs once for that single page.
		int pageCount = m_Pages.size();
		if (pageCount == 0) {
			pageCount = 1;
		}
		
		Canvas canvas = null;
		// Page variables.
		int currentPageIndex = 0;
		
		float page_width = 0;
		float page_height = 0;
		
		// The canvas is never smaller than the page limits, and larger content widens it. Example:
		// content 900 by 500 gives a 900 by 842 canvas.
		page_width = contentWidth > a4_width ? contentWidth : a4_width;
		page_height = contentHeight > a4_height ? contentHeight : a4_height;
		
		try{
			while (true) {
				if(currentPageIndex >= pageCount) {
					break;
				}
				
				// In whole-sheet mode, each page takes its range and sizes from the lists that
				// calculatePages filled in the same order.
				if ( !select) {
					this.printRange = m_Pages.get(currentPageIndex);
					contentWidth = m_Pu.getContentWidth().get(currentPageIndex);
					contentHeight = m_Pu.getContentHeight().get(currentPageIndex);
					page_width = contentWidth > a4_width ? contentWidth : a4_width;
					page_height = contentHeight > a4_height ? contentHeight : a4_height;
				}
				
				canvas = createCanvas(page_width, page_height, contentWidth, contentHeight, 1f, -1f, page_height);
				
				// fill the background white
				int saved = canvas.save(Canvas.CLIP_SAVE_FLAG);
				// android isn't necessary to match canvas clip rect with view area.
				canvas.clipRect(new Rect(0, 0, a4_width + ADD_CLIP_RECT_WIDTH, a4_height + ADD_CLIP_RECT_HEIGHT));
				canvas.drawColor(Color.WHITE);
				canvas.restoreToCount(saved);
				
				if ( !select) {
					canvas.scale(orgCalcMinRatio, orgCalcMinRatio);
				}
				
				try {
					// the page's cells and shapes, drawn by the sheet view's painters without a selection
					GridRenderer sheetPainter = new GridRenderer(calcActivity);
					ShapeDrawer drawingPainter = new ShapeDrawer(calcActivity, 3);
					sheetPainter.printing = true;
					drawingPainter.setForceFlat(true);
					sheetPainter.setSize(contentWidth, contentHeight);
					drawingPainter.setClipSize(contentWidth, contentHeight);
					
					// A temporary layout at zoom 1. Its origin is moved by the spans up to the
					// page's first column and row, so drawing starts at that cell rather than at
					// the sheet's first cell.
					SheetLayout tempSheetViewGuide = new SheetLayout(calcActivity.getBookView(), sheetAt, 1f);
					tempSheetViewGuide.setOrigin(tempSheetViewGuide.columnPixelSpan(this.printRange.getCol1(), false),
							tempSheetViewGuide.rowPixelSpan(this.printRange.getRow1(), false));
					drawingPainter.setViewState(tempSheetViewGuide);
					
					GridLayout tempSheetFilm = new GridLayout();
					tempSheetFilm.setSheet(sheetAt);
					tempSheetFilm.setLayout(tempSheetViewGuide);
					tempSheetFilm.setSelectionIndex(-1);
					
					ChartColumnInfo r = new ChartColumnInfo();
					ChartRowInfo c = new ChartRowInfo();
					// layoutRows and layoutColumns return the ranges covered by the content size
					// and fill r and c, whose start values then set the grid's first row and left
					// column.
					tempSheetFilm.rowRange = tempSheetViewGuide.layoutRows(3, contentHeight, r);
					tempSheetFilm.columnRange = tempSheetViewGuide.layoutColumns(3, contentWidth, c);
					tempSheetFilm.setFirstRow(r.start);
					tempSheetFilm.leftColumn = c.start;
				
					// Type 32 uses drawGrid, passing the sheet's gridlines-printed setting,
					// together with drawShapes. Other types use the painters' full draw calls.
					if(type != 32){
						sheetPainter.draw(canvas, tempSheetFilm);
						drawingPainter.draw(canvas, tempSheetFilm);
					} else{
						sheetPainter.drawGrid(canvas, tempSheetFilm, false, sheetAt.sheetContext.isGridlinesPrinted());
						drawingPainter.drawShapes(canvas, tempSheetFilm, true);
					}
					
					// Only pages that next accepts are counted in the returned total.
					if (next(currentPageIndex, true)) {
						ret++;
					}
				} catch (Exception e) {
				}
				
				currentPageIndex++;
			}
		} finally {
			// Runs even if the loop throws, so a later run starts with no pages left over.
			m_Pages.clear();
			close();
		}
		
		return ret;
	}

	/**
	 * <p>Divide a row and column range in to pages.</p>
	 */
	private final void calculatePages(CVRange range, CVSheet sheet) {
		// Walks columns in the outer loop and rows in the inner, so pages run down one column
		// strip before moving right. Each step asks PageUtil how much fits from the current
		// corner, clamps the end to the range, stores the page and continues at the first row or
		// column that didn't fit.
		int tmpRow, tmpCol, resultRow, resultCol;	
		
		tmpRow = range.getRow1();
		tmpCol = range.getCol1();
		
		// setRow and setCol also write the start into the sheet's cellCache, so this walk changes
		// that shared state.
		m_Pu.setRow(tmpRow, sheet);
		m_Pu.setCol(tmpCol, sheet);
		
		int rows = sheet.getMaxRow();
		int cols = sheet.getMaxColumn();

		while (tmpCol <= range.getCol2() && tmpCol <= cols) {
			while (tmpRow <= range.getRow2() && tmpRow <= rows) {
				m_Pu.calculateHW(sheet);
				
				// PageUtil's result row and column are the first ones of the next page, hence the
				// minus one. Example: with 20 px rows starting at row 0, the result row is 42, so
				// the page ends at row 41.
				resultRow = Math.min(range.getRow2(), m_Pu.getResultRow() - 1);
				resultCol = Math.min(range.getCol2(), m_Pu.getResultCol() - 1);
				
				CVRange pPage = CVRange.create$(m_Pu.getRow(), m_Pu.getCol(), resultRow, resultCol);
				
				m_Pages.addElement(pPage);
				
				tmpRow = m_Pu.getResultRow();
				m_Pu.setRow(tmpRow, sheet);
			}
			// Each new column strip restarts at the range's first row.
			tmpRow = range.getRow1();
			m_Pu.setRow(tmpRow, sheet);
			
			tmpCol = m_Pu.getResultCol();
			m_Pu.setCol(tmpCol, sheet);
		}
	}
	
	/**
	 * This method calculate pages count.
	 * @param range
	 * @param sheet
	 * @return
	 */
	public final int calculatePagesCount(CVRange range, CVSheet sheet)
	{
		// Repeats the walk of calculatePages with its own PageUtil, but counts pages instead of
		// storing them. It still updates the sheet's cellCache start row and column.
		int tmpRow, tmpCol;	
		
		tmpRow = range.getRow1();
		tmpCol = range.getCol1();
		
		PageUtil pu = new PageUtil();
		
		pu.setRow(tmpRow, sheet);
		pu.setCol(tmpCol, sheet);
		
		int resultRow, resultCol;
		int pageCnt = 0;
		
		int rows = sheet.getMaxRow();
		int cols = sheet.getMaxColumn();

		while (tmpCol <= range.getCol2() && tmpCol <= cols) {
			while (tmpRow <= range.getRow2() && tmpRow <= rows) {
				pu.calculateHW(sheet);
				resultRow = Math.min(range.getRow2(), pu.getResultRow() - 1);
				resultCol = Math.min(range.getCol2(), pu.getResultCol() - 1);
				
				CVRange.create$(pu.getRow(), pu.getCol(),	resultRow, resultCol);
				pageCnt++;
				
				tmpRow = pu.getResultRow();
				pu.setRow(tmpRow, sheet);
			}
			tmpRow = range.getRow1();
			pu.setRow(tmpRow, sheet);
			
			tmpCol = pu.getResultCol();
			pu.setCol(tmpCol, sheet);
		}

		return pageCnt;
	}
	
	/**
	 * Get the total width of the columns from startCol to endCol.
	 * @param sheet
	 * @param startCol
	 * 			page start column
	 * @param endCol
	 * 			page end column
	 * @return
	 */
	private int getCurrentPagesWidth(CVSheet sheet, int startCol, int endCol){
		int currentPagesWidth = 0;
		// Inclusive on both ends; an end column below the start column gives 0.
		for(int i=startCol; i<=endCol; i++){
			currentPagesWidth += sheet.getTotalColumnWidth(i, i + 1, 1f);
		}
		
		return currentPagesWidth;
	}

	/**
	 * Same inclusive sum as the width, taken over rows at scale 1.
	 */
	private int getCurrentPagesHeight(CVSheet sheet, int startRow, int endRow){
		int currentPagesHeight = 0;
		for(int i=startRow; i<=endRow; i++){
			currentPagesHeight += sheet.rowPixels(i, 1f, false);
		}
		
		return currentPagesHeight;
	}
	
	/**
	 * This method calculate min ratio for both axes.
	 * 
	 *  If it is larger than 1, return 1
	 * @param bd
	 * @param md
	 * @return
	 */
	public final double calcMinRatio(Dimension bd, Dimension md)
	{
		// Example: page 595 by 842 and content 1190 by 842 give ratios 0.5 and 1.0, so the result
		// is 0.5. Content 300 by 400 gives ratios above 1, which are clamped to 1. Content of zero
		// width and height gives infinite ratios, which the clamp also turns into 1.
		double wRatio = bd.getWidth() / md.getWidth();
		double hRatio = bd.getHeight() / md.getHeight();
		
		double ret = Math.min(wRatio, hRatio);  
		
		if (ret >= 1.0) {
			ret = 1.0;			
		}
		return ret;
	}
	
	/**
	 * A class which has functions for splitting long sheet into several area.
	 */
	public class PageUtil {
		
		/**
		 * Pixel height and width of the last computed page at scale 1.
		 */
		private int m_nResultHeight = 0;
		private int m_nResultWidth = 0;
		
		/**
		 * First row and column after the last computed page, where the next page starts.
		 */
		private int m_nResultRow = 0;
		private int m_nResultCol = 0;
		
		/**
		 * Top-left cell of the page being computed.
		 */
		private int m_nRow = 0;
		private int m_nCol = 0;
		
		private int index = 0;
		private final ArrayList<Integer> contentW = new ArrayList<Integer>();
		private final ArrayList<Integer> contentH = new ArrayList<Integer>();
		
		public ArrayList<Integer> getContentWidth() {
			return contentW;
		}
		
		public ArrayList<Integer> getContentHeight() {
			return contentH;
		}
		
		/**
		 * Also sets the sheet's cellCache start row.
		 */
		public final void setRow(int row, final CVSheet pSS) {
			m_nRow = row;
			
			pSS.cellCache.startRow = row;
		}
		
		public final int getRow() {
			return m_nRow;
		}
		
		public final int getResultRow() {
			return m_nResultRow;
		}
		
		public void setResultRow(int row) {
			m_nResultRow = row;
		}
		
		public void setResultCol(int col) {
			m_nResultCol = col;
		}
		
		public final void setCol(int col, final CVSheet pSS) {
			m_nCol = col;
			
			pSS.cellCache.startCol = col;
		}
		
		public final int getCol() {
			return m_nCol;
		}
		
		public final int getResultCol() {
			return m_nResultCol;
		}
		
		/**
		 * In the default mode, rows are added while the running total is at most a4_height; the
		 * row that overflows is counted in the loop and then given back. Example: 20 px rows
		 * starting at row 0 give height 840 and result row 42, covering rows 0 to 41.
		 */
		public final int calculatePrintableHeight(CVSheet pSS)
		{
			int tmp = 0;
			m_nResultRow = this.m_nRow;
			m_nResultHeight = tmp;
			
			int height = a4_height;
			
			int rows = pSS.getMaxRow();
			int rowHeightPx = 0;
			
			while (tmp <= height && this.m_nResultRow <= rows + 1) {
				if(select == null || !select.booleanValue()){
					// The height is stored before adding the current row, so it ends as the total
					// of the rows that fit.
					m_nResultHeight = tmp;
					
					rowHeightPx = pSS.rowPixels(this.m_nResultRow, 1f, false);
					this.m_nResultRow++;
					
					tmp += rowHeightPx;
				} else{
					// In selection mode the row is counted first, and reaching the selection's end
					// row finishes the page at once with that row included.
					rowHeightPx = pSS.rowPixels(this.m_nResultRow, 1f, false);
					tmp += rowHeightPx;
					m_nResultHeight = tmp;
					
					if(pSS.getSelection().getRange(0).endRow == this.m_nResultRow){
						contentH.add(new Integer(m_nResultHeight));
						this.m_nResultRow++;
						return m_nResultHeight;
					} else{
						this.m_nResultRow++;
					}
				}
				
			}
			
			// Undoes the last increment. If that leaves no row on the page, as when one row is
			// taller than the page, that row is taken anyway so the caller always advances.
			// Example: a single 900 px row yields a one-row page with recorded height 0.
			this.m_nResultRow--;
			if (this.m_nRow == this.m_nResultRow) {
				this.m_nResultRow ++;
			}
			
			contentH.add(new Integer(m_nResultHeight));
			
			return m_nResultHeight;
		}
		
		/**
		 * Unlike the height, the column that crosses a4_width stays on the page with its width
		 * included, and there is no step back. Example: 100 px columns starting at column 0 give
		 * width 600 and result column 6, covering columns 0 to 5.
		 */
		public final int calculatePrintableWidth(CVSheet pSS) {
			int tmp = 0;
			int colGroupWidth = 0;
			m_nResultCol = this.m_nCol;
			m_nResultWidth = tmp;

			int width = a4_width;

			int cols = pSS.getMaxColumn();
			
			while (tmp <= width && m_nResultCol <= cols + 1) {
				if(select == null || !select.booleanValue()){
					int col = m_nResultCol++;
					
					colGroupWidth = pSS.getTotalColumnWidth(col, col + 1, 1f);
					
					tmp += colGroupWidth;
					m_nResultWidth = tmp;
				} else{
					colGroupWidth = pSS.getTotalColumnWidth(m_nResultCol, m_nResultCol + 1, 1f);
					
					tmp += colGroupWidth;
					m_nResultWidth = tmp;
					
					// Reaching the selection's end column closes the page with that column
					// included.
					if(pSS.getSelection().getRange(0).endCol == m_nResultCol){
						m_nResultCol++;
						contentW.add(new Integer(m_nResultWidth));
						return m_nResultWidth;
					} else{
						m_nResultCol++;
					}
				}
			}
			
			contentW.add(new Integer(m_nResultWidth));
			
			return m_nResultWidth;
		}
		
		public final void calculateHW(CVSheet pSS)
		{
			// Each call appends exactly one height and one width entry, which keeps both size
			// lists aligned with the pages.
			calculatePrintableHeight(pSS);
			
			calculatePrintableWidth(pSS);
		}
	}
}
