/*
 * Refreshes the chart that is selected in the slide activity whenever the action runs, and hands
 * this object to the chart helper as its ChartActionListener.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.calcchart.ChartActionListener;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class CalcChartAction extends ChartAction implements ChartActionListener {
    public CalcChartAction(ShowActivity activity, int id) {
        super(activity, 2131492948);
    }

    @Override
    protected void doIt(ActionParams params) {
        ChartActions.refreshSelectedChart(getShowActivity(), this);
    }
}
