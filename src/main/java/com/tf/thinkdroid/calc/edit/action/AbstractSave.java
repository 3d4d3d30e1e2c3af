/*
 * Base class for workbook save actions. callSaveAsActivity disables the save menu item and
 * launches a save-as chooser that offers filter ids 252 and 254. save fires a beforeSave event,
 * stamps the document properties (modified time, last editor, revision, and creator for new
 * files), then starts a SaveTask. That task is created on the first save and reused afterwards.
 * Static helpers map filter ids to file extensions.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.manager.UserInformationProfileManager;
import com.tf.spreadsheet.doc.CalcDocumentProperties;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorLabeledAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.IntentUtils;

public abstract class AbstractSave extends CalcEditorLabeledAction {

	public static final String EXTRA_FILE_PATH = "thinkdroid.action.save.filePath";
	/**
	 * Stays null until the first save() call. isPrintable() reads the printable flag from this
	 * task.
	 */
	private SaveTask saveTask;
	
	public AbstractSave(TFActivity activity, int actionId, int stringResourceId) {
		super(activity, actionId, stringResourceId);
	}

	protected int getPrefferedFilterType(DocumentContext docContext) {
		int filterId = docContext.getFilterType();
		// only xls (252) and xlsx (254) are offered; anything else falls back to xlsx
		if (filterId != 252 && filterId != 254) {
			filterId = 254;
		}
		return filterId;
	}

	protected void callSaveAsActivity(final CalcEditorActivity activity, final String path) {
		// 저장 버튼 잠금
		activity.getActionbarManager().setItemEnabled(R.id.calc_menu_save, false);
		// Refreshing the action bar makes the disabled save item show at once.
		activity.getActionbarManager().refresh();
		
		SaveAsRadioItem[] items = new SaveAsRadioItem[] {
			new SaveAsRadioItem(252, R.string.calc_filter_export_xls, ".xls"),
			new SaveAsRadioItem(254, R.string.calc_filter_export_xlsx, ".xlsx"),
		};
		int preferredFilterType = getPrefferedFilterType(getActivity().getDocumentContext());
		Intent intent = IntentUtils.createForSaveAs(activity, path, preferredFilterType, items, 1);
		activity.startActivityForResult(intent, getActionID());
	}
	
	protected void save(int filterId, String path, Runnable callbackOnSaved, boolean isSaveAs) {
		CalcEditorActivity activity = getActivity();
		
		//A Before Save Event will be fired
		fireEvent(activity,"beforeSave",null,null);
		
		CalcDocumentProperties properties = activity.getCalcBook().getDocumentProperties();
		
		// modified date
		long currentTime = System.currentTimeMillis();
		properties.setModified(currentTime);
		UserInformationProfileManager pm = UserInformationProfileManager.getManager();
		// user name
		properties.setLastModifiedBy(pm.getUsername());
		// rev
		int rNumber = properties.getRevisionNum();
		// Pre-increment stores the bumped value, so a revision of 4 is saved as 5.
		properties.setRevisionNum(++rNumber);
		// created
		if (activity.getDocumentContext().isNewFile()) {
			properties.setCreator(pm.getUsername());
		}
		
		if (saveTask == null) {
			saveTask = new SaveTask(this);
			// saveTask is already assigned at this point, so the base isPrintable() just reads the
			// new task's own flag; only a subclass override can change it.
			if (isPrintable()) {
				saveTask.setPrintable(true);
			}
		}

		// The online-file flag comes from the document context at each call, not from when the
		// task was created.
		saveTask.start(filterId, path, callbackOnSaved, activity.getDocumentContext().isOnlineFile(), isSaveAs);
	}
	
	protected void onSaveFinished(boolean isSuccess, Throwable error) {
	}

	protected static String getExtraFilePath(Extras extras) {
		if (extras != null) {
			Object selected = extras.get(EXTRA_FILE_PATH);
			// Returns null when extras are null, the key is missing, or the value is not a String.
			return (selected instanceof String) ? (String) selected : null;
		}
		return null;
	}
	
	public static String getProperFileNameFor(String path, int filterId) {
		// Because the extension comes from getExtensionFor, a filter id it does not support throws
		// IllegalArgumentException here.
		return FileUtils.replaceExtension(path, getExtensionFor(filterId));
	}
	
	public static String getExtensionFor(int filterId) {
		switch (filterId) {
		case 253: return "xlt";
		// Both 251 and 252 map to xls. Any id not listed throws instead of returning a default.
		case 252: case 251: return "xls";
		case 254: return "xlsx";
			
		case 264: return "html";
		case 262: return "csv";

		default: throw new IllegalArgumentException("unsupported filter id: " + filterId);
		}
	}
	
	/**
	 * False until save() has created saveTask.
	 */
	protected boolean isPrintable() {
		return saveTask != null && saveTask.isPrintable();
	}
}
