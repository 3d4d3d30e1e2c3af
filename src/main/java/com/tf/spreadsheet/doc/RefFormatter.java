/*
 * Turns cell ranges into A1 or R1C1 reference text. Each public entry point fills a StringBuffer.
 * appendAddress chooses between a whole-column form, a whole-row form, a single cell and a pair of
 * corners joined by ':'. appendRange puts the row and column parts in the order the style needs,
 * and appendRow and appendColumn write each part. formatCellRefWithSheet writes a sheet prefix
 * before the address, looked up through the document's cellRefs list.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.ExternalReferenceFormatter;
import com.tf.spreadsheet.doc.formula.FormulaConstants;
import com.tf.spreadsheet.doc.formula.RefFormatterBase;
import com.tf.spreadsheet.doc.formula.TokenTypeUtil;

/**
 * 셀 레퍼런스를 string으로 변경하는 클래스 
 *
 */
public final class RefFormatter implements RefFormatterBase {

	public static final String formatAddress(SheetLimits sheetLimits,
			CellRange range, boolean isR1C1, int rowBase, int columnBase) {
		// Passing false lets full-height or full-width ranges shorten to forms such as "A:C" or
		// "5:10".
		return formatAddressFull(sheetLimits, range, isR1C1, rowBase, columnBase, false);
	}

	public static final String formatAddressFull(SheetLimits sheetLimits,
			CellRange range, boolean isR1C1, int rowBase, int columnBase,
			boolean forceFullText) {
		StringBuffer result = new StringBuffer(15);

		appendAddress(result, sheetLimits, range, isR1C1, rowBase, columnBase,
				forceFullText);

		return result.toString();
	}

	public static final char[] formatAddressChars(SheetLimits sheetLimits,
			CellRange range, boolean isR1C1, int rowBase, int columnBase) {
		StringBuffer buffer = new StringBuffer(15);

		appendAddress(buffer, sheetLimits, range, isR1C1, rowBase, columnBase,
				false);

		// Copies the buffer into an array of exactly its length, with no trailing slots.
		char[] chars = new char[buffer.length()];
		buffer.getChars(0, buffer.length(), chars, 0);

		return chars;
	}

	private static void appendRange(StringBuffer result, int row, int column,
			boolean isRow, boolean isCol, boolean isR1C1, int rowBase,
			int columnBase) {
		// R1C1 puts the row first ("R2C3"); A1 puts the column first ("C2").
		if (isR1C1) {
			appendRow(result, row, isRow, isR1C1, rowBase);
			appendColumn(result, column, isCol, isR1C1, columnBase);
		} else {
			appendColumn(result, column, isCol, isR1C1, columnBase);
			appendRow(result, row, isRow, isR1C1, rowBase);
		}
	}

	/**
	 * Formats one corner only, with no sheet name and no ':'.
	 */
	public static String formatRange(int row, int column, boolean isRow,
			boolean isCol, boolean isR1C1, int rowBase, int columnBase) {
		StringBuffer result = new StringBuffer(7);

		appendRange(result, row, column, isRow, isCol, isR1C1, rowBase, columnBase);

		return result.toString();
	}

	public static String formatColumn(int column, boolean isCol,
			boolean isR1C1, int columnBase) {
		StringBuffer result = new StringBuffer(7);
		appendColumn(result, column, isCol, isR1C1, columnBase);
		return result.toString();
	}

