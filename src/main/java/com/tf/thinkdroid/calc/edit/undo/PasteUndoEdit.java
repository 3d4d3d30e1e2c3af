package com.tf.thinkdroid.calc.edit.undo;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.edit.RangeView;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.SheetLimits;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;

/**
 * Undo Edit for Paste Operation.
 */
public abstract class PasteUndoEdit extends SheetCompoundUndoEdit {

	protected RangeView clonedSrcRange;

	/**
	 * Constructor.
	 * 
	 * @param presName
	 *            the presentation name.
	 * @param activity
	 * @param sheet
	 * @param selection
	 * @param clonedSrcRange
	 */
	public PasteUndoEdit(String presName, CalcEditorActivity activity, CVSheet sheet, Selection2 selection,
			RangeView clonedSrcRange) {
		super(presName, activity, sheet, selection);
		this.clonedSrcRange = clonedSrcRange;
	}

	/**
	 * The stored sheet is handed back as a CalcSheet; a paste edit built on any other sheet type
	 * fails here with a ClassCastException.
	 */
	protected final CVSheet getSheet() {
		return (CalcSheet) sheet;
	}

	/**
	 * The first selected range counts as the active one.
	 */
	protected final CellRange getActiveRange() {
		return selection.getRange(0);
	}

	/**
	 * Classifies the range: 1 for the entire sheet, 5 or 3 for entire rows or columns, 8 otherwise.
	 */
	protected static int getRangeType(SheetLimits limits, CellRange range) {
		// Entire-sheet is checked first, since a range covering the whole sheet would also pass
		// the entire-rows test.
		return !range.isEntireSheet(limits) ? range.isEntireRows(limits) ? 5 : range.isEntireColumns(limits) ? 3 : 8 : 1;
	}

    public final boolean isPasteEdit() {
        return true;
    }

    /** Whether the target was captured by prepareEdit. */
    private boolean prepared;

    /**
     * Called by the paste task before it writes into the target: the target is captured once, so
     * the later tiles of the same paste do not overwrite the captured cells.
     */
    public final void prepareEdit() {
        if (!prepared) {
            prepared = true;
            applyPaste();
        }
    }

    /** Called by the paste task when the paste is done: the edit is closed. */
    public final void markCompleted() {
        onPasted();
        end();
    }
	
	protected abstract void pasteRange(CVSheet sheet, RangeView srcRange);

	protected abstract void pasteRanges(CVSheet sheet, CellRange[] srcRangeList);

	protected abstract void applyPaste();

	protected void onPasted() {
	}
}
