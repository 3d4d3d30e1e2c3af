/*
 * Opens the chart editor for the selected chart shape. The shape's data source is resolved to a
 * cell region, and that region to a sheet of the document. If the shape is not a
 * CVHostControlShape, the region cannot be resolved or no sheet matches, the action returns
 * without doing anything.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcChartData;
import com.tf.chart.doc.util.ChartRangeUtil;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class EditChartAction extends ChartActionBase {
    
    public EditChartAction(TFActivity activity, int actId) {
        super(activity, R.id.action_chart_edit);
    }

    @Override
    protected void doIt(ActionParams params) {
        CalcEditorActivity editor = getEditor();
        IShape shape = editor.getSelectedShape();
        
        if (shape == null || !(shape instanceof CVHostControlShape)) {
            return;
        }
        
        CalcChartData dataSource = (CalcChartData) ((CVHostControlShape)shape).getDataSource();
        CellRegion region = ChartRangeUtil.resolveRange(dataSource);
        if (region == null) {
            return;
        }
        
        CVDocument doc = editor.getDocument();
        int sheetIndex = region.findSheetIndex(doc);
        if (sheetIndex == -1) {
            return;
        }
        // This action is passed as the ChartActionListener, so ChartActionBase's before and after
        // hooks are what the editor is handed.
        ChartActions.showChartEditor(this, doc, doc.getSheet2(sheetIndex), dataSource, region);
    }

}
