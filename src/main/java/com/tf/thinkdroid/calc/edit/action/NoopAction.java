/*
 * Registers a fixed action id with five controllers fetched by index from the holder, while doIt
 * does nothing, so the action only carries those controllers.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * No operation action.
 */
public final class NoopAction extends EditorControlPanel {

	/**
	 * Constructor.
	 * @param p_editor the editor
	 * @param p_actionID the action id
	 */
	public NoopAction(TFActivity p_editor, int p_actionID, ControllerHolder i_controllerHolder) {
		// The given action id is ignored; the controller indices are passed through as they stand.
		super(p_editor, 2131492921, new ActionController[] {
				i_controllerHolder.getController(10), 
				i_controllerHolder.getController(18),
				i_controllerHolder.getController(7), 
				i_controllerHolder.getController(32),
				i_controllerHolder.getController(37),
				});
	}

  /**
   * Does nothing.
   */
  protected final void doIt(ActionParams p_param) {
  }
}
