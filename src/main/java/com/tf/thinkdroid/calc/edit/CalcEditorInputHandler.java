package com.tf.thinkdroid.calc.edit;

import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.FormulaCell;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.cvcalc.doc.FormulaKey;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.RefFormatter;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.thinkdroid.calc.ViewerTask;
import com.tf.thinkdroid.calc.ProgressListener;
import com.tf.thinkdroid.calc.edit.util.CVModifiableEvent;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * An editor implementation which accepts a formula text. It deals with the
 * editor UI and user input per a worksheet.
 */
public final class CalcEditorInputHandler implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, ProgressListener {
	
	/**
	 * Holds the start and end offsets of the last reference inserted into the editor text; a start
	 * of -1 means no reference is currently tracked.
	 */
	private int[] selectionRange = new int[2];
	
	public boolean insertingFormula = false;

	/** the activity */
	protected CalcEditorActivity activity;

	/** the input method state */
	protected CalcInputMethodState inputState;

	/** the editor */
	protected CalcEditText editText;

	/**
	 * Set while a reference is being written into the text, so onTextChanged does not reset the
	 * tracked reference range because of that edit.
	 */
	private boolean updatingReference;

	/**
	 * By this call, the handler can set some values for the initial states
	 */
	protected CalcEditorInputHandler(CalcEditorActivity astuff, CalcInputMethodState ainputstate, CalcEditText aeditText) {
		this.activity = astuff;
		this.inputState = ainputstate;
		this.editText = aeditText;
		this.selectionRange = new int[] { -1, -1 };

		aeditText.setOnKeyListener(this);
		aeditText.addTextChangedListener(this);
		aeditText.setOnFocusChangeListener(this);

		// The progress listener is registered on the UI thread; from any other thread the
		// registration is posted to the activity handler.
		if (astuff.isUiThread())
			astuff.addProgressListener(this);
		else
			astuff.getHandler().post(new ViewerTask(this.activity, this));
	}

	/**
	 * Finish the formula editing. If the formula editing is already finished, do
	 * not anything.
	 */
	public final void finishEditing() {

		activity.setAdVisible(false);
		// Returns early when the input state is already closed, so repeated calls skip the close,
		// the refocus and the "editEnded" event; the ad visibility is still cleared.
		if (inputState.isClosed())
			return;

		// Commits the typed text to the cell on high-density devices in landscape.
		if( DeviceUtils.isHighDpi(activity) && activity.orientation == Configuration.ORIENTATION_LANDSCAPE && 
				!activity.isChangingConfigurations() ){
			ActionParams p = new ActionParams(2);
			p.put("keepFocus", Boolean.TRUE);
			activity.getAction(R.id.calc_act_input_cell_data).action(p);
		}
		
		inputState.close();
		resetSelectionRange();

		activity.focusSurface();
		
		// The "editEnded" event is created and dispatched only after the state is closed and the
		// surface focused, so listeners see the finished state.
		CVModifiableEvent event = CVModifiableEvent.obtain(this, "editEnded", null, null);
		activity.propertyChange(event);
		event.recycle();
	}

	/**
	 * If the user changes cell selection, the input handler can do something. It
	 * should change cell specific state.
	 */
	public final void onCellSelected(CVDocument document, int row, int column, int sheet, boolean afterActionSelection) {
		
		activity.setCellEditingEnabled(false);
		
		EditorBookView container = activity.getEditorBookView();
		// The cell state object is shared with the book view and is updated in place rather than
		// replaced.
		CellRef formulaCellState = container.formulaCellState;
		formulaCellState.row = row;
		formulaCellState.column = column;
		formulaCellState.sheetIndex = sheet;

		CellValue2 cellValue = document.getSheet2(formulaCellState.sheetIndex)
				.getCell(formulaCellState.row, formulaCellState.column);
		
		// Picks the keyboard's default input mode from the cell type: dates open in English,
		// numbers in numeric, and anything else gets no hint.
		if (cellValue.isDate()) 
			activity.getCellEditor().setPrivateImeOptions("defaultInputmode=english");
			else if (cellValue.isNumber())
				activity.getCellEditor().setPrivateImeOptions("defaultInputmode=numeric");
				else
					activity.getCellEditor().setPrivateImeOptions(null);

		activity.clearCopyState();

		inputState.enabled = afterActionSelection;
		inputState.reset();
		
		if (DeviceUtils.isHighDpi(activity) && activity.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			updateFormulaBar(document, cellValue, 1);
			inputState.updateIndicator();
		} else if (activity.configChanging) {
			updateFormulaBar(document, cellValue, 1);
			inputState.updateIndicator();
			return;
		} 
		else {
			String formulaBarText = editText.getText().toString();
			int inputMode;

			// Text that already starts with '=' in the bar forces formula mode (2) for a formula
			// cell; other cells take their mode from the cell type.
			if (formulaBarText != null && formulaBarText.length() > 0 && formulaBarText.charAt(0) == '=' && cellValue.isFormula()) {
				inputMode = 2;
			} else {
				inputMode = formulaInputMode(cellValue);
			}

			updateFormulaBar(document, cellValue, inputMode);
		}

	}

