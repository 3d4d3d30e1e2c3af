/*
 * Applies a chart style taken from the current selection: doIt hands the activity, the action
 * parameters and this action, as the chart listener, to ChartActions.applyChartStyleFromSelection.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.calcchart.ChartActionListener;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class ChartStyleAction extends ChartAction implements ChartActionListener {

    public ChartStyleAction(ShowActivity activity, int titleId) {
        super(activity, R.drawable.chart_style);
    }

    @Override
    protected final void doIt(ActionParams params) {
        ChartActions.applyChartStyleFromSelection(getActivity(), params, this);
    }
}
