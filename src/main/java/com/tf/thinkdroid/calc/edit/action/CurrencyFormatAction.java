/*
 * Builds a currency number format from the user's chosen symbol and decimal count and applies it
 * to the current sheet selection. doIt reads both choices from the nested selected params and
 * takes a preset from row 3 of FormatPresets.categoryFormats, indexed by the type FormatHelper
 * derives from the symbol. It widens the preset's zeros for decimals, splices the symbol in at an
 * anchor that depends on the type, and passes the resulting format index to setColumnWidth.
 * inputProgress and formatMissing both ask the editor view to show the layout for mode 3.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.format.FormatPresets;
import com.tf.spreadsheet.doc.format.FormatStringUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.FormatHelper;
import com.tf.thinkdroid.calc.InputProgressListener;
import com.tf.thinkdroid.common.app.ActionParams;

public final class CurrencyFormatAction extends FormatActionBase implements InputProgressListener {
	
	public CurrencyFormatAction(CalcEditorActivity ctrl, int layoutId) {
		super(ctrl, 2131493514);
	}

	@Override
	public void inputProgress() {
		CalcEditorActivity panel = getEditor();
		panel.getPresenter().editorView.updateForState(layoutIdFor(3));
	}
	
	@Override
	protected void initFormats() {
		// do nothing.
	}
	
	@Override
	protected void formatMissing() {
		CalcEditorActivity panel = getEditor();
		panel.getPresenter().editorView.updateForState(layoutIdFor(3));
	}

	@Override
	protected void doIt(ActionParams data) {
		CalcEditorActivity rootActivity = getEditor();
		ActionParams selected = 
			(ActionParams)data.get("thinkdroid.action.selected");
		
		// Both values are unboxed directly, so the selected params must carry Integer entries
		// under these keys; a missing entry throws NullPointerException.
		int symbolIndex = ((Integer)selected.get("symbolIndex")).intValue();
		int decimalPlace = ((Integer)selected.get("decimalPlace")).intValue();
		
		CalcWorkbook book = rootActivity.getBookView().getBook2();
		
		// The type picks the preset column and decides which anchor the symbol switch below
		// searches for.
		int type = FormatHelper.getFormatType(symbolIndex);
		
		String format = FormatPresets.categoryFormats[3][type];
		
		// With zero decimals the preset is kept as is; otherwise each "0" becomes FormatHelper's
		// pattern for that many places, and the quoted dash gets the same count of question marks
		// appended.
		if(decimalPlace > 0) {
			format = FormatStringUtil.replace(format, "0", 
					FormatHelper.zeroDecimalPattern(decimalPlace));
			
			format = FormatStringUtil.replace(format, "\"-\"",
					new StringBuilder().append("\"-\"").append(FormatHelper.questionMarks(decimalPlace)).toString());
		}
		// Index 0 adds no symbol. Spaced symbols are inserted before a trailing padding anchor,
		// after the number; the others go after the padding prefix and before the fill asterisk.
		if (symbolIndex != 0) {
			String symbol = FormatHelper.getFormatPattern(symbolIndex, false);
			
			switch(type) {
			case 0:
				if(FormatHelper.needsSpacedSymbol(symbolIndex)) {
					format = FormatStringUtil.replace(format, "_-;",
							new StringBuilder().append(symbol).append("_-;").toString());
				} else {
					format = FormatStringUtil.replace(format, "-*", 
							new StringBuilder().append("-").append(symbol).append("*").toString());
				}
				break;
			case 1:
				if(FormatHelper.needsSpacedSymbol(symbolIndex)) {
					format = FormatStringUtil.replace(format, "_-;",
							new StringBuilder().append(symbol).append("_-;").toString());
					format = FormatStringUtil.replace(format, "\\-",
							new StringBuilder().append(symbol).append("\\-").toString());
				} else {
					format = FormatStringUtil.replace(format, "_-*",
							new StringBuilder().append("_-").append(symbol).append("*").toString());
				}
				break;
			case 2:
				format = FormatStringUtil.replace(format, "-*", 
						new StringBuilder().append("-").append(symbol).append("*").toString());
				break;
			case 3:
				if(FormatHelper.needsSpacedSymbol(symbolIndex)) {
					format = FormatStringUtil.replace(format, "_ ;", 
							new StringBuilder().append(symbol).append("_ ;").toString());
				} else {
					format = FormatStringUtil.replace(format, "_ *",
							new StringBuilder().append("_ ").append(symbol).append("*").toString());
				}
				break;
			case 4:
				format = FormatStringUtil.replace(format, "_(*",
						new StringBuilder().append("_(").append(symbol).append("*").toString());
				break;
			}
		}
		
		// findOrAdd yields the workbook's index for this format string, and setColumnWidth applies
		// that index to the selection as one undoable edit.
		setColumnWidth(book.formatSet.findOrAdd(format));

		// Writes the static layoutId shared with the other format actions.
		layoutId = layoutIdFor(3);
		FormatHelper.refreshCellFormat(rootActivity);
	}
}
