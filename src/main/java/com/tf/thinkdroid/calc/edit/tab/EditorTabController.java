/*
 * Serves as the editor's tab data source, and its callbacks change the workbook itself. Fetching a
 * title inserts a sheet, and asking whether a tab is closable removes one. The selectable and
 * enabled checks set a sheet's visibility, and the move check rebuilds the sheet array in a new
 * order. Every method reads the workbook through getDocument, which casts the activity's document
 * to CalcWorkbook. A move ends by sending a "sheetListModified" event to the activity, the same
 * event name EditorTabContainer handles.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.common.i18n.LocaleUtil;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.tab.CalcTabDataSource;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

public final class EditorTabController extends CalcTabDataSource {
	@Override
	public final String getTabTitle(int tabIndex) {
		CalcWorkbook workbook = getDocument();
		// Inserts a new sheet at tabIndex, then recalculates formulas that depend on that sheet
		// position.
		workbook.insertSheet(tabIndex);
		try {
			workbook.calcEngine.recalculateDependentsOfSheet(tabIndex);
		} catch (CircularRefException ignored) {
			// circular references are not reported here
		}
		// The new sheet gets its entry in the reference table.
		if (tabIndex >= 0) {
			workbook.cellRefs.indexOf(tabIndex, tabIndex);
		}
		CVSheet sheet = workbook.getSheet(tabIndex);
		
		// Right-to-left locales; Arabic sheet names also get Arabic digits
		if (LocaleUtil.getLocale().getLanguage().equals("ar") ||
				LocaleUtil.getLocale().getLanguage().equals("iw") ||
				LocaleUtil.getLocale().getLanguage().equals("fa")) {
			sheet.setRightToLeft(true);
			if (LocaleUtil.getLocale().getLanguage().equals("ar")) {
				String name = sheet.name;
				String val = CalcUtils.toArabicDigits(tabIndex+1);					
				// Keeps the first four characters of the default name and appends the index plus
				// one in Arabic digits; index 2 gives the prefix plus the Arabic digit for 3. The
				// name must have at least four characters.
				sheet.setSheetName(name.substring(0, 4)+val);
			}
		}
		
		// The new sheet starts at the activity's default zoom.
		sheet.initZoom(activity.getDefaultZoom());
		return sheet.name;
	}
	
	@Override
	public final String getTabDescription(int tabIndex)
	{
		CalcWorkbook workbook = getDocument();
		Sheet sheet = workbook.getSheet(tabIndex);
		// An index with no sheet gives null rather than an exception.
		if (sheet == null)
			return null;

		return sheet.name;
	}

	@Override
	public final boolean isTabClosable(int tabIndex) {
		CalcWorkbook wb = getDocument();
		final int closable = 1;
		
		// At least two sheets must exist, so the last sheet is never removed; with one sheet this
		// returns false and nothing changes.
		if (wb.getSheetCount() > closable && wb.getSheet(tabIndex) != null) {
			CalcEditorActivity activity = (CalcEditorActivity) this.activity;

			// Before removal, the undo manager's edit source for the active sheet is discarded and
			// any auto fill is cancelled.
			activity.currentUndoManager.discardEditSource(wb.getActiveSheet2());
			AutoFillHelper.cancel(activity);
			wb.removeSheet(tabIndex, CalcPreferences.isShowHiddenSheets(activity));
			return true;
		}
		return false;
	}

	@Override
	public final boolean setTabTitle(int tabIndex, String name) {
		CalcWorkbook workbook = getDocument();

		int sheetCount = workbook.getSheetCount();
		boolean showHidden = CalcPreferences.isShowHiddenSheets(activity);
		CVSheet sheet = null;
		int sheetIndex = -1;
		// tabIndex counts only listed tabs, so hidden sheets are skipped unless they are shown.
		// With sheets A, hidden B and C, and hidden sheets not shown, tab 1 maps to C.
		for (int i = 0; i < sheetCount; i++) {
			sheet = workbook.getSheet(i);
			if (!sheet.isHidden() || showHidden)
				sheetIndex++;
			if (sheetIndex == tabIndex)
				break;
		}
		// If the loop ran out before reaching tabIndex, there is no such tab.
		if (sheetIndex != tabIndex)
			return false;
		if (sheet == null)
			return false;
		// A null name is stored as an empty name.
		sheet.setSheetName(name == null ? "" : name);

		return true;
	}

	@Override
	public final boolean isTabSelectable(int tabIndex) {
		CVSheet sheet = getDocument().getSheet(tabIndex);
		
		// Hidden sheets are refused; any other sheet gets visibility value 32 before it is
		// reported selectable.
		if (sheet.isHidden())
			return false;
		
		sheet.setVisibility((byte) 32);
		return true;
	}
	
	@Override
	public final boolean isTabEnabled(int tabIndex) {
		CVSheet sheet = getDocument().getSheet(tabIndex);
		// Only hidden sheets count as enabled here, and each one gets visibility value 16 as a
		// side effect.
		if (sheet.isHidden()) {
			sheet.setVisibility((byte) 16);
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean canMoveTab(int fIndex, int tIndex) {
		final CalcWorkbook workbook = getDocument();

		
		// Check whether sheet index is changed or not.
		if(fIndex == tIndex || fIndex + 1 == tIndex) {
			return false;
		}
		
		int toIndex = tIndex;
		try {
			CalcSheet fromSheet = (CalcSheet) workbook.getSheet(fIndex);
			// A new array is filled in the new order and then swapped into the workbook.
			CalcSheet[] sheets = new CalcSheet[workbook.getSheetCount()];
			
			// Before index
        	System.arraycopy(workbook.sheets, 0, sheets, 0, Math.min(fIndex, tIndex));
        	
        	// Moving left, e.g. 3 to 1: sheets 1..2 shift to 2..3, sheets after 3 stay, and slot 1
        	// takes the dragged sheet. Moving right, e.g. 1 to 4 in 5 sheets: sheets 2..3 shift to
        	// 1..2, sheet 4 stays, tIndex drops to 3, and the dragged sheet goes there.
        	if (fIndex > tIndex) {    //let fIndex > tIndex
            	// Front of drop index
        		System.arraycopy(workbook.sheets, tIndex, sheets, tIndex + 1, fIndex - tIndex); 
    			
            	// Tail of drag index
        		System.arraycopy(workbook.sheets, fIndex + 1, sheets, fIndex + 1, workbook.getSheetCount() - fIndex - 1);}
        	else {
           		// Front of drag index
        		System.arraycopy(workbook.sheets, fIndex + 1, sheets, fIndex, tIndex - fIndex - 1);
           		// Tail of drop index
        		System.arraycopy(workbook.sheets, tIndex, sheets, tIndex, workbook.getSheetCount() - tIndex);
        		// the dragged sheet no longer sits in front of the drop index
        		tIndex--;
        	}
			
			// Register sheets into Book
        	sheets[tIndex] = fromSheet;
        	// The sheet array is replaced before references are shifted, so a circular reference
        	// thrown below leaves the new order in place.
        	workbook.sheets = sheets;
        	
        	
			// Formula references are moved from the old position to the final one.
			workbook.calcEngine.shiftReferences(fIndex, tIndex);
			toIndex = tIndex;
			
				
		} catch (CircularRefException ce) {
			// A circular reference still counts as a move: the sheet list event is sent and true
			// is returned.
			if (DebugFlags.isEnabled())
				Log.w("Calcdroid", "found circular reference", ce);
			
			// The event is obtained, handed to the activity and recycled at once, so the activity
			// must not hold on to it.
			final CVMutableEvent cvevent = CVMutableEvent.obtain(workbook, "sheetListModified", null, null);
			this.activity.propertyChange(cvevent);
			cvevent.recycle();
			
			return true;
		}
		
		// A move is reported only when the final index differs from the start.
		if(toIndex != fIndex){
			final CVMutableEvent cvevent = CVMutableEvent.obtain(workbook, "sheetListModified", null, null);
			this.activity.propertyChange(cvevent);
			cvevent.recycle();
			return true;
		}else{
			return false;
		}
	}

	public EditorTabController(CalcEditorActivity activity) {
		super(activity);
	}

	/**
	 * Return Document
	 * 
	 * @return CalcWorkbook document
	 */
	private CalcWorkbook getDocument() {
		return (CalcWorkbook) this.activity.getDocument();
	}
}
