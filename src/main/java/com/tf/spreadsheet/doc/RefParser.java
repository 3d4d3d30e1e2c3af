/*
 * Parses textual references into a CellRange, in A1 form such as $B$3, A:C or 2:5, or in R1C1 form
 * with bracketed offsets from a base cell. The public methods split at a colon and
 * parseRowOrCellRef reads each side, writing bounds through setRowPart and setColumnPart and
 * reporting whether the side named a column, a row or a cell. Parse errors throw
 * NumberFormatException; parseRefString instead reports through its return value.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.TextUtil;

public final class RefParser {
	/**
	 * Flag 0 sets a one-row span, 1 starts an area running provisionally to the sheet's last row,
	 * and 2 sets just the end row and its absolute flag, replacing that provisional end.
	 */
	private static void setRowPart(SheetLimits sheetLimits, CellRange range,
			boolean fixedFlag, int row, int areaPartFlag) {
		if (areaPartFlag == 0) {
			range.setRowsWithFlags(fixedFlag, row, fixedFlag, row);
		} else if (areaPartFlag == 1) {
			range.setRowsWithFlags(fixedFlag, row, fixedFlag,
					sheetLimits.getMaxRow());
		} else {
			range.setEndRow(row);
			range.rowLastFlag = fixedFlag;
		}
	}

	/**
	 * Column version of setRowPart, with the sheet's last column as provisional end.
	 */
	private static void setColumnPart(SheetLimits sheetLimits, CellRange range,
			boolean fixedFlag, int col, int areaPartFlag) {
		if (areaPartFlag == 0) {
			range.setColumnsWithFlags(fixedFlag, col, fixedFlag, col);
		} else if (areaPartFlag == 1) {
			range.setColumnsWithFlags(fixedFlag, col, fixedFlag,
					sheetLimits.getMaxColumn());
		} else {
			range.setEndCol(col);
			range.colLastFlag = fixedFlag;
		}
	}

	/**
	 * end is a length, not an index; letters are read right to left as base 26 with A as 1.
	 */
	private static final void parseColumnRef(SheetLimits sheetLimits,
			CellRange range, char[] chars, int start, int end, int areaPartFlag) {
		if (chars.length < start + end) {
			throw new NumberFormatException();
		}
		boolean fixedFlag = false;
		// A leading $ makes the column absolute and is dropped from the span.
		if (TextUtil.equalsNormalized(chars[start], '$')) {
			fixedFlag = true;
			start++;
			end--;
		}
		int col = 0;
		int offset = 1;

		int index = start + end - 1;
		while (index >= start) {
			int c = Character.toUpperCase(TextUtil.toHalfWidth(chars[index]));
			if ((c < 65) || (c > 90)) {
				if (c == 58) {
					break;
				}
				throw new NumberFormatException();
			}
			c -= 64;

			// AB: 2*1 + 1*26 = 28, which the decrement turns into zero-based column 27.
			col += c * offset;
			offset *= 26;
			index--;
		}
		col--;
		if ((col < 0) || (col > sheetLimits.getMaxColumn())) {
			throw new NumberFormatException();
		}

		setColumnPart(sheetLimits, range, fixedFlag, col, areaPartFlag);
	}

	/**
	 * Returns 0 for a column-only side, 1 for row-only, 2 for a cell (always 2 for R1C1). col0Flag
	 * 0 rejects a side missing a row or column; 1 spans the missing one over the sheet.
	 */
	private static final int parseRowOrCellRef(SheetLimits sheetLimits,
			CellRange range, int baseRow, int baseCol, char[] chars, int offset,
			int length, int col0Flag, boolean isR1C1, int areaPartFlag) {
		if (chars.length < offset + length) {
			throw new NumberFormatException();
		}
		int result;
		if (isR1C1) {
			int rowIndex = offset;
			boolean hasRow;
			if (TextUtil.equalsIgnoreCase(chars[rowIndex], 'R')) {
				hasRow = true;
				rowIndex++;
				// Bracketed values are offsets from baseRow: R[-2] with baseRow 5 gives relative
				// row 3.
				if (TextUtil.equalsNormalized(chars[rowIndex], '[')) {
					boolean minusFlag = false;
					if (chars[(rowIndex + 1)] == '-') {
						minusFlag = true;
						rowIndex++;
					}
					rowIndex++;
					int end = TextUtil.skipDigits(chars, rowIndex);

					int row;
					if (minusFlag) {
						row = -TextUtil.parseIntAt(chars, rowIndex, end
								- rowIndex)
								+ baseRow;
					} else {
						row = TextUtil
								.parseIntAt(chars, rowIndex, end - rowIndex)
								+ baseRow;
					}
					if (chars[end] != ']') {
						throw new NumberFormatException();
					}
					setRowPart(sheetLimits, range, false, row, areaPartFlag);
					rowIndex = end + 1;
				} else if (TextUtil.equalsIgnoreCase(chars[rowIndex], 'C')) {
					setRowPart(sheetLimits, range, false, baseRow, areaPartFlag);
				} else {
					// A bare number is one-based and absolute: R4 gives fixed row 3.
					int end = TextUtil.skipDigits(chars, rowIndex);
					int row = TextUtil.parseIntAt(chars, rowIndex, end - rowIndex) - 1;
					setRowPart(sheetLimits, range, true, row, areaPartFlag);
					rowIndex = end;
				}
			} else {
				hasRow = false;
			}
			boolean hasColumn;
			if (rowIndex < offset + length) {
				if (!TextUtil.equalsIgnoreCase(chars[rowIndex], 'C')) {
					throw new NumberFormatException();
				}
				if (rowIndex == offset + length - 1) {
					setColumnPart(sheetLimits, range, false, baseCol, areaPartFlag);
				} else {
					rowIndex++;
					if (TextUtil.equalsNormalized(chars[rowIndex], '[')) {
						boolean minusFlag = false;
						if (chars[(rowIndex + 1)] == '-') {
							minusFlag = true;
							rowIndex++;
						}
						rowIndex++;
						int end = TextUtil.skipDigits(chars, rowIndex);
						int col;
						if (minusFlag) {
							col = -TextUtil.parseIntAt(chars, rowIndex, end - rowIndex)
									+ baseCol;
						} else {
							col = TextUtil
									.parseIntAt(chars, rowIndex, end - rowIndex)
									+ baseCol;
						}
						if (chars[end] != ']') {
							throw new NumberFormatException();
						}
						setColumnPart(sheetLimits, range, false, col, areaPartFlag);
					} else {
						int end = TextUtil.skipDigits(chars, rowIndex);
						int col = TextUtil
								.parseIntAt(chars, rowIndex, end - rowIndex) - 1;
						setColumnPart(sheetLimits, range, true, col, areaPartFlag);
					}
				}
				hasColumn = true;
			} else {
				hasColumn = false;
			}
			// Only a side naming neither row nor column is always rejected; a lone row or column
			// follows col0Flag.
			if (hasRow) {
				if (!hasColumn) {
					if (col0Flag == 0) {
						throw new NumberFormatException();
					}
					if (col0Flag == 1) {
						range.setColumnsWithFlags(true, 0, true,
								sheetLimits.getMaxColumn());
					}
				}
			} else {
				if (!hasColumn) {
					throw new NumberFormatException();
				}
				if (col0Flag == 0) {
					throw new NumberFormatException();
				}
				if (col0Flag == 1) {
					range.setRowsWithFlags(true, 0, true,
							sheetLimits.getMaxRow());
				}
			}
			result = 2;
		} else {
			// A1 is read backwards: trailing digits give the row, then an optional $, then column
			// letters; $B$3 gives fixed row 2 and fixed column 1.
			int fixedStartPosition = offset + length - 1;
			char c = chars[fixedStartPosition];
			int rowEnd;
			if (TextUtil.isDigit(c)) {
				if (chars.length < fixedStartPosition) {
					throw new NumberFormatException();
				}
				// rowEnd is used as the index just before the digits.
				rowEnd = TextUtil.skipDigitsBackward(chars, fixedStartPosition);
				int row = TextUtil.parseIntAt(chars, rowEnd + 1, fixedStartPosition
						- rowEnd) - 1;
				if ((row < 0) || (row > sheetLimits.getMaxRow())) {
					throw new NumberFormatException();
				}
				boolean fixedFlag = false;
				if ((rowEnd >= 0)
						&& (TextUtil.equalsNormalized(chars[rowEnd], '$'))) {
					fixedFlag = true;
					rowEnd--;
				}
				setRowPart(sheetLimits, range, fixedFlag, row, areaPartFlag);
				// No letters before the row: a row-only side such as 3.
				if (rowEnd < offset) {
					if (col0Flag == 0) {
						throw new NumberFormatException();
					}
					if (col0Flag == 1) {
						range.setColumnsWithFlags(true, 0, true,
								sheetLimits.getMaxColumn());
					}
					result = 1;
				} else {
					parseColumnRef(sheetLimits, range, chars, offset, rowEnd
							- offset + 1, areaPartFlag);
					result = 2;
				}
			} else if (TextUtil.isLetter(c)) {
				if (col0Flag == 0) {
					throw new NumberFormatException();
				}
				parseColumnRef(sheetLimits, range, chars, offset, length,
						areaPartFlag);
				if (col0Flag == 1) {
					range.setRowsWithFlags(true, 0, true, sheetLimits.getMaxRow());
				}
				result = 0;
			} else {
				throw new NumberFormatException();
			}
		}
		return result;
	}

	/**
	 * Single reference where whole rows or columns are accepted.
	 */
	public static final void parseAreaString(SheetLimits sheetLimits,
			CellRange range, int baseRow, int baseCol, String string,
			boolean isR1C1) {
		char[] chars = string.toCharArray();
		parseRowOrCellRef(sheetLimits, range, baseRow, baseCol, chars, 0,
				chars.length, 1, isR1C1, 0);
	}

	/**
	 * A1-only, so the base cell is just passed as 0,0.
	 */
	public static final void parseRefChars(SheetLimits sheetLimits,
			CellRange range, char[] chars, int offset, int length) {
		parseRangeChars(sheetLimits, range, 0, 0, chars, offset, length, false);
	}

	/** Parses "ref" or "ref:ref" of the document's sheets into the range. */
	public static final void parseReference(SheetDocument document,
			CellRange range, int baseRow, int baseCol, String string,
			boolean isR1C1) {
		char[] chars = string.toCharArray();
		parseRangeChars(document, range, baseRow, baseCol, chars, 0,
				chars.length, isR1C1);
	}

	public static final void parseRangeString(SheetLimits sheetLimits,
			CellRange range, int baseRow, int baseCol, String string,
			boolean isR1C1) {
		char[] chars = string.toCharArray();
		parseRangeChars(sheetLimits, range, baseRow, baseCol, chars, 0,
				chars.length, isR1C1);
	}

	/**
	 * Without a colon the text must name one cell; with one, both sides must be of the same kind.
	 */
	public static final void parseRangeChars(SheetLimits sheetLimits,
			CellRange range, int baseRow, int baseCol, char[] chars, int offset,
			int length, boolean isR1C1) {
		if (chars.length < offset + length) {
			throw new NumberFormatException();
		}
		// The colon index is absolute, so for A1:B2 at offset 0 both sides have length 2.
		int endIndex = TextUtil.indexOfColon(chars, offset, ':');
		if (endIndex == -1) {
			parseRowOrCellRef(sheetLimits, range, baseRow, baseCol, chars,
					offset, length, 0, isR1C1, 0);
		} else {
			// The start side also sets a provisional end that the end side overwrites.
			int startRangeType = parseRowOrCellRef(sheetLimits, range, baseRow,
					baseCol, chars, offset, endIndex - offset, 1, isR1C1, 1);
			int endRangeType = parseRowOrCellRef(sheetLimits, range, baseRow,
					baseCol, chars, endIndex + 1, length - (endIndex - offset)
							- 1, 1, isR1C1, 2);
			// A:C, 2:5 and A1:B2 pass; A1:C or A:5 throw.
			if (((startRangeType != 0) || (endRangeType != 0))
					&& ((startRangeType != 1) || (endRangeType != 1))
					&& ((startRangeType != 2) || (endRangeType != 2))) {
				throw new NumberFormatException();
			}
			// The same bounds are written back with their absolute flags.
			int startRowFlag = range.startRow;
			short startColFlag = range.startCol;
			int endRowFlag = range.endRow;
			short endColFlag = range.endCol;

			range.setBoundsWithFlags(!range.isTopAbsolute(), startRowFlag,
					!range.isLeftAbsolute(), startColFlag,
					!range.isBottomAbsolute(), endRowFlag,
					!range.isRightAbsolute(), endColFlag);
		}
	}

	/**
	 * Reads an uppercase A1 pair such as B3:D10, with no $ or checks, into zero-based bounds;
	 * returns true only if text follows the first reference, so B3 alone returns false and leaves
	 * the range unchanged.
	 */
	public static final boolean parseRefString(CellRange rangeResult,
			String refString) {
		int row = 0;
		int col = 0;
		boolean result = false;
		int stringLength = refString.length();
		int content = refString.charAt(0);

		int i = 1;

		// Each letter adds its value then multiplies by 26, so the total is one factor too large
		// until divided below: B gives 52, then 2.
		while ((content >= 65) && (content <= 90)) {
			content -= 65;

			col += content + 1;

			col *= 26;

			content = refString.charAt(i);

			i++;
		}
		for (col /= 26; (content >= 48) && (content <= 57)
				&& (i < stringLength); i++) {
			content -= 48;

			row *= 10;

			row += content;

			content = refString.charAt(i);
		}
		// When text remains after the first row's digits, its next character, normally the colon,
		// is skipped unchecked and the rest read as the second reference.
		if (i < stringLength) {
			i++;
			content = refString.charAt(i - 1);

			int col2 = 0;
			int row2 = 0;

			while ((content >= 65) && (content <= 90)) {
				content -= 65;

				col2 += content + 1;

				col2 *= 26;

				content = refString.charAt(i);

				i++;
			}
			col2 /= 26;
			// Digits are added before multiplying and the last is added after the loop: 10 goes 1,
			// 10, then 10.
			while (i < stringLength) {
				content -= 48;

				row2 += content;

				row2 *= 10;

				content = refString.charAt(i);

				i++;
			}
			content -= 48;

			row2 += content;

			// B3:D10 yields rows 2 to 9 and columns 1 to 3.
			rangeResult.setBoundsWithFlags(false, row - 1, false, col - 1,
					false, row2 - 1, false, col2 - 1);

			result = true;
		}
		return result;
	}
}
