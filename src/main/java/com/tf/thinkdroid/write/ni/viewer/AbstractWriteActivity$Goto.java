/*
 * Builds the go-to-page dialog around a number-only text field. On confirm it parses the text and
 * checks it against the activity's page count. It then asks the write interface to change to the
 * zero-based page and redraws the view. Each call to getDialog makes a new field and a new dialog.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/** The go-to-page dialog: the page number typed (1 to the page count) is shown. */
class AbstractWriteActivity$Goto {
	final AbstractWriteActivity outer;
	final Context context;

	AbstractWriteActivity$Goto(AbstractWriteActivity outer, Context context) {
		this.outer = outer;
		this.context = context;
	}

	Dialog getDialog() {
		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		return new AlertDialog.Builder(context).setTitle(R.string.write_menu_goto).setView(input)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int page;
						try {
							// Empty or too-long text, such as "99999999999", throws here and
							// returns without clearing the field.
							page = Integer.parseInt(input.getText().toString().trim());
						} catch (NumberFormatException e) {
							return;
						}
						// With 10 pages, typing 3 becomes index 2, while 0 or 11 is ignored
						// silently.
						if (page >= 1 && page <= outer.getTotalPageCount()) {
							outer.getWriteInterface().changePage(outer.getDocId(), page - 1);
							outer.writeView.invalidate();
						}
						// Cleared after an in-range or out-of-range number, but not after a parse
						// failure.
						input.setText("");
					}
				}).setNegativeButton(R.string.cancel, null).create();
	}
}
