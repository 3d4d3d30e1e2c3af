/*
 * Runs a save-as flow on top of the inherited directory chooser. A click opens a name dialog
 * prefilled from the incoming file name. A name matching an existing file goes through a yes/no
 * prompt, and an accepted name ends the activity with the directory and name joined into the
 * result. Both dialogs are Activity-managed, so each is built once in onCreateDialog and refilled
 * in onPrepareDialog on every showing.
 */
package com.tf.thinkdroid.common.upload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.activity.DirectoryChooser;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dialog.SaveAsNameDialog;

import java.io.File;

/*
 * Lets the user pick an online directory and a file name to save to,
 * and returns the chosen path to the caller.
 */
public class SaveToOnlineActivity extends DirectoryChooser {

	public static final String SAVEAS_INTENT_ACTION = "com.tf.intent.action.SAVE_TO_ONLINE";

	private static final int NAME_DIALOG = 0;
	private static final int CONFIRM_DIALOG = 1;

	/**
	 * Incoming file name from the launching intent; its extension and base name prefill the name
	 * dialog each time it is shown.
	 */
	private String mInitialFileName;
	/**
	 * Name accepted in the name dialog; confirm reads it when building the result path.
	 */
	private String mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TFActivity.initZenrefen(this);

		Intent intent = this.getIntent();

		mInitialFileName = intent.getStringExtra(UploadUtil.ORIGINAL_FILE_NAME);

		super.onCreate(savedInstanceState);
	}

	/** {@inheritDoc} */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == NAME_DIALOG) {
			final SaveAsNameDialog d = this.createDialog(this);
			dialog = d;
			d.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// Saved before branching so confirm can read it whether it runs now or after
					// the overwrite prompt.
					mResult = d.getResult();
					if (d.isExisting()) {
						showDialog(CONFIRM_DIALOG);
					} else {
						if (d.getResult() != null) {
							confirm();
						}
					}
				}
			});
		} else if (id == CONFIRM_DIALOG) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.save_as);
			builder.setMessage(R.string.saveas_msg_existing_file);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					confirm();
				}
			});
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Answering no reopens the name dialog, which onPrepareDialog refills from the
					// initial name rather than the rejected one.
					showDialog(NAME_DIALOG);
				}
			});
			return builder.create();
		}
		return dialog;
	}

	/**
	 * Factory hook; a subclass can override it to supply its own SaveAsNameDialog.
	 */
	protected SaveAsNameDialog createDialog(Context context) {
		return new SaveAsNameDialog(context);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == NAME_DIALOG) {
			SaveAsNameDialog d = (SaveAsNameDialog) dialog;
			d.setExtension(UploadUtil.getExtensionFromFileName(mInitialFileName));
			d.setInitialFileName(UploadUtil.getFileNameWithoutExtension(mInitialFileName));
			// Refreshed on every showing, because a managed dialog is created only once.
			d.setExistingFiles(getExistingFiles());
		}
	}

	@Override
	public void onClick(View v) {
		showDialog(NAME_DIALOG);
	}

	private void confirm() {
		Intent intent = new Intent();
		intent.putExtras(this.getIntent());
		// Example: selected path /docs and name plan.doc give /docs/plan.doc; every extra of the
		// launching intent is copied along, so the caller gets them back.
		intent.putExtra("selected_dir", getSelectedPath() + File.separator + mResult);
		setResult(RESULT_OK, intent);
		finish();
	}
}