	/**
	 * CellRange를 문자열로 변경한다.
	 */
	private static void appendAddress(StringBuffer result,
			SheetLimits sheetLimits, CellRange range, boolean isR1C1,
			int rowBase, int columnBase, boolean forceFullText) {
		if (range == null) {
			return;
		}
		// Each flag goes unchanged to appendRow or appendColumn, where true gives a relative part:
		// no '$' in A1 and R[n] in R1C1.
		int startRow = range.startRow;
		short startColumn = range.startCol;
		boolean isStartRow = range.isTopAbsolute();
		boolean isStartCol = range.isLeftAbsolute();
		int endRow = range.endRow;
		short endColumn = range.endCol;
		boolean isEndRow = range.isBottomAbsolute();
		boolean isEndCol = range.isRightAbsolute();
		int type = range.getTokenType();

		// Only token type 0 counts as a plain single cell; the listed type families also allow the
		// one-cell form below.
		boolean isSingle = (type == 0) && (range.isSingleRow())
				&& (range.isSingleColumn());
		boolean isWholeRef = isSingle
				|| TokenTypeUtil.isTypeFamily36((byte) type)
				|| TokenTypeUtil.isTypeFamily37((byte) type)
				|| TokenTypeUtil.isTypeFamily35((byte) type)
				|| TokenTypeUtil.isTypeFamily58((byte) type)
				|| TokenTypeUtil.isTypeFamily59((byte) type);

		if (!forceFullText) {
			// This test runs before the column test, so a range covering the whole sheet prints as
			// columns. For example, rows 0..max with columns 0..2 and true flags give "A:C".
			if ((startRow == 0) && (endRow == sheetLimits.getMaxRow())) {
				appendColumn(result, startColumn, isStartCol, isR1C1,
						columnBase);
				result.append(':');
				appendColumn(result, endColumn, isEndCol, isR1C1, columnBase);
			} else if ((startColumn == 0)
					&& (endColumn == sheetLimits.getMaxColumn())) {
				appendRow(result, startRow, isStartRow, isR1C1, rowBase);
				result.append(':');
				appendRow(result, endRow, isEndRow, isR1C1, rowBase);
			} else {
				// A collapse to a single cell also needs matching absolute flags, so "A1:$A$1"
				// keeps both ends.
				if ((isWholeRef) && (startRow == endRow)
						&& (isStartRow == isEndRow)
						&& (startColumn == endColumn)
						&& (isStartCol == isEndCol)) {
					appendRange(result, startRow, startColumn, isStartRow,
							isStartCol, isR1C1, rowBase, columnBase);
				} else {
					// Corners that differ, or that match but have different flags, print as
					// "start:end".
					appendRange(result, startRow, startColumn, isStartRow,
							isStartCol, isR1C1, rowBase, columnBase);
					result.append(':');
					appendRange(result, endRow, endColumn, isEndRow, isEndCol,
							isR1C1, rowBase, columnBase);
				}
			}
		} else {
			// forceFullText skips the whole-row and whole-column forms and the token-type test.
			// Any range whose corners and flags match prints as one cell.
			if ((startRow == endRow) && (isStartRow == isEndRow)
					&& (startColumn == endColumn) && (isStartCol == isEndCol)) {
				appendRange(result, startRow, startColumn, isStartRow,
						isStartCol, isR1C1, rowBase, columnBase);
			} else {
				appendRange(result, startRow, startColumn, isStartRow,
						isStartCol, isR1C1, rowBase, columnBase);
				result.append(':');
				appendRange(result, endRow, endColumn, isEndRow, isEndCol,
						isR1C1, rowBase, columnBase);
			}
		}
	}

	/**
	 * In A1 style a false flag prints '$'. In R1C1 style a true flag prints R[n] relative to
	 * rowBase, leaving out the brackets when n is 0, and a false flag prints the 1-based Rn.
	 */
	public static void appendRow(StringBuffer result, int row, boolean isRow,
			boolean isR1C1, int rowBase) {
		if (isR1C1) {
			result.append('R');
			if (isRow) {
				int r = row - rowBase;
				if (r != 0) {
					result.append('[');
					result.append(r);
					result.append(']');
				}
			} else {
				result.append(row + 1);
			}
		} else {
			if (!isRow) {
				result.append('$');
			}
			result.append(row + 1);
		}
	}

	/**
	 * In R1C1 style this mirrors appendRow with 'C' and column offsets from columnBase. In A1
	 * style a false flag writes '$' before the letters.
	 */
	public static void appendColumn(StringBuffer result, int column,
			boolean isCol, boolean isR1C1, int columnBase) {
		if (isR1C1) {
			result.append('C');
			if (isCol) {
				int c = column - columnBase;
				if (c != 0) {
					result.append('[');
					result.append(c);
					result.append(']');
				}
			} else {
				result.append(column + 1);
			}
		} else {
			int col = column;
			if (!isCol) {
				result.append('$');
			}
			// Letters are inserted at a fixed position after any '$', which builds the name from
			// right to left.
			int len = result.length();
			// Bijective base 26: column 27 gives 27%26=1 ('B'), then 27/26-1=0 ('A'), so "AB".
			while (col >= 26) {
				result.insert(len, (char) (col % 26 + 65));

				col = col / 26 - 1;
			}
			// The loop leaves col in 0..25, which gives the leading letter. Column 25 never enters
			// the loop and prints as "Z".
			result.insert(len, (char) (col + 65));
		}
	}

	public static final String formatCellRef(SheetDocument document,
			IndexedRange range, boolean isR1C1, int rowBase, int columnBase) {
		// Uses the document's own formatter to resolve sheet names.
		ExternalReferenceFormatter formatter = document.getRefFormatter();
		return formatCellRefWithSheet(document, formatter, range, isR1C1, rowBase, columnBase);
	}

	/**
	 * Writes a fixed prefix when the sheet reference spans all tabs; otherwise it writes the sheet
	 * text followed by '!'.
	 */
	public static final String formatCellRefWithSheet(SheetDocument document,
			ExternalReferenceFormatter formatter, IndexedRange cellRef,
			boolean isR1C1, int rowBase, int columnBase) {
		// A null cellRef gives an empty string.
		StringBuffer result = new StringBuffer(30);

		if (cellRef != null) {
			// The range's type code is the index into document.cellRefs.
			short sheetIndex = cellRef.getType();

			if (((ExternSheetRef) document.cellRefs.get(sheetIndex)).spansAllTabs()) {
				// This prefix replaces both the sheet text and the '!' separator.
				result.append(FormulaConstants.STRINGS[5]);
			}
			// 일반적인 경우
			else {
				result.append(formatter.formatReferenceText(sheetIndex));
				result.append('!');
			}

			// The document itself supplies the maximum row and column for the whole-row and
			// whole-column tests.
			appendAddress(result, document, cellRef, isR1C1, rowBase, columnBase, false);
		}

		return result.toString();
	}

}
