package com.tf.thinkdroid.calc.view;

import android.graphics.Paint;
import android.util.SparseIntArray;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;

/**
 * A class to measure rows
 */
public abstract class CalcRowMeasurer {

	//----------------------------------------------------------------------
	// fields
	//----------------------------------------------------------------------
	
	/** The document */
	protected CVDocument document = null;
	
	/** The sheet */
	protected CVSheet sheet = null;
	
	/** The paint for text measurement */
	protected Paint paint = PaintFactory.createPaint();
	
	/** The font metrics for the text measurement */
	protected Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
	
	/** indices of the column ranges */
	private byte[] columnIndices = null;
	
	/** style heights of the column ranges */
	private short[] columnWidths = null;
	
	/** the entry counts of the columnIndices and columnWidths */
	private short entryCount;
	
	/** contains styles' heights */
	private SparseIntArray styleHeights = new SparseIntArray();
	
	/** default font */
	protected FontDescriptor defaultFont;
	
	/** default row height */
	protected short defaultWidth;
	
	/** A dirty flag */
	public boolean dirty;

	float density;
	
	/**
	 * This method should be overridden
	 * @param start
	 * @param end
	 */
	protected abstract void setRowHeight(int start, int end);
	
	/**
	 * This method should be overridden
	 * @param range
	 */
	protected abstract void applyCellHeight(CellRange range);
	
	/**
	 * This method should be overridden
	 * @param cell
	 * @param row
	 */
	protected abstract short computeCellHeight(CellRow cell, int row);
	
	//------------------------------------------------------------------------------------------
	// update column widths
	//------------------------------------------------------------------------------------------
	/**
	 * Measure the column styles and update the row heights of given region cells.
	 * @param region
	 */
	public final void updateColumnWidths(final CellRegion region) {
		
		// Obtains the target sheet; a sheet's own selection names none and is on the active sheet
		int sheetIndex = region.findSheetIndex(document);
		this.sheet = sheetIndex < 0 ? document.getActiveSheet2() : document.getSheet2(sheetIndex);
		// The default font of format 0 lets measureStyle skip measuring styles that use it.
		this.defaultFont = this.sheet.getFontOf(this.sheet.getCellFormat((short) 0));
		
		// Create and populate column model
		int columnCount;
		
		// get an index array into the size range table
		final SizeRangeTable srtab = sheet.getCellDataModel();
		columnCount = srtab.getRangeCount();
		
		this.columnIndices = new byte[columnCount];
		this.columnWidths = new short[columnCount];
		
		// flag to check if all cells are not assigned.
		short defaultWidth = 0;
		
		short cnt = 0;
		for (int i = 0; i < columnCount; i++) {
			OutlineRange ol = srtab.getRange(i);
			if (ol != null) {
				// Column range indices are stored as bytes, so an index above 127 wraps around.
				this.columnIndices[cnt] = (byte) i;
				
				// assign the column style to the COL model
				short style = sheet.getOutlineStyle(ol);
				
				short colWidth = measureStyle(style);
				if (defaultWidth < colWidth) {
					// defaultWidth here holds the tallest column style height.
					defaultWidth = colWidth;
				}

				// compute the width
				this.columnWidths[cnt] = colWidth;
				cnt++;
			}
		}

		if (defaultWidth == 0) {
			// If no column style has a height, the sheet default row height or default style
			// height is used.
			defaultWidth = (short) Math.max(defaultWidth, Math.max(this.sheet.getDefaultRowHeight(),
					measureStyle(this.sheet.getDefaultStyle())));
		}

		this.defaultWidth = defaultWidth;
		this.entryCount = cnt;

		// update the row heights
		for(int i = 0, endSize = region.getRangeCount() ; i < endSize ; i++){
			CellRange range = region.getRange(i);
			if(range.isEntireRows(document)){
				// Full-row ranges use applyCellHeight; others recompute each row in
				// startRow..endRow.
				this.applyCellHeight(range);
			} else {
				this.setRowHeight(range.startRow, range.endRow);
			}
		}
	}
	
