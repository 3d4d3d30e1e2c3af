package com.tf.thinkdroid.calc.edit;

import com.tf.base.DebugFlags;
import com.tf.calc.doc.CalcColumnData;
import com.tf.calc.doc.CalcShape;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.DependentRef;
import com.tf.calc.doc.FormulaCell;
import com.tf.calc.doc.HeaderFormats;
import com.tf.calc.doc.SheetLayout;
import com.tf.calc.doc.edit.RangeContext;
import com.tf.calc.doc.edit.RangeView;
import com.tf.calc.doc.formula.calculation.CalcEngine;
import com.tf.calc.doc.formula.calculation.ReferencePair;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.cvcalc.doc.ColumnData;
import com.tf.cvcalc.doc.Hyperlink;
import com.tf.cvcalc.doc.HyperlinkList;
import com.tf.cvcalc.doc.Shape;
import com.tf.cvcalc.doc.ShapeInfo;
import com.tf.cvcalc.doc.ShapeList;
import com.tf.cvcalc.doc.SizeModel;
import com.tf.cvcalc.doc.util.BorderOptions;
import com.tf.cvcalc.doc.Cell;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ColumnFormat;
import com.tf.spreadsheet.doc.MergedRangeList;
import com.tf.spreadsheet.doc.RangeRef;
import com.tf.spreadsheet.doc.RowInfo;
import com.tf.spreadsheet.doc.Selection;
import com.tf.spreadsheet.doc.util.IndexRange;
import com.tf.spreadsheet.doc.util.SpreadsheetUtilities;
import com.tf.spreadsheet.doc.util.SpreadsheetUtils;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.PasteProperties;
import com.tf.thinkdroid.calc.edit.undo.SelectionCutPasteUndoEdit;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.ShapeSelection;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CompoundEdit;

/**
 * Paster that pastes to a selection, replacing entire ranges and shifting
 * cells in the process.
 */
public final class SelectionPaster {

	/**
	 * boolean to see if paste can occur.
	 */
	protected boolean canPaste = true;

	/**
	 * The activity to work with
	 */
	private CalcEditorActivity activity;

	/**
	 * source sheet to copy from
	 */
	protected CalcSheet sourceSheet;

	/**
	 * target sheet to paste to
	 */
	protected CalcSheet targetSheet;

	/**
	 * the selection on the source sheet to copy from
	 */
	protected Selection sourceSelection;

	/**
	 * the selection recorded after the paste
	 */
	protected Selection undoSelection;

	/**
	 * the range copied from the source sheet
	 */
	protected CellRange copiedRange;

	/**
	 * the destination of the new selection
	 */
	protected CellRange destRange;

	/**
	 * the first selected range on the target sheet
	 */
	protected CellRange selectionRange;

	/**
	 * the top left point of the range to be pasted
	 */
	protected int anchorRow;

	/**
	 * The top left column of the range to be pasted
	 */
	protected int anchorCol;

	/**
	 * Number of rows of the new, pasted selection.
	 */
	protected int rowCount;

	/**
	 * Number of columns in the new, pasted selection.
	 */
	protected int colCount;

	/**
	 * flag taken from the paste properties; when set, hyperlinks are not moved
	 * and the style buffer covers all copied columns.
	 */
	private boolean isFullRange;

	/**
	 * type of paste to occur
	 */
	protected int pasteType;

	/**
	 * merged ranges on the target handed to the undo edit.
	 */
	protected CellRange[] crashedMergedRanges;

	/**
	 * contained merged ranges handed to the undo edit.
	 */
	private CellRange[] crossContainedMergedRanges;

	/**
	 * cells left out of the paste; null if nothing is excluded.
	 */
	protected CellRange excludedRanges;

	/**
	 * the sheet index handed to the undo edit
	 */
	protected int sheetIndex;

	/**
	 * set when the clipboard carries its own source sheet.
	 */
	protected boolean hasTargetSheetExtra;

	/**
	 * undo edit to keep track of undos and redos
	 */
	private SelectionCutPasteUndoEdit undoEdit;

	/**
	 * copied cells from the selection.
	 */
	protected RangeView clipboard;

	/**
	 * if a modification occurs to the column formatting.
	 */
	private boolean columnFormatChanged;

	/**
	 * if a modification occurs to the row formatting.
	 */
	private boolean rowFormatChanged;

	/**
	 * value of the "undoRedo" paste property; when set, shapes are not moved.
	 */
	protected boolean isUndoRedo;

	/**
	 * constructor
	 * 
	 * @param activity the owning activity
	 * @param copied the clipboard content copied from the source sheet
	 */
	public SelectionPaster(CalcEditorActivity activity, ClipboardContext copied) {
		super();
		this.activity = activity;
		sourceSheet = (CalcSheet) copied.getSheet();
		sourceSelection = sourceSheet.getViewState().getSelection();
		copiedRange = copied.getRanges()[0];
		pasteType = copied.capacity;
		sheetIndex = copied.offset;
		// The clipboard's own document is used only when this property is absent; otherwise the
		// clipboard is built later from the source sheet taken from the paste properties.
		if (copied.getValue(2130706438) != null) {
			hasTargetSheetExtra = true;
		} else {
			clipboard = copied.document;
		}
	}

