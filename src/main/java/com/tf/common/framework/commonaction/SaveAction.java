/*
 * Runs the save and save-as flow for the document shown in a TFActivity and reports progress and
 * outcome to the user. doIt gathers flags from the action params and from the extra result intent,
 * and asks the registered SaveActionBase whether saving may proceed. It then starts a background
 * thread running a SaveRunnable, either at once or after an overwrite confirmation dialog.
 * saveDocument and saveAsDocument hand the real work to that same SaveActionBase, bracket it with
 * calls to the activity's loading controller, and post error toasts through the activity's
 * handler. The params of the last doIt call are kept in a field that saveAsDocument reads later.
 */
package com.tf.common.framework.commonaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.branonia.clientlib.IntentReader;
import com.tf.base.DebugFlags;
import com.tf.base.FeatureFlags;
import com.tf.base.TFLog;
import com.tf.common.api.ContextOwner;
import com.tf.common.api.Countable;
import com.tf.common.api.DocumentHandle;
import com.tf.common.framework.context.ActionContext;
import com.tf.common.framework.context.ContextValue;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.ThumbnailUtils;
import com.seltatec.document.SaveResult;

import javax.swing.undo.UndoManager;

/**
 * Class to provide the definition of save action.
 */
public class SaveAction extends ViewAction {

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            The TFActivity to trigger the action.
	 * @param type
	 *            The action to trigger.
	 */
	public SaveAction(TFActivity activity, int type) {
		super(activity, type);
	}

	/**
	 * Params from the most recent doIt call; saveAsDocument reads the save-to-board flag back from
	 * their extra intent, so it depends on doIt having run first.
	 */
	ActionParams actionContext;
	/**
	 * Static, so the last non-null callback given to any SaveAction stays here across instances
	 * and across later calls that pass none.
	 */
	static Object saveCallback = null;
	
	@Override
	public void doIt(ActionParams actionContext) {
		this.actionContext = actionContext;
		// get call back variables
		Runnable runnable = null;
		// Only a Runnable under this key replaces the stored callback; a missing key or a value of
		// another type leaves the previous one in place.
		Object runObject = actionContext.get("thinkdroid.action.savecallback");
		if (runObject != null && (runObject instanceof Runnable)) {
			runnable = (Runnable) runObject;
		} 
		if (runnable != null) {
			saveCallback = runnable;
		}

		ActionFrameWorkActivity activity = getActivity();
		
		ActionContext context = ActionContext.get((ContextOwner) activity);
		Integer extType = getExtraResultCode(actionContext);
		// The null check comes first because comparing the boxed Integer with an int unboxes it. A
		// cancelled result clears both the exit and send flags and ends the action without saving.
		if (extType != null && extType == Activity.RESULT_CANCELED) {
			context.put("action.save.exit", new ContextValue(false));
			context.put("action.save.send", new ContextValue(false));
		} else {
			// Each of the next blocks reads one value from the extra result intent and falls back
			// to false or null when the params or the intent are absent.
			boolean isOverwrited = false;
			if (actionContext != null) {
				Intent intent = getExtraIntent(actionContext);
				if (intent != null) {
					isOverwrited = intent.getBooleanExtra("overwrited_file",
							false);
				}
			}

			String path = null;
			if (actionContext != null) {
				Intent intent = getExtraIntent(actionContext);
				if (intent != null) {
					path = intent.getStringExtra("selected_dir");
				}
			}

			String displayName = null;
			if (actionContext != null) {
				Intent intent = getExtraIntent(actionContext);
				if (intent != null) {
					displayName = intent.getStringExtra("saveas_new_name");
				}
			}

			boolean saveToBoard = false;
			if (actionContext != null) {
				Intent intent = getExtraIntent(actionContext);
				if (intent != null) {
					saveToBoard = intent.getBooleanExtra("is_save_to_board",
							false);
				}
			}

			boolean isSaveAs = false;
			// These three flags come from the params themselves, as written by setSaveAs,
			// setSesameSave and set1DriveSaveAs; a missing key means false.
			if (actionContext != null && actionContext.has("action.save.saveas")) {
				isSaveAs = ((Boolean) actionContext
						.get("action.save.saveas"));
			}

			boolean isSesameSave = false;
			if (actionContext != null && actionContext.has("action.save.sesamesave")) {
				isSesameSave = ((Boolean)actionContext.get("action.save.sesamesave")).booleanValue();
			}

			boolean saveAsOneDrive = false;
			if (actionContext != null && actionContext.has("action.save.saveas.1drive")) {
				saveAsOneDrive = ((Boolean) actionContext.get("action.save.saveas.1drive")).booleanValue();
			}

			DocumentHandle activityHandle = (DocumentHandle) activity;

			// On AmDrive products the directory from selected_dir is replaced by the path
			// IntentReader extracts from the same intent.
			if (ProductUtils.isAmDrive(activity) && getExtraIntent(actionContext) != null) {
				path = IntentReader.readResultPathExtra(getExtraIntent(actionContext));
			}

			// get the document from the active activity
			Countable documentHandle = activityHandle.getCountable();
			// Without a countable document or its context, doIt does nothing further.
			if (documentHandle != null) {
				DocumentContext documentContext = DocumentContext
						.get(documentHandle);
				if (documentContext != null) {
					SaveActionBase saveActionBase = ActionRegistry
							.getSaveAction();
					// The base may veto the save; when it returns false, no thread is started and
					// no dialog is shown.
					if (saveActionBase.onBeforeSaveAction(activityHandle)) {
					    // Exit and send flags come from the activity's shared action context,
					    // where other actions may have set them, and are passed into the runnable.
					    boolean exit = context.getBoolean("action.save.exit");
					    boolean send = context.getBoolean("action.save.send");
					    Runnable saveRunnable = new SaveRunnable(this, activityHandle, isSaveAs, path, isSesameSave,
                                saveAsOneDrive, displayName, isOverwrited, saveToBoard, activity, send, exit);
						Thread saveThread = new Thread(
								saveRunnable,
								"Android Save Action Thread");
						// With no save target, the save starts at once. With one, a plain save
						// always asks for overwrite confirmation, while a save-as asks only when
						// no path was chosen. For example, a save-as with selected_dir set starts
						// immediately.
						Object saveTarget = documentContext.getSaveTarget();
						if (saveTarget != null) {
							if (isSaveAs) {
								if (path == null) {
									showOverwriteDialog(saveThread);
								} else {
									saveThread.start();
								}
							} else {
								showOverwriteDialog(saveThread);
							}
						} else {
							saveThread.start();
						}
					}
				}
			}
		}
	}
	
