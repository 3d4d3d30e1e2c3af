package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Action for the shape tool bar.
 *
 */
public final class ShapeToolbarAction extends EditorControlPanel {
        
    /**
     * Returns a new instance of the shape tool bar action.
     * @param activity activity associated with this action.
     * @param key not used.
     * @param controllerHolder controller for this action.
     */
    public ShapeToolbarAction(TFActivity activity, int key,
            ControllerHolder controllerHolder) {
        // The toolbar is built from controllers 10, 17, 7, 32 and 37, in that order. The key
        // argument is ignored.
        super(activity, 2131493579,
                new ActionController[] {
                        controllerHolder.getController(10),
                        controllerHolder.getController(17),
                        controllerHolder.getController(7),
                        controllerHolder.getController(32),
                        controllerHolder.getController(37) });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionParams actionParams) {
    }

}