	/**
	 * perform the paste to the sheet.
	 * @param descriptor a pasteProperties that contains the selection on the targetSheet
	 */
	public final boolean execute(PasteProperties descriptor) {
		boolean result;

		try {
			// extract the new selection region
			targetSheet = (CalcSheet) descriptor.getProperty("sheet");
			selectionRange = ((CellRange[]) descriptor.getProperty("ranges"))[0];
			Boolean b = (Boolean) descriptor.properties.get("undoRedo");
			isUndoRedo = b == null ? false : b.booleanValue();

			isFullRange = descriptor.isUndoNotRedo();

			// extract the anchor and assigns to instance fields.
			anchorRow = selectionRange.startRow;
			anchorCol = selectionRange.startCol;

			// compute the resulting selection
			undoSelection = new Selection();
			undoSelection.sheetRef = SpreadsheetUtils.getSheetId(targetSheet);
			undoSelection.setRange(selectionRange);

			// compute the destination range
			if (selectionRange.getRowCount() == copiedRange.getRowCount()
					&& selectionRange.getColumnCount() == copiedRange.getColumnCount()) {
				// same size: paste whole range at once
				destRange = selectionRange;
			} else {
				boolean selectionFits = true;
				destRange = selectionRange.copy();
				// different size: paste from top left and add extra rows.
				if (copiedRange.isAllCells(targetSheet)) {
					// whole sheet: target must be whole sheet
					if (selectionRange.startRow != 0 || selectionRange.startCol != 0) {
						selectionFits = false;
					} else {
						destRange.setRows(0, targetSheet.getSheetLimits().getMaxRow());
						destRange.setColumns(0, targetSheet.getSheetLimits().getMaxColumn());
					}
				} else if (copiedRange.isWholeColumns(targetSheet)) {
					// whole columns: target must be whole columns
					if (selectionRange.startRow != 0) {
						selectionFits = false;
					} else {
						destRange.setRows(0, targetSheet.getSheetLimits().getMaxRow());
						destRange.setColumns(selectionRange.startCol, selectionRange.startCol + copiedRange.getColumnCount() - 1);
					}
				} else if (copiedRange.isWholeRows(targetSheet)) {
					// whole rows: target must be whole rows
					if (selectionRange.startCol != 0) {
						selectionFits = false;
					} else {
						destRange.setRows(selectionRange.startRow, selectionRange.startRow + copiedRange.getRowCount() - 1);
						destRange.setColumns(0, targetSheet.getSheetLimits().getMaxColumn());
					}
				} else if (copiedRange.getRowCount() == 1 && copiedRange.getColumnCount() == 1) {
					// single cell: extend to whole selection
					destRange.setRows(selectionRange.startRow, selectionRange.endRow);
					destRange.setColumns(selectionRange.startCol, selectionRange.endCol);
				} else {
					// other range: paste from top-left
					destRange.setRows(selectionRange.startRow, selectionRange.startRow + copiedRange.getRowCount() - 1);
					destRange.setColumns(selectionRange.startCol, selectionRange.startCol + copiedRange.getColumnCount() - 1);
				}

				if (!selectionFits) {
					// paste not supported; the message is shown and nothing is pasted
					activity.showToast(
							activity.getString(R.string.incompatible_selection), false);
					// True here means the paste was handled, not that cells moved; no undo edit
					// exists, so getUndoEdit returns null only if canPaste is false, which it is
					// not at this point.
					return true;
				}

				// check if we hit a merge range partially
				if (!selectionRange.isSingleCell()) {
					// A multi-cell selection must contain the whole destination, or the paste is
					// refused so that no part of a merged area is split.
					if (!targetSheet.isInside(destRange, selectionRange)) {
						activity.showToast(activity.getString(R.string.incompatible_selection), false);
						return true;
					}
				}
			}
			// each paste, set the extent of the selection
			if (!destRange.exceedsSheet(targetSheet)) {
				if (!SpreadsheetUtilities.isOutside(destRange, targetSheet)) {
					undoSelection.setRange(destRange);
					undoSelection.setAnchor(destRange.startRow, destRange.startCol);
				}
			}

			// extract attributes for undo redo
			if (hasTargetSheetExtra) {
				// Only here can a clipboard that carries its own source sheet learn which sheet
				// that is, so it must run before the clipboard is built below.
				sourceSheet = (CalcSheet) descriptor.properties.get("sheet");
			}

			// The RangeContext must be built after the source sheet is final, because it reads
			// cells from that sheet.
			if (clipboard == null) {
				clipboard = new RangeContext(sourceSheet, copiedRange, false);
			}
			// rowCount and colCount come from the clipboard, not from destRange, so they follow
			// the copied extent even when the destination was widened to a whole selection.
			rowCount = clipboard.getLastRow();
			colCount = clipboard.getLastColumn();
			// initializationStage: perform the paste
			if (descriptor.enabled) {
				// Dependents are collected before any cell moves, while the formulas still point
				// at the old cells, so undo can restore them.
				List list = ((CalcWorkbook) targetSheet.getWorkbook()).calcEngine
						.collectDependents(sourceSheet, copiedRange, targetSheet, destRange, false);
				for (int i = 0; i < list.size(); i++) {
					// Each reference is cloned so that later changes to the engine's objects do
					// not alter what undo restores.
					DependentRef newj = (DependentRef) ((DependentRef) list.get(i)).clone();

					list.set(i, newj);
				}
				undoEdit = new SelectionCutPasteUndoEdit(activity,
						sheetIndex, sourceSheet, targetSheet,
						clipboard, destRange.copy(), list);
				// These arrays are handed over as they are at this moment; they are set before the
				// undo edit is used.
				undoEdit.crashedTargetMergedRanges = crashedMergedRanges;
				undoEdit.crossContainedMergedRanges = crossContainedMergedRanges;
			}
			// paste the cells
			canPaste = pasteCells();
			if (canPaste) {
				switch (pasteType) {
				case 1: {
					final Selection undoSource = sourceSheet.getViewState().getSelection();
					undoSource.setRange(new CellRange(0, 0, targetSheet.getSheetLimits().getMaxRow(), targetSheet.getSheetLimits().getMaxColumn()));
					targetSheet.setSelection(undoSource);
					targetSheet.applyFormatType(clipboard.getFormatType());
					targetSheet.setSelectionState(new Selection(SpreadsheetUtils.getSheetId(targetSheet), destRange));
					targetSheet.finishUpdate();
					targetSheet.applyFormatType(clipboard.getFormatType());

					IndexRange bounds = clipboard.getBounds();
					ColumnFormat columnVector;
					ColumnData column;
					if ((bounds != null) && (bounds.end != -1) && (bounds.length() > 0)) {
						for (int j = bounds.start; j <= bounds.end; j++) {
							columnVector = clipboard.getColumnInfo(j);
							column = targetSheet.getOrCreateCell(j);
							if (columnVector != null) {
								column.setXf(columnVector.getXf());
								column.setFlags(columnVector.getFlags());
								column.styleFlags = columnVector.getStyleFlags();
							}
						}
					}
					SizeModel sizemodel = targetSheet.getCellDataModel();
					for (int k = 0; k < colCount; k++) {
						RowInfo sizerange = clipboard.getRowInfo(k);
						if (sizerange != null) {
							RowInfo rr = new RowInfo(
									anchorCol + k, anchorCol + k,
									sizerange.getXf(), sizerange.getFlags(),
									sizerange.getStyleFlags());
							sizemodel.addRange(rr);
						}
					}
					IndexRange span = clipboard.getExtent();
					IndexRange cellSpan = new IndexRange(0, -1);
					if (span.end != -1 && span.length() > 0) {
						final int offset = clipboard.getStartRow();
						// Rows and columns are walked from the end back to the start so that, when
						// source and target overlap on one sheet, no cell is overwritten before it
						// has been read.
						for (int i = span.end; i >= span.start; i--) {
							// isInRange fills cellSpan with the occupied columns of that clipboard
							// row; the offset turns the sheet row into a clipboard row.
							if (clipboard.isInRange(i - offset, cellSpan)) {
								for (int j = cellSpan.end; j >= cellSpan.start; j--) {
									pasteCell(i, j);
								}
							}
						}
					}

					refreshColumns(true);
					refreshRows(true);
					break;
				}
				case 2:
				case 3: {
					ColumnFormat columnn = null;
					CalcColumnData zctcolumn;
					// pass 1: copy the column formats, or reset those with no format in the clipboard
					for (int i = 0; i < rowCount; i++) {
						// The loop index runs over rows but feeds getColumnInfo and
						// getOrCreateCell with anchorRow plus the index; names and indices are
						// used as they stand.
						if (isRowExcluded(anchorRow + i)) {
							continue;
						}

						columnn = clipboard.getColumnInfo(i);
						zctcolumn = (CalcColumnData) targetSheet.getOrCreateCell(anchorRow + i);
						zctcolumn.resolveRange(targetSheet, 3, (short) 0);

						if (columnn != null) {
							zctcolumn.setXf(columnn.getXf());
							zctcolumn.setFlags(columnn.getFlags());
							zctcolumn.styleFlags = columnn.getStyleFlags();
						} else {
							zctcolumn.setXf(targetSheet.getDefaultStyle());
							zctcolumn.setFlags(targetSheet.getDefaultFlags());
							zctcolumn.styleFlags = 0;
						}

						// Once set, the flag stays set; it is true if either the copied or the
						// replaced entry held cells.
						if (!columnFormatChanged) {
							columnFormatChanged = (columnn != null && columnn.getCellCount() > 0) ||
									(zctcolumn != null && zctcolumn.getCellCount() > 0);
						}
					}

					// pass 2: paste the cells
					IndexRange cellSpan = new IndexRange(0, -1);

					for (int i = 0; i < rowCount; i++) {
						if (isRowExcluded(anchorRow + i)) {
							continue;
						}
						if (clipboard.isInRange(i, cellSpan)) {
							if (cellSpan.length() > 0) {
								int j = cellSpan.end;
								while (j >= cellSpan.start) {
									pasteCell(i, j);
									j--;
								}
							}
						}
					}

					refreshColumns(false);
					break;
				}
				case 4:
				case 5: {
					RowInfo roww = null;
					for (int i = 0; i < colCount; i++) {

						roww = clipboard.getRowInfo(i);

						if (isColumnExcluded(anchorCol + i)) {
							continue;
						}

						SizeModel rowHeightModel = targetSheet.getCellDataModel();
						RowInfo existingRange = rowHeightModel.findRangeAt(anchorCol + i);
						if (roww == null) {
							if (existingRange != null) {
								rowHeightModel.setSizeOver((short) 0, new IndexRange(anchorCol + i, anchorCol + i));
							}
						} else {
							rowHeightModel.updateRange(new RowInfo(
									anchorCol + i,
									anchorCol + i + roww.getLength() - 1, roww.getXf(),
									roww.getFlags(), roww.getStyleFlags()));
						}

						if (!rowFormatChanged) {
							rowFormatChanged = (roww != null && roww.getCellCount() > 0) ||
									(existingRange != null && existingRange.getCellCount() > 0);
						}

						// a range spanning several entries: skip the rest of it
						if (roww != null && roww.getLength() > 1)
							i += roww.getLength() - 1;
					}

					final int start = anchorCol;
					// For example, anchorCol 4 and getLastColumn 3 give start 4 and end 6.
					final int end = anchorCol + clipboard.getLastColumn() - 1;
					final int start2 = targetSheet.findFirstRow(start, end);
					final int end2 = targetSheet.findLastRow(start, end);
					final IndexRange span = clipboard.getExtent();
					if (span.end != -1 && span.length() != 0) {
						// clear the rows above the pasted cells
						for (int i = start2; i < span.start; i++) {
							for (int j = start; j <= end; j++) {
								targetSheet.setCell(i, j, null);
								targetSheet.setCellStyle(i, j, targetSheet.getColumnStyleIndex(j));
							}
						}
						for (int i = span.end; i >= span.start; i--) {
							for (int j = colCount - 1; j >= 0; j--) {
								if (!isColumnExcluded(anchorCol + j)) {
									pasteCell(i, j);
								}
							}
						}
						// clear the rows below the pasted cells
						for (int i = span.end + 1; i <= end2; i++) {
							for (int j = start; j <= end; j++) {
								targetSheet.setCell(i, j, null);
								targetSheet.setCellStyle(i, j, targetSheet.getColumnStyleIndex(j));
							}
						}
					} else {
						// With an empty clipboard extent the whole occupied block of the target is
						// emptied instead.
						for (int i = end2; i >= start2; i--) {
							for (int j = start; j <= end; j++) {
								targetSheet.setCell(i, j, null);
								targetSheet.setCellStyle(i, j, targetSheet.getColumnStyleIndex(j));
							}
						}
					}
					refreshRows(false);
					break;
				}
				default: {
					// The default case walks the destination backwards, so with overlap on one
					// sheet a target cell is written only after its source was read.
					for (int i = destRange.getRowCount() - 1; i >= 0; i--) {
						for (int j = destRange.getColumnCount() - 1; j >= 0; j--) {
							// paste the cell if its not excluded
							if (isCellExcluded(anchorRow + i, anchorCol + j)) {
								continue;
							}
							pasteCell(i, j);
						}
					}
				}
				}
				// move the merged ranges along with the cells
				if (clipboard.getRangeCount() > 0) {
					// Between sheets the merged ranges are removed from the source and re-added at
					// the destination; on the same sheet they are moved in place so the list keeps
					// one entry per range.
					if (sourceSheet != targetSheet) {
						sourceSheet.mergedCells.removeContained(copiedRange);
						targetSheet.mergedCells.addAll(clipboard.getRelativeRanges(destRange.startRow, destRange.startCol));
					} else {
						final MergedRangeList merged = targetSheet.mergedCells;
						final CellRange src = copiedRange;
						final int destRow = destRange.startRow;
						final int destCol = destRange.startCol;
						for (int k = 0; k < merged.count; k++) {
							if (src.contains(merged.cells[k])) {
								// For example, a merge starting at row 5 in a copy from row 3
								// pasted at row 10 moves to row 12.
								int offRow = merged.cells[k].startRow - src.startRow;
								int offCol = merged.cells[k].startCol - src.startCol;
								merged.cells[k].moveTo(offRow + destRow, offCol + destCol);
							}
						}
					}
				}
				// During undo or redo shapes are not copied again; the undo edit restores them.
				if (!isUndoRedo) {
					clipboard.copyShapesTo(sourceSheet,
							targetSheet, anchorRow, anchorCol, false, excludedRanges);
				}
				if (!isUndoRedo) {
					ShapeSelection source = new ShapeSelection(
							activity, sourceSheet,
							sourceSheet.getDrawingContext());
					ShapeSelection targetSelection = new ShapeSelection(
							activity, targetSheet,
							targetSheet.getDrawingContext());
					ShapeSelection cutRange = source.extractRange(
							copiedRange, true);

					// The copy is taken before moveBy so the removal on the source uses the old
					// positions.
					ShapeSelection copy = cutRange.copy2();
					cutRange.moveBy(anchorRow, anchorCol, false);
					targetSelection.pasteShapes(cutRange);

					source.removeShapesOf(copy.copy2());
					sourceSheet.getEventDispatcher().notifySheet(sourceSheet);
					List l = null;
					if (sourceSheet != targetSheet) {
						l = new ArrayList();
						// Between sheets the removed shapes are kept for undo and marked as not
						// owned; on one sheet no list is kept.
						copy.isOwned = false;
						l.add(copy);
					}
					if (undoEdit != null) {
						undoEdit.removedShapes = l;
					}
				}
				moveHyperlinks();
			}
			// finish method: some final GUI updates
			finishPaste(descriptor.isUndoNotRedo());
			result = true;
		} catch (Exception e) {
			if (DebugFlags.isDebugEnabled()) {
				e.printStackTrace();
			}
			// on exception, refuse to paste
			result = false;
		}
		return result;
	}