	/**
	 * get DocumentActionSupport object
	 * 
	 * @param objectType the document type of current activity.
	 * @return the delegate, or null if it could not be created
	 */
	protected static DocumentActionSupport createDelegate(int objectType) {
		// The class name comes from the CommonActionType matching objectType and is instantiated
		// by reflection, which needs a public no-argument constructor.
		CommonActionType actionType  = CommonActionType.fromType(objectType);
		String className = actionType.saveAction;
		// Any failure to load or construct the class is printed and becomes a null return, as does
		// an object that is not a DocumentActionSupport.
		try {
			Object delegate = Class.forName(className).newInstance();
			if (delegate instanceof DocumentActionSupport) {
				return (DocumentActionSupport) delegate;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    public final SaveResult saveDocument(final DocumentHandle documentHandle, DocumentContext dc, boolean forReplace) {
		// Saves in place through the registered SaveActionBase on the calling thread, then either
		// reports an error or reports the finished export to the loading controller.
		SaveActionBase saveActionBase = ActionRegistry.getSaveAction();
		final TFActivity activity = (TFActivity)documentHandle;		   

		Countable documentHandle2 = activity.getCountable();
		// Path, name and temporary state are captured before saving so the progress view shows the
		// document as it was.
		DocumentContext oldDc = DocumentContext.get(documentHandle2);
		String filePath = oldDc.getFilePath();
		boolean isNew = oldDc.isTemporary();
		String filename = oldDc.getFileName(); 
		// shows the progress view
		activity.loadingController.onBeforeExport(documentHandle2, filePath, filename, isNew);
		
		final SaveResult result = saveActionBase.saveDocument(documentHandle, dc, forReplace);

		// The type-specific delegator hears the result before any error or success handling, for
		// failures as well.
		ActionRegistry.getSaveAction().getActionDelegator(documentHandle.getType()).onDocumentReady(documentHandle, result);

		if (!result.success) {
			showSaveError(documentHandle, result);
			oldDc = DocumentContext.get(activity.getCountable());
			filePath = oldDc.getFilePath();
		    filename = oldDc.getFileName(); 
		    activity.loadingController.onExportError();
		} else {
			// On success the context is fetched again so the export report carries the path, name
			// and temporary state as they are after saving.
			DocumentContext newDc = DocumentContext.get(activity.getCountable());
			filePath = newDc.getFilePath();
			filename = newDc.getFileName();
			isNew = newDc.isTemporary();
			activity.loadingController.onExported(newDc, filePath, filename, 11, false, isNew, forReplace);
		}
			
		return result;
    }

    /**
     * Saves the current Document into the given folder under the given file name.
     * 
     * @param documentHandle
     *        The document that needs to be saved
     * @param paths
     *        the folder and the file name, or null
     */
    public final SaveResult saveAsDocument(final DocumentHandle documentHandle, final String[] paths, String fileName, int type, boolean saveAsOneDrive, boolean saveToBoard, boolean forSave, boolean forReplace) {
        // paths holds a folder and a file name, or is null as in saveWithDefaults; only when it is
        // given is the progress view shown before saving.
        SaveActionBase saveActionBase = ActionRegistry.getSaveAction();
        
        final TFActivity activity = (TFActivity) documentHandle;
        
        // displays the progress view
        if (paths != null) {
        	Countable documentHandle2 = activity.getCountable();
        	// The two parts are joined with no separator, so paths[0] must end with one: "dir/"
        	// and "a.txt" give "dir/a.txt".
        	String path = paths[0] + paths[1];
        	activity.loadingController.onBeforeExport(documentHandle2, path, fileName, saveToBoard);
        }
        
        final SaveResult result = saveActionBase.saveAsDocument(documentHandle, paths, fileName, -1, saveToBoard, forSave, forReplace);
        ActionRegistry.getSaveAction().getActionDelegator(documentHandle.getType()).onDocumentReady(documentHandle, result);       
		if (!result.success) {
		    Countable oldDocumentHandle = documentHandle.getCountable();
			
			if (paths != null) {
				String oldPath = paths[0] + paths[1];
			}
			
			// Error code 1007 skips both the error message and onExportError.
			if(result.errorCode != 1007) {
				showSaveError(documentHandle, result);
				activity.loadingController.onExportError();
			}
		} else {
			DocumentContext newDc = DocumentContext.get(activity.getCountable());
			String filePath = newDc.getFilePath();
			String filename = newDc.getFileName();
			// The save-to-board flag reported here is read from the extra intent of the params
			// stored by the last doIt, not from the saveToBoard argument.
			Intent intent = ViewAction.getExtraIntent(actionContext);
			boolean saveToBoard2 = false;
			if(intent != null) {
			    saveToBoard2 = intent.getBooleanExtra("is_save_to_board", false);
			}
			
			activity.loadingController.onExported(newDc, filePath, filename, 12, saveAsOneDrive, saveToBoard2, forSave);
		}
		return result;
    }

    private void showSaveError(DocumentHandle documentHandle, final SaveResult saveResult) {
    	// Picks one message. A type 2 document with error code 1008 toasts the result's message.
    	// Other non-cancelled failures toast a read-only error for codes 1005 and 1006, or a
    	// generic failure otherwise. Cancelled ones show nothing. Each toast is posted to the
    	// activity's handler rather than shown directly.
    	boolean isSheet = documentHandle.getType() == 2;
		boolean isMaxExceed = (saveResult.errorCode == 1008);
		if (isMaxExceed && isSheet) {
			String msg = saveResult.errorMessage;
			// A null or empty error message falls back to the exception's message.
			if ((msg == null) || (msg.equals(""))) {
				msg = saveResult.exception.getMessage();
			}
			final TFActivity activity = (TFActivity) documentHandle;
			activity.getHandler().post(new ShowMessageRunnable(this, activity, msg));
		} else if (!saveResult.cancelled) {
			if ((saveResult.errorCode == 1006
					|| saveResult.errorCode == 1005)) {
				final TFActivity activity = (TFActivity) documentHandle;
				activity.getHandler().post(new ShowReadOnlyErrorRunnable(this, activity));				
			} else {
				TFActivity activity = (TFActivity) documentHandle;
				activity.getHandler().post(new ShowSaveFailedRunnable(this, activity));				
			}
		}
	}

    public final SaveResult saveWithDefaults(DocumentHandle aDocumentHandle) {
		// Both helpers take the name from the launching intent's file_display_name extra and pass
		// null paths, so saveAsDocument shows no progress view before saving.
		String name = getActivity().getIntent().getStringExtra("file_display_name");
		return saveAsDocument(aDocumentHandle, null, name, -1, false, false, false, false);
	}

    public final SaveResult saveWithIntentName(DocumentHandle aDocumentHandle, boolean forSave) {
        String name = getActivity().getIntent().getStringExtra("file_display_name");
        return saveAsDocument(aDocumentHandle, null, name, -1, false, false, false, forSave);
    }

    
    /**
     * Enable Save By Interval
     * 
     * 
     * @param actionContext - set the action context
     * @param enabled whether to save by interval
     */
    public static void setSaveInterval(ActionParams actionContext, boolean enabled){
    	actionContext.put("action.save.interval", enabled);
    }

    /**
     * Set if sesame save runs.
     * 
     * 
     * @param actionContext - set the action context
     * @param saveAs the flag
     */
    public static final void setSesameSave(ActionParams actionContext, boolean saveAs){
    	actionContext.put("action.save.sesamesave", saveAs);
    }

    /**
     * Set if SaveAs type run.
     * 
     * 
     * @param actionContext - set the action context
     * @param saveAs the flag
     */
    public static final void setSaveAs(ActionParams actionContext, boolean saveAs){
      actionContext.put("action.save.saveas", Boolean.valueOf(saveAs));
    }
    
    /**
     * Set the flag that indicates to save the file on the collection board.
     *
     * @param actionContext the {@link ActionParams} where flag will be placed
     * @param isSaveToBoard the flag to indicate the file should be saved on collection board
     */
    public static final void setSaveToBoard(ActionParams actionContext, boolean isSaveToBoard) {
        actionContext.put("is_save_to_board", Boolean.valueOf(isSaveToBoard));
    }
    
    /**
     * Set the OneDrive SaveAs flag; it is always set to true.
     * 
     * 
     * @param actionContext - set the action context
     * @param saveAs ignored
     */
    public static final void set1DriveSaveAs(ActionParams actionContext, boolean saveAs){
      actionContext.put("action.save.saveas.1drive", Boolean.valueOf(true));
    }
    
	public void discardEdits(DocumentHandle dh) {
		TFActivity activity = (TFActivity)dh;
    	// A null undo manager makes this a no-op.
    	UndoManager um = activity.getUndoManager();
    	if (um != null)
			um.discardAllEdits();
	}    
	
	/**
	 * Create a thumbnail to fit on the FileManager's screen.
	 * 
	 * @param handle
	 *            The handle with a document to be used in the thumbnail.
	 */
	public void createThumbnail(DocumentHandle handle) {
		DocumentContext newContext = DocumentContext.get(handle.getCountable());

		// A thumbnail is made only for a document already saved to a file that is not a preview,
		// new file or template, has no save target, and only while FeatureFlags is off.
		if (!newContext.isUnsaved() 
				&& !newContext.isPreview() 
				&& !newContext.isNewFile() 
				&& !newContext.isTemplate() 
				&& newContext.getSaveTarget() == null
				&& !FeatureFlags.isEnabled()) {
			final TFActivity activity = (TFActivity) handle;

			try {
				ThumbnailUtils.prepareThumbnail(activity);
			} catch (RuntimeException e) {
				TFLog.log(TFLog.Category.COMMON, "could not create thumbnail image.");
		        TFLog.logException(TFLog.Category.COMMON, e.getMessage(), e);

		        // Runtime failures are logged and swallowed, except when debug flags are on, in
		        // which case they propagate to the caller.
		        if (DebugFlags.isEnabled()) {
		        	throw e;
		        }
			}
		}
	}

	private void showOverwriteDialog(Thread saveThread) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.getActivity());
		alert.setMessage(2131165539);
		alert.setCancelable(true);
		// The thread is handed only to the positive button's listener; the negative button and
		// cancelling dismiss the dialog without it.
		alert.setPositiveButton(2131165393, new OverwriteConfirmListener(this, saveThread));			
		alert.setNegativeButton(2131165394, null);
		alert.show();
	}
		
}
