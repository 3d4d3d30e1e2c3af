/*
 * Sets, replaces or removes an axis title of the selected chart, using a string carried in the
 * action's extra Intent. doIt needs a selected CVHostControlShape that hosts a ChartDoc. It picks
 * the axis from the action ID and whether the chart is a pie chart. It edits only when the
 * inherited isTitleChanged reports a difference, and wraps that edit in beforeChartAction and
 * afterChartAction.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.HostedObject;
import com.tf.cvchart.doc.AxisGroup;
import com.tf.cvchart.doc.ChartDoc;
import com.tf.cvchart.doc.ChartText;
import com.tf.cvchart.doc.rec.TextFormatRecord;
import com.tf.cvchart.doc.rec.TextRecord;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * 차트 옵션 타이틀 수정 액션.
 */
public final class EditChartOptionAction extends ChartTitleAction {

    public EditChartOptionAction(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected final void doIt(ActionParams e) {
        Intent data = TFAction.getExtraIntent(e);

        // With no extra Intent, or when any check below fails, the method returns without touching
        // the chart.
        if (data != null) {
            CalcEditorActivity activity = getEditor();

            IShape host = activity.getSelectedShape();

            if (host != null && host instanceof CVHostControlShape) {
                CVHostControlShape control = (CVHostControlShape) host;

                HostedObject chartObject = control.getHostedObject();

                if (chartObject != null && chartObject instanceof ChartDoc) {

                    ChartDoc chart = (ChartDoc) chartObject;

                    boolean isPieChart = ChartUtils.isPieChart(chart);

                    int selectedAxis = 0;
                    int seriesAxis = 0;
                    // The two legend action IDs pick swapped values, and a pie chart swaps them
                    // again. The row action uses title axis 1 and createText value 2 for a pie
                    // chart, and 0 and 3 otherwise. The column action uses 0 and 3 for a pie
                    // chart, and 1 and 2 otherwise. Any other action ID returns here.
                    switch (getActionID()) {
                        case R.menu.chart_hosted_option_chart_base_legend_row:
                            selectedAxis = isPieChart ? 1 : 0;
                            seriesAxis = isPieChart ? 2 : 3;
                            break;
                        case R.menu.chart_hosted_option_chart_base_legend_column:
                            selectedAxis = isPieChart ? 0 : 1;
                            seriesAxis = isPieChart ? 3 : 2;
                            break;
                        default:
                            return;
                    }

                    // Only axis group 0 is edited; a chart without it is left unchanged.
                    AxisGroup axisGroup = ChartUtils.getAxisGroup(chart, 0);
                    if (axisGroup != null) {
                        ChartText text = axisGroup.getTitle((byte) selectedAxis);

                        com.tf.cvcalc.doc.CalcBook calcDoc = activity.getCalcBook();
                        String titleStr = data
                                .getStringExtra("editChartTitle");
                        boolean worthy = isTitleChanged(
                                text, chart, calcDoc, titleStr);

                        if (worthy) {
                            beforeChartAction(chart, null);
                            // The title is read again after beforeChartAction. The edit then works
                            // on what the axis group holds after that call, not on the object used
                            // for the comparison.
                            text = axisGroup.getTitle((byte) selectedAxis);
                            // A null or empty string removes the title. Any other string sets the
                            // text, creating the title first when the axis has none.
                            if (titleStr != null && !titleStr.equals("")) {
                                if (text == null) {
                                    text = com.tf.cvchart.doc.util.ChartTextFactory
                                            .createText(chart, titleStr,
                                                    (short) seriesAxis,
                                                    (short) 0, (short) 0);

                                    // A new title whose factory result has no TextFormatRecord
                                    // gets one, so the font index below has a record to go into.
                                    if (text.textFormat == null) {
                                        TextFormatRecord xo = new TextFormatRecord();
                                        text.textFormat = xo;
                                    }

                                    FontDescriptor baseFont = new FontDescriptor(
                                            "Arial", 10.0F, (byte) 0, true, false,
                                            (byte) 0, false, (byte) 0);
                                    // The new title's font is the workbook font table's index for
                                    // a 10-point Arial descriptor.
                                    text.textFormat.fontIndex = (short) calcDoc.fontTable
                                            .getFontIndex(baseFont);

                                    axisGroup.setTitle((byte) selectedAxis, text);
                                }
                                text.textRecord = new TextRecord(titleStr);
                            } else {
                                axisGroup.setTitle((byte) selectedAxis, (ChartText) null);
                            }

                            // afterChartAction closes the pair opened by beforeChartAction and
                            // runs only on the changed path.
                            afterChartAction(chart);
                        }
                    }
                }
            }
        }
    }
}