	/**
	 * Moves the hyperlinks of the copied range to the destination range,
	 * replacing those already inside the destination.
	 */
	private void moveHyperlinks() {
		// With the full-range flag set, hyperlinks stay where they are.
		if (isFullRange) return;

		HyperlinkList dv = sourceSheet.hyperlinks;
		HyperlinkList dv1 = targetSheet.hyperlinks;
		// remember the links for undo
		if (undoEdit != null) {
			undoEdit.srcHlinkList = dv.findInRange(copiedRange);
			undoEdit.targetHlinkList = dv1.findInRange(destRange);
		}

		// Both lists are walked backwards because entries are removed while iterating.
		for (int i = dv1.size() - 1; i >= 0; i--) {
			CellRange c = dv1.get(i).range;
			// Links fully inside the destination are dropped first, so a moved link never sits on
			// top of an old one.
			if (destRange.contains(c)) {
				dv1.remove(i);
			}
		}
		for (int i = dv.size() - 1; i >= 0; i--) {
			Hyperlink link = dv.get(i);
			CellRange c = link.range.copy();
			if (copiedRange.contains(c)) {
				Hyperlink newDv = (Hyperlink) link.clone();
				dv.remove(i);
				// For example, a link at B3 in a copy from B2 pasted at D5 moves by three rows and
				// two columns to D6.
				c.shift(destRange.startRow - copiedRange.startRow, destRange.startCol - copiedRange.startCol);
				newDv.range = c;
				dv1.add(newDv);
			}
		}
	}