	/**
	 * Measures the style and return the height
	 * @param style a CellFormat index
	 * @return The style height
	 */
	protected final short measureStyle(short style) {
		short ret;
		// Heights are cached per style index; -1 marks a style not yet measured, since real
		// heights are never negative.
		int h = this.styleHeights.get(style, -1);
		if (h >= 0) {
			ret = (short) h;
		} else {
			CellFormat format = this.sheet.getCellFormat(style);
			FontDescriptor font = this.sheet.getFontOf(format);
			if (font == defaultFont) {
				// The default font uses the sheet's default row height, so rows with it match the
				// sheet default exactly.
				ret = this.sheet.getDefaultRowHeight();
			} else {
				PaintUtils.applyFont(this.paint, font, 1);
				final Paint.FontMetrics fm = this.fontMetrics;
				this.paint.getFontMetrics(fm);
				float h2 = PaintUtils.getAscent(fm, font);
								
				// Pixels are converted to twips and rounded to the nearest integer by adding 0.5
				// before the cast.
				ret = (short) (UnitConverter.pixelsToTwipsExact(h2 + PaintUtils.getDescent(fm, font)) + 0.5);
			}
			this.styleHeights.put(style, ret);
		}
		return ret;
	}
	
	
	//----------------------------------------------------------------------
	// constructors
	//----------------------------------------------------------------------
	
	public CalcRowMeasurer(CVDocument document) {
		this.document = document;
		this.dirty = false;
		
		// Initialize the paint
		this.paint.setTextSize(FontDescriptor.toPixels(FontSet.DEFAULT, 1));
		density = PaintUtils.getCellPadding(paint, 1);
	}
	
	/**
	 * measure line height
	 * @param paint
	 * @return 
	 */
	private int measureLineHeight(Paint paint){
		
		Paint.FontMetrics fm = fontMetrics;
		paint.getFontMetrics(fm);
		
		// Ascent is negative in Paint metrics, so subtracting it adds the text height above the
		// baseline.
		float tempHeight = fm.leading - fm.ascent;
		tempHeight += fm.descent;
		return (int) UnitConverter.pixelsToTwipsExact(tempHeight);
	}
	
	/**
	 * Return the height of a wrapped text
	 * @param content The cell content.
	 * @param formatting CellFormat of the content.
	 * @param columnWidth The column width.
	 * @return
	 */
	protected final int measureTextHeight(CellValue2 content, CellFormat formatting, int columnWidth) {
		
		// Update the paint to measure a font height.
		PaintUtils.applyFont(paint, sheet.getFontOf(formatting), 1);
		
		float xStart = PaintUtils.getCellPadding(paint, 1) * 2;
		// The usable width is the column width minus padding on both sides.
		int maxPix = (int) (columnWidth - xStart);
		
		final char[] text = sheet.formatCell(content, formatting.formatIndex);
		
		// Apply word wrapping
		int width = 0;
		int lines = 1;
		
		for(int i = 0 ; i < text.length ; i++){
			if(text[i] != '\n'){
				int charWidth = (int)paint.measureText(text, i, 1);
				width += charWidth;
				
				if(width > maxPix){
					lines++;
					// The character that overflowed starts the new line, so its width is carried
					// over.
					width = charWidth;
				}
				
			} else {
				// A newline always starts a new line, even when the current line is empty.
				lines++;
				width = 0;
			}
		}
		
		// Every line uses the height of the cell font; a 3-line text of 300-twip lines gives 900.
		return measureLineHeight(paint) * lines;
	}
	
