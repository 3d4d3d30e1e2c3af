/*
 * Wraps a share action in a labeled editor action. The constructor registers the controllers at
 * holder indexes 0, 1 and 7 and builds a ShareSubjectAction, and doIt hands each call to that
 * action.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calc.edit.LabeledEditorAction;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class CompositeAction extends LabeledEditorAction {
    
    private ShareSubjectAction action;

    public CompositeAction(TFActivity activity, int iconResId, int titleResId, ControllerHolder holder) {
        super(activity, 2131494199, 2131165527, 
                new ActionController[] { holder.getController(0), 
                                         holder.getController(1),
                                         holder.getController(7)});
        action = new ShareSubjectAction(activity, 2131494199);
    }

    @Override
    protected final void doIt(ActionParams param) {
        // Delegating here means the share subject comes from ShareSubjectAction.getSubject, not
        // from this class.
        action.doIt(param);
    }
    
}