	/**
	 * refresh rows.
	 * @param hasSelect if the formats of the target are cleared first.
	 */
	private void refreshRows(boolean hasSelect) {
		if (targetSheet.isRowHeadersShown()) {

			// Header formats are refreshed only when something changed or the target formats were
			// cleared.
			if (rowFormatChanged || hasSelect) {

				if (hasSelect)
					targetSheet.clearRowFormats();

				HeaderFormats formats = (HeaderFormats) targetSheet.peekRowFormats();

				if (formats == null) {
					((HeaderFormats) targetSheet.getOrCreateRowFormats()).refreshRowRange(
							anchorCol, anchorCol + colCount - 1);
				}
				else
					formats.refreshRowRange(
							anchorCol, anchorCol + colCount - 1);
			}
		}

		if (sourceSheet.isRowHeadersShown()) {

			if (rowFormatChanged || hasSelect) {

				((HeaderFormats) sourceSheet.getOrCreateRowFormats()).refreshRowRange(
						clipboard.getStartColumn(), clipboard.getColumnCount());
			}
		}

	}


	/**
	 * refresh columns.
	 * @param hasSelect if the formats of the target are cleared first.
	 */
	private void refreshColumns(boolean hasSelect) {
		if (targetSheet.isRowHeadersShown()) {

			if (columnFormatChanged || hasSelect) {

				if (hasSelect)
					targetSheet.clearColumnFormats();

				HeaderFormats formats = (HeaderFormats) targetSheet.peekColumnFormats();

				if (formats == null) {
					((HeaderFormats) targetSheet.getOrCreateColumnFormats()).refreshColumnRange(
							anchorRow, anchorRow + rowCount - 1);
				}
				else
					formats.refreshColumnRange(
							anchorRow, anchorRow + rowCount - 1);
			}
		}

		if (sourceSheet.isRowHeadersShown()) {

			if (columnFormatChanged || hasSelect) {

				((HeaderFormats) sourceSheet.getOrCreateColumnFormats()).refreshColumnRange(
						copiedRange.startRow, copiedRange.endRow);
			}
		}

	}

