/*
 * Shows a single progress dialog under the fragment tag "ProgressDialogFragment", updates it and
 * dismisses it through static helpers that look that tag up in a FragmentManager. The show helpers
 * pack the title, message and bar settings into the arguments bundle, onCreate copies them into
 * fields, and onCreateDialog builds a ProgressDialog from those fields. updateProgress writes
 * progress and max both to the live dialog and to fields, and onSaveInstanceState stores those
 * fields so a recreated dialog resumes at the same position. Callers show first, then update, then
 * dismiss; updating or dismissing does nothing when no added fragment carries the tag.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tf.thinkdroid.manager.R;

public class ProgressDialogFragment extends TFDialogFragment {

	/**
	 * -1 means no title; onCreateDialog sets a title only for other values.
	 */
	private int titleResId = -1;
	/**
	 * -1 means updateProgress has not reported a value yet; onCreateDialog applies max and
	 * progress only when they differ from -1.
	 */
	private int max = -1;
	private String message;
	private boolean indeterminate = true;
	private boolean displayProgressNumber;
	private int progress = -1;
	/**
	 * Held only in this instance and not in the arguments, so a fragment rebuilt from saved state
	 * has no cancel listener.
	 */
	private DialogInterface.OnCancelListener cancelListener;

	// -- static methods
	public static void showProgress(FragmentManager fm,
			DialogInterface.OnCancelListener listener, int titleResId) {
		if (fm != null) {
			ProgressDialogFragment progressDialog = (ProgressDialogFragment) fm
					.findFragmentByTag("ProgressDialogFragment");

			// A fragment that is already added is left untouched, so a second call while the
			// dialog is up replaces neither its arguments nor its listener.
			if (progressDialog != null) {
				if (progressDialog.isAdded()) {
					return;
				}
			} else {
				progressDialog = new ProgressDialogFragment();
			}

			Bundle arg = new Bundle();
			arg.putInt("titleResId", titleResId);
			// Requests a determinate horizontal bar at 0 of 0 that updateProgress fills in later;
			// the key must match the one read in onCreate.
			arg.putBoolean("indeteminate", false);
			arg.putInt("max", 0);
			arg.putInt("progress", 0);

			// setArguments can throw once the fragment's state has been saved; the exception is
			// printed and the call carries on with the listener and the show.
			try {
				progressDialog.setArguments(arg);
			} catch (Exception e) {
				e.printStackTrace();
			}

			progressDialog.setCancelable(true);
			progressDialog.cancelListener = listener;

			if (!progressDialog.isVisible()) {
				try {
					FragmentTransaction ft = fm.beginTransaction();
					ft.add(progressDialog, "ProgressDialogFragment");
					ft.commitAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void showWithMessage(FragmentManager fm,
			DialogInterface.OnCancelListener listener, int titleResId,
			String message) {
		if (fm != null) {
			ProgressDialogFragment progressDialog = (ProgressDialogFragment) fm
					.findFragmentByTag("ProgressDialogFragment");

			if (progressDialog != null) {
				if (progressDialog.isAdded()) {
					return;
				}
			} else {
				progressDialog = new ProgressDialogFragment();
			}

			Bundle arg = new Bundle();
			// No bar settings are passed, so onCreate falls back to an indeterminate dialog.
			arg.putString("message", message);
			arg.putInt("titleResId", titleResId);

			try {
				progressDialog.setArguments(arg);
			} catch (Exception e) {
				e.printStackTrace();
			}

			progressDialog.setCancelable(true);
			progressDialog.cancelListener = listener;

			if (!progressDialog.isVisible()) {
				try {
					FragmentTransaction ft = fm.beginTransaction();
					ft.add(progressDialog, "ProgressDialogFragment");
					ft.commitAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void showMessage(FragmentManager fm,
			DialogInterface.OnCancelListener listener, String message) {
		// A title id of -1 leaves the dialog without a title.
		showWithMessage(fm, listener, -1, message);
	}

	public static void updateProgress(FragmentManager fm, int progress, int max) {
		ProgressDialogFragment progressDialog = (ProgressDialogFragment) fm
				.findFragmentByTag("ProgressDialogFragment");

		if (progressDialog != null && progressDialog.isAdded()) {
			ProgressDialog progressDlg = (ProgressDialog) progressDialog
					.getDialog();

			// Fields change only while a dialog exists, so they match what the dialog shows and
			// what onSaveInstanceState stores.
			if (progressDlg != null) {
            	progressDialog.progress = progress;
            	progressDlg.setProgress(progress);				
			}
			
			progressDlg = (ProgressDialog) progressDialog.getDialog();
			if (progressDlg != null) {
            	progressDialog.max = max;
            	progressDlg.setMax(max);				
			}
		}
	}

	public static void dismissProgress(FragmentManager fm) {
		if (fm != null) {
			ProgressDialogFragment progressDialog = (ProgressDialogFragment) fm
					.findFragmentByTag("ProgressDialogFragment");

			if (progressDialog != null && progressDialog.isAdded()) {
				progressDialog.dismissAllowingStateLoss();
			}
		}
	}

	// -- Override methods of DialogFragment --//

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);

		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arg = getArguments();

		if (arg != null) {
			// Missing keys keep the defaults: no title, no message (the loading string is used
			// instead), indeterminate, and progress numbers shown.
			titleResId = arg.getInt("titleResId", -1);
			message = arg.getString("message");
			indeterminate = arg.getBoolean("indeteminate", true);
			displayProgressNumber = arg.getBoolean("displayProgressNumber", true);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());

		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(indeterminate);
		
		// Restores the values written by onSaveInstanceState; after updateProgress(fm, 40, 100),
		// for example, a recreated dialog gets progress 40 and max 100.
		if (savedInstanceState != null) {
			max = savedInstanceState.getInt("max");
			progress = savedInstanceState.getInt("progress");
		}
		if (titleResId != -1) {
			progressDialog.setTitle(titleResId);
		}
		if (!indeterminate) {
			Bundle arg = getArguments();
			if (arg != null) {
				// This local max shadows the field only inside this block; the check further down
				// reads the field.
				int max = arg.getInt("max", 0);
				progressDialog.setMax(max);
			}
			
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setProgress(0);
			if(displayProgressNumber != true) {
				progressDialog.setProgressNumberFormat(null);
			}
			
			// These run after the argument defaults, so values from updateProgress or saved state
			// override the initial 0 of 0.
			if(progress != -1){
				progressDialog.setProgress(progress);
			}
			
			if(max != -1){
				progressDialog.setMax(max);
			}
		}
		
		// Without a message the dialog shows the cc_loading string.
		if (message != null) {
			progressDialog.setMessage(message);
		} else {
			progressDialog
					.setMessage(getActivity().getString(R.string.cc_loading));
		}

		return progressDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("max", max);
		outState.putInt("progress", progress);
	}
}
