/*
 * Applies a chart type taken from the current selection: doIt passes the activity, the parameters
 * and this action, as the chart listener, to ChartActions.applyChartTypeFromSelection.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.calcchart.ChartActionListener;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

public final class ChartStyleAltAction extends ChartAction implements ChartActionListener {

    public ChartStyleAltAction(ShowActivity activity, int titleId) {
        super(activity, R.drawable.chart_style_alt);
    }

    @Override
    protected final void doIt(ActionParams params) {
        ChartActions.applyChartTypeFromSelection(getActivity(), params, this);
    }
}
