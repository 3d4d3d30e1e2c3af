/*
 * Toggles display of the data labels on the selected chart according to the menu item's checked
 * state. The work is framed by beforeChartAction and afterChartAction. A selection that is not a
 * chart host, or whose data source is not a chart document, leaves everything unchanged.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartLabel2;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ChartDisplayAction extends ChartActionBase {

    public ChartDisplayAction(TFActivity editor, int actionID) {
        super(editor, R.id.chart_menu_display);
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
            boolean checked = editor.getPresenter().isChecked(getActionID());
            
            ChartLabel2 label = doc.dataLabels.label;
            // When checked, labels are shown only for style index 5: the label is created if
            // absent, then set to position 0 with offset 0. For any other style, nothing changes
            // between the before and after calls.
            if(checked) {
                if(ChartUtils.getStyleIndex(doc) == 5) {
                    if(label == null) {
                        doc.dataLabels.label = new ChartLabel2(doc);
                        label = doc.dataLabels.label;
                    }
                    
                    label.options.visible = true;
                    label.options.position = 0;
                    label.options.offset = 0;
                }
            } else {
                // Unchecking always leaves a label object, created if absent, that is hidden and
                // set to position 5.
                if(label == null) {
                    doc.dataLabels.label = new ChartLabel2(doc);
                    label = doc.dataLabels.label;
                }
                label.options.visible = false;
                label.options.position = 5;
            }
            
            afterChartAction(doc);
        }
    }

}
