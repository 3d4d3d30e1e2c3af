/*
 * Wraps one chart editing session in a single undoable edit. beforeChartAction clears the book
 * view's undo history, then captures the chart's initial state in a ChartDocEdit for the view's
 * sheet. afterChartAction captures the final state, hands the edit to the view, fires a
 * "shapeProperties" change carrying the new document and refreshes the editor. The chartEdit field
 * carries the edit between the two calls, so they must come in that order.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.ChartDocEdit;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calcchart.ChartActionListener;
import com.tf.thinkdroid.common.app.TFActivity;

public abstract class ChartActionBase extends EditorControlPanel implements ChartActionListener {

    private ChartDocEdit chartEdit;

    public ChartActionBase(TFActivity activity, int actId) {
        super(activity, actId);
    }
    
    //
    // ChartAction Listener
    // 
    @Override
    public void afterChartAction(ChartDocument docAfter) {
        EditorBookView worksheetView = getEditor().getEditorBookView();
        
        chartEdit.captureState();
        
        worksheetView.addEdit(chartEdit);

        worksheetView.undo();
        
        firePropertyChange(worksheetView.getSheet(), "shapeProperties", null, docAfter);
        refreshEditor();
        // Dropping the finished edit means each afterChartAction needs its own preceding
        // beforeChartAction.
        chartEdit = null;
    }

    @Override
    public void beforeChartAction(ChartDocument docBefore, Sheet sheetModel) {
        CalcEditorActivity editorActivity = getEditor();
        EditorBookView worksheetView = editorActivity.getEditorBookView();
        worksheetView.clearUndoHistory();
        
        chartEdit = new ChartDocEdit(editorActivity, worksheetView.getSheet(), docBefore);
        chartEdit.captureInitialState();
    }
}
