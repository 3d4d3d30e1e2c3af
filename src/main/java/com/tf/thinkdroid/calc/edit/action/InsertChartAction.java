/*
 * Inserts a chart into the current sheet when the action carries an extra intent. It sizes the
 * chart from the view, builds chart data for the sheet and passes both to the chart insertion
 * helper along with the drawing undo manager. It then fires a shape selection update and refreshes
 * both the editor and the chart controller.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;

import com.tf.calc.doc.CalcChartData;
import com.tf.calc.doc.CalcSheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.ctrl.ControllerHolder;
import com.tf.thinkdroid.calcchart.ChartInsertHelper;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ActionParams;

import java.awt.Rectangle;

/**
 * EditorControlPanel for 'Insert/Chart' action
 */

public final class InsertChartAction extends EditorControlPanel {
    public InsertChartAction(TFActivity barActivity, int style, ControllerHolder controllerHolder) {
        // Passes the chart item layout and the holder's controllers 10 and 33 to the panel.
        super(barActivity, com.tf.thinkdroid.calc.R.xml.ce_edit_item_insert_chart,
                new ActionController[] {controllerHolder.getController(10), controllerHolder.getController(33)});
    }

    @Override
    protected void doIt(ActionParams s) {
        Intent intent = getExtraIntent(s);
        // No intent means no chart data was chosen, so nothing is inserted.
        if (intent == null) {
            return;
        }
        CalcEditorActivity editor = getEditor();
        EditorBookView editBookView = editor.getEditorBookView();

        CalcSheet sheet = editBookView.getSheet();
        // Chart bounds come from the view size and are converted to cell bounds at insertion.
        Rectangle bounds = ChartInsertHelper.computeChartBounds(editBookView.getWidth(), editBookView.getHeight());

        CalcChartData chartData = new CalcChartData(sheet);

        // The same sheet is passed in two argument positions, and the insertion is recorded
        // through the editor's drawing undo manager.
        ChartInsertHelper.insertChartFromIntent(s, sheet, chartData, sheet, editor.getDrawingUndoManager(), editBookView.toCellRect(bounds));
        editor.propertyChange(
                CVMutableEvent.create(InsertChartAction.this, "shapeSelectionUpdate", null, InsertChartAction.this));
        refreshEditor();
        // The chart controller is refreshed last, after the editor refresh.
        editor.getPresenter().chartController.refresh();
    }
}
