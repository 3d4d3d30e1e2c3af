/*
 * Sets up the panel behind the edit-toolbar button by handing the base class the fixed
 * showEditToolbarBtn id and five controllers taken from the holder. Its own action body is empty,
 * so running it does nothing beyond what the base class does.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class EditToolbarAction extends EditorControlPanel {

    /**
     * Constructor
     * @param activity the activity
     * @param resID not used
     * @param controllerHolder provides the controllers of the edit toolbar
     */
    public EditToolbarAction(final TFActivity activity, final int resID, final ControllerHolder controllerHolder) {
    	// The resID argument is ignored in favour of the fixed button id. The holder is read once,
    	// here, and the five controllers are passed in this fixed order.
    	super(activity, com.tf.thinkdroid.calc.R.id.showEditToolbarBtn,
    			new ActionController[]{
    			controllerHolder.getController(10),
    			controllerHolder.getController(19),
    			controllerHolder.getController(7),
    			controllerHolder.getController(32),
    			controllerHolder.getController(37),
    			});
    }

    /*
     * (non-Javadoc)
     * @see com.tf.thinkdroid.calc.edit.EditorControlPanel#doIt(com.tf.thinkdroid.common.app.ActionParams)
     */
    @Override
    protected final void doIt(final ActionParams actionParams) {
    }

}
