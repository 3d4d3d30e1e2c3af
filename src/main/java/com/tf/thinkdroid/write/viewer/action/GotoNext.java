/*
 * Scrolls the document container down by one page with pageScroll and restarts the activity's
 * timeout, the counterpart of GotoPrevious.
 */
package com.tf.thinkdroid.write.viewer.action;

import android.view.View;

import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;

public class GotoNext extends WriteAction {
    
    public GotoNext(WriteActivity activity, int actionId) {
        super(activity, actionId);
    }
    
    @Override
    protected void doIt(Extras extras) {
        getActivity().getContainerView().pageScroll(View.FOCUS_DOWN);
        getActivity().restartTimeOut();
    }
}
