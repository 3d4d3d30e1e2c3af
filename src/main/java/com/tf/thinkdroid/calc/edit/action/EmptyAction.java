/*
 * Registers the single controller at holder index 28 with the base panel and performs no work when
 * invoked.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Action that does nothing.
 */
public final class EmptyAction extends EditorControlPanel {

    public EmptyAction(TFActivity activity, int titleResId, ControllerHolder controllerHolder) {
        super(activity, 2131493649, new ActionController[] { controllerHolder.getController(28) });
    }


    /**
     * The body is empty, so running the action leaves the document, the selection and the view
     * unchanged.
     */
    @Override
    protected final void doIt(ActionParams param) {
    }

}