	private void updateFormulaBar(CVDocument document, CellValue2 cellValue, int inputMode) {
		activity.setAdVisible(true);

		boolean isProtected = false;
		CVSheet csheet;
		// A cell counts as protected only while the formula bar is active and the active cell's
		// format is protected; protected cells show no text.
		if (activity.getFormulaBarState().isActive()
				&& (csheet = activity.getDocument().getActiveSheet2()).getCellFormatFor(csheet.getActiveCellData()).isLocked()) {
			isProtected = true;
		}

		if (inputMode == 2) {
			// This cast assumes every cell reaching mode 2 is a FormulaCell.
			FormulaCell fcell = (FormulaCell) cellValue;
			if (isProtected) {
				inputState.pendingText = null;
			} else
			{
				// this is formula query or formula mode by selecting the cell,
				// so get the formula from formula cell
				int rowidx = fcell.getRow();
				int columnidx = fcell.getColumn();
				int sheetidx = fcell.getSheetIndex();

				// A formula key found at the cell's position is unparsed back into formula text;
				// without one, the cell's display string is used instead.
				FormulaKey fkey = document.getSheet2(sheetidx).getShapeList().findAt(rowidx, columnidx);
				if (fkey != null) {
					String temp = document.getFormulaParser().getSyntax().unparse((byte) 102, fkey.tokens, sheetidx, rowidx, columnidx);
					inputState.pendingText = temp;
				} else {
					inputState.pendingText = cellValue.getString(document);
				}
			}
			inputState.startEditing(0);

			if (cellValue.isError()) {
				// For an error cell, the error text is shown as a toast on top of the formula
				// text.
				String errorText = new String(ErrorValue.getErrorText(cellValue.getByte()));
				activity.showToast(errorText, false);
			}
		} else if (inputMode == 0) {
			// if the cell is protected, nothing is shown in the formula bar
			if (isProtected) {
				inputState.originalText = null;
			} else
				inputState.originalText = cellValue.getString(document);
			inputState.restoreState();
			
		} else if (inputMode == 1) {
			if (isProtected) {
				inputState.setText(null);
			} else {
				// After a configuration change, the saved bar text is restored instead of the cell
				// value, so the text the user typed survives a rotation.
				if (activity.configChanging) {
					inputState.setText(activity.savedFormulaText);
					
				} else
					inputState.setText(cellValue.getString(document));
				inputState.commit();
			}
		} else {
			inputState.originalText = null;
			inputState.restoreState();
		}
	}

	/**
	 * If the user change text in the editor, the handler can do something.
	 */
	@Override
	public final void afterTextChanged(Editable text) {
		// An editor emptied during editing no longer holds the inserted reference, so the tracked
		// range is cleared.
		if (inputState.isEditing() && text.length() == 0) {
			resetSelectionRange();
		}
		
		// Any text that starts with '=' switches the function button to its formula icon and
		// description.
		boolean isFormulaMode = (text.toString().startsWith("="));

		CalcEditorActivity editorActivity = activity;
		editorActivity.keyboardShown = isFormulaMode;
		// the formula bar's formulas button is enabled while there is text (as CalcEditTextListener did)
		editorActivity.findViewById(R.id.formulas).setEnabled(text.length() > 0);
		
		ImageButton functionButton = (ImageButton) editorActivity.findViewById(R.id.function_button); // refresh(update) the function image button
		if(isFormulaMode){ 
			functionButton.setImageResource(R.drawable.ic_menu_toolbar_calc_formula);
			functionButton.setContentDescription(editorActivity.getString(R.string.desc_button_formula));
		} 		
		else { 
			functionButton.setImageResource(R.drawable.ic_menu_toolbar_calc_formulalist);
			functionButton.setContentDescription(editorActivity.getString(R.string.desc_button_function));
		} 	
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		
		if (editText.hasFocus()) {
			int lineCount = editText.getLineCount();
			// Editor height follows the line count but is capped at four lines; for example, 6
			// lines of text give 4 visible lines.
			lineCount = lineCount >= 4 ? 4 : lineCount;
			editText.setLines(lineCount);
		}
		
		EditorBookView bookView = activity.getEditorBookView();
		if (!bookView.isEditingChart()) {
			boolean formulaSelectionMode = activity.isFormulaEditing() && activity.getEditorBookView().isFormulaEditing();
			bookView.setFormulaSelectionMode(formulaSelectionMode);
			
			// Ignores edits made by onReferenceInserted itself; a user edit in selection mode
			// drops the tracked range, so the next reference is inserted rather than replacing the
			// old one.
			if (updatingReference == false && bookView.formulaSelectionMode) {
				if (activity.getEditorBookView().isFormulaEditing() == false) {
					bookView.setFormulaSelectionMode(true);
				}
				resetSelectionRange();
			}
			
			activity.updateFormulaBar();
		}
	}

