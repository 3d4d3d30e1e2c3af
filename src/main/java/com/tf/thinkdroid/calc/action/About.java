/*
 * Opens the app's about screen. It builds an intent from the app name string, the installed
 * version name and the calc action-bar icon, then starts that intent from the viewer activity.
 */
package com.tf.thinkdroid.calc.action;

import android.content.Intent;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.calc.CalcViewerAction;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;

/**
 * Calc Editor action about displays some descriptions of this app.
 */
public class About extends CalcViewerAction {

    /**
     * A constructor.
     */
    public About(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
        CalcViewerActivity activity = getActivity();
        Intent intent = IntentUtils.createForAboutScreen(
                activity.getString(R.string.tfcalc),
                IntentUtils.getAppVersionName(activity),
                null, R.drawable.ic_actionbar_calc, activity);
        activity.startActivity(intent);
    }
}
