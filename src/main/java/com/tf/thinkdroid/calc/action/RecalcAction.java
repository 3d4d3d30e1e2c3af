/*
 * Calls prepareFinish on the calc activity when run; the constructor passes a fixed id to the base
 * class, whatever actionId is given.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class RecalcAction extends CalcActionBase
{

    @Override
    protected final void doIt(ActionParams params)
    {
        getCalcActivity().prepareFinish();
    }

    public RecalcAction(TFActivity activity, int actionId)
    {
        super(activity, 2131493445);
    }
}
