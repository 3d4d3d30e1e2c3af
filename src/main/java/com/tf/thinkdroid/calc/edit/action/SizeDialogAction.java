/*
 * Asks the user for a new row height or column width and applies it to the active sheet with undo
 * support. The positive button parses the entered text and checks it against limits. A value of
 * zero or less hides the rows or columns of the first selected range, and a positive value unhides
 * them and resizes. Spans of more than 1000 rows or columns are handed to a ResizeTask. Both paths
 * push a resize edit onto a freshly cleared undo history and then notify listeners.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.NumberParser;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.ColWidthResizeEdit;
import com.tf.thinkdroid.calc.edit.undo.RowHeightResizeEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.SoftInputCompat;

/**
 * dialog action for row heights / column widths. 
 */
public final class SizeDialogAction extends EditorControlPanel {
	
	/**
	 * value holds the current entry: -1.0 marks a rejected or mixed-size entry and NaN marks an
	 * empty one, and the OK handler resizes for neither.
	 */
	double value;
	/**
	 * minLimit and maxLimit are checked only while hasLimits is true, which
	 * initializeFromSelection sets.
	 */
	double minLimit;
	double maxLimit;
	boolean hasLimits;
	/**
	 * The size read from the selection before rounding, or -1.0 when the selected rows or columns
	 * differ in size.
	 */
	private double initialValue;
	/** 
	 * <code>true</code> for row, <code>false</code> for column. 
	 */
	boolean rowMode;
	/**
	 * size dialog
	 */
	SizeInputView dialogView;

	public SizeDialogAction(TFActivity activity, int displayTextResId, boolean rowMode) {
		super(activity, displayTextResId);
			
		// The limits stay off until initializeFromSelection runs.
		hasLimits = false;
		this.rowMode = rowMode;
	}
	
	/** Sets the minimum limit of the size to 0. */
	private void setMinLimit(double newLimit) {
		this.minLimit = SizeDialogAction.roundToTwoDecimals(0);
	}
	
	/** Sets the maximum limit of the size. */
	private void resetMaxLimit(double newLimit) {
		this.maxLimit = SizeDialogAction.roundToTwoDecimals(newLimit);
	}
	
	/**
	 * Scales by 100, rounds to the nearest whole number and scales back. For example, 3.14159
	 * becomes 314.159, then 314, then 3.14, and -1.0 comes back as -1.0, so the mixed-size marker
	 * survives.
	 */
	private static double roundToTwoDecimals(double d) {
		return Math.round(Math.pow(10, 2)*d)/Math.pow(10, 2);
	}
	
