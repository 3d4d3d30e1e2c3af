/*
 * Applies format index 0 through the inherited setColumnWidth and records layoutIdFor(0), the
 * entry for position 0 of the format list dialog. Unlike the sibling actions, it does not call
 * FormatHelper.refreshCellFormat.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 일반적인 표시포맷으로 설정한다.
 */
public final class GeneralFormatAction extends FormatActionBase {

	/**
	 * Creates an instance of <code>GeneralFormatAction</code>.
	 */
	public GeneralFormatAction(final TFActivity c, final int id) {
		super(c, 2131493511);
	}

	@Override
	protected final void doIt(final ActionParams params) {

		setColumnWidth((short) 0);

		layoutId = layoutIdFor(0);

	}

	@Override
	protected final void initFormats() {
	}

}
