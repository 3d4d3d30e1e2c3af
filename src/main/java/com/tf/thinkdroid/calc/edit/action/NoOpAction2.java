/*
 * Action whose doIt does nothing. It is registered under R.id.action_none whatever id is passed
 * in, and is tied to controller 27 of the given holder.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class NoOpAction2 extends EditorControlPanel {
    public NoOpAction2(TFActivity activity, int action_id, ControllerHolder controllerHolder) {
        super(activity, R.id.action_none, new ActionController[] { controllerHolder.getController(27) });
    }

    @Override
    protected void doIt(ActionParams params) {
        // do nothing.
    }
}
