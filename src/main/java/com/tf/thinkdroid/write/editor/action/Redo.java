/*
 * Redoes the last undone edit in the Write document. Before the redo it clears the tracked shape
 * and resets the selection type and gesture state. When popup content is showing, it then
 * refreshes the action bar and the popup items. The action is enabled only when the base action is
 * enabled and the document can redo.
 */
package com.tf.thinkdroid.write.editor.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Document;

/**
 * a redo action
 */
public class Redo extends WriteEditorAction {
	/**
	 * Constructor
	 * 
	 * @param activity The Write editor activity
	 * @param actionID A tool kit action's id
	 */
	public Redo(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected void doIt(TFAction.Extras extras) {
		WriteEditorActivity activity = getActivity();
		AndroidEditorRootView rootView = activity.getRootView();
		AndroidDocument document = activity.getDocument();
		rootView.getTrackerView().setTargetShape(null);
		document.setSelectionType(0);
		rootView.getGestureHandler().getGestureContext().setState(0);
		document.redo();
		ISPopupManager sPopupManager = activity.getSPopupManager();
		// The action bar and popup items are refreshed only while popup content is shown, so they
		// reflect the state after the redo.
		if (sPopupManager.isShowSPopupContent()) {
			rootView.updateActionbar();
			sPopupManager.updateAllItemState();
		}
	}
	
	@Override
	public void onPrepareActionState() {
		// Enabled state is recomputed from isEnabled, so it follows canRedo each time action state
		// is prepared.
		setEnabled(isEnabled());
	}

	@Override
	public boolean isEnabled() {
		WriteEditorActivity activity = getActivity();
		Document document = activity.getDocument();

		boolean isSuperEnabled = super.isEnabled();
		boolean isRedo = document.canRedo();

		return isSuperEnabled && isRedo;
	}
}
