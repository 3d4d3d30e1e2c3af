/*
 * Action that copies the active sheet's selected cells to the system clipboard as text built by
 * SpreadsheetUtil.toTabText, then shows a copied toast.
 */
package com.tf.thinkdroid.calc.action;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableStringBuilder;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.util.SpreadsheetUtil;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.ClipboardUtils;

public final class CopyCellAction extends CalcActionBase {

	public CopyCellAction(TFActivity activity, int actionIds) {
		super(activity, R.id.action_copy);
	}

	protected final void doIt(ActionParams params) {
		CalcViewerActivity activity = this.getCalcActivity();
		// Copying runs only when no shapes are selected; with shapes selected the action does
		// nothing.
		if (activity.getSelectedShapes() == null) {
			CVSheet sheetModel = activity.getDocument().getActiveSheet2();
			// Only selRanges[0] is copied, so any further ranges of a multi-range selection are
			// left out.
			CellRange[] selRanges = sheetModel.getSelection().getRanges();
			ClipboardManager clipboard = (ClipboardManager) getCalcActivity()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			SpannableStringBuilder sb = new SpannableStringBuilder(SpreadsheetUtil.toTabText(
					sheetModel, selRanges[0]));
			// The text is wrapped in a spannable builder so ClipboardUtils can attach its marker
			// span before the text reaches the clipboard.
			ClipboardUtils.markClipboardSpan(sb);
			clipboard.setText(sb);
			String message = getCalcActivity().getString(R.string.copied);
			getCalcActivity().showToast(message, false);
		}
	}
}
