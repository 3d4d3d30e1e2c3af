package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * This class represents No operation menu.
 * 
 */
public final class NoOpMenuAction extends EditorControlPanel {

    /**
     * The default constructor of NoOpMenuAction Class.
     * 
     * @param actId
     *            action ID
     */
    public NoOpMenuAction(TFActivity activity, int actId, ControllerHolder controllerHolder) {
        // Enablement follows controllers 10, 7, 16 and 37.
        super(activity, R.id.action_menu_no_op, 
                new ActionController[] { 
                    controllerHolder.getController(10),
                    controllerHolder.getController(7),
                    controllerHolder.getController(16),
                    controllerHolder.getController(37)
                });
    }

    @Override
    protected void doIt(ActionParams params) {
        // do nothing.
        // this noOp is for MENU.
    }
}
