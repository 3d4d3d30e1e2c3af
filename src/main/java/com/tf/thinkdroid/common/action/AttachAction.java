/*
 * Finishes the hosting activity with RESULT_OK, returning the intent that launched it unchanged as
 * the result data.
 */
package com.tf.thinkdroid.common.action;

import android.app.Activity;

import com.tf.thinkdroid.common.app.ActionFrameWorkActivity;
import com.tf.thinkdroid.common.app.TFAction;

public class AttachAction extends TFAction {

    public AttachAction(ActionFrameWorkActivity activity, int actionID) {
        super(activity, actionID);
    }

    protected void doIt(Extras extras) {
        getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
        getActivity().finish();
    }
}
