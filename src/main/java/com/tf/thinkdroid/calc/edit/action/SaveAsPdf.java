/*
 * Exports the sheet as a PDF in two calls to doIt, like a Save As. The first call computes a
 * suggested path and opens a chooser for "pdf", through an alert when the document has a password.
 * A later call with RESULT_OK and an intent runs a SheetWritingTask that writes to the chosen
 * path. A ProgressDialog that cannot be cancelled is shown while the task runs. The nested Handler
 * listener shows it before the task starts, then dismisses it, reports the outcome and finishes
 * the activity if the exit flag came back with the result. Static helpers read and write the
 * save-as and exit flags and a save callback in TFAction.Extras.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.action.SheetWritingTask;
import com.tf.thinkdroid.calc.edit.CalcEditorLabeledAction;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.concurrent.TaskListener;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.manager.MediaFileUtils;

import java.io.File;

public class SaveAsPdf extends CalcEditorLabeledAction {

	/**
	 * Extras keys. The exit flag is copied into the chooser intent so it returns in the result
	 * data.
	 */
	private static String EXTRA_SAVEAS = "calc.action.save.saveas";
	private static String EXTRA_EXIT = "calc.action.save.exit";
	
	private ProgressDialog mProgressDialog; 
	public SaveAsPdf(TFActivity activity, int actionId, int stringResId) {
		super(activity, actionId, stringResId);
		// Overriding back without calling super keeps the dialog open. The user gets a toast
		// saying the save cannot be cancelled, and the dialog is shown again.
		mProgressDialog = new ProgressDialog(activity) {
			@Override
			public void onBackPressed() {
				final CalcViewerActivity activity = getActivity();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.showToast(
								activity.getResources().getString(R.string.msg_cannot_cancel_save), false);
						mProgressDialog.show();
					}
				});
			}
		};
		mProgressDialog.setTitle(R.string.tfcalc);
		mProgressDialog.setCancelable(false);
	}
	
	@Override
	protected void doIt(TFAction.Extras extras) {
		CalcViewerActivity activity = getActivity();
		Intent data = getExtraIntent(extras);
		Integer resultCode = getExtraResultCode(extras);
		
		// Only RESULT_CANCELED stops here. A null code, meaning a new request, and any other code
		// continue.
		if(resultCode == null || resultCode != Activity.RESULT_CANCELED) {
			DocumentContext ctx = activity.getDocumentContext();
			boolean isEncrypted = ctx.getPassword() != null;
			boolean isNewFile = ctx.isNewFile();

			if (data == null && resultCode == null) {		// save as - starting file manager
				String saveTo = getFilePath();
				// Documents under either cache directory are suggested a path in the external home
				// directory with their file name. New documents get the document's name there. All
				// others start at their current path.
				if (saveTo.startsWith(FileUtils.getCacheRootDir()) || saveTo.startsWith(activity.getCacheDir().getAbsolutePath())) {
					saveTo = FileUtils.getExtDir() + FileUtils.getHomeDir() + "/" + getFileName();						
				} else if (isNewFile) {
					saveTo = FileUtils.getExtDir() + FileUtils.getHomeDir() + "/" + activity.getDocumentFileName();
				}

				Intent it = IntentUtils.createForSaveAs(saveTo, "pdf", getActivity(), 1);
				it.putExtra(EXTRA_SAVEAS, true);
				// Carries the caller's exit request through the chooser, so it can be read from
				// the returned data.
				it.putExtra(EXTRA_EXIT, getExtraExit(extras));
				if (isEncrypted) {
					String msg = activity.getString(R.string.msg_lost_password);
					showAlertAndStartActivity(msg, it);
				} else {
					// The action id is the request code, and the result comes back to doIt with
					// the intent and result code in the extras.
					activity.startActivityForResult(it, getActionID());
				}
			} else if (data != null && resultCode != null && resultCode == Activity.RESULT_OK) {		// returned from file manager
				String path = data.getStringExtra("selected_dir");
				// The exit flag is read from the returned data and defaults to false when absent.
				save(path, data.getBooleanExtra(EXTRA_EXIT, false));
			}
		}
	}

	private void save(String path, boolean isExit) {
		CalcViewerActivity activity = getActivity();
		SheetWritingTask task = new SheetWritingTask();
		task.addListener(new Handler(path, isExit));
		task.setType(32);
		// The Handler listener is attached before execute, so it receives the onPreExecute and
		// onPostExecute callbacks for this write.
		task.execute(activity, path, true, 0, 0);	
	}
	
	public static boolean getExtraExit(TFAction.Extras extras) {
		// Returns false when extras is null or lacks the key. Otherwise the stored value is
		// unboxed.
		return extras != null && extras.containsKey(EXTRA_EXIT) ?
				(Boolean) extras.get(EXTRA_EXIT) : false;
	}
	
	public static void setExtraExit(TFAction.Extras extras, boolean exit) {
		// Extras must not be null.
		extras.put(EXTRA_EXIT, exit);
	}
	
	public static boolean getExtraSaveAs(TFAction.Extras extras) {
		return extras != null && extras.containsKey(EXTRA_SAVEAS) ?
				(Boolean) extras.get(EXTRA_SAVEAS) : false;
	}

	public static void setExtraSaveAs(TFAction.Extras extras, boolean saveAs) {
		extras.put(EXTRA_SAVEAS, saveAs);
	}

    public String getFilePath() {
        DocumentContext ctx = getActivity().getDocumentContext();
        String filePath = ctx.getFilePath();
        return filePath;
    }

    public String getFileName() {
        String docName = getActivity().getDocumentFileName();
        return docName;
    }

    /**
     * OK starts the chooser for a result, and Cancel does nothing. With a null intent the OK
     * button only closes the dialog.
     */
    private final void showAlertAndStartActivity(String msg, final Intent intent) {
    	final CalcViewerActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AlertDialog dlg = builder.create();
        dlg.setMessage(msg);

        DialogInterface.OnClickListener listener = null;

        if (intent != null) {
            listener = new DialogInterface.OnClickListener() {     
                public void onClick(DialogInterface dialog, int which) {
                	activity.startActivityForResult(intent, getActionID());
                }       
            };
        }

        dlg.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), listener);
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        dlg.show();
    }
    /**
     * Extras must not be null. The result is null when the key is missing or the stored value is
     * not a Runnable.
     */
    public static Runnable getExtraCallback(TFAction.Extras extras) {
    	Runnable callback = null;
    	Object run = extras.get("thinkdroid.action.savecallback");
    	if(run != null && run instanceof Runnable) {
    		callback = (Runnable) run;
    	}
    	return callback;
    }

    /**
     * Listener for one PDF write. It holds the target path for its messages and the exit flag that
     * decides whether to finish the activity.
     */
    class Handler extends TaskListener.Adapter<Integer, Object> {
    	private String path;
    	private boolean isExit;
    	Handler(String path, boolean isExit) {
    		this.path = path;
    		this.isExit = isExit;
    	}
		@Override
		public void onPreExecute() {
			final CalcViewerActivity activity = getActivity();
			final File file = new File(path);
			
			// Posted to the activity's handler so the dialog is updated through that handler,
			// whichever thread calls onPreExecute.
			activity.getHandler().post(new Runnable () {
				public void run() {
					String message = String.format(activity.getString(R.string.msg_saving), file.getName());
					mProgressDialog.setMessage(message);
					mProgressDialog.show();
				}
			});
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}
		
		@Override
		public void onPostExecute(final Object result) {
			final CalcViewerActivity activity = getActivity();
			
			activity.getHandler().post(new Runnable () {
				public void run() {
					mProgressDialog.dismiss();
					// A Throwable result counts as failure. Any other result, null included,
					// counts as success: it shows the path and registers the file through
					// MediaFileUtils.
					if (result instanceof Throwable) {
						activity.showToast(activity.getString(R.string.msg_failed_to_save), false);
					} else {
						activity.showToast(
								String.format(activity.getString(R.string.msg_saved_to),
												path), false);
						MediaFileUtils.updateNewMediaFile(activity, path);
					}
					// The activity finishes after either outcome when an exit was requested.
					if(isExit) {
						activity.finish();
					}
				}
			});
		}

		@Override
		public void onCancelled() {
			final CalcViewerActivity activity = getActivity();
			activity.showToast(activity.getString(R.string.msg_failed_to_save), false);
		}
		
	};
}