	protected final int measureRichTextHeight(CellValue2 content, CellFormat formatting, int columnWidth, TextRun[] textRuns) {
		
		final char[] text = sheet.formatCell(content, formatting.formatIndex);
		
		// Apply word wrapping
		int width = 0;
		// maxHeight is -1 until some text is measured, so one line is added last.
		int totalHeight = 0, maxHeight = -1;
		
		final int len = textRuns.length;
		
		final Paint paint = this.paint;
		
		int ascentLen = textRuns[0].start;
		if(ascentLen > 0){
			
			PaintUtils.applyFont(paint, sheet.getFontOf(formatting), 1);
			
			final int h = measureLineHeight(paint);
			for(int i = 0 ; i < ascentLen ; i++) {
				
				if(text[i] != '\n') {
					int charWidth = (int)paint.measureText(text, i, 1);
					width += charWidth;
					
					// Unlike measureTextHeight, the full column width is used with no padding, and
					// the overflowing character is not carried to the next line.
					if(width > columnWidth){
						// wordwrap
						totalHeight += h;
						
						width = 0;
					}
					
				} else {
					totalHeight += h;
					
					width = 0;
				}
			}
			
			maxHeight = h;
		}
		
		for(int i = 0 ; i < len ; i++){
			
			PaintUtils.applyFont(paint,
					document.styleSet.getFont(textRuns[i].fontIndex), 1);
			
			// Lines are as tall as the tallest font seen so far, so one large run makes later
			// breaks taller.
			maxHeight = Math.max(maxHeight, measureLineHeight(paint));
			
			int start = i == len - 1 ? text.length : textRuns[i + 1].start;
			for(int j = textRuns[i].start ; j < start ; j++) {
				
				if(text[j] != '\n') {
					int charWidth = (int)paint.measureText(text, j, 1);
					width += charWidth;
					
					if(width > columnWidth){
						// wordwrap
						totalHeight += maxHeight;
						width = 0;
					}
					
				} else {
					totalHeight += maxHeight;
					
					width = 0;
				}
			}
		}
		
		// The last, unterminated line is added with maxHeight.
		return maxHeight + totalHeight;
	}
	
	protected final int getAvailableWidth(CellFormat formatting, int columnWidth){
		
		// Update the paint to measure a font height.
		PaintUtils.applyFont(paint, sheet.getFontOf(formatting), 1);
		
		float xStart = PaintUtils.getCellPadding(paint, 1) * 2;
		return (int) (columnWidth - xStart);
	}
	
	protected final int measureMaxAscent(CellFormat formatting, TextRun[] textRuns) {
		
		// Update the paint to measure a font height.
		PaintUtils.applyFont(paint, sheet.getFontOf(formatting), 1);
		
		// Gives the tallest line height among the cell font and every run font.
		int maxHeight = Math.max(-1, measureLineHeight(paint));
		
		for(int i = 0, end = textRuns.length ; i < end ; i++) {
			PaintUtils.applyFont(paint,
					document.styleSet.getFont(textRuns[i].fontIndex), 1);
			
			maxHeight = Math.max(maxHeight, measureLineHeight(paint));
		}
		return maxHeight;
	}
	
	//------------------------------------------------------------------------------------------
	// Methods for getting height information
	//------------------------------------------------------------------------------------------
	
	/**
	 * Return row height at the given row index. <br>
	 * It will check cell styles and contents and other rows in the same line.
	 * @param y
	 * @return
	 */
	protected final short getRowHeight(int y) {
		CellRow cell = this.sheet.getRow(y);
		short ret;
		if (cell == null) {
			ret = this.defaultWidth;
		} else {
			
			short styleHeight = 0;
			
			short cs = this.computeCellHeight(cell, y);
			if (cell.isStyled()) {
				styleHeight = this.measureStyle(cell.getStyle());
			}
			
			// The row is at least the default height, its own style height and its content height.
			ret = (short) Math.max(Math.max(styleHeight, this.defaultWidth), cs);
		}
		return ret;
	}
	
	/**
	 * Find the max style height of the column ranges that have no cell
	 * in the given row within the columns of the given cell.
	 * @param cell
	 * @param y
	 * @return
	 */
	protected final short getMaxColumnWidth(CellRow cell, int y) {
		
		int sc = cell.getFirstColumn();
		int ec = cell.getLastColumn();
		
		short max = 0;
		
		for(int i = 0, len = this.entryCount ; i < len ; i++){
			final byte entry = this.columnIndices[i];
			// Skip columns which have a cell in the row
			if(!(entry >= sc && entry <= ec && sheet.getCell(y, entry) != null)) {
				max = (short) Math.max(max, this.columnWidths[i]);
			}
		}
		
		return max;
	}
}
