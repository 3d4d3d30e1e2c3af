/*
 * Applies the preset FormatPresets.FORMATS[6][0] to the selection after widening it to the
 * requested number of decimal places, then refreshes the cell-format view. The action id and
 * layoutIdFor(6) both match position 6 of the format list dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.FormatNameTable;
import com.tf.spreadsheet.doc.format.FormatPresets;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.FormatHelper;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * 소수 자릿수를 적용한 표시포맷으로 설정한다.
 */
public final class DecimalFormatAction extends FormatActionBase {

	/**
	 * Creates an instance of <code>DecimalFormatAction</code>.
	 */
	public DecimalFormatAction(final CalcEditorActivity c, final int id) {
		super(c, 2131493517);
	}

	@Override
	protected final void doIt(final ActionParams params) {
		
		final ActionParams realParams = (ActionParams)params.get("thinkdroid.action.selected");
		
		// The decimal count comes from the nested selected params. A missing entry fails the
		// unboxing with a NullPointerException.
		final int decimalPlaces = (int)(Integer)realParams.get("decimalPlace");
		
		final CalcEditorActivity c = getEditor();
		final SheetDocument book = c.getCalcBook();

		// 표시 포맷 얻기
		String format = FormatPresets.FORMATS[6][0];
		// Zero or a negative count keeps the preset as it is. For example, 2 replaces each "0"
		// with whatever FormatHelper.zeroDecimalPattern(2) returns.
		if (decimalPlaces > 0) {
			format = FormatNameTable.replaceAll(format, "0", FormatHelper.zeroDecimalPattern(decimalPlaces));
		}

		// make style and apply it
		short index = book.formatSet.getFormatIndex(format);
		setColumnWidth(index);

		layoutId = layoutIdFor(6);


		// 갱신
		FormatHelper.refreshCellFormat(c);
	}

	@Override
	protected final void formatMissing() {
		getEditor().getPresenter().editorView.updateForState(layoutIdFor(6));
	}

	@Override
	protected final void initFormats() {
	}

}
