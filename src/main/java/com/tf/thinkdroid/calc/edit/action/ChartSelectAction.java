/*
 * Leaves chart editing mode and selects the edited chart as a shape on the sheet that holds its
 * data. It does nothing unless the book view is editing a chart.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.CalcChartData;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

public final class ChartSelectAction extends EditorControlPanel {

    public ChartSelectAction(TFActivity editor, int actionID) {
        super(editor, R.id.edit_menu_select_chart);
    }

    @Override
    protected final void doIt(ActionParams actionParams) {
        CalcEditorActivity editor = getEditor();
        EditorBookView view = editor.getBookView();
        if (!view.isEditingChart()) {
            return;
        }
        
        // The shape is read here, before setCurrentEditingChartShape(null) is called below.
        CVHostControlShape shape = view.editingChartShape;
        
        CalcChartData data = (CalcChartData) shape.getDataSource();
        Sheet sheet = data.sheet;
        
        view.setCurrentEditingChartShape(null);
        
        // If the chart's sheet is not the one shown, the book's active sheet is switched to it
        // before the shape is selected.
        if (sheet != view.getSheet()) {
            view.getBook2().setActiveSheet(sheet.getSheetIndex());
        }
        shape.setSelected(true);
        
        firePropertyChange(this, "shapeSelectionUpdate", null, null);
        // After listeners hear of the selection, the view's active sheet index is set from the
        // book's, bringing the view in line with any switch made above.
        view.setActiveSheetIndex(view.getBook2().getActiveSheetIndex());
    }

}
