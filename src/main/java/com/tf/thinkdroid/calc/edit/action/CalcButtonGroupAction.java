/*
 * Bundles four controllers, taken by fixed index from the given ControllerHolder, into a single
 * button-group panel. Invoking the group does nothing itself, and state updates are passed
 * straight to the superclass.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * A button group action.
 */
public final class CalcButtonGroupAction extends EditorControlPanel {

    /**
     * Constructor
     */
    public CalcButtonGroupAction(TFActivity parent, int actionID, ControllerHolder group) {

        // The four controllers are fetched in this fixed index order. The actionID argument is not
        // used; the panel always gets the same resource id.
        super(parent, R.id.clipboard_button_group_action, new ActionController[] {
                group.getController(10),
                group.getController(7),
                group.getController(32),
                group.getController(37)});
    }

    /**
     * This method is called when this action must be updated
     * after something is changed.
     */
    @Override
    public void onStateChanged() {

        super.onStateChanged();
    }

    /**
     * Running the group itself has no effect; only the controllers it holds do any work.
     */
    @Override
    protected void doIt(ActionParams p) {

    }
}
