/*
 * Shared base for format actions. Subclasses build a format string, look up its index in the
 * workbook's format set and pass the index to setColumnWidth, which applies it to the sheet
 * selection inside one undoable edit. layoutIdFor maps an action mode to a layout id. The static
 * layoutId is one value shared by every instance and is written after each applied format. The
 * default doIt only calls formatMissing when the selection has no named format.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.RangeFormatSummary;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.GeneralCEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ActionParams;

public class FormatActionBase extends EditorControlPanel {
	
	/**
	 * Pattern table for subclasses; null unless a subclass's initFormats fills it.
	 */
	protected String[] formats;
	protected static int layoutId;
	
	public FormatActionBase(TFActivity activity, int layoutId) {
		super(activity, layoutId);
	}

	/**
	 * Modes 1 to 9 each map to their own id; 0, negatives and values above 9 fall back to the
	 * default id.
	 */
	protected static int layoutIdFor(int actionMode) {
		int layoutID = 2131493511;
		switch(actionMode) {
		case 1:
			layoutID = 2131493512;
			break;
		case 2:
			layoutID = 2131493513;
			break;
		case 3:
			layoutID = 2131493514;
			break;
		case 4:
			layoutID = 2131493515;
			break;
		case 5:
			layoutID = 2131493516;
			break;
		case 6:
			layoutID = 2131493517;
			break;
		case 7:
			layoutID = 2131493518;
			break;
		case 8:
			layoutID = 2131493519;
			break;
		case 9:
			layoutID = 2131493520;
			break;
		default:
			break;
		}
		return layoutID;
	}
	
	public static void setLayoutId(int layoutId) {
		FormatActionBase.layoutId = layoutId;
	}
	
	protected void setColumnWidth(short formatIndex) {
		EditorBookView bookView = getEditor().getBookView();
		CalcSheet book = bookView.getSheet();

		bookView.clearUndoHistory();
		// The selection is duplicated before the format is applied, so the edit holds the range as
		// it was before the change.
		GeneralCEdit edit = new GeneralCEdit(getEditor(), "Column Width", book,
				book.getSelection().duplicate(), true, true);	
		edit.addSelectionEdits();
		
		BorderApplier adapter =
			new BorderApplier(book);
		// The format index reaches the cells through this applier: it is set as the override
		// before applyDefaultStyle runs.
		adapter.setValueOverride(formatIndex);
		adapter.applyDefaultStyle();
		
		Selection2 region = book.getSelection();
		// Each selected range is refreshed by its start and end rows; with a null selection the
		// refresh is skipped, but the edit is still recorded.
		if(region != null) {
			for (int i = 0; i < region.getRangeCount(); i++) {
				book.refreshRange(
						region.getRange(i).startRow,
						region.getRange(i).endRow);
			}
		}

		// The cellData change is announced before the edit's state is captured.
		firePropertyChange(book, "cellData", null, null);
		edit.captureState();
		edit.end();
		bookView.addEdit(edit);
		bookView.undo();
	}
		
	protected void initFormats() {
		// do nothing here.
	}
	
	protected void formatMissing() {
		// do nothing here.
	}
	
	@Override
	protected void doIt(ActionParams data) {
		CalcWorkbook book = getEditor().getBookView().getBook2();
		RangeFormatSummary parser = new RangeFormatSummary(book);
		
		parser.applySelection();
		
		short xfIndex = parser.xfIndex;
		
		// A negative index means no format is assigned.
		if((xfIndex >= 0 ? (book.formatSet.getFormat(xfIndex)).name : null) == null) {
			formatMissing();
		}
	}
}
