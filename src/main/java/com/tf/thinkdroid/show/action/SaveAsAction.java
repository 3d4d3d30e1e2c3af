package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.branonia.clientlib.IntentReader;
import com.tf.base.DebugFlags;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.R;

/**
 * Saves the presentation under the name and format (.pptx, .ppt) the user picks.
 */

public class SaveAsAction extends ShowAction {

	//========================================================
	// Fields
	//========================================================
	private static String SAVE_AS_EXTRA = "show.action.save.saveas";
	private static String EXIT_EXTRA = "show.action.save.exit";
	/** The extra under which the path to save to comes back from the picker. */
	protected static final String EXTRA_SELECTED_DIR = "selected_dir";

	/**save되고 있을 때 사용자에게 보여줄 대화상자*/
	ProgressDialog progressDialog;
	/** 파일을 덮어 씌우는 경우 true*/
	boolean overwritten = false;
	/** Whether the last run saved without asking (see invokeIntentAction). */
	protected boolean modified = false;
	
	//========================================================
	// Constructors
	//========================================================

	/**
	 * save as 액션을 만든다.
	 * @param c 액션을 실행할 액티비티
	 */
	public SaveAsAction(ShowActivity c, final int caption) {
		super(c, caption);

		progressDialog = new ProgressDialog(c) {
			// Back cannot close the dialog during the save. It shows a toast and calls show()
			// again so the dialog stays up.
			@Override
			public void onBackPressed() {
				// save as가 완료될 때까지 대화상자를 닫지 않는다.
				final ShowActivity activity = getShowActivity(); 
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.showToast(activity.getResources().getString(2131165540), false);
						progressDialog.show();
					}
				});
			}
		};
		progressDialog.setCancelable(false);
	}

	//========================================================
	// Public/Protected methods
	//========================================================
	
	@Override
	protected final void doIt(ActionParams params) {
		
		final Intent intent = getExtraIntent(params);
		final Integer resultCode = getExtraResultCode(params);
		
		// 취소한 경우에는 아무것도 하지 않아야 한다.
		if (resultCode!=null && resultCode.intValue() == Activity.RESULT_CANCELED) {
			return;
		}

		TFAction.Extras extras = params instanceof TFAction.Extras ? (TFAction.Extras) params : new TFAction.Extras(params);
		// With no intent and no result code, this is the first run: it opens the save-as picker. A
		// later run with a result saves.
		if (intent == null && resultCode == null) {
			invokeIntentAction(extras);
		} else if (intent != null && resultCode != null && resultCode.intValue() == Activity.RESULT_OK) {
			performOnOK(extras);
		}
	}

	/** The path of the document the action works on. */
	protected String getWorkingFilePath() {
		return getShowActivity().getDocumentContext().getFilePath();
	}

	/** The picker that asks where to save. */
	@Override
	protected Intent getInvokingIntent() {
		final ShowActivity activity = getShowActivity();
		DocumentContext docUri = activity.getDocumentContext();
		boolean isTmpFile = docUri.isTemporary();

		String fullpath = getWorkingFilePath();
		
        // 새문서 promote save 인 경우에는 savepath를 external 로 변경 (full path 포함)
		if (isTmpFile) {
			// 클라이언트 SDK 모드
			if (ProductUtils.isClientMode(activity)) {
				fullpath = getSavePath();
				
			} else {
				// 외부 저장소의 문서 폴더 아래 경로
				fullpath = FileUtils.getExternalRootPath() + FileUtils.getDocumentsFolderName() + "/" + getSavePath(); 
			}
		} else if (fullpath.startsWith(FileUtils.getCacheRootPath()) || fullpath.startsWith(activity.getCacheDir().getAbsolutePath())) {
			fullpath = FileUtils.getExternalRootPath() + FileUtils.getDocumentsFolderName() + "/" + getSavePath(); 
		}

		SaveAsRadioItem[] items = {
				new SaveAsRadioItem(304, R.string.show_filetype_pptx, ".pptx"),
				new SaveAsRadioItem(301, R.string.show_filetype_ppt, ".ppt")};
		Intent saveAsIntent = IntentUtils.createSaveAsRadioIntentWithName(activity, fullpath,
				docUri.getFilterType() == 301 ? 301 : 304, items, 3, docUri.getFileName());
		saveAsIntent.putExtra(SAVE_AS_EXTRA, true);
		return saveAsIntent;
	}

	/**
	 * The first run: the picker is started, after a confirmation for a document with a password
	 * (the saved file keeps none).
	 */
	protected void invokeIntentAction(TFAction.Extras params) {
		final ShowActivity activity = getShowActivity();
		DocumentContext docUri = activity.getDocumentContext();
		boolean hasPassword = docUri.getPassword() != null;
		Intent saveAsIntent = getInvokingIntent();

		boolean exitApp = false;
		// The exit flag travels through the picker intent so it can be read back when the
		// result arrives.
		if (params != null && params.containsKey(EXIT_EXTRA)) {
			exitApp = (Boolean)params.get(EXIT_EXTRA);
		}
		
		saveAsIntent.putExtra(EXIT_EXTRA, exitApp);

        // For a document with a password, the user confirms in a dialog before the picker
        // opens. Negative just closes the dialog.
        if (hasPassword) {
            final String msg = activity.getString(2131165539);
            ShowActivity ctx = getShowActivity();
            AlertDialog dialog = new AlertDialog.Builder(ctx).create();
            dialog.setMessage(msg);
            
            DialogInterface.OnClickListener saveListner = null;
            if (saveAsIntent != null) {
            	final ShowActivity activity2 = ctx;
            	final Intent intent2 = saveAsIntent;
            	
            	saveListner = new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					startActivity(activity2, intent2, getActionID());
        				}
        			};
            }
            
            dialog.setButton(Dialog.BUTTON_POSITIVE, ctx.getString(2131165393), saveListner);
            dialog.setButton(Dialog.BUTTON_NEGATIVE, ctx.getString(2131165394), (DialogInterface.OnClickListener)null);
            dialog.show();
        } else {
			startActivity(activity, saveAsIntent, getActionID());
        }
	}

	/** Starts the picker for its result. */
	protected void startActivity(ShowActivity activity, Intent intent, int requestCode) {
		IntentUtils.startActivityForResultSafely(activity, intent, requestCode);
	}

	/** No activity takes the picker intent: the user is told, and nothing is saved. */
	protected boolean performOnActivityNotFound(TFAction.Extras params, ActivityNotFoundException e) {
		getShowActivity().showToast(e.getLocalizedMessage(), false);
		return false;
	}

	/**
	 * Writes the document to the path the picker returned (or, without a picker, the path in the
	 * extras).
	 */
	@Override
	protected boolean performOnOK(TFAction.Extras params) {
		final ShowActivity activity = getShowActivity();
		final Intent intent = getExtraIntent(params);
		// The overwritten flag goes with the save to the editor's state handler, which reports it.
		overwritten = intent != null && intent.getBooleanExtra("overwrited_file", false);
		String outputPath = (String)params.get(EXTRA_SELECTED_DIR);
		if (outputPath == null && intent != null) {
			outputPath = intent.getStringExtra("selected_dir");
		}

		// 클라이언트 SDK 모드
		if (ProductUtils.isClientMode(activity) && intent != null) {
		    // In client mode, the result path from the client library replaces any selected
		    // directory.
		    outputPath = IntentReader.readResultPathExtra(intent);
		}
		
		boolean saveToBoard = intent != null && intent.getBooleanExtra("is_save_to_board", false);
		Intent intent2 = null;

		// written in the format of the name's extension by the editor's save; the editor's state
		// handler points the document at the new file and ends the screen when asked
		activity.finishAfterSave = intent != null && intent.getBooleanExtra(EXIT_EXTRA ,false);
		activity.getCore().getDocument().setSavingAsOverwrite(Boolean.valueOf(overwritten));
		activity.getCore().save(outputPath, false, null, activity);
        
		// 수동으로 보드에 저장하는 서비스 시작
		if (saveToBoard) {
			intent2 = new Intent();
			
            if (!DebugFlags.isDebug())
                intent2.setPackage(activity.getPackageName());
            intent2.setAction("com.tf.intent.action.ADDTO_BOARD");
			intent2.putExtras(intent);
			intent2.putExtras(activity.getIntent());
			activity.startService(intent2);
		}
		// The save runs on its own; the document itself is not changed.
		return false;
	}
	
	//========================================================
	// Private methods
	//========================================================
	private String getSavePath() {
		DocumentContext docUri = getShowActivity().getDocumentContext();
		String savePath = docUri.getFileName();
		return savePath;
	}
}