	private void finishPaste(boolean hasSelect) {
		// Both sheets are refreshed even when the paste was refused, so a partly drawn state is
		// redrawn.
		sourceSheet.refreshRange(copiedRange.startRow, copiedRange.endRow);
		targetSheet.refreshRange(selectionRange.startRow, selectionRange.endRow);
		// finish but only if canPaste
		if (canPaste) {
			// The cut-paste event and selection refresh are sent only when this is not the
			// full-range path.
			if (!hasSelect) {
				targetSheet.refreshSelection(undoSelection);
				CVMutableEvent oldSelectionEvent = CVMutableEvent.obtain(
						targetSheet, "cellDataCutPasted", null, new ReferencePair(
								sourceSheet, copiedRange, targetSheet, destRange, hasSelect));
				activity.propertyChange(oldSelectionEvent);
				oldSelectionEvent.recycle();
			}
			final RangeRef undo_cols = new RangeRef(
					sourceSelection.sheetRef, copiedRange);
			activity.getEditorBookView().record(undo_cols);
			activity.getEditorBookView().record(undoSelection);
			activity.propertyChange(CVMutableEvent.obtain(this, "autofit", null, null));
			AutoFillHelper.applyShapeBounds(activity.getEditorBookView(), this.targetSheet, new CellRange[] { undoSelection.getRange() });

			activity.clearCopyState();
		}

		// last: record undo/redo if available
		if (undoEdit != null) {
			undoEdit.finish();
		}
	}

