/*
 * Hides a worksheet, or shows a toast instead when at most one sheet is still visible. The target
 * is the sheet index passed as the selected extra. When the extra is not an Integer, the active
 * sheet is hidden and the next visible sheet becomes active. Either way, runSaveCallback is then
 * invoked and a "sheetListModified" property change is fired with the book as source.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class HideSheetAction extends LabeledEditorAction {
	public HideSheetAction(TFActivity activity, int actionId, int messageId) {
		super(activity, 2131493494, 
				2131166691);
	}

	@Override
	protected final void doIt(ActionParams actionParams) {
		Object selected = getExtraSelected( actionParams );
		
		CalcEditorActivity activity = getEditor();
        EditorBookView view = activity.getEditorBookView();
        CalcWorkbook book = view.getBook2();
                
        final int sheetCount = book.getSheetCount();
        
        // Counts the sheets that are not hidden: 5 sheets with 3 hidden leave 2, so hiding goes
        // ahead, while a count of 1 would show the toast.
        int count = sheetCount;
        
        for (int i = 0; i < sheetCount; i++) {
        	if (book.getSheet(i).isHidden()) {
        		--count;
        	}
        }
        
        if(count <= 1) {
        	activity.showToast(activity.getString(2131166726), false);
        } else {
        	if (selected instanceof Integer) {
        		int sheetIndex = ((Integer) selected).intValue();
        		
        		CalcSheet sheet = (CalcSheet) book.getSheet(sheetIndex);
        		
        		sheet.setVisibility((byte) 0x20);
        		
        		if (sheet.isMarked()) {
        			sheet.setMarked(false);
        		}
        		
        		// If the hidden sheet was the leftmost one, the leftmost moves to the next visible
        		// sheet after it.
        		if (sheetIndex == book.getLeftmostSheet()) {
    				book.setLeftmostSheet(book.getNextVisibleSheet(sheetIndex));
    			}
        		
        		// Default zoom is applied only when the activity is not in its sheet-hiding state.
        		if( !activity.isHidingSheets() ) {
        			view.applyDefaultZoom();
        		}
        	} else {
        		// when there is no selected sheet, hides active sheet
        		int sheetIndex = ((CalcSheet) book.getActiveSheet()).getIndex();
        		
        		book.getSheet(sheetIndex).setVisibility((byte) 0x20);
        		book.getSheet2(sheetIndex).setMarked(false);
        		
        		// changes the first sheet to active
        		book.setActiveSheet(book.findNextVisibleSheet(false));
        		
        		// changes the first sheet if the target sheet is the current one
        		if (sheetIndex == book.getLeftmostSheet()) {
        			book.setLeftmostSheet(book.findNextVisibleSheet(false));
        		}
        		
        		TFLog.debug(TFLog.Category.CALC, "hide::first sheet = " + book.getLeftmostSheet());
        	}
        	
        	runSaveCallback(actionParams);
        	
            firePropertyChange(book, 
            		"sheetListModified", 
            		null, 
            		null);
        }
	}
}