	/**
	 * Insert a function. If the function text is {@code null}, it considers not a
	 * function but something case.
	 * 
	 * @param info
	 *          the information of the something
	 * @param functionText
	 *          the function. It can be {@code null}
	 */
	public final void insertFunction(FormulaInputMethodInfo info, CharSequence functionText) {
		
		activity.openCellEditor();
		
		editText.requestFocus();
		int position = 0;
		final StringBuffer strBuffer;
		
		activity.getCellEditor().setVisibility(View.VISIBLE);
		activity.cellUpdateBounds();
		
		position = editText.getSelectionStart();
		int cursorPos = position;
		int contentLength = 0;
		
		if (functionText != null) { // this is the case of any function
			strBuffer = new StringBuffer(editText.getText());
			
			StringBuilder buf = new StringBuilder();
			// Non-formula text is discarded and replaced by "=" plus the function; with a cursor
			// at 0 in existing formula text, the function is appended at the end instead.
			if (strBuffer.length() > 0) {
				char ch = strBuffer.charAt(0);
				if (ch != '=') {
					buf.append('=');
					strBuffer.delete(0, strBuffer.length());
					position = 0;
					
				} else if (position == 0 ) {
					position = strBuffer.length();
				}
			} else {
				buf.append('=');
			}
			
			buf.append(functionText).append('(').append(')');
			contentLength = buf.length();
			strBuffer.insert(position, buf);
			// The cursor is placed between the parentheses: for "=SUM()" inserted at 0, the length
			// is 6 and the cursor lands at 5.
			cursorPos = position + contentLength - 1; // The contentLength includes '(' and ')'
			
			inputState.pendingText = strBuffer.toString();
		} else { // this is the case of button or other special case
			inputState.pendingText = info.formulaContents;
			strBuffer = null;
		}
		activity.refreshActionBar();
		
		// In landscape, the pending text goes straight into the input state.
		if (DeviceUtils.isHighDpi(activity) && activity.orientation == Configuration.ORIENTATION_LANDSCAPE) { // this is the case of landscape.
			insertingFormula = true;
			inputState.setText(inputState.pendingText);
			inputState.commit();
			inputState.updateIndicator();
		} else { 	// this is the case of portrait
			inputState.originalText = info.numberContents;
			inputState.setText(info.textContents);
			inputState.beginEdit(cursorPos);
		}
	}

	@Override
	public final void onClick(View v) {
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == false) {
			activity.clearContextMessage();
			finishEditing();
		}

