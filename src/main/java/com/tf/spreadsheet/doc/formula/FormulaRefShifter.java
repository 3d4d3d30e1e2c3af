package com.tf.spreadsheet.doc.formula;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetRefTable;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.RangeUtil;

/**
 * An utility class to manipulate fomula references; shifting, substituting
 * indexes, and moving references.
 */
public final class FormulaRefShifter {
	/**
	 * Applies the sheet index shift to the index range of every 3D reference in the formula.
	 */
	public static void normalizeRefs(SheetDocument document, byte[] formula,
			int index1, int index2) {

		ByteWriter r = new ByteWriter(document, formula);

		int formulaLength = r.readUnsignedShort() + 2;

		// A malformed token stream stops the walk and is logged. Tokens already rewritten in place
		// stay changed.
		try {
			while (r.pos < formulaLength) {
				byte ptg = r.readByte();
				if (TokenTypeUtil.isRef(ptg)) {
					r.skip(8);
				} else if (TokenTypeUtil.isArea(ptg)) {
					r.skip(16);
				} else if (TokenTypeUtil.isRef3D(ptg)) {
					IndexedRange extSheetRef = new IndexedRange();
					// The range is read, then the reader steps back two bytes so the rewritten
					// indexes land over what was read before the cell operand is skipped.
					r.readIndexedRange(extSheetRef);
					extSheetRef.shiftIndexes(index1, index2);
					r.skip(-2);
					r.writeIndexedRange(extSheetRef);
					r.skip(8);
				} else if (TokenTypeUtil.isArea3D(ptg)) {
					IndexedRange extSheetRef = new IndexedRange();
					r.readIndexedRange(extSheetRef);
					extSheetRef.shiftIndexes(index1, index2);
					r.skip(-2);
					r.writeIndexedRange(extSheetRef);
					r.skip(16);
				} else if (TokenTypeUtil.isAttr(ptg)) {
					r.skip(2);
				} else {
					skipOperand(r, ptg);
				}
			}
		} catch (Exception ex) {
			TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
		}
	}

	/**
	 * Re-maps external referenced indexes. Every index of a 3D reference equal to
	 * the old index is replaced by the new index.
	 * 
	 * @param document the SheetDocument
	 * @param formula the byte array of formula
	 * @param oldIndex old index
	 * @param newIndex new index
	 */
	public static void remapRefIndexes(SheetDocument document, byte[] formula,
			int oldIndex, int newIndex) {

		ByteWriter r = new ByteWriter(document, formula);

		// The first two bytes are the token array length, so the walk ends at that length plus 2.
		int formulaLength = r.readUnsignedShort() + 2;

		try {
			while (r.pos < formulaLength) {
				byte ptg = r.readByte();
				if (TokenTypeUtil.isRef(ptg)) {
					r.skip(8);
				} else if (TokenTypeUtil.isArea(ptg)) {
					r.skip(16);
				} else if (TokenTypeUtil.isRef3D(ptg)) {
					IndexedRange extSheetRef = new IndexedRange();
					r.readIndexedRange(extSheetRef);
					// Start and end are substituted independently. A span where only one end
					// equals oldIndex therefore gets only that end remapped.
					extSheetRef.startIndex = substituteIndex(extSheetRef.startIndex, oldIndex,
							newIndex);
					extSheetRef.endIndex = substituteIndex(extSheetRef.endIndex, oldIndex,
							newIndex);
					r.skip(-2);
					r.writeIndexedRange(extSheetRef);
					r.skip(8);
				} else if (TokenTypeUtil.isArea3D(ptg)) {
					IndexedRange extSheetRef = new IndexedRange();
					r.readIndexedRange(extSheetRef);
					extSheetRef.startIndex = substituteIndex(extSheetRef.startIndex, oldIndex,
							newIndex);
					extSheetRef.endIndex = substituteIndex(extSheetRef.endIndex, oldIndex,
							newIndex);
					r.skip(-2);
					r.writeIndexedRange(extSheetRef);
					r.skip(16);
				} else if (TokenTypeUtil.isAttr(ptg)) {
					r.skip(2);
				} else {
					skipOperand(r, ptg);
				}
			}
		} catch (Exception ex) {
			TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
		}
	}

	/**
	 * Substitutes the target index for the specified index if it is the same as the source index.
	 * 
	 * @param index the specified index to be substituted
	 * @param sourceIndex the specified source index
	 * @param targetIndex the specified target index
	 * @return target index if specified index is the same as source index or 
	 * 		specified index
	 */
	private static int substituteIndex(int index, int sourceIndex, int targetIndex) {
		if (index == sourceIndex) {
			return targetIndex;
		}
		return index;
	}

