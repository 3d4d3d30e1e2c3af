package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.spreadsheet.doc.CellIterator3;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.util.UnitConverter;

import java.awt.Rectangle;

/**
 * Class that has utility methodes
 */
public final class CellBoundsUtil {
    
    public static Rectangle getCellBounds(CVSheet sheet, ShapeBounds shapeBounds){
        BoundsRect bounds = shapeBounds.anchor;
    	int startRow = bounds.startRow;
        int startCol = bounds.startCol;
        int endRow = bounds.endRow;
        int endCol = bounds.endCol;
        
    	// X
        // X of start cell
        int startX = columnsWidth(sheet, startCol); // 상위 col들의 길이의 합은 시작 x 좌표를 구할 때만 사용해야 한다.
        int startColWidth = columnWidthAt(sheet, startCol, true); // 숨김 여부와 관계없이 열 너비를 구한다.
        int startRowHeight = rowHeightAt(sheet, startRow);
        // Column offsets are in 1024ths of the column width; a 64-pixel column with offset 512
        // gives 32.
        int x = startColWidth * bounds.startColOffset >> 10;
    	x = x + startX;
    
    	// Y
        // Y of start row
        int startY = rowsHeight(sheet, startRow); // 상위 row들의 길이의 합은 시작 y 좌표를 구할 때만 사용해야 한다.
        // Row offsets are in 256ths of the row height, unlike the 1024ths used for columns.
        int y = (startRowHeight * bounds.startRowOffset >> 8);
        y = y + startY;
    	
        // X
        // length
        int endX = columnsWidth(sheet, endCol); // endCol 앞의 col들의 너비 합
        int endColWidth = columnWidthAt(sheet, endCol, true); // 숨김 여부와 관계없이 열 너비를 구한다.
        int width = endColWidth * bounds.endColOffset >> 10;
        // Width spans from the start point to the offset point inside the end column, so it is end
        // position minus x.
        width = width + endX - x;
        // y
        int endY = rowsHeight(sheet, endRow); // endRow 앞의 row들의 높이 합
        int endRowHeight = rowHeightAt(sheet, endRow);
        int height = endRowHeight * bounds.endRowOffset >> 8;
        height = height + endY - y;
        
        return new Rectangle(x, y, width, height);
    }

    /**
     * columnsWidth는 x좌표 즉 column width를 상위 column에 대해 모두 합해서 구한다.
     */
    private static int columnsWidth(CVSheet sheet, int col)
    {
        int width = 0;
        // For col 0 this yields 0; a negative col gives a negative width of col default widths.
        if (col <= 0) // col 좌표가 0일때는 col width 가 모두 0이다.
            width = col * sheet.getCellDataModel().defaultSize;	
        else
        {
        	// 이전 col 좌표까지의 너비를 합한다.
            col = col - 1;
            int defaultSize = 0;
            if (col >= 0) {
            	// 0번 col 하나의 너비만 더한다.
                if (col == 0)
                    width = 0 + columnWidthAt(sheet, 0, true);
                else{
                    defaultSize = entryWidth(sheet, null, true);
                    
                    int rangeCount = sheet.getCellDataModel().getRangeCount();
                    
                    if (col > 0 && rangeCount != 0) {
                    	int rangeIdx = 0;
                    	// Skips leading ranges whose last index is negative before walking the
                    	// rest.
                    	while (rangeIdx < rangeCount)
                    	{
                    		if (sheet.getCellDataModel().getRange (rangeIdx).getLastIndex () >= 0)
                    			break;
                    		rangeIdx++;
                    	}

                    	int nextVisCol = 0;
                    	while (rangeIdx < rangeCount && nextVisCol <= col)
                    	{
                    		OutlineRange range = sheet.getCellDataModel().getRange (rangeIdx);
                    		int startCol = range.getFirstIndex();
                    		if (startCol > col)	// 범위 밖의 열
                    			break;

                    		// The gap between the previous range and this one is filled with
                    		// default-width columns.
                    		if (startCol > nextVisCol)							// 앞의 범위 다음부터 이 범위 전까지의 열들은 넓이가 다 디폴트값만큼이다.
                    			width += (startCol - nextVisCol) * defaultSize;
                    		else
                    			startCol = nextVisCol;

                    		int lastCol = range.getLastIndex();
                    		if (lastCol > col)
                    			lastCol = col;
                    		int rngWidth = entryWidth(sheet, range, true);
                    		width += (lastCol - startCol + 1) * rngWidth;

                    		// Uses the real last index, not the clamped one, so a following gap is
                    		// measured correctly.
                    		nextVisCol = range.getLastIndex() + 1;
                    		rangeIdx++;
                    	}

                    	// 범위의 끝 다음에도 열들이 남아 있으면 그들의 넓이도 더해 준다.
                    	if (nextVisCol <= col)
                    		width += (col - nextVisCol + 1) * defaultSize;
                    }
                    else{
                        // With no ranges every column before the original col has the default
                        // width.
                        width = width + defaultSize * ( col + 0 + 1 );
                    }
                }
            }
            

        }
        return width;
    }
    
