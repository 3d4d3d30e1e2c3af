/*
 * Commits the text of the cell editor when the user confirms input. If a formula reference is
 * being picked, it only ends that picking mode. Otherwise it writes the text into the active cell
 * through applyFormula and records an undo entry. It then refreshes the editor and announces the
 * new cell selection with a "cellContent" property change.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.widget.EditText;
import android.widget.ImageButton;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.PivotException;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CellRef;
import com.tf.thinkdroid.calc.edit.undo.CellInputChangeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class CommitCellInputAction extends EditorControlPanel {
	public CommitCellInputAction(TFActivity targetActivity, int actionId) {
		super(targetActivity, R.id.MID_EDIT_ENTER);
	}

	@Override
	protected final void doIt(final ActionParams params) {
		final CalcEditorActivity editorActivity = getEditor();
		final EditText cellEdit = editorActivity.getCellEditor();
		
		// Empty input is ignored: no refresh and no event.
		if (!cellEdit.getText().toString().equals("")) {
			// Collapses a multi-line editor back to one line before committing.
			if (cellEdit.getLineCount() > 1) {
				cellEdit.setLines(1);
			}

			editorActivity.clearContextMessage();
			// In formula-editing mode the text is discarded rather than applied, and the
			// cell-input toggle button is enabled again.
			if (editorActivity.isFormulaEditing()) {
				final EditorBookView bookView = editorActivity.getEditorBookView();
				bookView.setFormulaSelectionMode(false);
				cellEdit.setText("");
				
				editorActivity.findViewById(R.id.img_toggle_cell_input_visibility).setEnabled(true);
				cellEdit.requestFocus();
			} else {
				Selection2 newCellSel = null;
				final EditorBookView bookView = editorActivity.getEditorBookView();
				final CellRef formulaCellRef = bookView.formulaCellState;
				final CalcSheet sheet = bookView.getSheet();
				final EditorBookView view = editorActivity.getEditorBookView();
				Selection2 sel = sheet.getSelection();
				
				// The undo entry takes its before-state before the formula is applied;
				// captureFinalState later records the after-state.
				final CellInputChangeEdit historyElement = new CellInputChangeEdit(editorActivity, sheet, 
						sel.getActiveRow(), sel.getActiveCol(), sel, false, false);
				historyElement.captureState();

				view.clearUndoHistory();

				try {
					// The final false flag is what makes a circular reference throw here instead
					// of being accepted.
					newCellSel = bookView.applyFormula(formulaCellRef.sheetIndex, cellEdit.getText().toString(), false, false, false);
					historyElement.captureFinalState();
					view.addEdit(historyElement);
				} catch (FormulaException e) {
		            String msg = CalcResourceUtil.getResourceString("ID_MSG_CANNOT_MODIFY_PART_OF_ARRAY"); //$NON-NLS-1$
		            boolean match = false;
		            // The exception message is matched against a resource string to choose between
		            // two toast texts.
		            if (msg != null && msg.equals(e.getMessage())) {
		            	match = true;
		            }
		            String message = match ? editorActivity.getString(R.string.msg_cannot_modify_part_of_table_region) : editorActivity.getString(R.string.msg_cannot_modify_a_table);
					editorActivity.showToast(message, false);
					CalcEditorActivity.logError(3, "formula exception", e);
					// Returns early, so neither the refresh nor the property change runs after
					// this error.
					return;
				} catch (CircularRefException e) {
					editorActivity.showToast(editorActivity.getString(R.string.msg_the_cell_cannot_be_usable), false);
					CalcEditorActivity.logError(3, "circular reference", e);
					
					// retry, forcing the input despite the circular reference
					try {
						// The retry passes true as the last argument so the input is forced in
						// despite the cycle. If it fails too, the error is only logged and
						// newCellSel stays null.
						newCellSel = bookView.applyFormula(formulaCellRef.sheetIndex, cellEdit.getText().toString(), false, false, true);
						historyElement.captureFinalState();
						view.addEdit(historyElement);
					} catch (Throwable e2) {
						CalcEditorActivity.logError(3, "exception on force input", e2);
					}
				} catch (PivotException pe) {
				}
				
				bookView.undo();
				
				refreshEditor();
				// newCellSel is null whenever applyFormula did not return normally, and listeners
				// receive that null.
				firePropertyChange(sheet,
						"cellContent", null,
						newCellSel);
			}
		}
	}
}
