/*
 * Expands a one-cell-wide source block out to the whole active range by auto-filling, unless the
 * formula bar is active and the range touches merged cells, in which case a toast refuses it. The
 * top row and the left column are scanned for gaps, which are empty, missing or formula cells. The
 * edge with more gaps decides the fill direction, and the cells before the first gap become the
 * source passed to CellEditHelper.autoFill.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.cvcalc.doc.Cell;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellEditHelper;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.CommandBarController;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ExpandSelectionAction extends EditorControlPanel {
	
	public ExpandSelectionAction(TFActivity targetActivity, int actionId) {
		super(targetActivity, R.id.MID_FILL_EXPAND_SELECTION);
	}

	@Override
	protected final void doIt(final ActionParams params) {
		CalcEditorActivity editorActivity = getEditor();
		CalcSheet sheet = (CalcSheet) editorActivity.getDocument().getActiveSheet2();
		CellRange orgRange = sheet.getSelection().getActiveRange();
		
		if (orgRange != null) {
			CommandBarController state = editorActivity.getFormulaBarState();
			
			// The merged-cell refusal applies only while the formula bar is active.
			if (state != null && state.isActive() && sheet.mergedCells.overlaps(orgRange)) {
				String message = editorActivity.getString(R.string.calc_msg_cannot_perform_for_merged_cells);
				editorActivity.showToast(message, false);
			} else {
				// rowDiv and colDiv keep the original bottom-right corner, which is the fill
				// target, while sel shrinks to the source block.
				int rowDiv = orgRange.endRow;
				short colDiv = orgRange.endCol;
				
				int startRow = orgRange.startRow;
				short startCol = orgRange.startCol;
				int endRow = orgRange.endRow;
				short endCol = orgRange.endCol;
				
				Selection2 sel = null;
				
				// startRowL and startColL record the first gap found (-1 while none), and the
				// counters tally all gaps on each edge.
				int startRowL = -1;
				int startColL = -1;
				int currColNum = 0;
				int currRowNum = 0;
				
				// count empty or formula cells along the first row and the first column
				Cell rowC = sheet.getCell2(startRow);
				// The scan starts one column right of the start cell, so that cell is never a gap,
				// and a missing row object makes every column a gap.
				for(int col = startCol + 1; col <= endCol; col++){
					CellValue2 cv = rowC == null ? null : rowC.getCellValue(col);
					if( cv == null || cv.isEmpty() || cv.isFormula()){
						currColNum++;
						if( startColL == -1)
							startColL = col;
					}
				}
				// A row with no cell object counts as a gap, and otherwise only its cell in
				// startCol is tested.
				for (int row = startRow + 1; row <= endRow; row++) {
					Cell c = sheet.getCell2(row);
					CellValue2 cv = null;
					if ( c == null) {
						currRowNum++;
						if(startRowL == -1)
							startRowL = row;
					}else{
						cv = c.getCellValue((int) startCol);
						if( cv.isEmpty() || cv.isFormula()){
							currRowNum++;
							if( startRowL == -1)
								startRowL = row;
						}
					}
				}				
				// When neither edge has gaps, the source runs along the longer side: the top row
				// if the range is taller, otherwise the left column.
				if(currColNum == 0 && currRowNum == 0){
					if( orgRange.getRowCount() > orgRange.getColumnCount())
						sel  = new Selection2(startRow, startCol, startRow, endCol);
					else
						sel = new Selection2(startRow, startCol, endRow, startCol);
				}
				else if (currRowNum >= currColNum) {
					// For rows 0–4 and cols 0–2 with column 0 empty in rows 2–4, startRowL is 2,
					// and the source becomes rows 0–1 across all columns, filled downward.
					if( startRowL == -1)
						sel = new Selection2(startRow, startCol, startRow, endCol);
					else
						sel = new Selection2(startRow, startCol, startRowL - 1, endCol);
				}
				else {
					// More gaps along the top row means the source is the columns left of the
					// first gap, over every row, filled rightward.
					if( startColL == -1)
						sel = new Selection2(startRow, startCol, endRow, startCol);					
					else
						sel = new Selection2(startRow, startCol, endRow, startColL - 1);					
				}
				CellEditHelper.autoFill(rowDiv, colDiv, sel, editorActivity);
				editorActivity.refreshActions();
				AutoFillHelper.refreshToolbars(editorActivity);
			}
		}
	}
}
