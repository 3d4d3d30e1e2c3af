/*
 * Registers the placeholder menu ID with four controllers from the holder; running the action
 * changes nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class PlaceholderAction extends EditorControlPanel {
    
    public PlaceholderAction(TFActivity editor, int actionID, ControllerHolder ctrlHolder) {
        // The controllers are those the holder returns for indexes 10, 7, 16 and 37, and the
        // placeholder ID is passed in place of the given action ID.
        super(editor, R.id.placeholder_action, new ActionController[] {
                ctrlHolder.getController(10),
                ctrlHolder.getController(7),
                ctrlHolder.getController(16),
                ctrlHolder.getController(37)});
    }
    
    @Override
    protected final void doIt(ActionParams actionParams) {
    }

}
