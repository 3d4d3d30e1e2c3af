/*
 * Puts the editor into picking a chart's source data. It reads the selected chart shape's sheet
 * data source and works out the sheet and the bounding rectangle of the chart's current ranges. It
 * then activates that sheet, registers the chart as the one being edited and fires a
 * chartDataSelectionAdjusting event that carries the rectangle, after disabling the format-shape
 * and chart-property action bar items. A chart with no formulas uses the shown sheet and the
 * single cell at row 0, column 0; formulas that resolve to no region make the action do nothing.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.chart.doc.util.ChartRangeUtil;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.IItemStateContainer;

public class EditChartData extends CalcEditorAction {

    public EditChartData(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(Extras extras) {
        CalcEditorActivity editorActivity = getActivity();
        EditorBookView bookView = editorActivity.getEditorBookView();
        CalcWorkbook book = bookView.getBook2();
        // The cast assumes the selected shape is a chart host shape; any other selection throws
        // ClassCastException here.
        CVHostControlShape shape = (CVHostControlShape)editorActivity.getNoguiContext().getSelectedShape();

        CVSheetDataSource chartDoc = (CVSheetDataSource) shape.getDataSource();

        // A bound left at -1 means it was never set, and the final check then skips the whole
        // action.
        Sheet theSheet = null;
        int minRow = -1;
        int minCol = -1;
        int maxRow = -1;
        int maxCol = -1;

        // A region means the chart's data lies in ranges of one sheet, whose bounds become the
        // initial selection.
        CellRegion oneRegion = chartDoc.getAllFormulas() != null ? ChartRangeUtil.resolveRange(chartDoc) : null;
        
        if (oneRegion != null && oneRegion.count() > 0) {
            theSheet = book.getSheet(oneRegion.findSheetIndex(book));
            
            CellRange first = oneRegion.getRange(0);
            minRow = first.startRow;
            minCol = first.startCol;
            maxRow = first.endRow;
            maxCol = first.endCol;
            // Grows the rectangle to cover every range: e.g. rows 2–5 in column 1 plus rows 2–5 in
            // column 3 give rows 2–5, columns 1–3, which also takes in column 2 between them.
            for (int i = 1; i < oneRegion.count(); i++) {
                CellRange range = oneRegion.getRange(i);
                minRow = Math.min(minRow, range.startRow);
                minCol = Math.min(minCol, range.startCol);
                maxRow = Math.max(maxRow, range.endRow);
                maxCol = Math.max(maxCol, range.endCol);
            }

        } else if (chartDoc.getAllFormulas() == null) {
            theSheet = bookView.getSheet();
            
            minRow = 0;
            minCol = 0;
            maxRow = 0;
            maxCol = 0;
        }
    
        // Reached with bounds only when a region was found or the chart has no formulas; formulas
        // that resolve to no region leave theSheet null, so nothing changes.
        if (theSheet != null && minRow != -1 && minCol != -1 && maxRow != -1 && maxCol != -1) {
            IItemStateContainer actionbarManager = editorActivity.getSPopupManager();
            if (actionbarManager != null) {
                actionbarManager.setEnabled(R.id.calc_act_format_shape, false);
                actionbarManager.setEnabled(R.id.calc_act_chart_property_menu, false);
                
                actionbarManager.setItemVisibility(R.id.calc_act_format_shape, View.VISIBLE);
                actionbarManager.setItemVisibility(R.id.calc_act_chart_property_menu, View.GONE);
            }
            
            shape.setSelected(false);
            
            // The active sheet changes only when the chart's data lies on a sheet other than the
            // one shown.
            if (bookView.getSheet() != theSheet) {
                bookView.setActiveSheetIndex(theSheet.getSheetIndex());
            }
            
            bookView.setCurrentEditingChartShape(shape);
            
            // The indexed range carries the sheet reference so the picked range can be written
            // back into the chart's formula.
            IndexedRange range3D = new IndexedRange(CoordinateUtil.getSheetIndex(theSheet), minRow, minCol, maxRow, maxCol);
            CellRange visibleCell = new CellRange(minRow, minCol, maxRow, maxCol);
            
            // Listeners receive the visible cell range first and the sheet-indexed range second,
            // so this order must match what they read.
            Object[] newSelInfo = new Object[] {visibleCell, range3D};
            fireEvent(theSheet, "chartDataSelectionAdjusting", null, newSelInfo);
        }
    }


}
