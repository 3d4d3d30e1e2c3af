package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ItemMatcher;

/**
 * Pagebreak calculating class.
 */
public final class PageBreakCalculator {
	
    /**
     * Start column of the correct print range.
     */
    int startColumn;
    /**
     * End column of the correct print range.
     */
    int endColumn;
    /**
     * Start row of the correct print range.
     */
    int startRow;
    /**
     * End row of the correct print range.
     */
    int endRow;
    
    /**
     * SheetPrintTask for whom this class helps calculate the page range.
     */
    final SheetPrintTask config;
    
    // Had to keep track of the previous values for column and row offset
    // in order to calculate the correct print range.
    private float lastColumnOffset, lastRowOffset;
    
    // Index into the page scales of the SheetPrintTask.
    private int zoomIndex;
    
    public PageBreakCalculator(SheetPrintTask config, int zoom) {
    	this.config = config;
    	this.zoomIndex = zoom;
    }
    
    /**
     * Set the start column. Used with topleft cell in the visible range.
     * @param _colIdx - the column index to set as the start column.
     * @param sheet - the currently selected sheet.
     */
    public final void setStartColumn(int _colIdx, CVSheet sheet) {
        this.startColumn = _colIdx;
        // Do this because CellCache class contains this number.
        sheet.cellCache.startCol = _colIdx;
    }

    /**
     * Sets the start row. Used with topleft cell in the visible range.
     * @param _rowIdx - the row index to set as the start row.
     * @param sheet - the currently selected sheet.
     */
    public final void setStartRow(int _rowIdx, CVSheet sheet) {
        this.startRow = _rowIdx;
        // Do this because CellCache class contains this number.
        sheet.cellCache.startRow = _rowIdx;
    }

    /**
     * Computes the proper print range for each page as a sheet may span multiple pages, and pagebreaks may be involved.
     * @param sheet - the sheet to compute print ranges for.
     */
    public final void computePageRange(CVSheet sheet) {
        float columnOffset = 0.0F;
        this.endColumn = startColumn;
        
        // left -> right and fit column breaks into a page
        this.lastColumnOffset = 0.0F;
        
        // Accounts for the rest of the available area on paper, minus all margins.
        float columnFullWidth = (float) sheet.cellCache.innerWidth;
        
        // The used range's last column bounds the scan, so blank columns past it never widen a
        // page.
        int lastColIdx = sheet.getLastCellCol();
        
        // traverse left to right calculating offsets.
        while (true) {
            // Stop once the accumulated width passes the print area or the scan runs two past the
            // last used column. Step back one column, since the last one added overflowed, but
            // always keep at least one column on the page.
            if (!(columnOffset <= columnFullWidth) || this.endColumn > lastColIdx + 1) {
                --this.endColumn;
                if (this.startColumn == this.endColumn) {
                    ++this.endColumn;
                }
                break;
            }
            // Remember the width before this column is added, for use after the loop ends.
            this.lastColumnOffset = columnOffset;
            int columnWidth = sheet.getTotalColumnWidth(this.endColumn, this.endColumn + 1, 1f);
            this.endColumn++;
            // A page break falls before endColumn, so the page ends here whether or not the
            // remaining width is filled.
            if (!ItemMatcher.containsIndex(sheet, this.endColumn, true)) {
            	// Calculate total of column offsets.
                columnOffset += columnWidth * ((float) this.config.pageScales[this.zoomIndex] * sheet.sheetContext.previewZoom[1]);
                continue;
            }
            // page break must be on previous column if this column does not fit.
            if ((int) (columnOffset + (float) (columnWidth * (this.config.pageScales[this.zoomIndex] * sheet.sheetContext.previewZoom[1]) + 0.5)) > (int) (columnFullWidth + 0.5)) {
                --this.endColumn;
            }
            break;
        }
        
        // top -> bottom and fit row breaks into a page
        float rowOffset = 0.0F;
        // The row pass mirrors the column pass, but uses printScales[0] and the used range's last
        // row.
        this.endRow = this.startRow;
        this.lastRowOffset = 0.0F;
        float rowFullHeight = (float) sheet.cellCache.innerHeight;
        int lastRowIdx = sheet.getLastCellRow();
        // traverse top to bottom calculating offsets.
        while (rowOffset <= rowFullHeight && this.endRow <= lastRowIdx + 1) {
            this.lastRowOffset = rowOffset;
            // endRow is incremented before the break test, so the break check looks at the row
            // after the one just measured.
            short rowHeight = (short) sheet.rowPixels(this.endRow++, 1f, false);
            if (!ItemMatcher.containsIndex(sheet, this.endRow, false)) {
                rowOffset = (float) (rowOffset + rowHeight * (this.config.pageScales[this.zoomIndex] * sheet.sheetContext.previewZoom[0]));
                continue;
            }
            if ((int) (rowOffset + (float) (rowHeight * (this.config.pageScales[this.zoomIndex] * sheet.sheetContext.previewZoom[0])) + 0.5) > (int) (rowFullHeight + 0.5)) {
                --this.endRow;
            }
            // Returning here skips the trailing adjustment below, so a page break decides endRow
            // by itself.
            return;
        }
        // The loop ran one row past the fit. Step back unless only the start row was taken, so
        // every page keeps at least one row.
        if (this.endRow != this.startRow + 1) {
            --this.endRow;
        }
    }
}