	/**
	 * paste one cell
	 * @param row row in the clipboard
	 * @param col col in the clipboard
	 */
	private void pasteCell(int row, int col) throws CloneNotSupportedException {
		// compute the target row and column
		int trow = anchorRow + row;
		int tcol = anchorCol + col;
		if (isCellExcluded(trow, tcol)) {
			return;
		}

		if (copiedRange.isSingleCell()) {
			// single source cell: the same cell goes to every target position
			Cell newc = clipboard.getCellAt(0, 0);
			setCell(trow, tcol, newc, (newc != null ? newc.getXfIndex() : 0));
		} else {
			Cell cell = clipboard.getCellAt(row, col);
			if (cell != null && cell.isDate()) {
				// date: make sure to update all cells in range
				FormulaCell dc = (FormulaCell) cell;
				ShapeInfo format = clipboard.getCellFormat(row, col);
				if (format != null) {
					// A date cell with a format range is copied only from the top-left cell of
					// that range; the other cells of the range are written by this block, so they
					// are skipped when reached.
					if (format.range.startRow == clipboard.getAbsoluteRow(row) && format.range.startCol == clipboard.getAbsoluteColumn(col)) {
						CellRange newRange = format.range.copy(); // copy to update the format range
						// The range keeps its offset inside the clipboard; for example, a range
						// starting one row below the clipboard start lands one row below
						// anchorRow.
						newRange.moveTo(anchorRow + (format.range.startRow - clipboard.getStartRow()), anchorCol + (format.range.startCol - clipboard.getStartColumn()));
						CalcShape coloredArea = new CalcShape(targetSheet, newRange, format.owner, format.flags);
						targetSheet.getShapeList().add(coloredArea);
						ShapeList shapeList = sourceSheet.getShapeList();
						// The matching shape on the source is removed so the range exists only on
						// the target.
						int index = shapeList.indexAt(dc.getRow(), dc.getColumn());
						if (index != -1) {
							shapeList.remove(index);
						}
						// Each cell of the range is cloned and given the target sheet and position
						// so it does not stay tied to the source.
						for (int rw = newRange.startRow, srcRw = row; rw <= newRange.endRow; rw++, srcRw++) {
							for (int cl = newRange.startCol, srcC = col; cl <= newRange.endCol; cl++, srcC++) {
								FormulaCell clone = (FormulaCell) clipboard.getCellAt(srcRw, srcC).clone();
								clone.sheet = targetSheet;
								clone.setRow(rw);
								clone.setColumn(cl);
								targetSheet.setCell(rw, cl, clone);
							}
						}
					}
				} else {
					FormulaCell newi = (FormulaCell) dc.clone();
					newi.sheet = targetSheet;
					newi.setRow(trow);
					newi.setColumn(tcol);
					targetSheet.setCell(trow, tcol, newi);
				}
			} else if (cell != null && !cell.isEmpty()) {
				setCell(trow, tcol, cell, cell.getXfIndex());
			} else {
				// just update style
				setCell(trow, tcol, null, clipboard.getCellStyle(row, col));
			}
		}
	}



