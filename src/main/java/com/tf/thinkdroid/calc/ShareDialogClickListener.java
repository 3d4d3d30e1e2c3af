/*
 * Acts on a choice in the share dialog. The email choice passes the intent's data and the
 * document's file name to the email action. The share choice exports the whole document, and the
 * spinner choice opens a format picker that hands its result to ShareExportSpinnerListener. Any
 * other index does nothing.
 */
package com.tf.thinkdroid.calc;

import android.content.DialogInterface;

import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.action.EmailFileAction;
import com.tf.thinkdroid.calc.action.ExportController;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.dialog.SpinnerDialog;

final class ShareDialogClickListener implements DialogInterface.OnClickListener {

	final CalcViewerActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CalcViewerActivity activity = this.activity;
		// One controller is made per click and, for the spinner path, handed to its listener, so
		// the later export uses this instance.
		ExportController controller = new ExportController(activity);
		// Item indexes follow the chosen dialog array. Without PDF support, DIALOG_SHARE_INDEX is
		// -1 and never matches.
		if (which == CalcViewerActivity.CONTEXT_MENU_OPEN_INDEX) {
			ActionParams param = new ActionParams(2);
			param.put("thinkdroid.action.data", this.activity.getIntent().getData());
			// The file name comes from the document context tied to the activity's countable.
			String fileName = DocumentContext.get(this.activity.getCountable()).getFileName();
			param.put("thinkdroid.action.filename", fileName);

			// Uses the registered email action once actions exist (flag 1); before that, a one-off
			// instance is created.
			if(this.activity.hasFlag(1)) {
				this.activity.getAction(2131494199).action(param);
			} else {
				EmailFileAction action = new EmailFileAction(activity, 2131494199, this.activity.actionController);
				action.action(param);
			}
        } else if (which == CalcViewerActivity.DIALOG_SHARE_INDEX) {
			controller.exportDocument(null, null);
		} else if (which == CalcViewerActivity.DIALOG_SPINNER_INDEX) {
			SpinnerDialog spinnerDialog = new SpinnerDialog(activity);
			spinnerDialog.listener = new ShareExportSpinnerListener(this, controller);
			spinnerDialog.show();
		}
	}

	ShareDialogClickListener(CalcViewerActivity calcviewer) {
		super();
		activity = calcviewer;
	}
}
