/*
 * Shows or hides the major or minor gridlines of the selected chart according to the menu item's
 * checked state. The action ID picks which axis line entry changes. Other IDs, selections that are
 * not charts, and charts without that entry all return before beforeChartAction, so nothing is
 * framed or changed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvchart.doc.ChartAxisLine;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.util.ChartUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ChartOptionToggleAction extends ChartActionBase {

    public ChartOptionToggleAction(TFActivity editor, int actionID) {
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
            
            boolean isSpecialType = ChartUtils.isSpecialType(doc);
            
            byte seriesMajor = -1;
            
            int actionID = getActionID();
            
            // For special chart types the entry index is swapped: major gridlines use entry 1 and
            // minor gridlines use entry 0. Other charts use 0 for major and 1 for minor.
            if(actionID == R.id.chart_menu_display_major_gridlines) {
                seriesMajor = isSpecialType ? (byte)1 : (byte)0;
            } else if(actionID == R.id.chart_menu_display_minor_gridlines) {
                seriesMajor = isSpecialType ? (byte)0 : (byte)1;
            } else {
                return;
            }
            
            // The entry is looked up under index 0 with the chosen entry number; a null result
            // means the chart has no such line, and the method returns.
            ChartAxisLine series = ChartUtils.findEntry(doc, 0, seriesMajor);
            if(series == null) {
                return;
            }
            
            beforeChartAction(doc, null);
            boolean checked = editor.getPresenter().isChecked(actionID);
            series.lineFormat.setVisible(checked);
            afterChartAction(doc);
        }
    }
}
