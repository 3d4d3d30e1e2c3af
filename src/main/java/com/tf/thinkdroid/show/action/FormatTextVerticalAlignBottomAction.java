/*
 * Vertical-align-bottom action: whatever extras it is given, it runs the shared alignment routine
 * of its base class with the bottom code.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Action align bottom
 * 
 */
public class FormatTextVerticalAlignBottomAction extends FormatTextVerticalAlignAction {

    /**
     * @see FormatTextVerticalAlignAction#FormatTextVerticalAlignAction(ShowEditorActivity, int)
     *
     */
    public FormatTextVerticalAlignBottomAction(final ShowEditorActivity activity, final int actionId) {
        super(activity, actionId);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void doIt(TFAction.Extras extras) {
        // The extras are not used; only the alignment code 2 is passed on.
        super.doIt(2);
    }
}
