/*
 * Groups four controllers into one panel action whose enabled state is the logical AND of theirs.
 * doIt does nothing; onStateChanged keeps the action's enabled flag in step with the controllers.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ActionParams;

public final class MultiConditionAction extends EditorControlPanel {

	public MultiConditionAction(TFActivity activity, int layoutID, ControllerHolder controller) {
		// onStateChanged checks these controllers in this order and stops at the first disabled
		// one.
		super(activity, 2131493521, new ActionController[] {
				controller.getController(10),
				controller.getController(20),
				controller.getController(16),
				controller.getController(37)
		});
	}

	@Override
	protected void doIt(ActionParams data) {
		//do nothing.
	}	

	@Override
	public void onStateChanged() {
		// The action is enabled only when every control reports isEnabled(). A null controls
		// array leaves it enabled.
		if (controls != null) {
			for (int i = 0; i < controls.length; i++) {
				if (!controls[i].isEnabled()) {
					getEditor().setActionEnabled(getActionID(), false);
					return;
				}
			}
		}
		getEditor().setActionEnabled(getActionID(), true);
	}
}