		activity.updateFormulaBar();
	}

	/**
	 * An interface implementation of OnKeyListener, it determines whether user
	 * changes the selection. It notifies the change to the activity.
	 */
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				consumed = true;

				ActionParams p = new ActionParams(2);
				p.put("keepFocus", Boolean.TRUE);
				p.put("commitMethod", Integer.valueOf(2));

				// The restoring flag is cleared once the new cell text is loaded, or after the commit
				// if the selection did not move.
				activity.restoring = true;

				CVSheet currentSheet = activity.getDocument().getActiveSheet2();
				// A copy of the selection is taken before the move; comparing it with the live
				// selection afterwards shows whether Enter moved the cursor.
				Selection2 previousSel = currentSheet.getSelection().duplicate();
				activity.getAction(R.id.calc_act_input_cell_data).action(p);
				Selection2 selection = currentSheet.getSelection();
				if (selection.equals(previousSel) == false) {
					// row index changed
					int rowIndex = selection.getActiveRow();
					int columnIndex = selection.getActiveCol();

					CellValue2 cellValue = currentSheet.getCell(rowIndex, columnIndex);
					inputState.setState(formulaInputMode(cellValue));

					activity.cellEditText.setContents(cellValue.getString(activity.getDocument()));

					activity.restoring = false;
					
					activity.cellEditText.setSelection(editText.length());
					activity.getCellEditor().setVisibility(View.INVISIBLE);
					inputState.setText(null);
					
					// Editing ends depending on the sheet's selection flags and on
					// whether the new active cell is merged.
					boolean endEditing = false;
					final DocumentFlags smFlags = currentSheet.selectionModel;
					if (smFlags != null && smFlags.isEnabled()) {
						// With the selection model enabled, editing ends unless flag 16384 is set;
						// when 16384 is set and flag 1024 is also set, editing ends only on a
						// merged cell.
						if (smFlags.hasFlag(16384) == false) {
							endEditing = true;
						} else if (smFlags.hasFlag(1024) == true) { 
							if (currentSheet.getMergedRange(rowIndex, columnIndex) != null) {
								endEditing = true;
							}
						}
					}
					
					if (endEditing) {
						finishEditing();
						
					} else {
						activity.getCellEditor().setContents(editText.getText());
						activity.getCellEditor().setSelection(activity.getCellEditor().length());
						
						activity.getCellEditor().setVisibility(View.VISIBLE);
						activity.cellUpdateBounds();
					}
				}
				activity.restoring = false;
			}
		}
		return consumed;
	}

	/**
	 * Maps a cell to an input mode: formulas give 2 (updateFormulaBar reads their formula), non-number
	 * booleans or text give 1, and everything else gives 0.
	 */
	protected static int formulaInputMode(CellValue2 cellValue) {
		
		int ret = 0;
		
		if (cellValue.isFormula()) {
			ret = 2;
		} else if (!cellValue.isNumber() && (cellValue.isBoolean() || cellValue.isText())) {
			ret = 1;
		}
		return ret;
	}

	@Override
	public final void onProgress() {
		activity.clearContextMessage();
	}
	
	public final void onReferenceInserted(final CellRef cursorPos, IndexedRange ref) {		
		
		updatingReference = true;
		CalcWorkbook wb = activity.getEditorBookView().getBook2();
		String refString;
		// The sheet index of the reference is compared with the cursor's sheet index, which selects
		// the address form over the cell-reference form.
		if (ref.getSheetIndex(wb) == cursorPos.sheetIndex){
			refString = RefFormatter.formatAddress(wb, ref, false, 0, 0);
		} else {
			refString = RefFormatter.formatCellRef(wb, ref, false, 0, 0);
		}
			
		
		// The first reference goes in at the cursor; later ones replace the range written by the
		// previous insertion, so clicking cells swaps the reference instead of appending.
		if (selectionRange[0] < 0) {
			selectionRange[0] = editText.getSelectionStart();
		} else if(selectionRange[1] > selectionRange[0]){	
			try{
				Editable editable = editText.getEditableText();
				editable.delete(selectionRange[0], selectionRange[1]);
			} catch(Exception e){
			}
		}
		
		try{
			Editable editable = editText.getEditableText();
			editable.insert(selectionRange[0], refString);
			
		} catch(Exception e){
		}
		
		// The range end is advanced by the inserted length even when the insert fails, because
		// exceptions are swallowed.
		selectionRange[1] = selectionRange[0] + refString.length();
		updatingReference = false;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public final void resetSelectionRange() {
		if (activity != null) {
			EditorBookView editorBookView = activity.getEditorBookView();
			if (editorBookView != null) {
				editorBookView.clearSelectionRange();
			}
		}

		// Only the start offset is reset; a start of -1 is what marks the range as unused.
		if (selectionRange != null && selectionRange.length > 0) {
			selectionRange[0] = -1;
		}
	}
	
	public final FormulaInputMethodInfo captureState() {
		FormulaInputMethodInfo formulaInputMethodInfo = inputState.captureText(); 
		// The captured info records the cursor position of the editor, in place of the 0 set by
		// captureText.
		formulaInputMethodInfo.index = editText.getSelectionStart();
		
		return formulaInputMethodInfo;
	}
	
	public final CalcInputMethodState getInputState() {
		return inputState;
	}
}
