/*
 * Registers a menu id with two controllers so they, not this class, handle the command.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Bound to MID_DeleteCellShiftTop with controllers 0 and 37 from the holder. Running it does
 * nothing itself.
 */
public final class NoOpAction extends EditorControlPanel {
	/**
	 * actionId is ignored, and controllerHolder is dereferenced here, so it must not be null.
	 */
	public NoOpAction(TFActivity targetActivity, int actionId,
			ControllerHolder controllerHolder) {
		super(targetActivity, R.id.MID_DeleteCellShiftTop,
				new ActionController[] {
						controllerHolder.getController(0),
						controllerHolder.getController(37) });
	}

	@Override
	protected final void doIt(final ActionParams params) {
	}
}
