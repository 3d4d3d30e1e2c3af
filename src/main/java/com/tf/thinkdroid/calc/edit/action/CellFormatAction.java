/*
 * Selects which controllers to attach based on mode 0, 1 or 2, and runs each request through a new
 * CellFormatTask that reads the mode back from this action.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class CellFormatAction extends EditorControlPanel {

	/**
	 * Package-visible so CellFormatTask can switch on it. A mode outside 0 to 2 leaves controls
	 * unassigned here before attachControls.
	 */
	int mode;

	// constructor
    public CellFormatAction(TFActivity activity, int create, int mode, ControllerHolder holder) {
		super(activity, create);

		this.mode = mode;

		if (mode == 1) {
			controls = new ActionController[] {
					holder.getController(15),
					holder.getController(20) };

		} else if (mode == 2) {
			controls = new ActionController[] {
					holder.getController(14),
					holder.getController(20) };

		} else if (mode == 0) {
			controls = new ActionController[] { holder.getController(20) };
		}
		attachControls();
	}

	/**
	 * A new task is created per run because an AsyncTask instance can be executed only once.
	 */
	@Override
	protected final void doIt(ActionParams p) {

		(new CellFormatTask(this)).execute(new ActionParams[] { p });

	}

}
