/*
 * Base class for commands triggered by clicks, menu items or the activity's action registry; each
 * subclass supplies doIt. A run goes through action(Extras): beforeAction turns an OK color-picker
 * result into the selected value and may call restartInput, then doIt runs, then
 * fireActionPerformed notifies the listener. That sequence runs inline on the UI thread or is
 * posted to the activity's handler otherwise. Afterwards the current action bar submenu is closed
 * unless the extras ask to keep it open. The static getters and setters read and write the extras
 * under the thinkdroid.action.* keys.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.ISubMenuContainer;

/**
 * expand this class when action is needed
 */
/**
 * An action with extras; it is a ViewAction too, so the activity's registry holds and runs it.
 */
public abstract class TFAction extends ViewAction implements View.OnClickListener, MenuItem.OnMenuItemClickListener{

	/**
	 * A map of action parameters keyed by the EXTRA_* strings; it adds only constructors to
	 * ActionParams.
	 */
	public static class Extras extends ActionParams {
		
		public Extras() {
			super();
		}
		
		public Extras(int capacity) {
			super(capacity);
		}

		/** Extras holding the same values as the params, for actions that read Extras. */
		public Extras(ActionParams params) {
			super(params);
		}
	}
	
	/**
	 * This value indicates user wants to automatic selection.
	 */
	public static final Object SELECTED_AUTOMATIC = new Object();
	
	public static final String EXTRA_ACTION_TYPE = "thinkdroid.action.type";
	public static final String EXTRA_CLOSEPOPUP = "thinkdroid.action.closepopup";
	public static final String EXTRA_DATA = "thinkdroid.action.data";
	public static final String EXTRA_FILENAME = "thinkdroid.action.filename";
	public static final String EXTRA_INTENT = "thinkdroid.action.intent";
	public static final String EXTRA_KEYEVENT = "thinkdroid.action.keyevent";
	public static final String EXTRA_NEY_VALUE = "thinkdroid.action.new_value";
	public static final String EXTRA_OLD_VALUE = "thinkdroid.action.old_value";
	public static final String EXTRA_PREVPOPUP = "thinkdroid.action.previewpopup";
	public static final String EXTRA_RESTART_INPUT = "thinkdroid.action.restart.input";
	public static final String EXTRA_RESULT_CODE = "thinkdroid.action.result_code";
	public static final String EXTRA_SAVE_CALLBACK = "thinkdroid.action.savecallback";
	public static final String EXTRA_SELECTED = "thinkdroid.action.selected";
	public static final String EXTRA_STRING = "thinkdroid.action.string";
	
	/** id of this action */
	private int mActionID;

	private ActionFrameWorkActivity mActivity;

	private ITFActionListener mActionListener;

	protected boolean isSelected;
	protected Object object;

	public TFAction(ActionFrameWorkActivity activity, int actionID) {
		super(activity, actionID);
		mActivity = activity;
		mActionID = actionID;
	}

	/**
	 * This must run before doIt, because it writes EXTRA_SELECTED, which doIt may then read.
	 */
	private void beforeAction(Extras extras) {
		
		Intent intent = getExtraIntent(extras);
		Integer resultCode = getExtraResultCode(extras);

		// set selected
		if (intent != null && resultCode != null && resultCode == Activity.RESULT_OK) {
			if (intent.hasExtra("color")) {
				if (intent.getBooleanExtra("automatic", false)) {
					setExtraSelected(extras, SELECTED_AUTOMATIC);
				} else {
					// opaque black by default
					setExtraSelected(extras, intent.getIntExtra("color", 0xFF000000));
				} 
			}
		}
		// restart input
		if (isExtraRestartInput(extras)) {
			restartInput();
		}
	}

