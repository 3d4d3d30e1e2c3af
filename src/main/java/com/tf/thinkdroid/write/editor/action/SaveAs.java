package com.tf.thinkdroid.write.editor.action;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;

/**
 * A save as action
 */
public class SaveAs extends WriteEditorAction {
	/**
	 * Constructor
	 * 
	 * @param activity The Write editor activity
	 * @param actionID A tool kit action's id
	 */
	public SaveAs(WriteEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	public boolean isEnabled() {
		WriteActivity a = getActivity();
		return a != null && a.isLoadCompleted() && a.getRootView() != null;
	}
	
	@Override
	protected void doIt(TFAction.Extras extras) {
		
		if (extras == null) {
			extras = new TFAction.Extras(1);
		}
		Save.setExtraSaveAs(extras, true);
		getActivity().getAction(R.id.write_action_save).action(extras);
	}
}