	/**
	 * Checks the target, clears the source cells and prepares the paste.
	 *
	 * @return true if the paste can go on
	 */
	private boolean pasteCells() {

		// pasting a range onto itself does nothing
		if (sourceSheet == targetSheet && copiedRange.equals(destRange)) {
			return false;
		}

		// shapes touched by the copied range must lie inside it
		ShapeList oldShapeList = sourceSheet.getShapeList();
		ShapeList oldShapeList_copied = oldShapeList.filterOverlapping(copiedRange);
		ShapeList oldShapeList_copied_fullContained = oldShapeList_copied.filterWithin(copiedRange);
		// If any shape only partly overlaps the copied range, the paste is refused.
		if (oldShapeList_copied_fullContained.items.size() != oldShapeList_copied.items.size()) {
			activity.showToast(activity.getString(R.string.text_cannot_paste), false);
			return false;
		}

		// shapes touched by the destination range must lie inside it, unless they are moved along
		ShapeList shapelist = targetSheet.getShapeList();
		ShapeList overlappingShapeList = shapelist.filterOverlapping(destRange);
		ShapeList withinShapeList = overlappingShapeList.filterWithin(destRange);
		if (withinShapeList.items.size() != overlappingShapeList.items.size()) {
			// On the same sheet, a partly overlapping shape at the destination is allowed only if
			// it is one of the shapes being moved.
			if (targetSheet != sourceSheet) {
				activity.showToast(activity.getString(R.string.text_cannot_paste), false);
				return false;
			} else {
				boolean contained = true;
				for (int i = 0; i < overlappingShapeList.items.size(); i++) {
					boolean bool = false;
					Shape current = overlappingShapeList.get(i);
					if (oldShapeList_copied_fullContained.items.size() > 0) {
						for (int j = 0; j < oldShapeList_copied_fullContained.items.size(); j++) {
							Shape element = (Shape) oldShapeList_copied_fullContained.items.get(j);
							if (element.equals(current)) {
								bool = true;
								break;
							}
						}
					}
					if (!bool) {
						contained = false;
						break;
					}
				}

				if (!contained) {
					activity.showToast(activity.getString(R.string.text_cannot_paste), false);
					return false;
				}
			}
		}

		// A merged range that crosses the destination border blocks the paste.
		if (targetSheet.mergedCells.overlaps(destRange)
				&& targetSheet.mergedCells.findPartialIntersection(destRange) != null) {
			activity.showToast(CalcResourceUtil.getResourceString("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE"), false);
			return false;
		}

		// clear the borders of the merged cells in the destination range
		MergedRangeList mergedCells = targetSheet.mergedCells.subset(destRange);
		SheetLayout stanrdFormat = targetSheet.layout2;

		if (mergedCells != null && mergedCells.count > 0) {
			BorderOptions borderViewer = new BorderOptions(targetSheet);
			// The options clear only borders of merged ranges inside the destination before new
			// cells arrive.
			borderViewer.setCellFlags(false, 0, false, (byte) 0, false, 0, true, false, false, false, false, false, false, (short) 0);

			for (int i = 0; i < mergedCells.count; i++) {
				stanrdFormat.clearRangeFormat(mergedCells.cells[i], borderViewer);
			}
		}

		CalcEngine calcEngine = targetSheet.getCalcListener();
		// Ranges are clamped to the used area so recalculation does not walk whole-sheet ranges.
		CellRange srcRange = CalcEngine.clampRange(copiedRange, sourceSheet.getLastRow(), sourceSheet.getLastColumn());
		CellRange targetRange = CalcEngine.clampRange(destRange, targetSheet.getLastRow(), targetSheet.getLastColumn());
		calcEngine.recalculateRangeOfSheet(sourceSheet, srcRange);
		calcEngine.recalculateRangeOfSheet(targetSheet, targetRange);

		ShapeList targetShapeList = targetSheet.getShapeList();
		ShapeList existShapeList = targetShapeList.filterWithin(destRange);
		for (int s_i = 0; s_i < existShapeList.items.size(); s_i++) {
			targetShapeList.removeAll(existShapeList);
		}

		// These names hold the copied range's start row and end row as shown, despite their
		// wording.
		final int pastedBottomRow = copiedRange.startRow;
		final int pastedTopRow = copiedRange.endRow;
		final int pastedLeftColumn = copiedRange.startCol;
		final int pastedRightColumn = copiedRange.endCol;

		// reset the formats of the source
		final int lowRow = Math.max(pastedBottomRow, sourceSheet.getFirstRow());
		final int highRow = Math.min(pastedTopRow, sourceSheet.getLastRow());
		if (copiedRange.isAllCells(sourceSheet)) {
			clearRows(lowRow, highRow);
			clearPastedRange(new IndexRange(pastedLeftColumn, pastedRightColumn));
		} else if (copiedRange.isWholeRows(sourceSheet) && !copiedRange.isWholeColumns(sourceSheet)) {
			clearRows(lowRow, highRow);
		} else if (!copiedRange.isWholeRows(sourceSheet) && copiedRange.isWholeColumns(sourceSheet)) {
			clearPastedRange(new IndexRange(pastedLeftColumn, pastedRightColumn));
		}

		// The buffer must hold one entry per copied column, since the loop below fills one slot
		// per column from start to end column.
		short[] orgStyles = null;
		if (isFullRange)
			orgStyles = new short[copiedRange.getColumnCount()];
		else
			orgStyles = new short[colCount];

		for (int i = 0, j = pastedLeftColumn; j <= pastedRightColumn; j++) {
			orgStyles[i++] = sourceSheet.getColumnStyleIndex(j);
		}
		// clear the source cells after reading the formats out
		for (int i = lowRow; i <= highRow; i++) {
			Cell cell;
			short xf_short;
			short defaultStyle = sourceSheet.getRowStyleIndex(i);

			for (int j = 0, col = pastedLeftColumn; col <= pastedRightColumn; j++, col++) {
				if (isCellExcluded(i, col)) {
					continue;
				}
				cell = sourceSheet.getCellValue(i, col);
				if (cell == null || cell.isEmpty()) {
					continue;
				}

				// A nonzero row style wins over the column style.
				if (defaultStyle != 0) {
					cell.derive(sourceSheet.getWorkbook(), 3, defaultStyle, false);

					sourceSheet.setCell(i, col, null);
					sourceSheet.setCellStyle(i, col, defaultStyle);
				} else {
					xf_short = orgStyles[j];
					cell.derive(sourceSheet.getWorkbook(), 3, xf_short, false);

					sourceSheet.setCell(i, col, null);
					sourceSheet.setCellStyle(i, col, xf_short);
				}
			}
		}

		if (!isUndoRedo) {
			// The view is not updated during undo or redo.
			sourceSheet.getSheetView().updateRange(copiedRange, excludedRanges);
		}
		return true;
	}

