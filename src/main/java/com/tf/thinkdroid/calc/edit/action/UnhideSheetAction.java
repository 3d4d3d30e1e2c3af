/*
 * Makes a sheet visible. The sheet comes from the selected extra when that extra is an Integer
 * index; otherwise the selected sheet is unhidden and also made active.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class UnhideSheetAction extends LabeledEditorAction {
	
	public UnhideSheetAction(TFActivity activity, int datasrcid, int propid) {
		// Fixed ids are passed to the superclass; the datasrcid and propid arguments are not used.
		super(activity, 2131493495, 2131166692);
	}

	@Override
	protected final void doIt(ActionParams p) {
		Object extra = getExtraSelected(p);
		CalcWorkbook sheetList = getEditor().getEditorBookView().getBook2();
		if (extra instanceof Integer) {
			int index = (Integer) extra;
			CVSheet sheet = sheetList.getSheet2(index);
			// Both branches set the same visibility value, 16.
			sheet.setVisibility((byte) 16);
			
			if (index == sheetList.getSelectedIndex()) {
				sheet.setMarked(true);
			}
			
			// Keeps the leftmost shown sheet at or before the unhidden one: index 1 with leftmost
			// 3 makes 1 the leftmost.
			if (index < sheetList.getLeftmostSheet()) 
				sheetList.setLeftmostSheet(index);
		} else {
			int index = sheetList.getSelectedIndex();
			sheetList.getSheet(index).setVisibility((byte) 16);
			sheetList.setActiveSheet(index);
			
			if (index < sheetList.getLeftmostSheet())
				sheetList.setLeftmostSheet(index);
			TFLog.debug(TFLog.Category.CALC, "unhide::first sheet = "+sheetList.getLeftmostSheet());
		}
		
		// The save callback runs before the sheetListModified event fires.
		runSaveCallback(p);
		firePropertyChange(sheetList, "sheetListModified", null, null);
	}
}
