/*
 * Inserts a chart whose type comes from the Byte chart_type_chooser extra, 0 when the extra is
 * absent, sized to half the book view's width and height.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

public class InsertChart extends CalcEditorAction {

    public InsertChart(TFActivity activity, int actionID) {
        super(activity, actionID);
    }


    protected void doIt(Extras extras) {
        Object paramValue = null;
        if (extras != null) {
            paramValue = extras.get("chart_type_chooser");
        }

        byte chartType = 0;
        if (paramValue != null) {
            chartType = (Byte) paramValue;
        }
        
        EditorBookView bookView = getActivity().getBookView();
        // Shifting right by one halves the value: a 1080-pixel-wide view gives 540.
        int width = bookView.getWidth() >> 1;
        int height = bookView.getHeight() >> 1;
        
        getActivity().getDrawingActionDelegator().doInsertChart(chartType, width, height);
    }
}
