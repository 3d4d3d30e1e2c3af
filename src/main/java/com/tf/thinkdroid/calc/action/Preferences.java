/*
 * Opens the calc preferences screen for a result. It uses calc_act_update_preferences as the
 * request code, so the returning result carries that ID.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * Calc preferences action shows the preferences activity of this app.
 */
public class Preferences extends CalcViewerAction {

    /**
     * A constructor.
     */
    public Preferences(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        getActivity().startActivityForResult(new Intent(getActivity(), CalcPreferences.class), R.id.calc_act_update_preferences);
    }
}
