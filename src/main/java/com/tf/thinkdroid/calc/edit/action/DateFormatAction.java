/*
 * Applies one of the date display formats to the current selection. The chosen list index picks a
 * pattern from DateFormatSymbols, and the workbook resolves that pattern to a format index. The
 * index is passed to the inherited setColumnWidth, and then the cell-format view is refreshed. The
 * action id and layoutIdFor(4) both match position 4 of the format list dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.FormatHelper;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 날짜 포맷으로 설정한다.
 */
public final class DateFormatAction extends FormatActionBase {

	/**
	 * Creates an instance of <code>DateFormatAction</code>.
	 */
	public DateFormatAction(final TFActivity c, final int id) {
		super(c, 2131493515);
	}

	@Override
	protected final void doIt(final ActionParams params) {
		// The index is read from the nested ActionParams under the selected key. A missing entry
		// fails the unboxing with a NullPointerException.
		final int index = (Integer) ((ActionParams) params.get("thinkdroid.action.selected")).get("index");
		final CalcEditorActivity c = getEditor();
		final SheetDocument book = c.getCalcBook();

		// 날짜 포맷 얻기
		final DateFormatSymbols dfs = new DateFormatSymbols();
		// A new DateFormatSymbols is built on each call and its array is indexed directly, so an
		// index outside dateFormatStrings throws ArrayIndexOutOfBoundsException.
		final String format = dfs.dateFormatStrings[index];

		// make style and apply it
		setColumnWidth(book.formatSet.getFormatIndex(format));

		layoutId = layoutIdFor(4);


		// 갱신
		FormatHelper.refreshCellFormat(c);
	}

	@Override
	protected final void formatMissing() {
		getEditor().getPresenter().editorView.updateForState(layoutIdFor(4));
	}

	@Override
	protected final void initFormats() {
	}

}
