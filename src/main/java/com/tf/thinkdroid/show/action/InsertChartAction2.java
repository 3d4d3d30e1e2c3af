/*
 * Replaces the inherited doIt by handing chart data editing to ChartActions.editChartData. It
 * passes the activity, the parameters, this action's id and this object as the chart listener.
 */
package com.tf.thinkdroid.show.action;

import com.tf.thinkdroid.calcchart.ChartActionListener;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * @category Action
 */
public final class InsertChartAction2 extends ChartAction implements ChartActionListener {
    public InsertChartAction2(ShowActivity editor, int rId) {
        super(editor, 2131492947 /*R.id.A_DRAWING_INSERT_CHART_2*/);
    }

    @Override
    protected final void doIt(ActionParams params) {
        ChartActions.editChartData(this.getShowActivity(), params, this.getActionID(), this);
    }
}