	/** 
	 * Initializes the dialog fields. The initial height/width is taken from the first row/column
     * of the active range, unless there are differently sized rows/columns in the selection.
     * In that case, the initial height/width will be empty.
	 */
	void initializeFromSelection() {
		// Row mode starts from the height of the active range's first row and sets -1.0 once any
		// visited row in any selected range has a different height.
		if (this.rowMode) {
			
			CalcSheet sheet = (CalcSheet)getEditor().getDocument().getActiveSheet();
			Selection2 selection = sheet.getSelection();
			int rangeCnt = selection.getRangeCount();
			double initialHeight = sheet.getRowHeight(selection.getActiveRange().startRow);
			
			int firstIndex = sheet.getFirstIndex();
			int lastIndex = sheet.getLastIndex();
			for (int j=0; j < rangeCnt; j++) {
				CellRange range = selection.getRangeAt(j);
				// Each range is clipped to the sheet's first and last index, so rows outside that
				// span are never compared.
				int startIndex = Math.max(range.startRow, firstIndex);
				int endIndex = Math.min(range.endRow, lastIndex);
				for (int i=startIndex; i<=endIndex; i++) {
					if (initialHeight != sheet.getRowHeight(i)){
						initialHeight = -1.0;
						break;
					}
				}
				// When clipping dropped some rows of a range, the common height is kept only if it
				// equals the default row height; otherwise the result becomes -1.0 and the scan
				// stops.
				if ((startIndex != range.startRow || endIndex != range.endRow) && 
						initialHeight != sheet.getDefaultRowHeight()) {
					initialHeight = -1.0;
					break;
				}
			}
			this.initialValue = initialHeight;
		}
		else
		{
			CalcSheet sheet = (CalcSheet)getEditor().getDocument().getActiveSheet();
			Selection2 selection = sheet.getSelection();
			// Column widths are read as table points minus getDefaultHeightPoints, the same offset
			// the OK handler adds back when it stores a width.
			SizeRangeTable sizeRangeTable = sheet.getCellDataModel();
			// initialize to the first column of the active range
			double firstWidth = sizeRangeTable.getPointsAt(
					(int)selection.getActiveRange().startCol) - sizeRangeTable.getDefaultHeightPoints();
			int rangeCnt = sheet.getSelection().getRangeCount();
			// iterate over all selected ranges
			for (int j=0; j<rangeCnt; j++) {
				CellRange range = selection.getRangeAt(j);
				for (int i=range.startCol; i<=range.endCol; i++) {
					// Widths count as equal within 1e-7. A mismatch sets -1.0, and the break
					// leaves only the current range, so later ranges are compared against -1.0.
					double lastWidth = sizeRangeTable.getPointsAt(i) - sizeRangeTable.getDefaultHeightPoints();
					// check to see if all columns in the selection are same size
					if (Math.abs(firstWidth-lastWidth) > 1e-7) {
						firstWidth = -1.0;
						break;
					}
				}
			}
			this.initialValue = firstWidth;
		}
		// Rounding keeps -1.0 as it is, so the mixed-size case below still shows an empty field.
		this.value = roundToTwoDecimals(this.initialValue);
		
		if(this.value == -1.0 || Double.isNaN(this.value)) { 
			// Writing empty text disables the OK button through the TextWatcher attached in
			// createDialog.
			setInputText(""); 
		}else{ 
			// set the initial value as the text of the height/width field for the dialog 
			setInputText(this.value + ""); 
		} 
		
		// set minLimit and maxLimit
		hasLimits = true;
		// Row heights are accepted from 0 to 409.5 and column widths from 0 to 255.0, and the OK
		// handler rejects entries outside these limits.
		if (this.rowMode) {
			setMinLimit(0);
			resetMaxLimit(409.5);
		}
		else
		{
			setMinLimit(0);
			resetMaxLimit(255.0);
		}
	}
	
	/**
	 * Sets the text of the input field and selects it.
	 * @param text	the text to show, with '.' shown as the locale's decimal separator
	 */
	private void setInputText(String text) {
		// The value text is built with '.', which is swapped for the locale's decimal separator;
		// 12.5 shows as 12,5 where that separator is a comma. selectAll lets typing replace the
		// whole value.
		dialogView.inputField.setText(text.replace('.', NumberParser.getSymbols().decimalSeparator));
		dialogView.inputField.selectAll();
	}
	
