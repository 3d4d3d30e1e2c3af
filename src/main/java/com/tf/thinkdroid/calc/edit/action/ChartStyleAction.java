/*
 * Applies a lines, bars, columns or pie style to the selected chart; each menu item is its own
 * instance of this action. The item's checked state is passed to the matching chart data factory
 * method, and the change is framed by beforeChartAction and afterChartAction.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ChartStyleAction extends ChartActionBase {

    public ChartStyleAction(TFActivity editor, int actionID) {
        super(editor, actionID);
    }

    @Override
    protected final void doIt(ActionParams actionParams) {
        CalcEditorActivity editor = getEditor();
        
        IShape shape = editor.getSelectedShape();
        if(shape instanceof CVHostControlShape) {
            Copyable c = ((CVHostControlShape)shape).getDataSource();
            if(c == null || !(c instanceof ChartDocument)) {
                return;
            }
            
            ChartDocument doc = (ChartDocument)c;
            
            beforeChartAction(doc, null);
            
            int actionID = getActionID();
            boolean isChecked = editor.getPresenter().isChecked(actionID);
            
            if(actionID == R.id.chart_menu_lines) {
                ChartDataFactory.applyLines(doc, isChecked);
            } else if(actionID == R.id.chart_menu_bars) {
                ChartDataFactory.applyBars(doc, isChecked);
            } else if(actionID == R.id.chart_menu_columns) {
                ChartDataFactory.applyColumns(doc, isChecked);
            } else if(actionID == R.id.chart_menu_pie) {
                // The pie style is applied only when the chart already counts as a pie type;
                // otherwise the method returns without calling the factory.
                if(!ChartUtils.isPieType(doc)) {
                    return;
                }
                
                ChartDataFactory.applyPie(doc, isChecked);
            } else {
                return;
            }
            
            afterChartAction(doc);
        }
    }
}