	private void fireActionPerformed(Extras extras) {
		// The listener fires when both values are null or when they differ. For example, old 1 and
		// new 1 fire nothing, while old null and new 1 fire an event.
		boolean b = false;
		if (mActionListener != null) {
			Object oldValue = getExtraOldValue(extras);
			Object newValue = getExtraNewValue(extras);
			
			// both values is null
			b = (newValue == null && oldValue == null);

			// different
			b = b || (newValue != null && !newValue.equals(oldValue));
			// This second check catches the case where the new value is null and the old one is
			// not, which the previous line misses.
			b = b || (oldValue != null && !oldValue.equals(newValue));
			if (b) {
				mActionListener.actionPerformed(new ActionStateEvent(mActionID, getExtraActionType(extras), oldValue, newValue));
			}
		}
	}
	
	public static String getExtraActionType(Extras extras) {
		return (extras != null) ? (String)extras.get(EXTRA_ACTION_TYPE) : null;
	}

	public static Boolean getExtraClosePopup(Extras extras) {
		return (extras != null) ? (Boolean)extras.get(EXTRA_CLOSEPOPUP) : null;
	}
	
	public static Uri getExtraData(Extras extras) {
		return (extras != null) ? (Uri)extras.get(EXTRA_DATA) : null;
	}
	
	public static String getExtraFileName(Extras extras) {
		return (extras != null) ? (String)extras.get(EXTRA_FILENAME) : null;
	}
	
	public static Intent getExtraIntent(Extras extras) {
		return (extras != null) ? (Intent)extras.get(EXTRA_INTENT) : null;
	}

	public static KeyEvent getExtraKeyEvent(Extras extras) {
		return (extras != null) ? (KeyEvent)extras.get(EXTRA_KEYEVENT) : null;
	}
	
	public static Object getExtraNewValue(Extras extras) {
		return (extras != null) ? extras.get(EXTRA_NEY_VALUE) : null;
	}
	
	public static Object getExtraOldValue(Extras extras) {
		return (extras != null) ? extras.get(EXTRA_OLD_VALUE) : null;
	}

	public static Boolean getExtraPrevPopup(Extras extras) {
		return (extras != null) ? (Boolean)extras.get(EXTRA_PREVPOPUP) : null;
	}
	
	public static Integer getExtraResultCode(Extras extras) {
		return (extras != null) ? (Integer)extras.get(EXTRA_RESULT_CODE) : null;
	}

	public static Object getExtraSelected(Extras extras) {
		return (extras != null) ? extras.get(EXTRA_SELECTED) : null;
	}
	
	public static String getExtraString(Extras extras) {
		return (extras != null) ? (String) extras.get(EXTRA_STRING) : null;
	}
	
	public static boolean isExtraRestartInput(Extras extras) {
		// Defaults to true, so input is restarted unless the extras explicitly hold false under
		// EXTRA_RESTART_INPUT.
		boolean b = true;
		if (extras != null) {
			if (extras.containsKey(EXTRA_RESTART_INPUT)) {
				b = (Boolean) extras.get(EXTRA_RESTART_INPUT);
			}
		}
		return b;
	}
	
	/**
	 * The setters dereference extras directly, so unlike the getters they need a non-null Extras.
	 */
	public static void setExtraActionType(Extras extras, String type) {
		extras.put(EXTRA_ACTION_TYPE, type);
	}

	public static void setExtraClosePopup(Extras extras, Boolean closePopup) {
		extras.put(EXTRA_CLOSEPOPUP, closePopup);
	}
	
	public static void setExtraData(Extras extras, Uri data) {
		extras.put(EXTRA_DATA, data);
	}
	
	public static void setExtraFileName(Extras extras, String filename) {
		extras.put(EXTRA_FILENAME, filename);
	}
	
	public static void setExtraIntent(Extras extras, Intent intent) {
		extras.put(EXTRA_INTENT, intent);
	}
	
	public static void setExtraKeyEvent(Extras extras, KeyEvent event) {
		extras.put(EXTRA_KEYEVENT, event);
	}
	
