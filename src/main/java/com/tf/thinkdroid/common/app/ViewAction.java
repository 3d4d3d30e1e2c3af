package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.tf.thinkdroid.common.widget.ActionBarController;

/**
 * An action of an {@link ActionFrameWorkActivity}, registered there under its id with putAction.
 * Menu items, action bar items and activity results run it through {@link #action(ActionParams)},
 * which runs doIt on the UI thread and then reports the change to the activity. Values travel in
 * {@link ActionParams} under the EXTRA_* keys.
 */
public abstract class ViewAction implements View.OnClickListener, MenuItem.OnMenuItemClickListener {

	/**
	 * This value indicates user wants to automatic selection.
	 */
	public static final Object SELECTED_AUTOMATIC = TFAction.SELECTED_AUTOMATIC;

	public static final String EXTRA_ACTION_TYPE = TFAction.EXTRA_ACTION_TYPE;
	public static final String EXTRA_CLOSEPOPUP = TFAction.EXTRA_CLOSEPOPUP;
	public static final String EXTRA_DATA = TFAction.EXTRA_DATA;
	public static final String EXTRA_FILENAME = TFAction.EXTRA_FILENAME;
	public static final String EXTRA_INTENT = TFAction.EXTRA_INTENT;
	public static final String EXTRA_KEYEVENT = TFAction.EXTRA_KEYEVENT;
	public static final String EXTRA_NEW_VALUE = TFAction.EXTRA_NEY_VALUE;
	public static final String EXTRA_OLD_VALUE = TFAction.EXTRA_OLD_VALUE;
	public static final String EXTRA_RESTART_INPUT = TFAction.EXTRA_RESTART_INPUT;
	public static final String EXTRA_RESULT_CODE = TFAction.EXTRA_RESULT_CODE;
	public static final String EXTRA_SELECTED = TFAction.EXTRA_SELECTED;

	private final int mActionID;

	private final ActionFrameWorkActivity mActivity;

	private ActionFrameWorkHost mActionListener;

	protected boolean isSelected;
	protected Object object;

	public ViewAction(ActionFrameWorkActivity activity, int actionID) {
		mActivity = activity;
		mActionID = actionID;
	}

	private static Object value(ActionParams params, String key) {
		return (params != null) ? params.get(key) : null;
	}

	public static String getExtraActionType(ActionParams params) {
		return (String) value(params, EXTRA_ACTION_TYPE);
	}

	public static Boolean getExtraClosePopup(ActionParams params) {
		return (Boolean) value(params, EXTRA_CLOSEPOPUP);
	}

	public static Uri getExtraData(ActionParams params) {
		return (Uri) value(params, EXTRA_DATA);
	}

	public static String getExtraFileName(ActionParams params) {
		return (String) value(params, EXTRA_FILENAME);
	}

	public static Intent getExtraIntent(ActionParams params) {
		return (Intent) value(params, EXTRA_INTENT);
	}

	public static KeyEvent getExtraKeyEvent(ActionParams params) {
		return (KeyEvent) value(params, EXTRA_KEYEVENT);
	}

	public static Object getExtraNewValue(ActionParams params) {
		return value(params, EXTRA_NEW_VALUE);
	}

	public static Object getExtraOldValue(ActionParams params) {
		return value(params, EXTRA_OLD_VALUE);
	}

	public static Integer getExtraResultCode(ActionParams params) {
		return (Integer) value(params, EXTRA_RESULT_CODE);
	}

	public static Object getExtraSelected(ActionParams params) {
		return value(params, EXTRA_SELECTED);
	}

	/**
	 * True unless the params carry false under EXTRA_RESTART_INPUT.
	 */
	public static boolean isExtraRestartInput(ActionParams params) {
		Object restart = value(params, EXTRA_RESTART_INPUT);
		return restart == null || (Boolean) restart;
	}

	public static void setExtraActionType(ActionParams params, String type) {
		params.put(EXTRA_ACTION_TYPE, type);
	}