    /**
     * rowsHeight는 y좌표 즉 row height를 상위 row에 대해 모두 합해서 구한다.
     */
    private static int rowsHeight(CVSheet sheet, int row){
    
        int height = 0;
        // For row 0 this yields 0, since no rows come before it.
        if (row <= 0) // row 좌표가 0일때는 row height 가 모두 0이다.
            height = row * UnitConverter.twipsToPixels((int)sheet.getDefaultRowHeight());
        else
        {
        	// 이전 row 좌표까지의 높이를 합한다.
            row = row - 1;
            if (row >= 0) {
            	// 0번 row 하나의 높이만 더한다.
                if (row == 0)
                    height = 0 + rowHeightAt(sheet, 0);
                else{
        	        int defaultRowHeightP = UnitConverter.twipsToPixels((int)sheet.getDefaultRowHeight());
        	        
                    if (row <= 0)
                        height = defaultRowHeightP * (row + 0 + 1);
                    else
                    {
        	    		// Large sheets walk only existing rows and fill gaps with the default
        	    		// height; smaller ones look up every row directly.
        	    		if(row > 1000) {
        	                CellIterator3 cellIter = sheet.getRowIterator(0, row);
        	                
        	                int nextVisRow = -1;
        	                
        	                while (cellIter.hasNext())
        	                {
        	                    int curRow = cellIter.getRow();

        	                	// 범위 밖의 행
        	                    if(curRow > row)
        	                        break;
        	                	
        	                    // 앞의 행과의 갭만큼 더해 준다
        	                    int diff = curRow - nextVisRow - 1;
        	                    // nextVisRow starts at -1 so a first existing row at 3 counts rows
        	                    // 0 to 2 as default height.
        	                    if (diff > 0) {
        	                    	 height += diff * defaultRowHeightP;
        	                    }
        	                    
        	                    height += rowHeightAt(sheet, curRow);
        	                    
        	                    if (curRow > nextVisRow) {
        	                        nextVisRow = curRow;
        	                    }
        	                }
        	                
        	            	// Rows after the last existing one up to row use the default height.
        	            	if (nextVisRow < row) {
                                height += (row - nextVisRow) * defaultRowHeightP;
                            }
        	    		} else {
                            for (int r = 0; r <= row; r++) {
                            	height += effectiveSize(sheet.getCell2 (r), defaultRowHeightP);
                            }
        	    		}
                    }
                }
            }
        }
        return height;
    }

    /**
     * @param showHidden true 이면 숨겨진 열도 너비를 그대로 반환한다.
     */
    private static int columnWidthAt(CVSheet sheet, int col, boolean showHidden) 
    {
        OutlineRange range = sheet.getCellDataModel().findRange(col);
        return entryWidth(sheet, range, showHidden);
    }

    /**
     * @param showHidden false면 감춰져 있는 항목은 0이 되게 한다.
     */
    private static int entryWidth(CVSheet sheet, OutlineRange range, boolean showHidden) {
    	int defaultSize = sheet.getCellDataModel().defaultSize;
    	int size;
    	if (range == null)
    		size = defaultSize;
	    else if(range.isHidden() && !showHidden)
	        size = 0;
	    else
	        size = range.getSize();

    	// Double scale doubles every width, including the default for columns without a range.
    	if(sheet.isDoubleScale())
    		size = size << 1;
        return size;
    }

    private static int rowHeightAt(CVSheet sheet, int row) 
    {
        Cell cell = sheet.getCell2(row);
        int pixelsHeight = UnitConverter.twipsToPixels((int)sheet.getDefaultRowHeight());

        return effectiveSize (cell, pixelsHeight);
    }


    
    /**
     * Effective cell height in pixels.
     */
    private static int effectiveSize (Cell cell, int defaultSize)
    {
	    int size;
		if (cell == null)
		{
			size = defaultSize;
	    }
		else if (cell.isHidden())
		{
	    	size = 0;
	    }
	    else
	    {
	    	// For row cells the stored height is converted from twips to pixels.
	    	size = UnitConverter.twipsToPixels ((int)cell.getHeight());
	    }
	    
	    return size;
    }
}