	/**
	 * Check if the column position is excluded in range paste operation
	 * @param col column index
	 * @return true, if this column position is excluded
	 */
	private boolean isColumnExcluded(int col) {
		if (excludedRanges == null) {
			return false;
		}

		return excludedRanges.coversColumns(col, col);
	}

	/**
	 * Check if the row position is excluded in range paste operation
	 * @param row row index
	 * @return true, if this row position is excluded
	 */
	private boolean isRowExcluded(int row) {
		if (excludedRanges == null) {
			return false;
		}

		return excludedRanges.coversRows(row, row);
	}

	/**
	 * Check if the cell position is excluded in range paste operation
	 * @param row row index
	 * @param col column index
	 * @return true, if this cell position is excluded
	 */
	private boolean isCellExcluded(int row, int col) {
		if (excludedRanges == null) {
			return false;
		}

		return excludedRanges.containsCell(row, col);
	}

	/**
	 * resets the formats of the source rows to the defaults
	 *
	 * @param anchorRow
	 *            first row
	 * @param lastRow
	 *            last row
	 */
	private void clearRows(final int anchorRow, final int lastRow) {
		for (int s = anchorRow; s <= lastRow; s++) {
			if (isRowExcluded(s)) {
				continue;
			}

			ColumnData cell = sourceSheet.getCell2(s);
			if (cell != null) {
				cell.setXf(sourceSheet.getDefaultStyle());
				cell.setFlags(sourceSheet.getDefaultFlags());
				cell.styleFlags = 0;
				cell.setExtraFlags(sourceSheet.defaultFlags);
			}
		}
	}

	/**
	 * Standardize set of a cell
	 *
	 * @param trow
	 *            target row
	 * @param tcol
	 *            target col
	 * @param c
	 *            the cell to copy, or null
	 * @param xfIndex
	 *            cell format index
	 */
	private void setCell(final int trow, final int tcol,
			final Cell c, short xfIndex) {
		// Formula and empty cells only carry their style; other values are written with their own
		// type, and a cell of no listed type is not written.
		if (c != null) {
			if (c.isDate()) {
				targetSheet.setFormulaCell(trow, tcol, c.getBytes(), ((FormulaCell) c).getFormulaExtra(), (byte) 0, (short) xfIndex);
			}
			else if (c.isFormula() || c.isEmpty()) {
				targetSheet.setCell(trow, tcol, null);
				targetSheet.setCellStyle(trow, tcol, (short) xfIndex);
			}
			else
			if (c.isByte()) {
				targetSheet.setCellByte(trow, tcol, c.getByteValue(), (short) xfIndex);
			}
			else if (c.isBoolean()) {
				targetSheet.setCellBoolean(trow, tcol, c.getBooleanValue(), (short) xfIndex);
			}
			else if (c.isNumber()) {
				targetSheet.setCellNumber(trow, tcol, c.getNumberValue(), (short) xfIndex);
			}
			else if (c.isInteger()) {
				targetSheet.setCellInt(trow, tcol, c.getIntValue(), (short) xfIndex);
			}
		} else {
			targetSheet.setCell(trow, tcol, null);
			targetSheet.setCellStyle(trow, tcol, (short) xfIndex);
		}
	}

	/**
	 * resets the sizes of the given range on the source sheet to the default style.
	 * @param colExtraInfo the range to reset
	 */
	private void clearPastedRange(IndexRange colExtraInfo) {
		{
			short default_st = sourceSheet.getDefaultStyle();

			sourceSheet.getCellDataModel().setSizeOver(default_st, colExtraInfo);

		}
	}

	/**
	 * @return a CompoundEdit for undo/redo or null if not presented yet (because canPaste failed)
	 */
	public final CompoundEdit getUndoEdit() {
		// The undo edit is handed out only when the paste went ahead.
		return canPaste ? undoEdit : null;
	}

}