	public static void setExtraClosePopup(ActionParams params, Boolean closePopup) {
		params.put(EXTRA_CLOSEPOPUP, closePopup);
	}

	public static void setExtraData(ActionParams params, Uri data) {
		params.put(EXTRA_DATA, data);
	}

	public static void setExtraFileName(ActionParams params, String filename) {
		params.put(EXTRA_FILENAME, filename);
	}

	public static void setExtraIntent(ActionParams params, Intent intent) {
		params.put(EXTRA_INTENT, intent);
	}

	public static void setExtraNewValue(ActionParams params, Object newValue) {
		params.put(EXTRA_NEW_VALUE, newValue);
	}

	public static void setExtraOldValue(ActionParams params, Object oldValue) {
		params.put(EXTRA_OLD_VALUE, oldValue);
	}

	public static void setExtraResultCode(ActionParams params, int resultCode) {
		params.put(EXTRA_RESULT_CODE, resultCode);
	}

	public static void setExtraSelected(ActionParams params, Object selected) {
		params.put(EXTRA_SELECTED, selected);
	}

	/**
	 * A RESULT_OK intent with a "color" extra becomes the selected value ("automatic" chooses
	 * SELECTED_AUTOMATIC), and input is restarted unless the params ask otherwise.
	 */
	private void beforeAction(ActionParams params) {
		Intent intent = getExtraIntent(params);
		Integer resultCode = getExtraResultCode(params);
		if (intent != null && resultCode != null && resultCode == Activity.RESULT_OK && intent.hasExtra("color")) {
			if (intent.getBooleanExtra("automatic", false)) {
				setExtraSelected(params, SELECTED_AUTOMATIC);
			} else {
				setExtraSelected(params, intent.getIntExtra("color", 0xFF000000));
			}
		}
		if (isExtraRestartInput(params)) {
			restartInput();
		}
	}

	/**
	 * Tells the listener about the action once it ran: the code is the action id, the message the
	 * action type, the payload the old value and the extra the new value.
	 */
	private void fireActionPerformed(ActionParams params) {
		if (mActionListener != null) {
			mActionListener.actionPerformed(new ResultInfo(mActionID, getExtraActionType(params),
					getExtraOldValue(params), getExtraNewValue(params)));
		}
	}

	private void perform(ActionParams params) {
		beforeAction(params);
		doIt(params);
		fireActionPerformed(params);
	}

	/**
	 * Runs the action on the UI thread (posted when called from another thread). Null params are
	 * replaced by empty ones. Unless the params carry false under EXTRA_CLOSEPOPUP, the open
	 * submenu of the action bar is closed.
	 */
	public void action(ActionParams params) {
		final ActionParams p = (params != null) ? params : new ActionParams();
		if (mActivity.isUiThread()) {
			perform(p);
		} else {
			mActivity.getHandler().post(new Runnable() {
				public void run() {
					perform(p);
				}
			});
		}

		Boolean closePopup = getExtraClosePopup(p);
		ActionBarController manager = mActivity.getActionbarManager();
		if (manager != null && (closePopup == null || closePopup)) {
			manager.dismiss();
		}
	}

	protected abstract void doIt(ActionParams params);

	public int getActionID() {
		return mActionID;
	}

	protected ActionBarController getActionbarManager() {
		return mActivity.getActionbarManager();
	}

	public ActionFrameWorkActivity getActivity() {
		return mActivity;
	}

	public Object getSelectedObject() {
		return object;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void onClick(View v) {
		action(new ActionParams());
	}

	public boolean onMenuItemClick(MenuItem item) {
		action(new ActionParams());
		return true;
	}

	public void onPrepareMenuItem(MenuItem item) {
	}

	public void removeActionListener() {
		mActionListener = null;
	}

	protected void restartInput() {
	}

	public void setActionListener(ActionFrameWorkHost listener) {
		mActionListener = listener;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public void setSelectedObject(Object object) {
		this.object = object;
	}
}
