/*
 * Applies the preset FormatPresets.FORMATS[8][0] with its mantissa widened to the requested number
 * of decimal places, then refreshes the cell-format view. The action id and layoutIdFor(8) both
 * match position 8 of the format list dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.FormatNameTable;
import com.tf.spreadsheet.doc.format.FormatPresets;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.FormatHelper;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 과학기호 표시포맷으로 설정한다.
 */
public final class ScientificFormatAction extends FormatActionBase {

	/**
	 * Creates an instance of <code>ScientificFormatAction</code>.
	 */
	public ScientificFormatAction(final TFActivity c, final int id) {
		super(c, 2131493519);
	}

	@Override
	protected final void doIt(final ActionParams params) {
		
        final ActionParams realParams = (ActionParams)params.get("thinkdroid.action.selected");
		
		// A missing decimalPlace entry fails the unboxing with a NullPointerException.
		final int decimalPlaces = (int)(Integer)realParams.get("decimalPlace");

		CalcEditorActivity c = getEditor();
		final SheetDocument book = c.getCalcBook();

		// 과학기호(Scientific) 표시 포맷 얻기
		String format = FormatPresets.FORMATS[8][0];
		// A positive count places zeroDecimalPattern in front of "E". Zero gives "0.E". A negative
		// count leaves the preset unchanged.
		if (decimalPlaces > 0) {
			format = FormatNameTable.replaceAll(format, "0E", FormatHelper.zeroDecimalPattern(decimalPlaces) + "E");
		} else if (decimalPlaces == 0) {
			format = FormatNameTable.replaceAll(format, "0E", "0.E");
		}

		// make style and apply it
		setColumnWidth(book.formatSet.getFormatIndex(format));

		// 이부분 매직넘버를 상수값으로 대체하기
		layoutId = layoutIdFor(8);


		// 갱신
		FormatHelper.refreshCellFormat(c);
	}
	
	@Override
	protected final void formatMissing() {
		getEditor().getPresenter().editorView.updateForState(layoutIdFor(8));
	}

	@Override
	protected final void initFormats() {
	}

}
