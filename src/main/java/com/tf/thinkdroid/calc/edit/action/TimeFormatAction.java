/*
 * Applies the preset FormatPresets.FORMATS[7][index] for the chosen list index, then refreshes the
 * cell-format view. The action id and layoutIdFor(7) both match position 7 of the format list
 * dialog.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.FormatPresets;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.FormatHelper;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 선택한 인덱스의 표시 포맷으로 설정한다.
 */
public final class TimeFormatAction extends FormatActionBase {

	/**
     * Creates an instance of <code>TimeFormatAction</code>.
     */
    public TimeFormatAction(final TFActivity c, final int id) {
    	super(c, 2131493518);
    }

	@Override
	protected final void doIt(final ActionParams params) {
        // The index must be a valid entry of FORMATS[7]. A missing entry fails the unboxing with a
        // NullPointerException.
        final int index = (Integer)((ActionParams)params.get("thinkdroid.action.selected")).get("index");
		final CalcEditorActivity c = getEditor();
    	final SheetDocument book = c.getCalcBook();

		// 표시 포맷 얻기
		final String format = FormatPresets.FORMATS[7][index];

		// make style and apply it
		setColumnWidth(book.formatSet.getFormatIndex(format));

		layoutId = layoutIdFor(7);


		// 갱신
		FormatHelper.refreshCellFormat(c);
	}

	@Override
	protected final void formatMissing() {
		getEditor().getPresenter().editorView.updateForState(layoutIdFor(7));
	}

	@Override
	protected final void initFormats() {
	}

}
