package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.ChartActions;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ChartPropertiesAction extends ChartActionBase {

    public ChartPropertiesAction(TFActivity editor, int actionID) {
        super(editor, R.id.chart_menu_chart_data);
    }

    @Override
    protected final void doIt(ActionParams actionParams) {
        IShape shape = getEditor().getSelectedShape();
        if(shape instanceof CVHostControlShape ) {
            Copyable c = ((CVHostControlShape)shape).getDataSource();
            EditorBookView book = getEditor().getBookView();
            CalcSheet sheet = book.getSheet();
            
            // The data source is cast without a check, so a non-chart data source throws
            // ClassCastException here.
            ChartDocument doc = (ChartDocument)c;
            ChartActions.editChartData(actionParams, this, sheet, doc);
        }
    }
}