	/**
	 * create dialog. 
	 * @param context		context
	 * @return				the created dialog
	 */
	private Dialog createDialog(Context context){
		
		// Each call builds a new dialog and input view and points dialogView at the new view, so
		// the handlers and initializeFromSelection work on the most recently created dialog.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		final SizeInputView inputView = new SizeInputView(context);
		
		// set title
		CharSequence title;
		Resources resources = context.getResources();
		this.dialogView = inputView;
		// If the mode-specific title resource is missing, the NotFoundException falls back to a
		// third string.
		try {
		    if (rowMode) {
				title = resources.getText(2131166711);
			}
			else {
				title = resources.getText(2131166712);
			}
		} catch (Resources.NotFoundException e) {
		    title = resources.getText(2131166654);
		}
		dialog.setTitle(title);
		inputView.titleView.setText(title);
		
		if (rowMode) {
			inputView.messageView.setText(resources.getText(2131166811));
		}
		else
		{
			inputView.messageView.setText(resources.getText(2131166813));
		}

		// The positive-button handler parses and checks the entry, then applies it as a hide or a
		// resize.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(2131165393),
		        new DialogInterface.OnClickListener() {
			        public final void onClick(DialogInterface dialogI, int which) {
			        	try {
		                    // An empty field yields NaN, which skips every sheet change below.
		                    if (dialogView.inputField.getText().toString().equals("")) {
		                    	value = Double.NaN;
		                    } else {
		                    	
		                        // Any exception thrown while parsing lands in the catch below and
		                        // is handled as an invalid entry.
		                        NumberParser parser = new NumberParser();
		                        double temp = parser.parseNumber(String.valueOf(dialogView.inputField.getText().toString()));
		                        if (hasLimits)
		                        {
			                        // An entry outside the limits shows a warning toast, opens a
			                        // fresh dialog reset to the selection's size, and sets value
			                        // to -1.0, so this click changes nothing. For example, 500 in
			                        // row mode exceeds 409.5.
			                        if (maxLimit < temp || minLimit > temp) {
			                        	
			                        	CalcEditorActivity editor = getEditor();
			                        	Resources res = editor.getResources();
			                            if (rowMode)
			                                editor.showToastAtGravity(res.getText(
	                                                2131166810)
			                                        .toString(), Toast.LENGTH_SHORT, Gravity.CENTER);
			                            else
			                                editor.showToastAtGravity(res.getText(
	                                                2131166812)
	                                                .toString(), Toast.LENGTH_SHORT, Gravity.CENTER);
			                            
			                            // showDialog has to run before initializeFromSelection,
			                            // because the reset writes into the new dialog's input
			                            // field.
			                            showDialog(getEditor());
			                            initializeFromSelection(); // set the fields' text to initial value.
			                            value = -1.0;
			                        } else {
			                            value = temp;
			                        }
		                        }
		                        else
		                        {
		                        	value = temp;
		                        }
		                    }
		                } catch (Exception e) {
			                // Invalid input gets a generic toast, a fresh dialog and value -1.0,
			                // the same as an out-of-range entry.
			                CalcEditorActivity editor = getEditor();
			                Resources res = editor.getResources();
		                    editor.showToastAtGravity(res.getText(2131166814).toString(),
		                            Toast.LENGTH_SHORT, Gravity.CENTER);
		                    
		                    showDialog(getEditor());
		                    initializeFromSelection(); // set the fields' text to initial value.
		                    value = -1.0;
		                }
		                        
		                // Only a parsed entry that passed the limit check reaches this point, and
		                // height carries it for both modes.
		                if (value != -1.0 && !Double.isNaN(value)) {
		                    double height = value;
			                if (rowMode) { // row height mode
			                    CalcEditorActivity editor = getEditor();
			                    // get the sheet
		        				CalcSheet sheet = (CalcSheet) editor.getDocument().getActiveSheet();
		        				final Selection2 selection = sheet.getSelection();
		        		        EditorBookView undoTarget = editor.getEditorBookView();
		        		        
		        		        //set up rows
		        		        CellRange firstRange = selection.getRangeAt(0);
		        		        // The row span comes only from the first range of the selection.
		        		        int firstRow = firstRange.startRow;
		        		        int lastRow = firstRange.endRow;	        		        
		        				RowHeightResizeEdit rhrEdit = new RowHeightResizeEdit(editor, sheet, selection, firstRow, lastRow);
		        				
		        				// The history is cleared before the resize edit is pushed, so that
		        				// edit is the only entry. capturePreState must run before any row
		        				// is changed.
		        				undoTarget.clearUndoHistory(); 
		        
		        				// add rhrEdit to undoManager
		        				undoTarget.addEdit(rhrEdit);
		        				rhrEdit.capturePreState();
		        		        
		        				// Zero or a negative height hides the rows instead of resizing
		        				// them. Rows with no cell object get one created so that their
		        				// hidden flag can be set.
		        				if(height <= 0) {
			                        // hide the rows that are not hidden yet
			                    	Cell cell;
			                    	for (int i=firstRow; i<=lastRow; i++) {
			                    		cell = sheet.getCell2(i);
			                            if (cell == null) {
			                                cell = sheet.getOrCreateCell(i);
			                            }
			                            
			                            if (!cell.isHidden()) {
			                            	cell.setHidden(true);
			                            }
			                    	}
			                    	
			                    	// sl covers the hidden rows across all columns up to the
			                    	// sheet's maximum and is sent as the new value of the
			                    	// hiddenAttributeChanged event.
			                    	Selection2 sl = new Selection2(firstRow, (short)0, 
		                            	    lastRow, sheet.getLimits().getMaxColumn());
			                    	// captureState must follow the row changes so that the edit
			                    	// records the state after them.
			                    	rhrEdit.captureState();
			        		        undoTarget.undo();
			        	              
			        		        firePropertyChange(sheet, "hiddenAttributeChanged", null, sl);
	                    	    }
		        				
		        				/*
		        				 * Unhide any hidden row in the selected range,
                                 * then set the row height.
                                 */
			        			else { 
			        				// Each row in the span is unhidden if needed and flagged
			        				// before the height is applied; missing cells are created
			        				// first.
			        				for (int i=firstRow; i<=lastRow; i++) {
			                    		Cell cell = sheet.getCell2(i);
			                            if (cell == null) {
			                                cell = sheet.getOrCreateCell(i);
			                            }
			                            
			                            if (cell.isHidden()) {
			                            	cell.setHidden(false);
			                            }
			                            cell.setFlagged(true);
			                    	}
			        				int numRows = lastRow - firstRow + 1;
			        				// Spans of more than 1000 rows go to a ResizeTask, which
			        				// resizes on a background thread behind a progress dialog, and
			        				// smaller spans are resized here. Both paths round the height
			        				// to an int, so 15.6 becomes 16.
			        				if (numRows > 1000) { // Doing task asynchronously.
			        					ResizeTask resizeTask = new ResizeTask(SizeDialogAction.this, sheet);
			        					resizeTask.execute(height);
			        				} else {
	                        			getEditor().getActionDelegator().doChangeRowHeight((int) Math.round(height));
	                                }
			        				
			        				rhrEdit.captureState();
			        		        undoTarget.undo();
		                        }
		        				
			            		refreshEditor();
			            		firePropertyChange(sheet, "sizeChanged", null, null);
		                    }
			                else { // column width mode
			                    CalcEditorActivity editor = getEditor();
		                        // get the sheet
		        				CalcSheet sheet = (CalcSheet) editor.getDocument().getActiveSheet();
		        		        EditorBookView undoTarget = editor.getEditorBookView();
		        				// The sheet's SizeRangeTable is the one structure that the hide,
		        				// unhide and resize steps below all modify.
		        				SizeRangeTable columns = sheet.getCellDataModel();
		        				final Selection2 selection = sheet.getSelection();
		        		        
		        		        //set up columns
		        		        CellRange firstRange = selection.getRangeAt(0);
		        		        // As in row mode, the column span comes only from the first
		        		        // selected range.
		        		        final short firstCol = firstRange.startCol;
		        		        final short lastCol = firstRange.endCol;	        		        
		        				ColWidthResizeEdit cwrEdit = new ColWidthResizeEdit(editor, sheet, selection, firstCol, lastCol);
		        				
		        				// The order matches row mode: clear the history, push the edit,
		        				// then capture the state before any column changes.
		        				undoTarget.clearUndoHistory(); 
		        
		        				// add cwrEdit to undoManager
		        				undoTarget.addEdit(cwrEdit);
		        				cwrEdit.capturePreState();
		        		        
		        				// Zero or a negative width hides every column in the span instead
		        				// of resizing.
		        				if(height <= 0) {
			                        // hide the selected columns
			                    	for (int i=firstCol; i<=lastCol; i++) {
			                    		columns.getOrSplitRange(i).setHidden(true);
			                    	}
			                    	
			                    	// hiddenSelection covers the hidden columns over all rows up
			                    	// to the sheet's maximum and travels with the
			                    	// hiddenAttributeChanged event.
			                    	Selection2 hiddenSelection = new Selection2(0, firstCol, 
			                    		    sheet.getLimits().getMaxRow(), lastCol);
			                    	cwrEdit.captureState();
			        		        undoTarget.undo();
			        	              
			        		        firePropertyChange(sheet, "hiddenAttributeChanged", null, hiddenSelection);
	                    	    }
		        				
		        				/*
		        				 * Unhide any hidden column in the selected range,
                                 * then set the column width.
                                 */
			        			else { 
			        				OutlineRange outlineRange;
			        				for (int i=firstCol; i<=lastCol; i++) {
			                    		outlineRange = columns.getOrSplitRange(i);
			                            
			                            if (outlineRange.isHidden()) {
			                            	outlineRange.setHidden(false);
			                            }
			                    	}
			        				// The entered width plus the table's default offset is scaled,
			        				// and adding 0.5 before the cast to short rounds half up. For
			        				// example, with value 10, an offset of 5 and a scale of 256,
			        				// (10+5)*256+0.5 = 3840.5, which is stored as 3840.
			        				short moreSize = (short)((value + columns.getDefaultHeightPoints()) * columns.scale + 0.5);
			        				int numCols = lastCol - firstCol + 1;
			        				// More than 1000 columns are resized by a ResizeTask;
			        				// otherwise setSizes applies the size to the whole selection
			        				// right away.
			        				if (numCols > 1000) { // Doing task asynchronously.
			        					ResizeTask resizeTask = new ResizeTask(SizeDialogAction.this, columns, selection);
			        					resizeTask.execute(moreSize);
			        				} else {
			        					columns.setSizes(selection, moreSize);
		                            }
			        				cwrEdit.captureState();
			        		        undoTarget.undo();
		                        }
		        				
			            		// Both branches end by redrawing the editor and firing
			            		// sizeChanged, after a hide as well as after a resize.
			            		refreshEditor();
			            		firePropertyChange(sheet, "sizeChanged", null, null);
			                }
			            }
			        }
			    }
		);

