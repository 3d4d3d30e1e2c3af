/*
 * Ends the action mode of the action registered under the draw-mode id, then runs the inherited
 * runWithoutIntent and returns its result.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * Finishes the action mode of the draw mode action.
 */
public final class FinishActionModeAction extends ShowAction {
    public FinishActionModeAction(ShowActivity activity, int resId) {
        super(activity, 2131493237 /*R.id.A_DRAWING_FINISH_DRAW_ACTIONMODE*/);
    }

    @Override
    protected final boolean runWithoutIntent(ActionParams param) {
        ((DrawModeAction)this.getShowActivity().getAction(2131493137 /*R.id.A_DRAWING_DRAW_MODE*/)).finishActionMode();
        return super.runWithoutIntent(param);
    }
}
