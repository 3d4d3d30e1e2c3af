/*
 * Static helpers for a spreadsheet viewer: deciding whether a text cell wraps, working out a
 * cell's effective format including conditional-format rules, computing a bounds rectangle near
 * the scroll position, merging overlapping ranges, and small text and number formatting routines.
 * The class keeps no fields, so each method works only on its arguments and on the workbook, sheet
 * and layout objects reached through them. getConditionalStyle is the one helper that writes into
 * the workbook, by registering a merged font and style in its tables. The short getSelectionImage
 * overload derives default offsets from the sheet and delegates to the full one.
 */
package com.tf.thinkdroid.calc.util;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.view.View;

import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.cvcalc.doc.FormattedRule;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.drawing.ShapeBounds;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.ExternSheetRefTable;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellIterator3;
import com.tf.spreadsheet.doc.format.DifferentialCellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calc.view.SheetLayout;
import com.tf.thinkdroid.calc.view.GridLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public final class CalcUtils {

	/**
	 * Returns false for any non-text value without reading the format. Otherwise it masks two bit
	 * groups out of cf.flags; one fixed horizontal value rules out wrapping, and outside that
	 * value the wrap flag or any of the listed horizontal or vertical values turns it on.
	 */
	public static boolean isTextWrapped(CellValue2 val2, CellFormat cf) {
		if(!val2.isText()) {
			return false;
		}
		
		boolean res = false;
        int horizontalAlign = cf.flags & 0x3f800000;
        int verticalAlign = cf.flags & 0x780000;
		
		if(horizontalAlign != 67108864) {
			if (cf.isWrapText() || horizontalAlign == 134217728 || horizontalAlign == 536870912 ||
	                verticalAlign == 2097152 || verticalAlign == 4194304) {
				res = true;
			}
		}
		return res;
	}
	
    /**
     * gets the conditional applied style by the specified cell
     */
    public static CellFormat getConditionalStyle(
    		CellValue2 value, CVSheet cvsheet, Cell cell, OutlineRange ol, int col, int row, GridLayout gridLayout, CellFormatTable cellFormatTable) {
        
        // Base style index for the cell; it is kept unless a conditional rule with a format
        // matches.
        int styleIndex = cvsheet.getCellStyleIndex(row, col);

        ChartObjectList colIter = cvsheet.chartObjects;
        SheetDocument wb = cvsheet.getWorkbook();
        int sheetIndex = gridLayout.sheet.getSheetIndex();
        
        // Rules are consulted only when the cell lies inside the overall bounds and a range list
        // exists; otherwise the base index falls through to the final lookup.
        if (colIter.bounds != null && colIter.bounds.containsCell(row, col) 
                && colIter.ranges != null) {
            CellFormat cellStyle = null;
            FontDescriptor fd = null;
            ArrayList list = null;
            
            // Each range containing the cell adds its rules to one shared list, so a cell covered
            // by several ranges gathers rules from all of them.
            for(int i = 0, size = colIter.ranges.size(); i < size; i++){
                CellRegion range = (CellRegion)colIter.ranges.get(i);
                if(range.containsCell(row, col)){
                    list = list != null ? list : new ArrayList();
                    colIter.collectSeriesInto(i, list, colIter.includeHidden);
                }
            }
            if (list != null){
                list.trimToSize();
                if (list.size() > 1){
                    // Sorting fixes the order in which rules are applied; the format state is then
                    // reset so nothing carried over from an earlier cell affects this one.
                    Collections.sort(list, colIter.comparator);
                }
                colIter.formatState.reset();
            
                ConditionalFormatRule rule;
                for(int i = 0, size = list.size(); i < size; i++){
                    rule = (ConditionalFormatRule)list.get(i);
                    // Rules without a format, or that do not match this cell, are skipped; a
                    // matching rule marked as stop ends the scan, so lower-ordered rules are not
                    // applied.
                    if(rule.hasFormat() && 
                            rule.matches(wb, sheetIndex, row, col)){
                        int fmtIndex = ((FormattedRule)rule).formatIndex;
                        if(fmtIndex >= 0){
                            DifferentialCellFormat fmtEntry = wb.formatSettings.get(fmtIndex);
                            // The style and font are cloned only on the first matching rule, so
                            // the shared table entries are not altered; if nothing matches,
                            // cellStyle stays null and the base index is kept.
                            if(cellStyle == null){
                                cellStyle = (CellFormat)wb.styleTable.get(styleIndex).clone();
                                fd = (FontDescriptor)wb.styleSet.get(cellStyle.fontIndex).clone();
                            }
                            fmtEntry.applyTo(cellStyle, fd, colIter.formatState);
                        }
                        if(rule.isStop()){
                            break;
                        }
                    }
                }
            }
            
            if (cellStyle != null){
                // (DifferentialCellFormat.applyTo writes the rule's fill pattern into the style
                // itself, so no saved pattern has to be swapped back here.)
                // The merged font and style are registered in the workbook tables, so the cell
                // receives a real table index rather than a detached object.
                int f = wb.styleSet.addFont(fd);
                cellStyle.fontIndex = (short)f;
                int s = wb.styleTable.indexFor(cellStyle);
                styleIndex = (short)s;
            }
        }
        
        // The index is resolved against the passed cellFormatTable, not against the workbook's
        // style table it may have come from.
        CellFormat cf = (CellFormat) cellFormatTable.get(styleIndex);
        return cf;
    }
	
    public static int getSelectionHeight(CVSheet cvSheet) {
        ExternSheetRefTable cellRefs =  cvSheet.getWorkbook().cellRefs;
        int activeSheet = cvSheet.getSheetIndex();
        // Returns whatever addSheetRef yields for a reference from the active sheet to itself.
        return cellRefs.addSheetRef(activeSheet, activeSheet);
    }
    
    public static ShapeBounds getSelectionImage(BookView view, CellPosition scrl) {
    	CVSheet sheet = view.getBook().getActiveSheet2();
    	// dx is 1.5 default column widths at the current zoom, e.g. width 64 at zoom 1.0 gives 96;
    	// dy is four default row heights at that zoom, converted from twips to pixels.
    	return getSelectionImage(view, scrl,
                (int) (sheet.getCellDataModel().defaultColumnWidth * view.getActiveSheet().getZoom() * 1.5),
                (int) UnitConverter.twipsToPixelsExact(sheet.getDefaultRowHeight() * view.getActiveSheet().getZoom() * 4));
    }
    
    public static ShapeBounds getSelectionImage(BookView view, CellPosition scrl, int dx, int dy) {
		// Both limits are 30 scaled by the zoom, e.g. 60 at zoom 2.0; maxRow is later used up row
		// by row.
		int maxCol = (int)(30.0F * view.getActiveSheet().getZoom());
		int maxRow = (int)(30.0F * view.getActiveSheet().getZoom());
		
		CVDocument dw = view.getBook();
        // The search starts one column right of the left edge and one row above the top row.
        int begCol = scrl.getLeftCol() + 1;
        int begRow = scrl.getTopRow() - 1;
        int endCol = 0;
        SheetLayout sl = view.layoutState;
        int remains = maxCol;
        int remain1024, endCol1024;
        
        // column
        columnLoop:
        while (true) {
            if (begCol > dw.getMaxColumn()) {
                endCol1024 = 0;
                remain1024 = 0;
                break;
            }
            // Walks right, using up remains, until a column wider than what is left; the start
            // offset is that leftover as a 1/1024 fraction of the column. From there remains plus
            // dx is used up to find the end column, e.g. remains 30 in a 60-wide column gives 512,
            // then accum 126 passes the 60 column and leaves 66 in an 80-wide one, so endCol1024
            // is 844.
            int actual = sl.columnWidth(begCol, false);
            if (actual > remains) {
                remain1024 = remains * 1024 / actual;
                int accum = remains + dx;
                for (endCol = begCol; endCol <= dw.getMaxColumn(); endCol++) {
                    int w = sl.columnWidth(endCol, false);
                    if (w >= accum) {
                        endCol1024 = accum * 1024 / w;
                        break columnLoop;
                    }
                    accum -= w;
                }
                // Running past the last column leaves endCol beyond the maximum, which sends
                // control to the leftward search below.
                endCol1024 = 0;
                break;
            }
            remains -= actual;
            begCol++;
        }

        // The leftward search uses up maxCol plus dx column by column from one left of the scroll
        // position; the start fraction is the part of the found column beyond that amount, and the
        // end is found again by moving right.
        if (begCol > dw.getMaxColumn() || endCol > dw.getMaxColumn()) {
            // fall back to the columns left of the scroll position
            begCol = scrl.getLeftCol() - 1;
            int accum = maxCol + dx;
            for (; begCol >= 0; begCol--) {
                int actual = sl.columnWidth(begCol, false);
                if (actual > accum) {
                    remain1024 = (actual - accum) * 1024 / actual;
                    int rest = actual - accum + dx;
                    for (endCol = begCol; endCol <= dw.getMaxColumn(); endCol++) {
                        int w = sl.columnWidth(endCol, false);
                        if (w >= rest) {
                            endCol1024 = rest * 1024 / w;
                            break;
                        }
                        rest -= w;
                    }
                    break;
                }
                accum -= actual;
            }
        }

        // row
        int remain256, endRow, endRow256;
        rowLoop:
        while (true) {
            // Passing above row 0 zeroes every row value; the block below then pins the start to
            // row 0.
            if (begRow < 0) {
                endRow256 = 0;
                endRow = 0;
                remain256 = 0;
                break;
            }
            // Walks upward, taking each row's height off maxRow, until a row taller than what is
            // left; e.g. 30 left in a 40-high row gives remain256 = 10*256/40 = 64, and the end
            // row is found by using up 10 plus dy going down.
            int actual = sl.rowHeight(begRow, false);
            if (actual > maxRow) {
                remain256 = (actual - maxRow) * 256 / actual;
                int accum = actual - maxRow + dy;
                for (endRow = begRow; endRow <= dw.getMaxRow(); endRow++) {
                    int h = sl.rowHeight(endRow, false);
                    if (h >= accum) {
                        endRow256 = accum * 256 / h;
                        break rowLoop;
                    }
                    accum -= h;
                }
                endRow256 = 0;
                break;
            }
            begRow--;
            maxRow -= actual;
        }

        // With the start pinned at row 0 and zero offset, dy alone is used up downward from row 0
        // to find the end row and its 1/256 fraction.
        if (begRow < 0) {
            endRow = 0;
            int accum = dy;
            while (true) {
                if (endRow > dw.getMaxRow()) {
                    remain256 = 0;
                    begRow = 0;
                    break;
                }
                int actual = sl.rowHeight(endRow, false);
                if (actual >= accum) {
                    endRow256 = accum * 256 / actual;
                    remain256 = 0;
                    begRow = 0;
                    break;
                }
                accum -= actual;
                endRow++;
            }
        }

        // If the end ran past the last row, it is clamped there with fraction 255 and the start is
        // found by walking upward until a row is at least as high as the dy still left.
        if (endRow > dw.getMaxRow()) {
            endRow = dw.getMaxRow();
            endRow256 = 255;
            for (begRow = endRow; begRow > 0; begRow--) {
                int actual = sl.rowHeight(begRow, false);
                if (actual >= dy) {
                    remain256 = (actual - maxRow) * 256 / actual;
                    break;
                }
                dy -= actual;
            }
        }

        // Column offsets are in 1/1024 of a column and row offsets in 1/256 of a row, matching the
        // multipliers used above.
        return new com.tf.cvcalc.doc.ShapeBounds(new com.tf.cvcalc.doc.BoundsRect(
				begRow, remain256, begCol, remain1024, endRow, endRow256,
				endCol, endCol1024));
    }
    
    /**
     * Grows base to enclose every range in ranges[from, to) that meets it directly or through a
     * chain. After each growth it rescans from `from` through the current index, because the
     * larger base can now meet ranges it missed; ranges already inside base are skipped. Example:
     * base A1:B2 with C3:D4 then B2:C3 grows to A1:C3, and the rescan then takes in C3:D4 to give
     * A1:D4.
     */
    public static void mergeOverlappingRanges(CellRange base, CellRange[] ranges, int from, int to){
        CellRange range;
        int top1 = base.startRow;
        int top2 = base.endRow;
        short lef1 = base.startCol;
        short lef2 = base.endCol;
        
        for(int i = from; i < to; i++){
            range = ranges[i];
            
            if(base.containsRange(range)){
                continue;
            }
            
            if(range.intersectsRect(top1, lef1, top2, lef2)){
                base.includeRange(range);
                
                // The cached bounds must be refreshed after every growth, since intersectsRect
                // tests against them rather than against base.
                top1 = base.startRow;
                top2 = base.endRow;
                lef1 = base.startCol;
                lef2 = base.endCol;
        
                mergeOverlappingRanges(base, ranges, from, i+1);
                
                top1 = base.startRow;
                top2 = base.endRow;
                lef1 = base.startCol;
                lef2 = base.endCol;
            }
        }
    }
    
    public static String getDisplayText(CellComment comment) {
		// Takes the first available source: the formula reference when isRef, else the author,
		// else a non-null note, else the sheet name.
		String text = comment.isRef ? comment.formulaRef
				: (comment.hasAuthor() ? comment.author
						: (comment.note != null ? comment.note
								: comment.sheetName));
		return text;
	}
    
	public static ProgressDialog getOrCreateProgressDialog(CalcViewerActivity activity, ProgressDialog dialog) {
		// A dialog is built only when none is passed in, and it can be closed neither by touch
		// outside nor by cancel; an existing dialog is returned unchanged so callers can keep
		// reusing one instance.
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(activity.getString(2131165274));
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
		}
		return dialog;
	}
    
	/*
	 * True when the first selected range is a single cell or is exactly
	 * the merged range that starts at its top-left cell.
	 */
	public static boolean hasActiveSelection(CVSheet sheet) {
        boolean isActiveSelection = false;
		CellRange activeSelection = sheet.getSelection().getActiveRange();
        if (activeSelection != null) {
	        if (activeSelection.isSingleCell()){ // check a single cell
	        	isActiveSelection = true;
	        }else if (sheet.mergedCells != null) {
				CellRange mergedRange = sheet.mergedCells.getMergeAt(activeSelection.startRow, activeSelection.startCol);
				if (mergedRange != null && activeSelection.equals(mergedRange)) {
					isActiveSelection = true;
				}
	        }
        }
	    return isActiveSelection;
	}
	
	public static int getMaxColumnWidth(CVSheet sheet, int index) {
		// Returns 0 when the iterator yields no rows.
		int maxWidth = 0;
		// the last column that holds a cell in the rows 0..index
		for(CellIterator3 iterator = sheet.getRowIterator(0, index); iterator.hasNext();) {
			int width = iterator.current.getLastColumn();
			if(width > maxWidth)
				maxWidth = width;
		}
		
		return maxWidth;
	}
	
	public static int getMaxDimension(CVSheet sheet) {
		// Returns the larger of the last cell column and the last used row.
		int maxColumnOffset = sheet.getLastCellCol();
		
		int maxRowOffset = sheet.getLastUsedRow();
		
		return Math.max(maxColumnOffset, maxRowOffset);
	}
	
	public static Rect getScreenRect(View view , Rect screenRect) {
        // A new rect is built each call from the view's on-screen top-left plus its size, e.g.
        // location (10,50) and size 100 by 40 give (10,50,110,90).
        Rect rect = new Rect();
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        rect.set(loc[0], loc[1], loc[0] + view.getWidth(), loc [1] + view.getHeight());
		return rect;
	}
	
	public static CellFormat resolveCellStyle(CellValue2 value, CVSheet sheet, Cell cell, SizeRangeTable sizeRangeTable, int row){
        // Index precedence: the sheet's index for the value, then the cell's own style when it is
        // styled, then the value the size table holds for the row; 0 is what sends the choice down
        // the list.
        int  useCellStyle = sheet.cellStyleIndex(value);
        if (useCellStyle == 0){
            if(cell.isStyled()){
                useCellStyle = cell.getStyleIndex();
            }else{
                useCellStyle = sizeRangeTable.getSizeAt(row);
            }
        }
        return sheet.getCellFormat((short) useCellStyle);
	}
		
	/*
	 * The result always has two fraction digits.
	 */
	public static String formatDecimal(double d, int fractionDigit) {
		int dotIndex, decimalLen;
		String dNumber;
		int decimalNumberInt;

		// Negative input returns "0.00" straight away.
		if (d < 0) { // ignore
			return "0.00";
		}
		dNumber = Double.toString(d);
		// Exponent notation is rewritten as a plain decimal with at least one fraction digit, so
		// the dot search below finds a dot.
		if (dNumber.indexOf('E') >= 0) { // exponent notation
			BigDecimal plain = BigDecimal.valueOf(d);
			dNumber = plain.setScale(Math.max(1, plain.scale())).toPlainString();
		}
		dotIndex = dNumber.indexOf('.');

		if (dotIndex >= 0) {
			decimalLen = (dNumber.length() - 1 - dotIndex);
			if(decimalLen > 2){ // truncate needed
				//rounding
				String ret;
				String primal;
				String round_next;
				// Keeps the first fraction digit, reads the second as an int and adds one when the
				// third digit is above 5, then adds it back as hundredths with BigDecimal so
				// carries spread, e.g. 1.237 gives 1.20 + 0.04 = "1.24" and 0.099 gives "0.10"; a
				// third digit of 5 or less leaves the second unchanged.
				primal = dNumber.substring(dotIndex+1,dotIndex + 1 + 2 -1);
				decimalNumberInt = Integer.parseInt(dNumber.substring(dotIndex + 1 + 2 -1, dotIndex + 1 + 2 ));
				round_next = dNumber.substring(dotIndex + 1 + 2, dotIndex + 1 + 2 + 1);
				if(Integer.parseInt(round_next)>5){
					decimalNumberInt++;
				}
				ret = new BigDecimal(dNumber.substring(0, dotIndex+1) + primal + "0").add(BigDecimal.valueOf(decimalNumberInt, 2)).toPlainString();
				dNumber = ret;
				
			} else if (decimalLen < 2) {
				// Short fractions are padded with zeros, e.g. "2.5" becomes "2.50".
				int needDecimalDigit = 2 - decimalLen;
				StringBuilder sb = new StringBuilder(dNumber);

				for (int i = 0; i < needDecimalDigit; ++i) {
					sb.append('0');
				}
				dNumber = sb.toString();
			}
		} else {
			dNumber = d + "";
		}
		return dNumber;
	}

	/**
	 * Indexes are zero-based: 0 to 25 map to one letter, 26 to 701 to two letters and 702 upward
	 * to three, each group counted from its own start in base 26 with A as zero, e.g. 27 gives
	 * "AB", 701 gives "ZZ" and 702 gives "AAA".
	 */
	public static String columnIndexToName(int colIndex) {

		String ret;
		if(colIndex < 26) {
			ret = String.valueOf((char) ('A' + colIndex));
			return ret;

		} else if (colIndex < 702){
			char[] chars = new char[2];
			colIndex -= 26;
			for(int i = chars.length - 1; i >= 0; i--) {
				chars[i] = (char) ('A' + colIndex % 26);
				colIndex /= 26;
			}
			ret = new String(chars);
			return ret;
		} else {
			char[] chars = new char[3];
			colIndex -= 702;
			for(int i = chars.length - 1; i >= 0; i--) {
				chars[i] = (char) ('A' + colIndex % 26);
				colIndex /= 26;
			}
			ret = new String(chars);
			return ret;
		}
	}
	
	/**
	 * Retrieves the text
	 */
	public static String getCellText(CVSheet sheet, int row, int col) {
		// Reads the cell value and renders it as a string in the context of the sheet's workbook.
		return sheet.getCellValue(row, col).getString(sheet.getWorkbook());
	}
	
	public static boolean isDefaultValue(CellValue2 value2){
        // An xf index of -1 or 0 counts as the default format.
        short formatIndex = value2.getXfIndex();
        if(formatIndex == -1 
                || formatIndex == 0){
            return true;
        }
        return false;
    }
	
	public static String[] splitLines(String label, char cr) {
		// Only '\n' splits the text; the first pass counts newlines so the array holds count plus
		// one parts, and a trailing newline gives an empty last part, e.g. "a\nb\n" gives "a", "b"
		// and "".
		int index, count, beg;
		String[] list;

		index = label.indexOf('\n');
		if (index < 0) {
			list = new String[] { label };
		} else {
			count = 0;
			do {
				++count;
				index = label.indexOf('\n', index + 1);
			} while (index >= 0);

			list = new String[count + 1];
			
			beg = index = 0;
			for (count = 0; count < list.length - 1; ++count) {
				index = label.indexOf('\n', beg);
				list[count] = label.substring(beg, index);
				beg = index + 1;
			}
			list[count] = label.substring(beg);
		}

		return list;
	}

	public static int getMaxOffset(CVSheet cvSheet) {
		// Like getMaxDimension, but takes the row from the last cell row rather than the last used
		// row.
		return Math.max(cvSheet.getLastCellCol(), cvSheet.getLastCellRow());
	}
	
	public static String toArabicDigits(int n) {
		// Each ASCII digit becomes the Arabic-Indic digit U+0660 to U+0669 of the same value, and
		// other characters such as a leading minus are copied unchanged, so -12 becomes a minus
		// followed by U+0661 and U+0662.
		String s = n + "";
		char[] chars = s.toCharArray();
		String res = "";
		for (char c : chars) {
			switch (c) {
			case '0':
				res += "\u0660";
				break;
			case '1':
				res += "\u0661";
				break;
			case '2':
				res += "\u0662";
				break;
			case '3':
				res += "\u0663";
				break;
			case '4':
				res += "\u0664";
				break;
			case '5':
				res += "\u0665";
				break;
			case '6':
				res += "\u0666";
				break;
			case '7':
				res += "\u0667";
				break;
			case '8':
				res += "\u0668";
				break;
			case '9':
				res += "\u0669";
				break;
			default:
				res += c;
				break;
			}
		}
		return res;
	}
}
