package com.tf.thinkdroid.calc.edit;

import com.tf.calc.doc.edit.RangeContext;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;

/**
 * Pastes copied cells into the destination range.
 */
public final class PasteCellsCommand extends CalcPasteTask {
    
    /**
     * Pastes the copied block repeatedly over the destination range.
     */
    @Override
    protected final void pasteGrid() 
            throws CloneNotSupportedException
    {
        // Steps through the destination in blocks the size of the copied range so the copy is
        // tiled over it. The outer loop walks columns but steps by copyHeight and stores the value
        // in destRow. The inner loop walks rows, steps by copyWidth, and stores destColumn. This
        // relies on how pasteCell reads those fields.
        short endCol = destRange.endCol;
        for (int dc = destRange.startCol; dc <= endCol; dc += copyHeight) {
            destRow = dc;

            int endRow = destRange.endRow;
            for (int dr = destRange.startRow; dr <= endRow; dr += copyWidth) {
                destColumn = dr;
                pasteCell();
            }
        }
    }
    
    /**
	 * Checks the destination range and selects it; returns whether pasting may go on.
	 */
	@Override
	protected final boolean executePaste() {
		boolean pasteable = false;

		// Except for fills (paste option 4), whole-column (modes 2 and 3), whole-row (modes 4 and
		// 5) and cell (mode 1) pastes are refused when the destination does not cover the whole
		// sheet and does not start at index 0.
		if(pasteSpecialOptions.start != 4) {
			boolean specialSelection = false;
			// For cols.
			if(pasteMode == 2 || pasteMode == 3) {
				if(!destRange.coversAllColumns(targetSheet) && destRange.startCol != 0) {
					specialSelection = true;
				}
			} 
			// For rows.
			else if(pasteMode == 4 || pasteMode == 5) {
				if(!destRange.coversAllRows(targetSheet) && destRange.startRow != 0) {
					specialSelection = true;
				}
			} 
			// For cell ranges.
			else if(pasteMode == 1) {
				if(!destRange.coversAll(targetSheet) && ((destRange.startRow != 0) || (destRange.startCol != 0))) {
					specialSelection = true;
				}
			}
			if(specialSelection) {
				activity.showMessage(CalcResourceUtil.getResourceString("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION"), false);
				pasteable = false;
				return pasteable;
			}
		}

		if(RangeUtil.isOutOfBounds(destRange, targetSheet)) {
			pasteable = false;
			activity.showMessage(CalcResourceUtil.getResourceString("ID_MSG_CANNOT_PASTE_ON_INVALID_SELECTION"), false);
		} else {
			boolean pastePossible;

			// Check the destination range against the sheet's protection.
			if (targetSheet.selectionModel != null && targetSheet.selectionModel.isProtected()) {
				pastePossible = true;
				for (int r = destRange.startRow; r <= destRange.endRow && pastePossible; r++) {
					for (short c = destRange.startCol; c <= destRange.endCol && pastePossible; c++) {
						pastePossible = !targetSheet.isCellProtected(r, c);
					}
				}
			} else {
				pastePossible = true;
			}
			
			if (!pastePossible) {
				selection.setActiveRange(destRange);
				targetSheet.setSelection(selection);
				pasteable = false;
			} else if (targetSheet.mergedCells.findTouching(destRange) != null) {
				// For Paste on merge cells.
				CellRange mergedRange = targetSheet.mergedCells.expandToMerged(destRange);
				selection.setActiveRange(mergedRange);
				targetSheet.setSelection(selection);
				pasteable = false;
				activity.showMessage(CalcResourceUtil.getResourceString("ID_MSG_CANNOT_PASTE_TO_PARTIALLY_INTERSECTED_MERGE_CELLS_RANGE"), false);
			}
			// Check the target cells for arrays.
			else if ((pasteSpecialOptions.start != 4) && (pasteSpecialOptions.start != 5) && (pasteSpecialOptions.start != 6) && hasExceptOverlap()) {
				pasteable = false;
				activity.showMessage(CalcResourceUtil.getResourceString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"), false);
			} 
			else if (hasPasteConflict()) {
				pasteable = false;
				activity.showMessage(CalcResourceUtil.getResourceString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"), false);
			} else {
				pasteable = true;
			}
		}
		
		return pasteable;
	}
	
	
	public PasteCellsCommand(CalcEditorActivity activity, ClipboardContext clipboard) {
		super(activity, clipboard);
	}


	@Override
	protected final void applyEditState() {}
	
	@Override
	protected final void ensureContext() {
		// Created once, from the first copied range only.
		if (pasteContext == null)
			this.pasteContext = new RangeContext(sourceSheet, copiedRanges[0]);
	}
	
	@Override
	protected final void updateSheetRanges() {}


	@Override
	protected final void updateAnchor() {}
	
	
	@Override
	protected final void moveShapes() {}
	
	
	@Override
	protected final void finishPaste() {}
	
	
	@Override
	protected final void selectRanges(CellRange[] selection) {}


	@Override
	protected final void createUndoEdit() {}

}