		// The negative button has no listener, so it only closes the dialog.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
		        (CharSequence) context.getString(2131165394), (DialogInterface.OnClickListener) null);
		dialog.setView(inputView);
        // The watcher keeps the OK button disabled while the field is empty, including when
        // setInputText writes an empty string.
        inputView.inputField.addTextChangedListener(new TextWatcher(){
        	@Override
            public void afterTextChanged(Editable s){
		    	if(dialogView.inputField.getText().toString().equals("")){
			    	dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			    }
			    else{
			    	dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
				}
		    }
		
		    @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){};
		    @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count){};	
	    });
        
        // When the dialog appears, the soft keyboard is requested for the input field.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialogI) {
                CalcEditorActivity editor = getEditor();
                InputMethodManager imm = (InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE);
                SoftInputCompat.showSoftInputCompat(imm, dialogView.inputField,
                        InputMethodManager.SHOW_IMPLICIT, null);
            }
        });

		return dialog;
	}
	
	/**
	 * show a size dialog for row/column, depending on 'rowMode'
	 * @param context		context
	 * @return				the created dialog
	 */
	Dialog showDialog(Context context){
		// A new dialog is built on every call, and the one returned is already showing.
		Dialog dialog = createDialog(context);
	    dialog.show();
	    return dialog;
	}
	
    @Override
    protected final void doIt(ActionParams param) {
        // showDialog must come first because it sets dialogView, which initializeFromSelection
        // writes into.
        showDialog(getEditor());
        initializeFromSelection();	
    }
}
