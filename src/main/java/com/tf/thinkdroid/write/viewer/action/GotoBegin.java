/*
 * Jumps the document container view to its top with fullScroll, then restarts the activity's
 * timeout, the counterpart of GotoEnd.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.view.View;

import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class GotoBegin extends WriteAction {
    
    public GotoBegin(WriteActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    protected void doIt(Extras extras) {
        getActivity().getContainerView().fullScroll(View.FOCUS_UP);
        getActivity().restartTimeOut();
    }

}
