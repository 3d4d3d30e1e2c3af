/*
 * Sets where data labels sit in the selected chart's first series group; each position menu item
 * has its own instance of this action. When the item is checked, the action ID is mapped to a
 * position code and stored in the series format. When it is unchecked, the chart menu is only
 * updated from the chart document.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartSeriesFormat;
import com.tf.cvchart.doc.ChartSeriesGroup;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ChartLabelPositionAction extends ChartActionBase {

    public ChartLabelPositionAction(TFActivity editor, int actionID) {
        super(editor, actionID);
    }

    @Override
    protected final void doIt(ActionParams actionParams) {
        CalcEditorActivity editor = getEditor();
        int actionID = getActionID();
        if(editor.getPresenter().isChecked(getActionID())) {
            
            IShape shape = editor.getSelectedShape();
            if(shape instanceof CVHostControlShape) {
                Copyable c = ((CVHostControlShape)shape).getDataSource();
                if(c == null || !(c instanceof ChartDocument)) {
                    return;
                }

                ChartDocument doc = (ChartDocument)c;
                
                // The value -1 stands for an ID outside the five position items. The left to
                // center items map to 0 through 4, so the top item gives 2.
                byte position = -1;
                if(actionID == R.id.chart_menu_label_pos_at_left) {
                    position = 0;
                } else if(actionID == R.id.chart_menu_label_pos_at_right) {
                    position = 1;
                } else if(actionID == R.id.chart_menu_label_pos_at_top) {
                    position = 2;
                } else if(actionID == R.id.chart_menu_label_pos_at_bottom) {
                    position = (byte) 3;
                } else if(actionID == R.id.chart_menu_label_pos_at_center) {
                    position = (byte) 4;
                }
                
                beforeChartAction(doc, null);
                // Only chart 0 and its series group 0 are read and changed.
                ChartSeriesGroup series = ChartUtils.findChart(doc, 0).getSeriesGroup(0);
                // An unmatched ID removes the series format entirely rather than storing -1.
                if(position == -1) {
                    series.range = null;
                } else {
                    ChartSeriesFormat seriesFormat = series.range;
                    // If there is no series format yet, the factory creates one with the position
                    // already set; otherwise only its label position field is replaced.
                    if(seriesFormat == null) {
                        series.range = ChartDataFactory.createSeriesFormat(doc, position);
                    } else {
                        seriesFormat.properties.labelPosition = position;
                    }
                }
                afterChartAction(doc);
            }
        } else {
            // Unchecking makes no change to the chart; only the chart menu's update runs with the
            // selected document.
            IShape shape = editor.getSelectedShape();
            if(shape instanceof CVHostControlShape) {
                Copyable c = ((CVHostControlShape)shape).getDataSource();
                if(c == null || !(c instanceof ChartDocument)) {
                    return;
                }

                ChartDocument doc = (ChartDocument)c;
                editor.getPresenter().chartMenu.update(doc);
            }
        }
    }
}