	public static void setExtraNewValue(Extras extras, Object newValue) {
		extras.put(EXTRA_NEY_VALUE, newValue);
	}

	public static void setExtraOldValue(Extras extras, Object oldValue) {
		extras.put(EXTRA_OLD_VALUE, oldValue);
	}
	
	public static void setExtraPrevPopup(Extras extras, Boolean prevPopup) {
		extras.put(EXTRA_PREVPOPUP, prevPopup);
	}

	public static void setExtraRestartInput(Extras extras, boolean restartInput) {
		extras.put(EXTRA_RESTART_INPUT, restartInput);
	}

	public static void setExtraResultCode(Extras extras, int resultCode) {
		extras.put(EXTRA_RESULT_CODE, resultCode);
	}

	public static void setExtraSelected(Extras extras, Object selected) {
		extras.put(EXTRA_SELECTED, selected);
	}
	
	public static void setExtraString(Extras extras, String string) {
		extras.put(EXTRA_STRING, string);
	}
	
	public void action(final Extras extras) {

		// Off the UI thread the three steps are only posted, so the popup handling below runs
		// right away and may happen before doIt.
		if (getActivity().isUiThread()) {
			beforeAction(extras);
			doIt(extras);
			fireActionPerformed(extras);
		} else {
			getActivity().getHandler().post(new Runnable() {
				public void run() {
					beforeAction(extras);
					doIt(extras);
					fireActionPerformed(extras);
				}
			});
		}
		
		// After action
		if (mActivity != null) {
			Boolean closePopup = getExtraClosePopup(extras);

			IActionbarManager manager = getActionbarManager();
			if (manager != null) {
				ISubMenuContainer subMenuContainer = manager.getSubContainer();

				// A null closePopup counts as true, so the submenu is deselected and closed by
				// default; only an explicit false keeps it open.
				if ((closePopup == null || closePopup) && subMenuContainer != null) {

					manager.setSelected(subMenuContainer.getCurrentSubmenuId(), false);

					// Only an explicit true also marks the submenu closable before it is closed.
					if (closePopup != null && closePopup) {
						subMenuContainer.setSubmenuClosable(true);
					}

					subMenuContainer.closeCurrentSubmenu();
				}
			}
		}
			
	}


	protected abstract void doIt(Extras extras);

	/** Run from the activity's registry: the params are taken as extras. */
	@Override
	public void action(ActionParams params) {
		// Existing Extras are used as they are, null becomes an empty Extras, and any other params
		// are copied into a new Extras, so registry calls reach the same path as click calls.
		action(params instanceof Extras ? (Extras) params : params == null ? new Extras() : new Extras(params));
	}

	@Override
	protected void doIt(ActionParams params) {
		doIt(params instanceof Extras ? (Extras) params : params == null ? new Extras() : new Extras(params));
	}

	public int getActionID() {
		return mActionID;
	}

	/** The activity's action bar when it has submenus (a plain action bar has none: null). */
	protected IActionbarManager getActionbarManager() {
		// When the activity's manager is not an IActionbarManager, this returns null and action
		// skips the popup handling.
		Object manager = mActivity.getActionbarManager();
		return manager instanceof IActionbarManager ? (IActionbarManager) manager : null;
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

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param v The view that was clicked.
	 */
	public void onClick(View v) {
		// A click carries no extras, so the popup closes by default and input is restarted.
		action(new Extras());
	}
	
	/**
	 * Called when this item is clicked.
	 */
	public boolean onMenuItemClick(MenuItem item) {
		action(new Extras());
		return true;
	}
	
	public void onPrepareMenuItem(MenuItem item) {
	}
	
	public void removeActionListener() {
		mActionListener = null;
	}

	protected void restartInput() {
	}

	public void setActionListener(ITFActionListener listener) {
		mActionListener = listener;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public void setSelectedObject(Object object) {
		this.object = object;
	}
	
}
