/*
 * Vertical-align-top action: whatever extras it is given, it runs the shared alignment routine of
 * its base class with the top code.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Action align top
 * 
 */
public class FormatTextVerticalAlignTopAction extends FormatTextVerticalAlignAction {

    /**
     * @see FormatTextVerticalAlignAction#FormatTextVerticalAlignAction(ShowEditorActivity, int)
     *
     */
    public FormatTextVerticalAlignTopAction(final ShowEditorActivity activity, final int actionId) {
        super(activity, actionId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void doIt(TFAction.Extras extras) {
        // The extras are not used; only the alignment code 0 is passed on.
        super.doIt(0);
    }
}
