/*
 * Specializes the common share action for the calc editor by taking its subject text from a string
 * resource of the activity, while doIt defers to the parent.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.common.action.ShareAction;
import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.ActionParams;

/**
 * share action with a calc-specific subject.
 */
final class ShareSubjectAction extends ShareAction {

    public ShareSubjectAction(ActionFrameWorkActivity activity, int titleResId) {
        super(activity, titleResId);
    }

    @Override
    public final String getSubject() {
        // The subject is looked up from the activity each time it is requested.
        return getActivity().getString(2131165189);
    }
    
    @Override
    public final void doIt(ActionParams param) {
        super.doIt(param);
    }
}
