/*
 * Action that, when run, tells the calc viewer activity its preferences have changed; the extras
 * passed to it are not read.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class UpdatePreferences extends CalcViewerAction {

    public UpdatePreferences(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        getActivity().onPreferencesChanged();
    }

}