	/**
	 * Shifts the range indexes of 3D references in accordance to the sheet
	 * order changed.
	 */
	public static void shiftRefsForIndexChange(SheetDocument document, byte[] formula,
			int oldIndex, int newIndex) {
		// move toward a later position
		if (oldIndex < newIndex) {

			ByteWriter r = new ByteWriter(document, formula);

			int formulaLength = r.readUnsignedShort() + 2;

			try {
				while (r.pos < formulaLength) {
					byte ptg = r.readByte();
					// Only 3D tokens carry sheet indexes. Every other token is skipped, including
					// unsupported ones, so the loop stays aligned on token boundaries.
					if (TokenTypeUtil.isRef3D(ptg)) {
						shiftRefsInRange(r, oldIndex, newIndex);
						r.skip(8);
					} else if (TokenTypeUtil.isArea3D(ptg)) {
						shiftRefsInRange(r, oldIndex, newIndex);
						r.skip(16);
					} else {
						skipUnsupportedOperand(r, ptg);
					}
				}
			} catch (Exception ex) {
				TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
			}
		}
		// move toward an earlier position
		else {

			ByteWriter r = new ByteWriter(document, formula);

			int formulaLength = r.readUnsignedShort() + 2;

			try {
				while (r.pos < formulaLength) {
					byte ptg = r.readByte();
					if (TokenTypeUtil.isRef3D(ptg)) {
						shiftRefsWithSavedRow(r, oldIndex, newIndex);
						r.skip(8);
					} else if (TokenTypeUtil.isArea3D(ptg)) {
						shiftRefsWithSavedRow(r, oldIndex, newIndex);
						r.skip(16);
					} else {
						skipUnsupportedOperand(r, ptg);
					}
				}
			} catch (Exception ex) {
				TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Shifts the reference when the sheet order changed from previous to latter. The sheet
	 * that previously placed ahead will be placed later than the latter sheet.
	 * 
	 * @param r the ByteWriter
	 * @param oldIndex the old index of the moved sheet
	 * @param newIndex the new index of the moved sheet
	 */
	private static void shiftRefsInRange(ByteWriter r, int oldIndex, int newIndex) {
		IndexedRange extSheetRef = new IndexedRange();
		r.readIndexedRange(extSheetRef);
		r.skip(-2);

		// Moving a sheet later: the moved index becomes newIndex - 1 and the indexes strictly
		// between shift down by one. Moving sheet 1 to 4 maps 1 to 3, 2 to 1 and 3 to 2, and
		// leaves 4 unchanged.
		int shiftedRange1 = adjustIndexOnDelete(oldIndex, newIndex, extSheetRef.startIndex);
		int shiftedRange2 = adjustIndexOnDelete(oldIndex, newIndex, extSheetRef.endIndex);

		extSheetRef.startIndex = shiftedRange1;
		extSheetRef.endIndex = shiftedRange2;

		// check if indexes inverted due to the movement
		if (shiftedRange1 > shiftedRange2) {
			extSheetRef.startIndex++;
		}
		r.writeIndexedRange(extSheetRef);
	}

	/**
	 * Returns an adjusted index on delete.
	 * 
	 * @param oldIndex the old index of the moved sheet
	 * @param newIndex the new index of the moved sheet
	 * @param originalIndex the original index
	 * @return the adjusted index
	 */
	private static int adjustIndexOnDelete(int oldIndex, int newIndex, int originalIndex) {
		// Only the moved index and indexes strictly between old and new change. Indexes at or
		// after newIndex and before oldIndex keep their value.
		if (originalIndex == oldIndex) {
			return newIndex - 1;
		} else if (originalIndex > oldIndex && originalIndex < newIndex) {
			return originalIndex - 1;
		} else {
			return originalIndex;
		}
	}

	/**
	 * Shifts the reference when the sheet order changed from latter to previous. The sheet
	 * that previously placed later will be placed ahead of the previous sheets.
	 * 
	 * @param r the ByteWriter
	 * @param oldIndex the old index of the moved sheet
	 * @param newIndex the new index of the moved sheet
	 */
	private static void shiftRefsWithSavedRow(ByteWriter r, int oldIndex, int newIndex) {
		IndexedRange extSheetRef = new IndexedRange();
		r.readIndexedRange(extSheetRef);

		int oldStartIndex = extSheetRef.startIndex;
		r.skip(-2);

		// Moving a sheet earlier: the moved index becomes newIndex and indexes from newIndex up to
		// oldIndex - 1 shift up by one. Moving sheet 4 to 1 maps 4 to 1, 1 to 2 and 3 to 4.
		int shiftedRange1 = adjustIndexOnInsert(oldIndex, newIndex, oldStartIndex);
		int shiftedRange2 = adjustIndexOnInsert(oldIndex, newIndex, extSheetRef.endIndex);

		extSheetRef.startIndex = shiftedRange1;
		extSheetRef.endIndex = shiftedRange2;

		// check if indexes inverted due to the movement
		if (shiftedRange1 > shiftedRange2) {
			extSheetRef.startIndex++;
		}
		r.writeIndexedRange(extSheetRef);
	}

	/**
	 * Returns an adjusted index on insert.
	 * 
	 * @param oldIndex the old index of the moved sheet
	 * @param newIndex the new index of the moved sheet
	 * @param originalIndex the original index
	 * @return the adjusted index
	 */
	private static int adjustIndexOnInsert(int oldIndex, int newIndex, int originalIndex) {
		if (originalIndex == oldIndex) {
			return newIndex;
		} else if (originalIndex < oldIndex && originalIndex >= newIndex) {
			return originalIndex + 1;
		} else {
			return originalIndex;
		}
	}

	/**
	 * Transforms a formula to the output formula.
	 * 
	 * @param destDoc SheetDocument
	 * @param formula original formula
	 * @param formulaPos sheet index of the formula
	 * @param startCellRange sheet index of the source range
	 * @param startCell the source range
	 * @param destCell sheet index of the destination range
	 * @param destPos the destination range
	 * @return token byte array of transformed formula 
	 */
	public static byte[] transformFormula(SheetDocument destDoc, byte[] formula, int formulaPos,
			int startCellRange, CellRange startCell, int destCell, CellRange destPos) {
		return transformFormulaInRange(destDoc, formula, formulaPos, startCellRange, startCell,
				destCell, destPos, false);
	}

	/**
	 * Calculates the formula of the cell after a range was moved from the source range
	 * to the destination range, possibly from one sheet to another sheet.
	 * 
	 * @param destDoc SheetDocument
	 * @param formula token array of the formula
	 * @param formulaPos sheet index of the formula
	 * @param startCellRange sheet index of the source range
	 * @param startCell the source range
	 * @param destCell sheet index of the destination range
	 * @param destPos the destination range
	 * @param flag selects the alternative handling of partially moved areas
	 * @return token array of transformed formula
	 */
	public static byte[] transformFormulaInRange(SheetDocument destDoc, byte[] formula,
			int formulaPos, int startCellRange, CellRange startCell, int destCell,
			CellRange destPos, boolean flag) {
		ByteWriter r = new ByteWriter(destDoc, formula);
		// The output buffer is sized like the input because each token is copied or rewritten.
		ByteWriter w = new ByteWriter(destDoc, formula.length);
		int formulaLength = r.readUnsignedShort() + 2;

		// Reserves the two length bytes; the real length is written once all tokens are emitted.
		w.skip(2); // length

		try {
			while (r.pos < formulaLength) {
				byte ptg = r.readByte();
				if (TokenTypeUtil.isRef(ptg)) {
					IndexedRange extSheetRef = new IndexedRange();
					r.readCellRef(extSheetRef);
					int refRow = extSheetRef.startRow;
					int refCol = extSheetRef.startCol;
					boolean refRowAbs = extSheetRef.isTopAbsolute();
					boolean refColAbs = extSheetRef.isLeftAbsolute();
					int rowOfs = destPos.startRow - startCell.startRow;
					int colOfs = destPos.startCol - startCell.startCol;

					int endIndex = 0;
					CellRange dynArrayRange = null;
					// cells lying in both the source and the destination range
					if (startCellRange == destCell && startCell.overlaps(destPos)) {
						dynArrayRange = new CellRange();
						dynArrayRange.intersectWith(startCell, destPos);
					}
					int startIndex;
					boolean to3D;
					boolean deleted;
					// the cell is overwritten by the moved range
					if (startCellRange == destCell && destPos.containsCell(refRow, refCol)
							&& (dynArrayRange == null || !dynArrayRange.containsCell(refRow, refCol))) {
						startIndex = 0;
						to3D = false;
						deleted = true;
					}
					// if a cell is located on the source range, update its info
					else if (startCell.containsCell(refRow, refCol)) {
						refRow += rowOfs;
						refCol += colOfs;
						// A moved cell landing on a sheet other than the formula's sheet must
						// become a 3D reference to the destination sheet.
						if (destCell != formulaPos) {
							to3D = true;
							deleted = false;
							startIndex = destCell;
							endIndex = destCell;
						} else {
							startIndex = 0;
							to3D = false;
							deleted = false;
						}
					}
					// the formula does not lie on the source sheet
					else if (startCellRange != formulaPos) {
						to3D = true;
						deleted = false;
						startIndex = startCellRange;
						endIndex = startCellRange;
					} else {
						startIndex = 0;
						to3D = false;
						deleted = false;
					}

					if (to3D) {
						// Adding 0x3a to the token class turns a plain reference into the matching
						// 3D reference id. Adding 0x3b below does the same for areas.
						w.writeRef3DPtg((byte) (TokenTypeUtil.getTokenClass(ptg) + 0x3a),
								startIndex, endIndex, refRow, refCol, refRowAbs, refColAbs, -1);
					} else if (deleted) {
						w.writeRefError();
					} else {
						w.writeRefPtg(ptg, refRow, refCol, refRowAbs, refColAbs);
					}
				} else if (TokenTypeUtil.isRefN(ptg)) {
					CellRange cellRange = new CellRange();
					r.readCellRef(cellRange);
					int refRow = cellRange.startRow;
					int refColumn = cellRange.startCol;

					boolean refRowAbs = cellRange.isTopAbsolute();
					boolean refColAbs = cellRange.isLeftAbsolute();
					int rowOfs = destPos.startRow - startCell.startRow;
					int colOfs = destPos.startCol - startCell.startCol;
					// RefN offsets are relative, so inside the source range the relative parts
					// move with the range. Outside it, the absolute parts are moved back by the
					// same offset.
					if (startCell.containsCell(refRow, refColumn)) {
						if (!refRowAbs)
							refRow += rowOfs;
						if (!refColAbs)
							refColumn += colOfs;
					} else {
						if (refRowAbs)
							refRow += -rowOfs;
						if (refColAbs)
							refColumn += -colOfs;
					}
					w.writeRefPtg(ptg, refRow, refColumn, refRowAbs, refColAbs);
				} else if (TokenTypeUtil.isArea(ptg)) {
					IndexedRange cellArea = new IndexedRange();
					r.readCellArea(cellArea);
					int refRow1 = cellArea.startRow;
					int refRow2 = cellArea.endRow;
					int refColumn1 = cellArea.startCol;
					int refColumn2 = cellArea.endCol;
					boolean refRowAbs1 = cellArea.isTopAbsolute();
					boolean refRowAbs2 = cellArea.isBottomAbsolute();
					boolean refColAbs1 = cellArea.isLeftAbsolute();
					boolean refColAbs2 = cellArea.isRightAbsolute();
					int rowOffset = destPos.startRow - startCell.startRow;
					int colOffset = destPos.startCol - startCell.startCol;
					boolean sameSheet = startCellRange == destCell;
					// When flag is set, the area is judged against the source sheet instead of the
					// formula's sheet.
					int editSheet = flag ? startCellRange : formulaPos;

					// selects how the area is adjusted in the switch below
					int errorType = 0;
					boolean to3D = false;
					int startIndex = 0;
					int endIndex = 0;
					CellRange dynArrayRange = null;
					if (startCellRange == editSheet && startCell.overlaps(cellArea)) {
						if (!sameSheet) {
							if (startCell.containsRange(cellArea)) {
								errorType = 1;
								if (!flag) {
									to3D = true;
									startIndex = destCell;
									endIndex = destCell;
								}
							} else if (cellArea.extendsColumnsOf(startCell)
									|| cellArea.extendsRowsOf(startCell)) {
								if (flag) {
									errorType = 2;
								} else {
									errorType = 3;
								}
							} else if (flag) {
								errorType = 2;
							}
						} else if (startCell.containsRange(cellArea)) {
							errorType = 1;
						} else if (cellArea.extendsColumnsOf(startCell)) {
							if (destPos.coversColumnsOf(cellArea)) {
								if (cellArea.extendsColumnsOf(destPos)) {
									if (startCell.startCol != destPos.startCol) {
										errorType = 2;
									} else {
										errorType = 4;
									}
								} else if (startCell.startCol == destPos.startCol) {
									boolean startInside = startCell.coversRows(cellArea.startRow,
											cellArea.startRow);
									if (destPos.overlaps(cellArea)) {
										// The edge that stays put is the area's row on the side
										// outside the source: its last row if the area starts
										// inside the source, otherwise its first row.
										dynArrayRange = startInside
												? new CellRange(cellArea.endRow, cellArea.startCol,
														cellArea.endRow, cellArea.endCol)
												: new CellRange(cellArea.startRow, cellArea.startCol,
														cellArea.startRow, cellArea.endCol);
										errorType = 7;
									} else if (startInside && startCell.startRow > destPos.startRow
											|| !startInside && startCell.endRow < destPos.endRow) {
										errorType = 4;
									}
								}
							}
						} else if (cellArea.extendsRowsOf(startCell)
								&& destPos.coversRowsOf(cellArea)) {
							if (cellArea.extendsRowsOf(destPos)) {
								if (startCell.startRow != destPos.startRow) {
									errorType = 2;
								} else {
									errorType = 4;
								}
							} else if (startCell.startRow == destPos.startRow) {
								boolean startInside = startCell.coversColumns(cellArea.startCol,
										cellArea.startCol);
								if (destPos.overlaps(cellArea)) {
									dynArrayRange = startInside
											? new CellRange(cellArea.startRow, cellArea.endCol,
													cellArea.endRow, cellArea.endCol)
											: new CellRange(cellArea.startRow, cellArea.startCol,
													cellArea.endRow, cellArea.startCol);
									errorType = 7;
								} else if (startInside && startCell.startCol > destPos.startCol
										|| !startInside && startCell.endCol < destPos.endCol) {
									errorType = 4;
								}
							}
						}
					} else if (destCell == editSheet && destPos.overlaps(cellArea)) {
						if (destPos.containsRange(cellArea)) {
							errorType = 5;
						} else if (cellArea.extendsColumnsOf(destPos)) {
							errorType = 6;
						} else if (cellArea.extendsRowsOf(destPos)) {
							errorType = 6;
						}
					} else if (flag && startCellRange != destCell) {
						to3D = true;
						startIndex = editSheet;
						endIndex = editSheet;
					}

					boolean deleted = false;
					switch (errorType) {
						case 1:
							refRow2 += rowOffset;
							refColumn1 += colOffset;
							refColumn2 += colOffset;
							refRow1 += rowOffset;
							break;
						case 2: {
							CellRange er = RangeUtil.intersect(cellArea, startCell);
							refRow1 = er.startRow + rowOffset;
							refRow2 = er.endRow + rowOffset;
							refColumn1 = er.startCol + colOffset;
							refColumn2 = er.endCol + colOffset;
							break;
						}
						case 3: {
							CellRange er = RangeUtil.subtract(cellArea, startCell);
							refRow1 = er.startRow;
							refRow2 = er.endRow;
							refColumn1 = er.startCol;
							refColumn2 = er.endCol;
							break;
						}
						case 4: {
							CellRange remaining = RangeUtil.subtract(cellArea, startCell);
							CellRange moved = RangeUtil.intersect(cellArea, startCell);
							moved.set(moved.startRow + rowOffset, moved.startCol + colOffset,
									moved.endRow + rowOffset, moved.endCol + colOffset);
							CellRange er = RangeUtil.union(remaining, moved);
							refRow1 = er.startRow;
							refRow2 = er.endRow;
							refColumn1 = er.startCol;
							refColumn2 = er.endCol;
							break;
						}
						case 5:
							deleted = true;
							break;
						case 6: {
							CellRange er = RangeUtil.subtract(cellArea, destPos);
							refRow1 = er.startRow;
							refRow2 = er.endRow;
							refColumn1 = er.startCol;
							refColumn2 = er.endCol;
							break;
						}
						case 7: {
							CellRange moved = RangeUtil.intersect(startCell, cellArea);
							int movedRow1 = moved.startRow + rowOffset;
							int movedRow2 = moved.endRow + rowOffset;
							moved.set(movedRow1, moved.startCol + colOffset, movedRow2,
									moved.endCol + colOffset);
							CellRange er = RangeUtil.union(moved, dynArrayRange);
							refRow1 = er.startRow;
							refRow2 = er.endRow;
							refColumn1 = er.startCol;
							refColumn2 = er.endCol;
							break;
						}
						default:
							break;
					}

					if (to3D) {
						w.writeArea3DPtg((byte) (TokenTypeUtil.getTokenClass(ptg) + 0x3b),
								startIndex, endIndex, refRow1, refRow2, refColumn1, refColumn2,
								refRowAbs1, refRowAbs2, refColAbs1, refColAbs2, -1);
					} else if (deleted) {
						w.writeRefError();
					} else {
						w.writeAreaPtg(ptg, refRow1, refRow2, refColumn1, refColumn2,
								refRowAbs1, refRowAbs2, refColAbs1, refColAbs2);
					}
				} else if (TokenTypeUtil.isAreaN(ptg)) {
					CellRange cellArea = new CellRange();
					r.readCellArea(cellArea);
					int refRow1 = cellArea.startRow;
					int refRow2 = cellArea.endRow;
					int refColumn1 = cellArea.startCol;
					int refColumn2 = cellArea.endCol;
					boolean refRowAbs1 = cellArea.isTopAbsolute();
					boolean refRowAbs2 = cellArea.isBottomAbsolute();
					boolean refColAbs1 = cellArea.isLeftAbsolute();
					boolean refColAbs2 = cellArea.isRightAbsolute();
					int rowOffset = destPos.startRow - startCell.startRow;
					int colOffset = destPos.startCol - startCell.startCol;
					if (startCell.coversRows(refRow1, refRow1)) {
						if (!refRowAbs1) {
							refRow1 += rowOffset;
						}
					} else if (refRowAbs1) {
						refRow1 -= rowOffset;
					}
					if (startCell.coversRows(refRow2, refRow2)) {
						if (!refRowAbs2) {
							refRow2 += rowOffset;
						}
					} else if (refRowAbs2) {
						refRow2 -= rowOffset;
					}
					if (startCell.coversColumns(refColumn1, refColumn1)) {
						if (!refColAbs1) {
							refColumn1 += colOffset;
						}
					} else if (refColAbs1) {
						refColumn1 -= colOffset;
					}
					if (startCell.coversColumns(refColumn2, refColumn2)) {
						if (!refColAbs2) {
							refColumn2 += colOffset;
						}
					} else if (refColAbs2) {
						refColumn2 -= colOffset;
					}
					w.writeAreaPtg(ptg, refRow1, refRow2, refColumn1, refColumn2, refRowAbs1,
							refRowAbs2, refColAbs1, refColAbs2);
				} else if (TokenTypeUtil.isRef3D(ptg)) {
					IndexedRange extSheetRef = new IndexedRange();
					// References into another document are copied unchanged; only sheets of this
					// document are adjusted.
					r.readIndexedRef(extSheetRef);
					int startIndex = extSheetRef.startIndex;
					int endIndex = extSheetRef.endIndex;
					int refRow = extSheetRef.startRow;
					int refCol = extSheetRef.startCol;
					boolean refRowAbs = extSheetRef.isTopAbsolute();
					boolean refColAbs = extSheetRef.isLeftAbsolute();
					if (destDoc.cellRefs.isOtherSheet(extSheetRef.getType())) {
						w.writeRef3DPtg(ptg, startIndex, endIndex, refRow, refCol, refRowAbs,
								refColAbs, extSheetRef.getType());
					} else {
						boolean deleted = false;
						int rowOfs = destPos.startRow - startCell.startRow;
						int colOfs = destPos.startCol - startCell.startCol;
						boolean inSource = startCellRange == startIndex
								&& startCellRange == endIndex
								&& startCell.containsCell(refRow, refCol);
						boolean inDest = destCell == startIndex && destCell == endIndex
								&& destPos.containsCell(refRow, refCol);
						CellRange dynArrayRange = null;
						if (startCellRange == destCell && inSource && inDest
								&& startCell.overlaps(destPos)) {
							dynArrayRange = new CellRange();
							dynArrayRange.intersectWith(startCell, destPos);
						}
						// Overwritten cells become a 3D error token. A cell that is both moved and
						// overwritten moves with the range instead.
						if (inDest
								&& (dynArrayRange == null || !dynArrayRange.containsCell(refRow, refCol))) {
							deleted = true;
						} else if (inSource) {
							refRow += rowOfs;
							refCol += colOfs;
							endIndex = destCell;
							startIndex = destCell;
						}
						if (deleted) {
							w.writeError3D();
						} else {
							w.writeRef3DPtg(ptg, startIndex, endIndex, refRow, refCol, refRowAbs,
									refColAbs, -1);
						}
					}
				} else if (TokenTypeUtil.isArea3D(ptg)) {
					IndexedRange cellArea = new IndexedRange();
					r.readIndexedArea(cellArea);
					int startIndex = cellArea.startIndex;
					int endIndex = cellArea.endIndex;
					int refRow1 = cellArea.startRow;
					int refRow2 = cellArea.endRow;
					int refColumn1 = cellArea.startCol;
					int refColumn2 = cellArea.endCol;
					boolean refRowAbs1 = cellArea.isTopAbsolute();
					boolean refRowAbs2 = cellArea.isBottomAbsolute();
					boolean refColAbs1 = cellArea.isLeftAbsolute();
					boolean refColAbs2 = cellArea.isRightAbsolute();
					if (destDoc.cellRefs.isOtherSheet(cellArea.getType())) {
						w.writeArea3DPtg(ptg, startIndex, endIndex, refRow1, refRow2,
								refColumn1, refColumn2, refRowAbs1, refRowAbs2, refColAbs1,
								refColAbs2, cellArea.getType());
					} else {
						int rowOffset = destPos.startRow - startCell.startRow;
						int colOffset = destPos.startCol - startCell.startCol;
						boolean sameSheet = startCellRange == destCell;

						// selects how the area is adjusted in the switch below
						int errorType = 0;
						CellRange dynArrayRange = null;
						// A 3D area is matched when its sheet span contains the source or
						// destination sheet, not only when it names exactly that sheet.
						if (startIndex <= startCellRange && startCellRange <= endIndex
								&& startCell.overlaps(cellArea)) {
							if (!sameSheet) {
								if (startCell.containsRange(cellArea)) {
									errorType = 1;
									if (!flag) {
										endIndex = destCell;
										startIndex = destCell;
									}
								} else if (cellArea.extendsColumnsOf(startCell)
										|| cellArea.extendsRowsOf(startCell)) {
									if (flag) {
										errorType = 2;
									} else {
										errorType = 3;
									}
								} else if (flag) {
									errorType = 2;
								}
							} else if (startCell.containsRange(cellArea)) {
								errorType = 1;
							} else if (cellArea.extendsColumnsOf(startCell)) {
								if (destPos.coversColumnsOf(cellArea)) {
									if (cellArea.extendsColumnsOf(destPos)) {
										if (startCell.startCol != destPos.startCol) {
											errorType = 2;
										} else {
											errorType = 4;
										}
									} else if (startCell.startCol == destPos.startCol) {
										boolean startInside = startCell.coversRows(
												cellArea.startRow, cellArea.startRow);
										if (destPos.overlaps(cellArea)) {
											dynArrayRange = startInside
													? new CellRange(cellArea.endRow,
															cellArea.startCol, cellArea.endRow,
															cellArea.endCol)
													: new CellRange(cellArea.startRow,
															cellArea.startCol, cellArea.startRow,
															cellArea.endCol);
											errorType = 7;
										} else if (startInside
												&& startCell.startRow > destPos.startRow
												|| !startInside
														&& startCell.endRow < destPos.endRow) {
											errorType = 4;
										}
									}
								}
							} else if (cellArea.extendsRowsOf(startCell)
									&& destPos.coversRowsOf(cellArea)) {
								if (cellArea.extendsRowsOf(destPos)) {
									if (startCell.startRow != destPos.startRow) {
										errorType = 2;
									} else {
										errorType = 4;
									}
								} else if (startCell.startRow == destPos.startRow) {
									boolean startInside = startCell.coversColumns(
											cellArea.startCol, cellArea.startCol);
									if (destPos.overlaps(cellArea)) {
										dynArrayRange = startInside
												? new CellRange(cellArea.startRow,
														cellArea.endCol, cellArea.endRow,
														cellArea.endCol)
												: new CellRange(cellArea.startRow,
														cellArea.startCol, cellArea.endRow,
														cellArea.startCol);
										errorType = 7;
									} else if (startInside
											&& startCell.startCol > destPos.startCol
											|| !startInside
													&& startCell.endCol < destPos.endCol) {
										errorType = 4;
									}
								}
							}
						} else if (startIndex <= destCell && destCell <= endIndex
								&& destPos.overlaps(cellArea)) {
							if (destPos.containsRange(cellArea)) {
								errorType = 5;
							} else if (cellArea.extendsColumnsOf(destPos)) {
								errorType = 6;
							} else if (cellArea.extendsRowsOf(destPos)) {
								errorType = 6;
							}
						}

						boolean deleted = false;
						switch (errorType) {
							case 1:
								refRow1 += rowOffset;
								refRow2 += rowOffset;
								refColumn1 += colOffset;
								refColumn2 += colOffset;
								break;
							case 2: {
								CellRange er = RangeUtil.intersect(cellArea, startCell);
								refRow1 = er.startRow + rowOffset;
								refRow2 = er.endRow + rowOffset;
								refColumn1 = er.startCol + colOffset;
								refColumn2 = er.endCol + colOffset;
								break;
							}
							case 3: {
								CellRange er = RangeUtil.subtract(cellArea, startCell);
								refRow1 = er.startRow;
								refRow2 = er.endRow;
								refColumn1 = er.startCol;
								refColumn2 = er.endCol;
								break;
							}
							case 4: {
								CellRange remaining = RangeUtil.subtract(cellArea, startCell);
								CellRange moved = RangeUtil.intersect(cellArea, startCell);
								moved.set(moved.startRow + rowOffset, moved.startCol + colOffset,
										moved.endRow + rowOffset, moved.endCol + colOffset);
								CellRange er = RangeUtil.union(remaining, moved);
								refRow1 = er.startRow;
								refRow2 = er.endRow;
								refColumn1 = er.startCol;
								refColumn2 = er.endCol;
								break;
							}
							case 5:
								deleted = true;
								break;
							case 6: {
								CellRange er = RangeUtil.subtract(cellArea, destPos);
								refRow1 = er.startRow;
								refRow2 = er.endRow;
								refColumn1 = er.startCol;
								refColumn2 = er.endCol;
								break;
							}
							case 7: {
								CellRange moved = RangeUtil.intersect(startCell, cellArea);
								int movedRow1 = moved.startRow + rowOffset;
								int movedRow2 = moved.endRow + rowOffset;
								moved.set(movedRow1, moved.startCol + colOffset, movedRow2,
										moved.endCol + colOffset);
								CellRange er = RangeUtil.union(moved, dynArrayRange);
								refRow1 = er.startRow;
								refRow2 = er.endRow;
								refColumn1 = er.startCol;
								refColumn2 = er.endCol;
								break;
							}
							default:
								break;
						}
						if (deleted) {
							w.writeError3D();
						} else {
							w.writeArea3DPtg(ptg, startIndex, endIndex, refRow1, refRow2,
									refColumn1, refColumn2, refRowAbs1, refRowAbs2, refColAbs1,
									refColAbs2, -1);
						}
					}
				} else if (ptg == 1) {
					// offset
					int iX = r.readWord();
					int iY = r.readWord();
					int rowOffset = destPos.startRow - startCell.startRow;
					int colOffset = destPos.startCol - startCell.startCol;
					w.writeByte(ptg);
					w.writeInt(iX + rowOffset);
					w.writeInt(iY + colOffset);
				} else {
					// cbToken is the position of the token byte, so each copy includes the token
					// id followed by its operand.
					byte[] rawFormula = r.getBytes();
					int cbToken = r.pos - 1;
					if (TokenTypeUtil.isExtended(ptg)) {
						if (ptg == 23) {
							int toSkip = r.readUnsignedShort();
							r.skip(toSkip);
							w.writeBytes(rawFormula, cbToken, toSkip + 3);
						} else if (ptg == 28 || ptg == 29) {
							r.skip(1);
							w.writeBytes(rawFormula, cbToken, 2);
						} else if (ptg == 30) {
							r.skip(2);
							w.writeBytes(rawFormula, cbToken, 3);
						} else if (ptg == 31) {
							r.skip(8);
							w.writeBytes(rawFormula, cbToken, 9);
						} else {
							w.writeBytes(rawFormula, cbToken, 1);
						}
					} else if (ptg == 25) {
						int token = r.readByte();
						if (token == 4) {
							// For this sub-token, the count word plus one, times two, gives the
							// operand bytes that follow. The copy covers token, sub-token, count
							// and data.
							int cconst = (r.readUnsignedShort() + 1) * 2;
							r.skip(cconst);
							w.writeBytes(rawFormula, cbToken, cconst + 3);
						} else {
							r.skip(2);
							w.writeBytes(rawFormula, cbToken, 4);
						}
					} else if (TokenTypeUtil.isTwoByteOp(ptg)) {
						r.skip(2);
						w.writeBytes(rawFormula, cbToken, 3);
					} else if (TokenTypeUtil.isThreeByteOp(ptg)) {
						r.skip(3);
						w.writeBytes(rawFormula, cbToken, 4);
					} else if (TokenTypeUtil.isSevenByteOp(ptg)) {
						r.skip(7);
						w.writeBytes(rawFormula, cbToken, 8);
					} else if (TokenTypeUtil.isFourByteOp(ptg)) {
						r.skip(4);
						w.writeBytes(rawFormula, cbToken, 5);
					} else if (TokenTypeUtil.isTwoByteExt(ptg)) {
						r.skip(2);
						w.writeBytes(rawFormula, cbToken, 3);
					} else if (TokenTypeUtil.isEightByteOp(ptg)) {
						r.skip(8);
						w.writeBytes(rawFormula, cbToken, 9);
					} else if (TokenTypeUtil.isTenByteOp(ptg)) {
						r.skip(10);
						w.writeBytes(rawFormula, cbToken, 11);
					} else if (TokenTypeUtil.isSixteenByteOp(ptg)) {
						r.skip(16);
						w.writeBytes(rawFormula, cbToken, 17);
					} else if (TokenTypeUtil.isEighteenByteOp(ptg)) {
						r.skip(18);
						w.writeBytes(rawFormula, cbToken, 19);
					} else if (TokenTypeUtil.isAttr(ptg)) {
						r.skip(2);
						w.writeBytes(rawFormula, cbToken, 3);
					} else {
						w.writeBytes(rawFormula, cbToken, 1);
					}
				}
			}
		} catch (Exception ex) {
			TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
		}
		{ // copy trailing
			int trailer = w.pos;
			int oldTrailer = r.getBytes().length - r.pos;
			w.writeBytes(r.getBytes(), r.pos, oldTrailer);
			w.pos = 0;
			w.writeShort((short) (trailer - 2)); // skip length
			// The result is trimmed to exactly the written tokens plus the copied trailer.
			formula = new byte[trailer + oldTrailer];
			System.arraycopy(w.getBytes(), 0, formula, 0, trailer + oldTrailer);
		}
		return formula;
	}


	/**
	 * Moves the range of the existing formula.
	 * 
	 * @param document SheetDocument
	 * @param formula formula of definedname in byte array format
	 * @param sourceIndex sheet index of the formula
	 * @param targetIndex sheet index of the shifted range
	 * @param destination the shifted range
	 * @param offset offset
	 * @param flag shifts rows if <code>true</code>, columns otherwise
	 */
	public static void moveFormulaRange(SheetDocument document, byte[] formula,
			int sourceIndex, int targetIndex, CellRange destination, int offset, boolean flag) {
		shiftFormulaRefs(document, formula, sourceIndex, -1, -1, targetIndex, destination, offset,
				flag);
	}

	/**
	 * Applies shift horizontally, vertically to the reference of defined name.
	 * 
	 * @param document SheetDocument
	 * @param ruleInBytes defined name's token array
	 * @param formulaPos sheet index of the formula
	 * @param destBlock1 not used
	 * @param block2 not used
	 * @param afterPos sheet index of the shifted range
	 * @param rangeBlock the shifted range
	 * @param moveRight shift offset
	 * @param refFlag shifts rows if <code>true</code>, columns otherwise
	 */
	public static void shiftFormulaRefs(SheetDocument document, byte[] ruleInBytes,
			int formulaPos, int destBlock1, int block2, int afterPos, CellRange rangeBlock,
			int moveRight, boolean refFlag) {
		ByteWriter r = new ByteWriter(document, ruleInBytes);

		// token array length
		int formulaLen = r.readUnsignedShort();

		try {
			// Token bytes run from offset 2 to the length prefix plus 2. Bytes after that are
			// never visited.
			int cbToken = formulaLen + 2;
			while (r.pos < cbToken) {
				byte ptg = r.readByte();

				if (TokenTypeUtil.isRef(ptg)) {
					shiftRefInSheet(r, formulaPos, afterPos, rangeBlock, moveRight, refFlag, false);
				} else if (TokenTypeUtil.isRefN(ptg)) {
					IndexedRange cellRef = new IndexedRange();
					r.readCellRef(cellRef);
					int row1 = cellRef.startRow;
					int col1 = cellRef.startCol;

					boolean topAbs = cellRef.isTopAbsolute();
					boolean leftAbs = cellRef.isLeftAbsolute();

					// RefN tokens are handled inline with the same rule as shiftRefInSheet. The
					// band offset1..offset2 is the block of rows or columns removed by a negative
					// shift.
					int refOffset = Math.abs(moveRight);
					boolean deleted = false;

					if (formulaPos == afterPos) {
						if (refFlag) {

							int offset1 = rangeBlock.startRow;
							int offset2 = refOffset + offset1 - 1;
							if (row1 >= offset1 && rangeBlock.coversColumns(col1, col1)) {
								if (moveRight > 0) {
									row1 = row1 + moveRight;
									if (row1 > r.limits.getMaxRow()) {
										deleted = true;
									}
								} else if (offset1 <= row1 && offset2 >= row1) {
									deleted = true;
								} else {
									row1 = row1 + moveRight;
									if (row1 < 0) {
										deleted = true;
									}
								}
							}
						} else {

							int offset1 = rangeBlock.startCol;
							int offset2 = refOffset + offset1 - 1;

							if (col1 >= offset1 && rangeBlock.coversRows(row1, row1)) {
								if (moveRight > 0) {
									col1 = col1 + moveRight;
									if (col1 > r.limits.getMaxColumn()) {
										deleted = true;
									}
								} else if (offset1 <= col1 && offset2 >= col1) {
									deleted = true;
								} else {
									col1 = col1 + moveRight;
									if (col1 < 0) {
										deleted = true;
									}
								}
							}
						}
					}
					if (deleted == false) {

						r.skip(-8);
						r.writeCell(row1, col1, topAbs, leftAbs);

					} else {
						// This steps back over the token byte and its eight operand bytes, writes
						// the error token id, and skips forward past the operand again.
						r.skip(-9);
						r.writeByte((byte) 0x2A);
						r.skip(8);
					}

				} else if (TokenTypeUtil.isArea(ptg)) {
					shiftAreaInSheet(r, formulaPos, afterPos, rangeBlock, moveRight, refFlag, false);
				} else if (TokenTypeUtil.isRef3D(ptg)) {
					shiftRefInSheet(r, formulaPos, afterPos, rangeBlock, moveRight, refFlag, true);
				} else if (TokenTypeUtil.isArea3D(ptg)) {
					shiftAreaInSheet(r, formulaPos, afterPos, rangeBlock, moveRight, refFlag, true);
				} else if (TokenTypeUtil.isAttr(ptg)) {
					r.skip(2);
				} else {
					skipOperand(r, ptg);
				}
			}
		} catch (Exception ex) {
			TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
		}
	}

	/**
	 * Applies shift horizontally, vertically to the reference cell.
	 * 
	 * @param r ByteWriter
	 * @param formulaPos sheet index of the formula
	 * @param afterPos sheet index of the shifted range
	 * @param rangeBlock the shifted range
	 * @param moveRight shift offset
	 * @param refFlag shifts rows if <code>true</code>, columns otherwise
	 * @param isArea3D if the token is a 3D reference
	 */
	private static void shiftRefInSheet(ByteWriter r, int formulaPos, int afterPos,
			CellRange rangeBlock, int moveRight, boolean refFlag, boolean isArea3D) {
		IndexedRange cellRef = new IndexedRange();

		if (isArea3D == true) {
			r.readIndexedRef(cellRef);
		} else {
			r.readCellRef(cellRef);
		}

		int row1 = cellRef.startRow;
		int col1 = cellRef.startCol;

		boolean topAbs = cellRef.isTopAbsolute();
		boolean leftAbs = cellRef.isLeftAbsolute();

		boolean deleted = false;

		int refOffset = Math.abs(moveRight);

		// apply only to references into the shifted sheet
		if ((isArea3D == false && formulaPos == afterPos)
				|| (isArea3D == true && cellRef.startIndex == cellRef.endIndex && cellRef.startIndex == afterPos)) {
			if (refFlag) {

				// With startRow = 5 and moveRight = -2, offset2 is 6. A reference to row 5 or 6
				// becomes an error, and row 8 becomes row 6. With moveRight = 3, row 5 becomes row
				// 8.
				int offset1 = rangeBlock.startRow;
				int offset2 = refOffset + offset1 - 1;
				// Only cells at or after the block start, and inside the block's columns, move.
				if (row1 >= offset1 && rangeBlock.coversColumns(col1, col1)) {
					if (moveRight > 0) {
						row1 = row1 + moveRight;
						if (row1 > r.limits.getMaxRow()) {
							deleted = true;
						}
					} else if (offset1 <= row1 && offset2 >= row1) {
						deleted = true;
					} else {
						row1 = row1 + moveRight;
						if (row1 < 0) {
							deleted = true;
						}
					}
				}
			} else {

				int offset1 = rangeBlock.startCol;
				int offset2 = refOffset + offset1 - 1;

				if (col1 >= offset1 && rangeBlock.coversRows(row1, row1)) {
					if (moveRight > 0) {
						col1 = col1 + moveRight;
						if (col1 > r.limits.getMaxColumn()) {
							deleted = true;
						}
					} else if (offset1 <= col1 && offset2 >= col1) {
						deleted = true;
					} else {
						col1 = col1 + moveRight;
						if (col1 < 0) {
							deleted = true;
						}
					}
				}
			}
		}
		// A deleted cell reference has its token byte replaced by a reference error token: 0x3c
		// for 3D and 0x2A for 2D. The operand bytes are left in place.
		if (deleted == true) {
			if ( // 3d
			isArea3D == true) {
				r.skip(-11);
				r.writeByte((byte) 0x3c);
			} else // 2d
			{
				r.skip(-9);
				r.writeByte((byte) 0x2A);
				r.skip(8);
			}
		} else {
			// This steps back over the eight operand bytes and rewrites row and column with their
			// original absolute flags.
			r.skip(-8);
			r.writeCell(row1, col1, topAbs, leftAbs);
		}
	}

	/**
	 * Applies shift horizontally, vertically to an area reference.
	 * 
	 * @param r ByteWriter
	 * @param formulaPos sheet index of the formula
	 * @param afterPos sheet index of the shifted range
	 * @param rangeBlock the shifted range
	 * @param moveRight shift offset
	 * @param refFlag shifts rows if <code>true</code>, columns otherwise
	 * @param isArea3D if the token is a 3D area
	 */
	private static void shiftAreaInSheet(ByteWriter r, int formulaPos, int afterPos,
			CellRange rangeBlock, int moveRight, boolean refFlag, boolean isArea3D) {
		IndexedRange cellArea = new IndexedRange();

		if (isArea3D == true) {
			r.readIndexedArea(cellArea);
		} else {
			r.readCellArea(cellArea);
		}

		int row1 = cellArea.startRow;
		int row2 = cellArea.endRow;
		int col1 = cellArea.startCol;
		int col2 = cellArea.endCol;

		boolean topAbs = cellArea.isTopAbsolute();
		boolean bottomAbs = cellArea.isBottomAbsolute();
		boolean leftAbs = cellArea.isLeftAbsolute();
		boolean rightAbs = cellArea.isRightAbsolute();

		boolean deleted = false;

		if ((isArea3D == false && formulaPos == afterPos)
				|| (isArea3D == true && cellArea.startIndex == cellArea.endIndex && cellArea.startIndex == afterPos)) {
			if (refFlag) {
				int offset1 = rangeBlock.startRow;
				int offset2 = Math.abs(moveRight) + offset1 - 1;

				// Row shifts apply only to areas whose columns lie within the shifted block. Areas
				// that span every row, from 0 to the maximum row, are left unchanged.
				if (rangeBlock.coversColumns(col1, col2)
						&& (row1 != 0 || row2 != r.limits.getMaxRow())) {
					int startRow_1 = rangeBlock.startRow;
					if (moveRight > 0) {
						// The start row moving past the last row deletes the whole area.
						if (row1 >= startRow_1) {
							row1 = row1 + moveRight;
							if (row1 > r.limits.getMaxRow()) {
								deleted = true;
							}
						}
						// The end row is clamped to the last row rather than deleted, so an area
						// pushed partly off the sheet keeps its visible part.
						if (row2 >= startRow_1) {
							row2 = row2 + moveRight;
							if (row2 > r.limits.getMaxRow()) {
								row2 = r.limits.getMaxRow();
							}
						}
					} else {
						// With startRow_1 = 5 and moveRight = -2, startRow_2 is 7 and rows 5 and 6
						// are removed. Area 5..6 is deleted, area 6..10 becomes 5..8, area 3..6
						// becomes 3..4, and area 8..10 becomes 6..8.
						int startRow_2 = -moveRight + startRow_1;

						if (row1 >= startRow_1) {
							if (row2 < startRow_2) {
								deleted = true;
							} else if (row1 < startRow_2) {
								row2 = row2 + moveRight;
								row1 = startRow_1;
							} else {
								row1 = row1 + moveRight;
								row2 = row2 + moveRight;
							}
						} else if (row2 >= startRow_1) {
							if (row2 >= startRow_2) {
								row2 = row2 + moveRight;
							} else {
								row2 = startRow_1 - 1;
							}
						}
					}
				} else if (offset1 <= row1 && offset2 >= row2 && moveRight <= 0) {
					if (rangeBlock.startCol <= col1) {
						if (rangeBlock.endCol >= col2) {
							deleted = true;
						} else {
							col1 = rangeBlock.endCol + 1;
						}
					} else {
						if (rangeBlock.endCol >= col2) {
							col2 = rangeBlock.startCol - 1;
						}
					}
				}
			} else {
				int offset1 = rangeBlock.startCol;
				int offset2 = Math.abs(moveRight) + offset1 - 1;

				// The column branch mirrors the row branch, with rows and columns exchanged.
				if (rangeBlock.coversRows(row1, row2)
						&& (col1 != 0 || col2 != r.limits.getMaxColumn())) {

					int offset3 = rangeBlock.startCol;
					if (moveRight > 0) {
						if (col1 >= offset3) {
							col1 = col1 + moveRight;
							if (col1 > r.limits.getMaxColumn()) {
								deleted = true;
							}
						}
						if (col2 >= offset3) {
							col2 = col2 + moveRight;
							if (col2 > r.limits.getMaxColumn()) {
								col2 = r.limits.getMaxColumn();
							}
						}
					} else {
						int offset4 = -moveRight + offset3;
						if (col1 >= offset3) {
							if (col2 < offset4) {
								deleted = true;
							} else if (col1 < offset4) {
								col2 = col2 + moveRight;
								col1 = offset3;
							} else {
								col1 = col1 + moveRight;
								col2 = col2 + moveRight;
							}
						} else if (col2 >= offset3) {
							if (col2 >= offset4) {
								col2 = col2 + moveRight;
							} else {
								col2 = offset3 - 1;
							}
						}
					}
				} else if (offset1 <= col1 && offset2 >= col2 && moveRight <= 0) {
					if (rangeBlock.startRow <= row1) {
						if (rangeBlock.endRow >= row2) {
							deleted = true;
						} else {
							row1 = rangeBlock.endRow + 1;
						}
					} else {
						if (rangeBlock.endRow >= row2) {
							row2 = rangeBlock.startRow - 1;
						}
					}
				}
			}
		}

		// A deleted area has its token byte replaced by an area error token: 0x3d for 3D and 0x2B
		// for 2D. The operand bytes stay, so the array length does not change.
		if (deleted == true) {
			if ( // 3d
			isArea3D == true) {
				r.skip(-19);
				r.writeByte((byte) 0x3d);
			} else // 2d
			{
				// This steps back over the token byte and its sixteen operand bytes, then skips
				// the operand again so the reader is past the token.
				r.skip(-17);
				r.writeByte((byte) 0x2B);
				r.skip(16);
			}
		} else {
			// This rewrites the four 4-byte row and column parts in place, keeping each absolute
			// flag.
			r.skip(-16);
			r.writeRange(row1, topAbs);
			r.writeRange(row2, bottomAbs);
			r.writeRange(col1, leftAbs);
			r.writeRange(col2, rightAbs);
		}
	}

	/**
	 * Offsets the flagged parts of an area reference.
	 * 
	 * @param r ByteWriter
	 * @param iCol1 offset added to the columns
	 * @param iCol2 offset added to the rows
	 * @param is3DTrue if the token is a 3D area
	 */
	public static void offsetRefPtg(ByteWriter r, int iCol1, int iCol2, boolean is3DTrue) {
		IndexedRange cellArea = new IndexedRange();

		if (is3DTrue == true) {
			r.readIndexedArea(cellArea);
		} else {
			r.readCellArea(cellArea);
		}

		int row1 = cellArea.startRow;
		int row2 = cellArea.endRow;
		int col1 = cellArea.startCol;
		int col2 = cellArea.endCol;

		boolean topAbs = cellArea.isTopAbsolute();
		boolean bottomAbs = cellArea.isBottomAbsolute();
		boolean leftAbs = cellArea.isLeftAbsolute();
		boolean rightAbs = cellArea.isRightAbsolute();

		// Only absolute parts take the offset. Rows use iCol2 and columns use iCol1, despite the
		// names.
		if (topAbs)
			row1 += iCol2;
		if (bottomAbs)
			row2 += iCol2;
		if (leftAbs)
			col1 += iCol1;
		if (rightAbs)
			col2 += iCol1;

		boolean deleted = false;

		// Past the last row the area is deleted when its start overflows and clamped when only its
		// end does. Below zero it is deleted when its end underflows and its start is clamped to
		// 0.
		if (iCol1 > 0) {
			if (row1 > r.limits.getMaxRow()) {
				deleted = true;
			} else if (row2 > r.limits.getMaxRow()) {
				row2 = r.limits.getMaxRow();
			}
		} else if (row2 < 0) {
			deleted = true;
		} else if (row1 < 0) {
			row1 = 0;
		}

		if (iCol2 > 0) {
			if (col1 > r.limits.getMaxColumn()) {
				deleted = true;
			} else if (col2 > r.limits.getMaxColumn()) {
				col2 = r.limits.getMaxColumn();
			}
		} else if (col2 < 0) {
			deleted = true;
		} else if (col1 < 0) {
			col1 = 0;
		}

		if (deleted) {
			// reference error
			if (is3DTrue == true) {
				// 3d
				r.skip(-19);
				r.writeByte((byte) 0x3d);
				r.skip(18);
			} else {
				// 2d
				r.skip(-17);
				r.writeByte((byte) 0x2B);
				r.skip(16);
			}
		} else {
			boolean writeRow1, writeRow2, row2Abs;
			// If the rows cross after shifting, both row parts are written with their absolute
			// flags swapped so the stored start stays the smaller row.
			if (row1 > row2) {
				writeRow2 = true;
				writeRow1 = true;
				row2Abs = topAbs;
				topAbs = bottomAbs;
			} else {
				row2Abs = bottomAbs;
				writeRow2 = bottomAbs;
				writeRow1 = topAbs;
			}

			boolean writeCol1, writeCol2;
			if (col1 > col2) {
				writeCol1 = true;
				writeCol2 = true;
			} else {
				writeCol2 = rightAbs;
				writeCol1 = leftAbs;
				boolean temp = rightAbs;
				rightAbs = leftAbs;
				leftAbs = temp;
			}

			// Parts not rewritten are skipped four bytes at a time, leaving their stored value and
			// flag untouched.
			r.skip(-16);
			if (writeRow1 == true) {
				r.writeRange(row1, topAbs);
			} else {
				r.skip(4);
			}
			if (writeRow2 == true) {
				r.writeRange(row2, row2Abs);
			} else {
				r.skip(4);
			}
			if (writeCol1 == true) {
				r.writeRange(col1, rightAbs);
			} else {
				r.skip(4);
			}
			if (writeCol2 == true) {
				r.writeRange(col2, leftAbs);
			} else {
				r.skip(4);
			}
		}

	}

	/**
	 * ptgName is ignored.
	 * 
	 * @param document the document
	 * @param ptgArray the token array of defined name
	 * @param orgRow1 the row of the original position
	 * @param orgCol1 the col of the original position
	 * @param destRow1 the first shift offset
	 * @param destCol1 the second shift offset
	 * @param isMoving if <code>true</code>, adjusts the offsets relative to the original position
	 */
	public static void shiftSheetRefs(SheetDocument document, byte[] ptgArray, int orgRow1,
			int orgCol1, int destRow1, int destCol1, boolean isMoving) {

		ByteWriter r = new ByteWriter(document, ptgArray);

		int cbToken = r.readUnsignedShort() + 2;

		try {
			while (r.pos < cbToken) {
				byte ptg = r.readByte();

				if (TokenTypeUtil.isRef(ptg)) {
					shiftRef3D(document.cellRefs, r, orgRow1, orgCol1, destRow1, destCol1, false,
							isMoving);
				} else if (TokenTypeUtil.isArea(ptg)) {
					shiftArea3D(document.cellRefs, r, orgRow1, orgCol1, destRow1, destCol1, false,
							isMoving);
				} else if (TokenTypeUtil.isRef3D(ptg)) {
					shiftRef3D(document.cellRefs, r, orgRow1, orgCol1, destRow1, destCol1, true,
							isMoving);
				} else if (TokenTypeUtil.isArea3D(ptg)) {
					shiftArea3D(document.cellRefs, r, orgRow1, orgCol1, destRow1, destCol1, true,
							isMoving);
				} else if (TokenTypeUtil.isAttr(ptg)) {
					r.skip(2);
				} else {
					skipOperand(r, ptg);
				}
			}
		} catch (Exception ex) {
			TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
		}
	}

	/**
	 * Shifts a cell reference.
	 * 
	 * @param refTable the external sheet reference table
	 * @param r ByteWriter
	 * @param refBlockRow1 row of the original position
	 * @param refBlockCol1 col of the original position
	 * @param iCol1 offset added to the column
	 * @param iCol2 offset added to the row
	 * @param is3DTrue if the token is a 3D reference
	 * @param is3DFalse if the target is moved
	 */
	public static void shiftRef3D(ExternSheetRefTable refTable, ByteWriter r, int refBlockRow1,
																int refBlockCol1, int iCol1, int iCol2,
																boolean is3DTrue, boolean is3DFalse) {
		IndexedRange cellRef = new IndexedRange();

		if (is3DTrue == true) {
			r.readIndexedRef(cellRef);
			// If the Ref3D points to other document, no need to adjust the offset.
			if (refTable.isOtherSheet(cellRef.getType())) {
				return;
			}
		} else {
			r.readCellRef(cellRef);
		}

		int row1 = cellRef.startRow;
		int col1 = cellRef.startCol;

		boolean topAbs = cellRef.isTopAbsolute();
		boolean leftAbs = cellRef.isLeftAbsolute();

		//if the target is moved, reflect the difference
		if (is3DFalse) {
			// When the target moves, each offset is corrected by the cell's distance from the
			// original position, in both rows and columns.
			int diffRow = row1 - refBlockRow1;
			int diffCol = col1 - refBlockCol1;
			iCol1 = iCol1 - diffCol + diffRow;
			iCol2 = iCol2 - diffRow + diffCol;
		}

		if (topAbs)
			row1 += iCol2;
		if (leftAbs)
			col1 += iCol1;

		// Any part pushed outside 0..max row or 0..max column turns the whole reference into an
		// error token; nothing is clamped.
		if (row1 < 0 || row1 > r.limits.getMaxRow() || col1 < 0
				|| col1 > r.limits.getMaxColumn()) {
			// ref error

			if (is3DTrue == true) {
				// 3d
				r.skip(-11);
				r.writeByte((byte) 0x3c);
				r.skip(10);
			} else {
				// 2d
				r.skip(-9);
				r.writeByte((byte) 0x2A);
				r.skip(8);
			}
		} else {
			r.skip(-8);
			// Only absolute parts are rewritten; relative parts keep their stored bytes.
			if (topAbs) {
				r.writeRange(row1, topAbs);
			} else {
				r.skip(4);
			}
			if (leftAbs) {
				r.writeRange(col1, leftAbs);
			} else {
				r.skip(4);
			}
		}
	}

	/**
	 * Shifts an area reference.
	 * 
	 * @param refTable the external sheet reference table
	 * @param r ByteWriter
	 * @param refBlockRow1 row of the original position
	 * @param refBlockCol1 col of the original position
	 * @param iCol1 first shift offset
	 * @param iCol2 second shift offset
	 * @param is3DTrue if the token is a 3D area
	 * @param is3DFalse if the target is moved
	 */
	private static void shiftArea3D(ExternSheetRefTable refTable, ByteWriter r, int refBlockRow1,
																	int refBlockCol1, int iCol1, int iCol2,
																	boolean is3DTrue, boolean is3DFalse) {
		IndexedRange cellArea = new IndexedRange();

		if (is3DTrue == true) {
			r.readIndexedArea(cellArea);
			if (refTable.isOtherSheet(cellArea.getType())){
				return;
			}
		} else {
			r.readCellArea(cellArea);
		}

		int row1 = cellArea.startRow;
		int row2 = cellArea.endRow;
		int col1 = cellArea.startCol;
		int col2 = cellArea.endCol;

		boolean topAbs = cellArea.isTopAbsolute();
		boolean bottomAbs = cellArea.isBottomAbsolute();
		boolean leftAbs = cellArea.isLeftAbsolute();
		boolean rightAbs = cellArea.isRightAbsolute();

		int rowShift1;
		int colShift1;
		//if the target is moved, reflect the difference
		if (is3DFalse) {
			// The start corner is corrected like a single cell. The end offsets then also take the
			// area's height and width, so the corner offsets differ when the target moves.
			int diffRow1 = row1 - refBlockRow1;
			int diffCol1 = col1 - refBlockCol1;
			int diffRow2 = row2 - row1;//row
			int diffCol2 = col2 - col1;//col
			rowShift1 = iCol2 + diffCol1 - diffRow1;
			colShift1 = diffRow1 + iCol1 - diffCol1;
			iCol2 = rowShift1 - diffRow2 + diffCol2;
			iCol1 = colShift1 - diffCol2 + diffRow2;
		} else {
			colShift1 = iCol1;
			rowShift1 = iCol2;
		}

		if (topAbs) {
			row1 += rowShift1;
		}
		if (bottomAbs) {
			row2 += iCol2;
		}
		if (leftAbs) {
			col1 += colShift1;
		}
		if (rightAbs) {
			col2 += iCol1;
		}

		// A negative part after shifting makes the area an error. There is no upper bound check
		// here.
		if (row1 >= 0 && col1 >= 0 && row2 >= 0 && col2 >= 0) {
			boolean row1Abs, writeRow1, writeRow2;
			if (row1 > row2) {
				row1Abs = bottomAbs;
				writeRow1 = true;
				bottomAbs = topAbs;
				writeRow2 = true;
			} else {
				row1Abs = topAbs;
				writeRow1 = topAbs;
				writeRow2 = bottomAbs;
			}

			boolean writeCol1, writeCol2;
			if (col1 > col2) {
				writeCol1 = true;
				writeCol2 = true;
			} else {
				writeCol2 = rightAbs;
				writeCol1 = leftAbs;
				boolean temp = rightAbs;
				rightAbs = leftAbs;
				leftAbs = temp;
			}

			r.skip(-16);
			if (writeRow1) {
				r.writeRange(row1, row1Abs);
			} else {
				r.skip(4);
			}

			if (writeRow2) {
				r.writeRange(row2, bottomAbs);
			} else {
				r.skip(4);
			}

			if (writeCol1) {
				r.writeRange(col1, rightAbs);
			} else {
				r.skip(4);
			}

			if (writeCol2) {
				r.writeRange(col2, leftAbs);
			} else {
				r.skip(4);
			}
		} else if (is3DTrue) {
			// ref error, 3d
			r.skip(-19);
			r.writeByte((byte) 0x3d);
			r.skip(18);
		} else {
			// ref error, 2d
			r.skip(-17);
			r.writeByte((byte) 0x2B);
			r.skip(16);
		}
	}

	/**
	 * Advances the reader past the operand of the given token.
	 * 
	 * @param r data's ByteWriter
	 * @param ptg ptg's type
	 */
	public static void skipOperand(ByteWriter r, byte ptg) {
		// Operand sizes here exclude the token byte. Reference tokens are not listed, so callers
		// must handle those before falling back to this method.
		if (TokenTypeUtil.isExtended(ptg)) {
			if (ptg == 23) {
				int toSkip = r.readUnsignedShort();
				r.skip(toSkip);
			} else if (ptg == 28 || ptg == 29) {
				r.skip(1);
			} else if (ptg == 30) {
				r.skip(2);
			} else if (ptg == 31) {
				r.skip(8);
			}
		} else if (ptg == 25) {
			int token = r.readByte();
			if (token == 4) {
				int cconst = r.readUnsignedShort();
				r.skip((cconst + 1) * 2);
			} else {
				r.skip(2);
			}
		} else if (TokenTypeUtil.isTwoByteOp(ptg)) {
			r.skip(2);
		} else if (TokenTypeUtil.isThreeByteOp(ptg)) {
			r.skip(3);
		} else if (TokenTypeUtil.isSevenByteOp(ptg)) {
			r.skip(7);
		} else if (TokenTypeUtil.isFourByteOp(ptg)) {
			r.skip(4);
		} else if (TokenTypeUtil.isTwoByteExt(ptg)) {
			r.skip(2);
		} else if (TokenTypeUtil.isEightByteOp(ptg)) {
			r.skip(8);
		} else if (TokenTypeUtil.isTenByteOp(ptg)) {
			r.skip(10);
		}
	}

	/**
	 * Advances the reader past the operand of the given token, including references;
	 * logs the tokens that are not handled.
	 * 
	 * @param r data's ByteWriter
	 * @param ptg ptg's type
	 */
	static void skipUnsupportedOperand(ByteWriter r, byte ptg) {
		// Unlike skipOperand, this also steps over references and areas: 8 and 16 bytes, and 10
		// and 18 bytes for 3D. Tokens it only logs are not skipped and leave the reader at their
		// first operand byte.
		if (TokenTypeUtil.isExtended(ptg)) {
			if (ptg == 23) {
				int toSkip = r.readUnsignedShort();
				r.skip(toSkip);
			} else if (ptg == 28 || ptg == 29) {
				r.skip(1);
			} else if (ptg == 30) {
				r.skip(2);
			} else if (ptg == 31) {
				r.skip(8);
			}
		} else if (ptg == 25) {
			int token = r.readByte();
			if (token == 4) {
				int cconst = r.readUnsignedShort();
				r.skip((cconst + 1) * 2);
			} else {
				r.skip(2);
			}

		} else if (TokenTypeUtil.isSevenByteOp(ptg)) {
			r.skip(7);

		} else if (TokenTypeUtil.isTwoByteOp(ptg)) {
			r.skip(2);
		} else if (TokenTypeUtil.isThreeByteOp(ptg)) {
			r.skip(3);
		} else if (TokenTypeUtil.isAttr(ptg)) {
			r.skip(2);
		} else if (TokenTypeUtil.isRef(ptg)) {
			r.skip(8);
		} else if (TokenTypeUtil.isArea(ptg)) {
			r.skip(16);
		} else if (TokenTypeUtil.isTwoByteExt(ptg)) {
			r.skip(2);

		} else if (TokenTypeUtil.isMemErr(ptg)) {
			TFLog.log(TFLog.Category.CALC, "not implemented => PtgMemErr");
		} else if (TokenTypeUtil.isMemNoMem(ptg)) {
			TFLog.log(TFLog.Category.CALC, "not implemented => PtgMemNoMem");
		} else if (TokenTypeUtil.isMemFunc(ptg)) {
			TFLog.log(TFLog.Category.CALC, "not implemented => PtgMemFunc");

		} else if (TokenTypeUtil.isEightByteOp(ptg)) {
			r.skip(8);
		} else if (TokenTypeUtil.isSixteenByteOp(ptg)) {
			r.skip(16);
		} else if (TokenTypeUtil.isRefN(ptg)) {
			TFLog.log(TFLog.Category.CALC, "not implemented => ptgRefN");
		} else if (TokenTypeUtil.isAreaN(ptg)) {
			TFLog.log(TFLog.Category.CALC, "not implemented => PtgAreaN");
		} else if (TokenTypeUtil.isMemAreaN(ptg)) {
			TFLog.log(TFLog.Category.CALC, "not implemented => PtgMemAreaN");
		} else if (TokenTypeUtil.isMemNoMemN(ptg)) {
			TFLog.log(TFLog.Category.CALC, "not implemented => PtgMemNoMemN");
		} else if (TokenTypeUtil.isFourByteOp2(ptg)) {
			r.skip(4);
		} else if (TokenTypeUtil.isRef3D(ptg)) {
			r.skip(10);
		} else if (TokenTypeUtil.isArea3D(ptg)) {
			r.skip(18);
		} else if (TokenTypeUtil.isTenByteOp(ptg)) {
			r.skip(10);
		} else if (TokenTypeUtil.isEighteenByteOp(ptg)) {
			r.skip(18);
		} else if (ptg <= 0 || ptg > 27) {
			TFLog.log(TFLog.Category.CALC,
							"not implemented =>" + Integer.toHexString(ptg));
		}

	}

	/**
	 * Converts relative RefN and AreaN tokens into Ref and Area tokens shifted by
	 * the given row and column intervals.
	 */
	public static byte[] shiftRefsByOffset(SheetDocument doc, byte[] formula, int rowInterval,
			int colInterval) {		
		
		ByteWriter r = new ByteWriter(doc, formula);
		
		int tokenSize = r.readUnsignedShort();		
		int tokenPos = tokenSize + 2;
		
		while (r.pos < tokenPos) {				
			byte ptg = r.readByte();
			if (TokenTypeUtil.isRefN(ptg)) {
				short row = (short) r.readUnsignedShort();
				// A part is relative when bit 0x8000 of its flag word is set; only relative parts
				// take the interval.
				boolean rowRel = Boolean.valueOf((r.readUnsignedShort() & 0x8000) == 0x8000);
				byte col = (byte) r.readUnsignedShort();
				boolean colRel = Boolean.valueOf((r.readUnsignedShort() & 0x8000) == 0x8000);
				if(rowRel) {
					row += rowInterval;
				}
				if(colRel) {
					col += colInterval;
				}

				// Back to PtgRef
				r.skip(-9);
				if (ptg == 44) {
					r.writeByte((byte) 36);
				} else if (ptg == 76) {
					r.writeByte((byte) 68);
				} else if (ptg == 108) {
					r.writeByte((byte) 100);
				}
				
				// Write the offset value
				r.writeShort(row);
				r.writeShort((short) (rowRel ? 0x8000 : 0));
				r.writeByte(col);
				r.skip(1);
				r.writeShort((short) (colRel ? 0x8000 : 0));
			} else if (TokenTypeUtil.isAreaN(ptg)) {
				// The high bit is OR-ed into every written row and column word, so all four parts
				// of the converted area carry that flag whatever the original relative bits were.
				int reserved = 0x80000000;
				short row1 = (short) r.readUnsignedShort();
				boolean rowRel1 = Boolean.valueOf((r.readUnsignedShort() & 0x8000) == 0x8000);
				int row2 = (short) r.readUnsignedShort();
				boolean rowRel2 = Boolean.valueOf((r.readUnsignedShort() & 0x8000) == 0x8000);					
				byte col1 = (byte) r.readUnsignedShort();
				boolean colRel1 = Boolean.valueOf((r.readUnsignedShort() & 0x8000) == 0x8000);
				short col2 = (byte) r.readUnsignedShort();
				boolean colRel2 = Boolean.valueOf((r.readUnsignedShort() & 0x8000) == 0x8000);	
				
				if(rowRel1) {
					row1 += rowInterval;
				}
				if(rowRel2) {
					row2 = (short) (row2 + rowInterval);
				}
				if(colRel1) {
					col1 += colInterval;
				}
				if(colRel2) {
					col2 = (byte) (col2 + colInterval);
				}					
				// A shifted end row of -1 is taken as the last row of the sheet, and a column of
				// -1 as the last column, instead of being written as a negative index.
				if(row2 == -1) {
					row2 = doc.getMaxRow();
				}
				if(col2 == -1) {
					col2 = doc.getMaxColumn();
				}

				// Back to PtgArea
				r.skip(-17);
				if (ptg == 45) {
					r.writeByte((byte) 37);
				} else if (ptg == 77) {
					r.writeByte((byte) 69);
				} else if (ptg == 109) {
					r.writeByte((byte) 101);
				}
				
				// Write the offset value
				r.writeInt(reserved | row1);
				r.writeInt(reserved | row2);
				r.writeInt(reserved | col1);
				r.writeInt(reserved | col2);					
			} else {
				// A failure while skipping a token is logged and the loop continues from wherever
				// the reader stopped.
				try {
					skipUnsupportedOperand(r, ptg);
				} catch (Exception ex) {
					TFLog.error(TFLog.Category.CALC, ex.getMessage(), ex);
				}
			}
		}
		return r.getBytes();
	}
	
}
