package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * An action that does nothing
 */
public final class EmptyEditAction extends EditorControlPanel {

    @Override
    protected final void doIt(ActionParams params) {}

    /**
     * To a customized Action
     * @param editor  The editor activity
     * @param actionID Not used
     * @param c The holder of the controllers for this Action
     */
    public EmptyEditAction(final TFActivity editor, int actionID, ControllerHolder c) {
        // The actionID argument is ignored; the fixed action id and controllers 7, 28 and 16 are
        // always used.
        super(editor, R.id.action_empty, new ActionController[] {c.getController(7),
                c.getController(28), c.getController(16)});
    }
}
